/*
 * Builds a loading dialog through a builder. The setters only store choices. create() inflates the
 * layout, sets the message's text and visibility, then sets the content and the cancel behaviour
 * on a new dialog. Each create() call gives a separate dialog with its own view, so one builder
 * can be reused.
 */
package com.daltevia.ailinggong.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltevia.ailinggong.R;

/**
 * Small centred loading dialog: a spinning progress bar, with an optional message under it. Made
 * through {@link Builder}.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * By default the message is shown, and neither the back key nor a tap outside closes the
         * dialog. It stays until it is dismissed in code.
         */
        private boolean isShowMessage = true;
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示信息
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置是否显示提示信息；false 时只显示转圈
         */
        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        /**
         * 设置是否可以按返回键取消
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * 设置是否可以点击外部取消
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * A message that is shown but empty falls back to the default "加载中...".
         */
        public LoadingDialog create() {
            // Inflated with no parent, because setContentView below attaches the view to the
            // dialog.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.MyDialogStyle);
            TextView msgText = (TextView) view.findViewById(R.id.tv_loading_msg);
            if (isShowMessage) {
                // A null or empty message leaves the text the layout already has.
                if (message != null && message.length() > 0) {
                    msgText.setText(message);
                }
                msgText.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so no blank space is left under the spinner.
                msgText.setVisibility(View.GONE);
            }
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }
    }
}
