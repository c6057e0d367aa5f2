/* Stand-in for OpenCV's Android CameraBridgeViewBase: a plain preview surface that keeps its listener and
 * enabled state; there is no camera device here, so the camera never starts and no frames are delivered. */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    /** Receives the camera's lifecycle and each frame. */
    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        /** Returns the Mat to display for the frame. */
        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    /** One camera frame. */
    public interface CvCameraViewFrame {
        Mat rgba();
    }

    protected CvCameraViewListener2 mListener;
    protected boolean mEnabled;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    /** Allows the camera to start; with no camera device available it stays closed. */
    public void enableView() {
        mEnabled = true;
    }

    /** Stops the camera; since it never started, the listener gets no onCameraViewStopped. */
    public void disableView() {
        mEnabled = false;
    }
}
