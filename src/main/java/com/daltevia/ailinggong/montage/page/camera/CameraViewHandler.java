/*
 * Callbacks for the camera page's back, album and start buttons.
 */
package com.daltevia.ailinggong.montage.page.camera;

import android.view.View;

public interface CameraViewHandler {
    void onBack(View v);
    void onAlbum(View v);
    void onStart(View v, PageViewModel mViewModel);
}
