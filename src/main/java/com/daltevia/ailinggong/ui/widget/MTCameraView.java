package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.android.JavaCamera2View;

/**
 * The OpenCV camera preview of the shelf-stitching screen (R.id.objectMatch): a Camera2 preview
 * that hands each frame to the screen's CvCameraViewListener2 and draws the frame it returns.
 * enableView / disableView start and stop it.
 */
public class MTCameraView extends JavaCamera2View {

    public MTCameraView(Context context) {
        super(context, null);
    }

    public MTCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
