/*
 * Shows rows in a focusable PopupWindow that drops under an anchor view. showPopupSpinner builds a
 * ListView fed by SpinnerAdapter and sizes the window to the anchor. Each row click dismisses the
 * window, then calls the listener with the row index and its text, both taken from the values list
 * the adapter shows. Rows are built in code and recycled, so every bind resets both the icon and
 * the text.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.util.DensityUtil;

import java.util.List;

/**
 * Drop-down list shown under a view, like a Spinner's: each row an optional icon and a text. A
 * picked row closes the list and reaches the listener with its position and text.
 */
public class PopupSpinner {

    public interface OnItemClickListener {
        void onClick(int pos, String value);
    }

    private PopupSpinner() {
    }

    /**
     * @param anchor  the list opens under it, as wide as it
     * @param values  row texts
     * @param icons   row icons by position (drawable ids); null or shorter than values leaves the
     *                remaining rows without an icon
     * @param yOffset extra downward shift of the list, in dp
     */
    public static void showPopupSpinner(Context context, View anchor, final List<String> values, final List<Integer> icons,
                                        final OnItemClickListener listener, int yOffset) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.lineDividerGray)));
        listView.setDividerHeight(1);
        listView.setAdapter(new SpinnerAdapter(context, values, icons));

        // Before layout the anchor's width is 0. In that case the list sizes to its content
        // instead of collapsing to nothing.
        int width = anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The final true makes the window focusable, so it receives key events such as back while
        // it is open.
        final PopupWindow popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is transparent so only the list's own white shows. With outside touches
        // enabled, a tap outside the list closes the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback runs, so a listener that opens another popup or
                // screen does not find this one still showing.
                popupWindow.dismiss();
                if (listener != null) {
                    // position indexes values directly. This matches the row because getCount is
                    // values.size().
                    listener.onClick(position, values.get(position));
                }
            }
        });
        popupWindow.showAsDropDown(anchor, 0, DensityUtil.dip2px(context, yOffset));
    }

    private static class SpinnerAdapter extends BaseAdapter {
        private final Context context;
        private final List<String> values;
        private final List<Integer> icons;

        SpinnerAdapter(Context context, List<String> values, List<Integer> icons) {
            this.context = context;
            this.values = values;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            // A null list gives an empty popup. getItem and getView are then never asked for a
            // row.
            return values == null ? 0 : values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the icon at child 0 and the text at child 1, as built below,
            // and the getChildAt calls rely on that order.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int padding = DensityUtil.dip2px(context, 12);
                row.setPadding(padding, padding, padding, padding);
                ImageView icon = new ImageView(context);
                int size = DensityUtil.dip2px(context, 24);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
                iconParams.rightMargin = DensityUtil.dip2px(context, 10);
                row.addView(icon, iconParams);
                TextView text = new TextView(context);
                text.setTextSize(15);
                text.setTextColor(context.getResources().getColor(R.color.text_color1));
                // Width 0 with weight 1 lets the text take all the space left after the icon.
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            ImageView icon = (ImageView) row.getChildAt(0);
            TextView text = (TextView) row.getChildAt(1);
            // Checked on every bind, because a recycled row may still show another row's icon. For
            // example, with three values and two icons, row 2 gets GONE.
            if (icons != null && position < icons.size() && icons.get(position) != null) {
                icon.setImageResource(icons.get(position));
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            text.setText(values.get(position));
            return row;
        }
    }
}
