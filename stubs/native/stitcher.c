/* Stand-in for the app's own native panorama stitcher, libstitcher.so (its source and binary are not in the tree,
   and no package serves it). The three activities that load it get their StitchPanorama entry points; each answers
   1, a failed stitch, and leaves the result Mat empty, so the app's own failure path runs. */
#include <jni.h>

#define STITCH_STAND_IN(owner)                                                                   \
    JNIEXPORT jint JNICALL Java_com_daltevia_ailinggong_##owner##_StitchPanorama(                \
            JNIEnv *env, jobject self, jobjectArray mats, jint count, jlong resultAddress) {     \
        (void) env; (void) self; (void) mats; (void) count; (void) resultAddress;               \
        return 1;                                                                                \
    }

STITCH_STAND_IN(pano_ui_CameraXPanoActivity)
STITCH_STAND_IN(pano_ui_CameraPhotoActivity)
STITCH_STAND_IN(ui_activity_StitchingActivity)
