/*
 * Builds an error dialog whose left button copies the dialog's current content to the clipboard
 * and shows a toast for success or failure. The right button keeps MDialog's default behaviour,
 * which cancels the dialog.
 */
package com.daltevia.ailinggong.montage.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.daltevia.ailinggong.montage.ui.toast.ToastHelper;

public class ErrorDialogFactory {

    public static MDialog createErrorDialog(Context context) {
        MDialog mDialog = new MDialog(context, new MDialog.EventListener() {
            @Override
            public void onButtonClick(MDialog mDialog, int type) {
                if (type == MDialog.BTN_LEFT) {
                    copyContentToClipboard(context ,mDialog.getContent());
                }
            }
        });
        mDialog.setTitle("错误信息");
        mDialog.setLeftBtnText("复制内容");
        return mDialog;
    }

    /**
     * Any exception raised while copying becomes the failure toast instead of propagating. The
     * content may be null if it was never set or its post has not been delivered yet.
     */
    private static void copyContentToClipboard(Context context ,String content) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", content);
            cmb.setPrimaryClip(clip);
            ToastHelper.showToast(context, "复制成功");
        } catch (Exception e) {
            ToastHelper.showToast(context, "复制失败");
        }
    }

}
