/* Stand-in for chaychan BottomBarLayout's BottomBarItem (not served by any registry): a tab made of
 * an icon, a label and an unread badge, switching icon and text colour when selected. From layout XML
 * it reads the optional app-namespace attributes itemText, iconNormal and iconSelected. */
package com.chaychan.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a tab from a 24 dp icon with a red count badge at its top-end corner above a 12 sp label,
 * and repaints icon and text colour through refresh whenever the selected state or an icon
 * changes. Only itemText, iconNormal and iconSelected are read from XML here; the real
 * BottomBarItem also reads attributes such as textColorNormal, textColorSelected, itemTextSize and
 * iconWidth, which this stub ignores, keeping grey 0xFF999999 and dark 0xFF333333 text colours and
 * fixed sizes.
 */
public class BottomBarItem extends LinearLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF333333;

    private final ImageView iconView;
    private final TextView textView;
    private final TextView unreadView;
    private int normalIcon;
    private int selectedIcon;
    private boolean selected;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new ImageView(context);
        int iconSize = Math.round(24 * density);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        unreadView = new TextView(context);
        unreadView.setTextColor(Color.WHITE);
        unreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        unreadView.setGravity(Gravity.CENTER);
        int pad = Math.round(4 * density);
        unreadView.setPadding(pad, 0, pad, 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(8 * density);
        unreadView.setBackground(badge);
        unreadView.setVisibility(GONE);
        iconFrame.addView(unreadView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(APP_NS, "itemText", 0);
            if (textRes != 0) {
                textView.setText(textRes);
            } else if (attrs.getAttributeValue(APP_NS, "itemText") != null) {
                textView.setText(attrs.getAttributeValue(APP_NS, "itemText"));
            }
            normalIcon = attrs.getAttributeResourceValue(APP_NS, "iconNormal", 0);
            selectedIcon = attrs.getAttributeResourceValue(APP_NS, "iconSelected", 0);
        }
        refresh();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setNormalIcon(int resId) {
        normalIcon = resId;
        refresh();
    }

    public void setSelectedIcon(int resId) {
        selectedIcon = resId;
        refresh();
    }

    /** Marks the tab selected or not (used by BottomBarLayout). */
    void setStatus(boolean isSelected) {
        selected = isSelected;
        refresh();
    }

    /** Shows the unread count on the badge; 0 or less hides it, above 99 shows "99+". */
    void setUnreadNum(int count) {
        if (count <= 0) {
            unreadView.setVisibility(GONE);
        } else {
            unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadView.setVisibility(VISIBLE);
        }
    }

    private void refresh() {
        int icon = selected && selectedIcon != 0 ? selectedIcon : normalIcon;
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        textView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
