/*
 * Screen operations for the mobile stitch camera, implemented by MobileStitchCameraPhotoActivity:
 * it exposes the preview surface and controls buttons, loading, tips, guide overlay, torch icon
 * and alert dialogs.
 */
package com.daltevia.ailinggong.montage.page.photo.mobilestitch;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.TextureView;

import java.util.List;

public interface IMobileStitchView {
    /**
     * Status codes for showTip, where the activity shows a correct, warning or error icon for each
     * and leaves the icon unchanged for any other value.
     */
    int TIPS_STATUS_CORRECT = 1;
    int TIPS_STATUS_WARNING = 2;
    int TIPS_STATUS_ERROR = 3;

    TextureView getCamPreviewArea();

    void enableTakePhotoBtn(boolean enable);

    void enableUndoBtn(boolean enable);

    void showLoading(String msg);

    void hideLoading();

    void showTip(int tipStatus, String tip);

    void hideTip();

    void updateStitchPreviewAndButtons(String path, int visibility);

    void updateGuideView(boolean isEnable, List<PointF> polygon);

    void updateTorchBtnStatus(boolean isOn);

    void showAlertDialog(String message);

    void showAlertDialogHintAngle(Bitmap bitmap);
}
