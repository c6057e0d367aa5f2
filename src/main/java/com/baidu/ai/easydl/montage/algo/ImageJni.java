package com.baidu.ai.easydl.montage.algo;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.baidu.ai.mobilestitch.model.CompareResult;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用JNI调用c++实现的原生图像处理功能：相片拼接等.
 */
public class ImageJni {
    private static final String TAG = "ImageJni";
    private static AtomicBoolean isLoaded = new AtomicBoolean(false);

    /**
     * Loads the montage_algo library and logs its version. The native methods below throw
     * UnsatisfiedLinkError until the library is loaded.
     */
    public static synchronized void load() {
        if (!isLoaded.get()) {
            // 加载动态库
            System.loadLibrary("montage_algo");
            Log.i(TAG, "Algo version=" + getAlgoVersion());
            isLoaded.set(true);
        }

    }

    /**
     * 像素对比本地方法
     */
    public static boolean compareGroupImages(String bitmapSrc,Bitmap bitmapDst, JniParam jniParam) throws StitchException {
        // Only the first int is read, and 0 means a match. An empty array throws
        // ArrayIndexOutOfBoundsException.
        int[] results = compareGroupImagesNative(bitmapSrc,bitmapDst,jniParam);
        Log.i(TAG, "compareGroupImages raw length:" + results.length);
        return results[0] == 0;
    }

    /**
     * 通过底层jni返回的对比结果，转换成java对象.
     *
     * @param jniParam 像素对比的相关参数
     * @return CompareResult
     * @throws StitchException 抛出异常
     */
    public static CompareResult compareImages(String bitmapSrc,Bitmap bitmapDst, JniParam jniParam) throws StitchException {
        // Array layout: [0] is rounded to int, [1] and [2] pick matchType, [2] nonzero means hit,
        // and from [3] on come x,y pairs.
        float[] floatResults = compare(bitmapSrc, bitmapDst, jniParam);

        Log.i(TAG, "floatResults length:" + floatResults.length);
        // An empty array yields (-1, 0, true) without reading any index.
        if (floatResults.length == 0) {
            // 没有结果时返回默认的对比结果
            return new CompareResult(-1, CompareResult.OVERLAP_TOO_FAR, true);
        }
        int matchType;
        // [1]==0 gives 0 and [1]==2 gives 3; otherwise [2]==2 gives 1, else 2. Example: {5.6, 1,
        // 2, 10, 20} gives 6, matchType 1, hit true and one point (10,20).
        if(floatResults[1] == 0) {
            matchType = CompareResult.OVERLAP_TOO_FAR;
        } else if(floatResults[1] == 2){
            matchType = CompareResult.OVERLAP_NO;
        } else {
            if(floatResults[2] == 2) {
                matchType = CompareResult.OVERLAP_TOO_CLOSE;
            } else {
                matchType = CompareResult.OVERLAP_CORRECT;
            }
        }

        // Taken from [2] alone, so [1]==0 with [2]!=0 gives matchType 0 and hit true.
        boolean isHit= floatResults[2] != 0;
        CompareResult compareResult = new CompareResult(Math.round(floatResults[0]), matchType, isHit);
        // 从第4个值开始，每两个值组成一个点
        for (int i = 3; i < floatResults.length; i += 2) {
            compareResult.addPoint(new PointF(floatResults[i], floatResults[i + 1]));
        }
        return compareResult;
    }

    /**
     * 获取算法版本号.
     *
     * @return 算法版本号
     */
    public static native String getAlgoVersion();

    /**
     * 合并对比结果.
     *
     * @param oldResults the select results
     * @param newResults the string resource of new results
     * @param jniParam   the jniParam
     * @return result string of merging results
     * @throws StitchException
     */
    public static native String mergeResults(String oldResults, String newResults, JniParam jniParam)
            throws StitchException;

    /**
     * 根据结果进行拼接.
     *
     * @param url      the url of input file string resource
     * @param type     the type
     * @param jniParam the jni param
     * @return the float
     * @throws StitchException    the stitch exception
     */
    public static native float stitchImages(String url, int type, JniParam jniParam) throws StitchException;

    /**
     * 像素对比本地方法.
     */
    protected static native float[] compare(String bitmapSrc,Bitmap bitmapDst, JniParam jniParam) throws StitchException;

    protected static native int[] compareGroupImagesNative(String bitmapSrc,Bitmap bitmapDst, JniParam jniParam) throws StitchException;

}
