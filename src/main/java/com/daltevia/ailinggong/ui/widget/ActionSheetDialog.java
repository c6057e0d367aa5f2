package com.daltevia.ailinggong.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: a column of text items added with addSheetItem, and a cancel button under
 * them. Call builder() before the other methods, because they use the dialog it creates.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    private TextView txt_cancel;
    private Display display;
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Adds one item under the ones already added. which, passed to the listener, is the item's
     * 1-based place in the sheet.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Drops every item, so a reused sheet can be filled again before the next show().
     */
    public void clearSheetItems() {
        if (sheetItemList != null) {
            sheetItemList.clear();
        }
        if (lLayout_content != null) {
            lLayout_content.removeAllViews();
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    /**
     * Rebuilds the item rows from sheetItemList. Each click dismisses the sheet first, then calls
     * the item's listener.
     */
    private void setSheetItems() {
        lLayout_content.removeAllViews();
        if (sheetItemList == null || sheetItemList.isEmpty()) {
            return;
        }
        int height = DensityUtil.dip2px(context, 45);
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i - 1);
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            // ThemeColor takes the app's base colour; Black (or no colour) the primary text colour.
            if (sheetItem.color == SheetItemColor.ThemeColor) {
                textView.setTextColor(context.getResources().getColor(R.color.color_base));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.text_color1));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            // A one-pixel gap between rows shows the sheet background as a divider line.
            if (i > 1) {
                params.topMargin = 1;
            }
            lLayout_content.addView(textView, params);
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Text colour of an item.
     */
    public enum SheetItemColor {
        Black, ThemeColor
    }
}
