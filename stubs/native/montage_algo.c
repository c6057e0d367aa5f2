/* Stand-in for the native algorithm library of the Baidu mobile stitch SDK the app carries, libmontage_algo.so
   (the SDK's Java side, com.baidu.ai, is in the tree; its binary is not, and no package serves it). ImageJni's entry
   points: the version names the stand-in; compare, group compare, stitch and merge each throw StitchException, so
   the SDK's own failure paths run. */
#include <jni.h>

#define ALGO(name) Java_com_baidu_ai_easydl_montage_algo_ImageJni_##name

static void no_algorithm(JNIEnv *env) {
    jclass failure = (*env)->FindClass(env, "com/baidu/ai/easydl/montage/algo/StitchException");
    if (failure != NULL) {
        (*env)->ThrowNew(env, failure, "no stitching algorithm in this build (stand-in)");
    }
}

JNIEXPORT jstring JNICALL ALGO(getAlgoVersion)(JNIEnv *env, jclass owner) {
    (void) owner;
    return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT jstring JNICALL ALGO(mergeResults)(JNIEnv *env, jclass owner, jstring oldResults, jstring newResults,
                                             jobject jniParam) {
    (void) owner; (void) oldResults; (void) newResults; (void) jniParam;
    no_algorithm(env);
    return NULL;
}

JNIEXPORT jfloat JNICALL ALGO(stitchImages)(JNIEnv *env, jclass owner, jstring url, jint type, jobject jniParam) {
    (void) owner; (void) url; (void) type; (void) jniParam;
    no_algorithm(env);
    return 0;
}

JNIEXPORT jfloatArray JNICALL ALGO(compare)(JNIEnv *env, jclass owner, jstring bitmapSrc, jobject bitmapDst,
                                            jobject jniParam) {
    (void) owner; (void) bitmapSrc; (void) bitmapDst; (void) jniParam;
    no_algorithm(env);
    return NULL;
}

JNIEXPORT jintArray JNICALL ALGO(compareGroupImagesNative)(JNIEnv *env, jclass owner, jstring bitmapSrc,
                                                           jobject bitmapDst, jobject jniParam) {
    (void) owner; (void) bitmapSrc; (void) bitmapDst; (void) jniParam;
    no_algorithm(env);
    return NULL;
}
