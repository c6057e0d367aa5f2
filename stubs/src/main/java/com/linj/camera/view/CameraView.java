/* Stand-in for the com.linj camera module's CameraView (an unpublished module): only its nested flash modes and
   listener interfaces, which the app uses; the view itself is never used directly. */
package com.linj.camera.view;

public final class CameraView {

    private CameraView() {
    }

    public enum FlashMode {
        ON, OFF, AUTO, TORCH
    }

    /** Told when a recording ends, with the video's and its thumbnail's paths. */
    public interface TaskRecordEndListener {
        void onRecordEnd(String currRecordPath, String currThumbnailPath);
    }

    /** Told when the camera cannot be opened; location names where it failed. */
    public interface DalteviaCameraExecptionLinstener {
        void openCameraExecption(String location);
    }
}
