/*
 * Wraps an AlertDialog that shows an inflated layout with an animated image and an optional
 * message line. The Context constructor builds the view, the animation and the dialog; the
 * no-argument constructor leaves every field null, so each method then does nothing. show() opens
 * the dialog, starts the animation and sets isShowing. dismiss() acts only while isShowing is
 * true: it stops the animation, then closes the dialog.
 */
package com.daltevia.ailinggong.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltevia.ailinggong.R;

/**
 * @类说明：程序加载进度条
 */
public class MyProgressDialog {

    private Context context;
    private AlertDialog alertDialog;
    private View view;
    private TextView tvMsg;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    /**
     * Public flag that becomes true only after show() succeeds; dismiss() checks it, so repeated
     * dismiss calls after the first do nothing.
     */
    public boolean isShowing = false;

    public MyProgressDialog() {

    }

    public MyProgressDialog(Context activity) {
        this.context = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_my_progress, null);
        imageView = (ImageView) view.findViewById(R.id.iv_progress_run);
        tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        imageView.setImageResource(R.drawable.run_progress);
        // The cast only works if run_progress resolves to an AnimationDrawable; any other drawable
        // type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogStyle);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
    }

    /**
     * 设置加载框文字
     *
     * @param text
     */
    public void setMsgText(String text) {
        if (alertDialog != null) {
            // The message view is made visible before its text is set, so the message line appears
            // once this is called.
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(text);
        }
    }

    public void show() {
        if (alertDialog != null && animationDrawable != null) {
            try {
                // If show() throws BadTokenException, for example when the owning window is no
                // longer valid, isShowing stays false, so a later dismiss() skips this dialog.
                alertDialog.show();
                animationDrawable.start();
                isShowing = true;
            } catch (WindowManager.BadTokenException e) {
                // 窗口已失效时忽略
            }
        }
    }

    public void dismiss() {

        if (alertDialog != null && isShowing) {
            // The flag is cleared first so it ends up false even if the dismiss call below throws.
            isShowing = false;
            if (animationDrawable != null) {
                animationDrawable.stop();
            }

            if (alertDialog != null) {
                try {
                    alertDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 视图已脱离窗口时忽略
                }
            }
        }
    }

}
