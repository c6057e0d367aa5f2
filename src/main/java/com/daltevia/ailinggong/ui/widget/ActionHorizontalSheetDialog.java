/*
 * Builds a bottom-anchored share sheet with two share choices and a cancel option, and reports the
 * chosen share to a listener. The constructor only captures the default Display. builder()
 * inflates the layout, binds the views and creates the Dialog, so it must run before setTitle,
 * setCancelable, setCanceledOnTouchOutside or show, which all use what it creates. Each share
 * click dismisses the dialog and then calls back.
 */
package com.daltevia.ailinggong.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;

public class ActionHorizontalSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    private TextView share_wechat;
    private TextView share_friend;
    private TextView txt_cancel;
    private Display display;

    public ActionHorizontalSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read once here so that builder() can size the sheet to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public ActionHorizontalSheetDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet_horizontal, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        share_wechat = (TextView) view.findViewById(R.id.share_wechat);
        share_friend = (TextView) view.findViewById(R.id.share_friend);
        // Cancel only dismisses and calls no listener method, so the listener hears only about the
        // two share choices.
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
        // Bottom-left gravity with zero x and y offsets pins the sheet to the lower-left corner,
        // and with the screen-wide minimum width it spans the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        // 设置点击事件
        share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback. The listener is called without a
                // null check, so it has to be set before the sheet is shown.
                dialog.dismiss();
                onSheetItemClickListener.onShareWechatClick();
            }
        });

        share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onSheetItemClickListener.onShareFriendClick();
            }
        });
        return this;
    }

    public ActionHorizontalSheetDialog setTitle(String title) {
        // The title view is made visible only here, so a sheet built without setTitle keeps the
        // visibility the layout gives it.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionHorizontalSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionHorizontalSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private OnSheetItemClickListener onSheetItemClickListener;

    public void setOnSheetItemClickListener(OnSheetItemClickListener onSheetItemClickListener) {
        this.onSheetItemClickListener = onSheetItemClickListener;
    }

    public interface OnSheetItemClickListener {
        void onShareWechatClick();

        void onShareFriendClick();
    }
}
