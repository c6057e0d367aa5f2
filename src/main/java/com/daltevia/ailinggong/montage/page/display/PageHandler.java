/*
 * Click callbacks for the display layout: image tap and save-image button.
 */
package com.daltevia.ailinggong.montage.page.display;

import android.view.View;

public interface PageHandler {
    void onImageClick(View view);
    void onSaveImageClick(View view);
}
