/*
 * Shows a camera preview and repeatedly takes single frames to send for ID card or bank card text
 * recognition, then hands the recognised fields back to the caller through setResult. The surface
 * callbacks open, configure and release the camera. A background ScanThread asks for one preview
 * frame every two seconds while ifStartScan is true and it is still the current scanThread. Each
 * frame is cropped, turned into a bitmap and recognised on an Rx computation thread. ID card
 * results go to myHandler on the main thread, which shows a confirm dialog, while bank card
 * results finish the activity straight from that thread. For ID cards, a once-per-second countdown
 * in myHandler ends the activity with an empty result when it reaches zero.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.YoutuResponse;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.ImageUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.youtu.Youtu;
import com.daltevia.ailinggong.zxing.view.ViewfinderIdCardView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 身份证/银行卡扫描识别
 * 调用startActivityForResult启动，获取result
 */
public class ScanIDCardActivity extends PickPhotoActivity implements
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = ScanIDCardActivity.class.getSimpleName();

    /**
     * Message codes handled by myHandler: SHOWRESULT carries a recognition JSONObject, SCANFAIL
     * starts a new ScanThread, and SCANTIME is one countdown tick.
     */
    private static final int SHOWRESULT = 0x101;//显示身份证识别的结果
    private static final int SCANFAIL = 0x105;//识别失败，重新扫描
    private static final int SCANTIME = 0x110;//扫描倒计时
    /**
     * Values a caller passes as the "scanType" extra. Any other value, including the default 0,
     * takes the bank card branch in onPreviewFrame and runs no countdown.
     */
    public static final int SCAN_TYPE_IDCARD = 0x4c7;//身份证扫描
    public static final int SCAN_TYPE_BACKCARD = 0x4c8;//银行卡扫描


    /**
     * Opened in surfaceCreated and released in surfaceDestroyed or onDestroy. ScanThread checks it
     * for null while holding the activity lock, the same lock the synchronized surfaceDestroyed
     * takes.
     */
    private Camera camera;
    private ScanThread scanThread;
    DisplayMetrics metrics;
    //相机参数
    Camera.Parameters parameters;

    @InjectView(R.id.preview_frame)
    FrameLayout previewFrame;
    @InjectView(R.id.preview_view)
    SurfaceView surfaceView;
    @InjectView(R.id.viewfinder_view)
    ViewfinderIdCardView viewfinderView;

    private SurfaceHolder surfaceHolder;


    private static String LANGUAGE = "eng";//识别语言
    /**
     * Seconds left in the ID card countdown. Each SCANTIME tick lowers it, and the dialog's rescan
     * button sets it back to 10.
     */
    private int SCANFINISHTIME = 10;

    //开始或者暂停扫描
    private boolean ifStartScan = true;
    private int scanType = 0;

    /**
     * Used on the frame-processing thread to map the bank card JSON response onto YoutuResponse.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_idcard);
        ButterKnife.inject(this);
        // A missing extra gives 0, which is treated as bank card scanning.
        scanType = getIntent().getIntExtra("scanType", 0);
        metrics = getResources().getDisplayMetrics();
        surfaceHolder = surfaceView.getHolder();
        // 设置SurfaceHolder对象的类型
        surfaceHolder
                .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // 屏幕常亮
        surfaceHolder.setKeepScreenOn(true);

        surfaceView.setFocusable(true);
        surfaceView.setBackgroundColor(40);
        // The camera is opened only when this callback reports surfaceCreated, so nothing is
        // previewed before the surface exists.
        surfaceHolder.addCallback(this);
        // The thread starts before any camera is open. Until surfaceCreated sets camera, each pass
        // just finds it null and sleeps.
        scanThread = new ScanThread();
        scanThread.start();

        // Each touch on the preview starts an autofocus. Returning false leaves the touch event
        // unconsumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (null != camera) {
                    //触摸对焦
                    camera.autoFocus(mAutoFocusCallback);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When OpenCVLoader.initDebug reports success, the loader callback is called directly with
        // SUCCESS, and that case does nothing further.
        if (OpenCVLoader.initDebug(this)) {
            Log.d("---------------", "openCV库加载完成，你可以愉快的玩耍了");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        // The one-second countdown tick runs only for ID card scanning. onPause removes pending
        // ticks, so the count pauses while the activity is in the background and resumes from the
        // same value.
        if (scanType == SCAN_TYPE_IDCARD) {
            myHandler.sendEmptyMessageDelayed(SCANTIME, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        myHandler.removeMessages(SCANTIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        surfaceHolder.removeCallback(this);
        // Clearing ifStartScan ends the ScanThread loop at its next check, within one two-second
        // sleep.
        ifStartScan = false;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * 处理识别结果、重新扫描与倒计时
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //身份证识别成功
                case SHOWRESULT:
                    // msg.obj is the JSONObject that onPreviewFrame posted after errorcode 0. A
                    // null object is handled as a failure and restarts scanning.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject != null) {
                        try {
                            // The countdown stops while the user checks the result. If any of the
                            // six keys is missing, getString throws JSONException, which is caught
                            // with no further action.
                            myHandler.removeMessages(SCANTIME);
                            final String name = jsonObject.getString("name");
                            final String sex = jsonObject.getString("sex");
                            final String nation = jsonObject.getString("nation");
                            final String birth = jsonObject.getString("birth");
                            final String address = jsonObject.getString("address");
                            final String id = jsonObject.getString("id");
                            if (!isFinishing()) {
                                // The rescan button resets the countdown to 10 seconds, restarts
                                // its tick and posts SCANFAIL to start a new ScanThread. The
                                // confirm button returns the six fields as extras with RESULT_OK.
                                showHintDialog(new BaseActivity.DialogClickLinear() {
                                    @Override
                                    public void cancelClick() {

                                        SCANFINISHTIME = 10;
                                        myHandler.sendEmptyMessageDelayed(SCANTIME, 1000);
                                        myHandler.sendEmptyMessage(SCANFAIL);
                                    }

                                    @Override
                                    public void defineClick() {
                                        Intent intentFinish = new Intent();
                                        intentFinish.putExtra("name", name);
                                        intentFinish.putExtra("sex", sex);
                                        intentFinish.putExtra("nation", nation);
                                        intentFinish.putExtra("birth", birth);
                                        intentFinish.putExtra("address", address);
                                        intentFinish.putExtra("id", id);
                                        setResult(RESULT_OK, intentFinish);
                                        finish();
                                    }
                                }, "提示", "姓名:" + name + "\n" + "身份证号:" + "\n" + id,
                                        "重扫", "(检查后)确定", false);
                                // Stops frame requests while the dialog is open, because clearing
                                // either flag fails ScanThread's loop condition. Frames already
                                // being recognised are dropped too, since onPreviewFrame posts
                                // only while ifStartScan is true.
                                ifStartScan = false;
                                scanThread = null;
                            }
                        } catch (JSONException e) {

                        }
                    } else {
                        myHandler.sendEmptyMessage(SCANFAIL);
                    }
                    break;
                // Puts a fresh thread into scanThread. An older thread that is still sleeping
                // exits on its next check, because scanThread no longer refers to it.
                case SCANFAIL:
                    scanThread = null;
                    ifStartScan = true;
                    scanThread = new ScanThread();
                    scanThread.start();
                    break;
                // Example: starting at 10, the tick posted from onResume arrives after 1 s and
                // leaves 9. The tenth tick leaves 0, posts no further tick, and finishes with
                // RESULT_OK and an Intent carrying no extras.
                case SCANTIME:
                    SCANFINISHTIME--;
                    if (SCANFINISHTIME > 0) {
                        myHandler.sendEmptyMessageDelayed(SCANTIME, 1000);
                    }
                    if (SCANFINISHTIME <= 0) {
                        ifStartScan = false;
                        Intent intentFinish = new Intent();
                        setResult(RESULT_OK, intentFinish);
                        finish();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 定时请求一帧预览图像进行识别的线程
     */
    class ScanThread extends Thread {
        @Override
        public void run() {
            // The loop ends when scanning is stopped or another ScanThread has replaced this one
            // in scanThread, so a replaced thread stops after its current sleep.
            while (ifStartScan && scanThread == this) {
                try {
                    //连续识别
                    synchronized (ScanIDCardActivity.this) {
                        if (camera != null) {
                            // A one-shot callback delivers only the next preview frame to
                            // onPreviewFrame, so each two-second pass produces at most one
                            // recognition attempt. Holding the activity lock keeps
                            // surfaceDestroyed from releasing the camera between the null check
                            // and this call.
                            camera.setOneShotPreviewCallback(ScanIDCardActivity.this);
                        }
                    }
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }

    }


    /**
     * SUCCESS needs no action here. Other statuses fall through to BaseLoaderCallback's default
     * handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {

                    break;
                }
                default: {
                    super.onManagerConnected(status);
                    break;
                }
            }
        }
    };


    /**
     * 退出扫描
     */
    @OnClick(R.id.bt_exit_camera)
    public void onClick(View view) {
        // No result is set here, so unless one was set earlier the caller receives
        // RESULT_CANCELED.
        finish();
    }

    /**
     * 截取身份证号所在区域
     */
    public Bitmap getIdcardNumArea(Bitmap so) {
        // Stays null and is returned as null when no contour qualifies below.
        Bitmap bitNumber = null; // 识别出身份证号区域的位图对象

        Mat matSrc = new Mat();
        // 将位图对象数据转化为OpenCV可操作矩阵数据
        Utils.bitmapToMat(so, matSrc);
        /*
         * 1.将彩图灰度化处理
		 */
        Imgproc.cvtColor(matSrc, matSrc, Imgproc.COLOR_BGR2GRAY);
        // Gray values above 100 become 255 and the rest become 0, leaving dark print as black
        // regions on white before the erosion merges them.
        int BLACK_THRESHOLD = 100;
        Imgproc.threshold(matSrc, matSrc, BLACK_THRESHOLD, 255,
                Imgproc.THRESH_BINARY);
        /*
         * 2.腐蚀操作
		 */
        Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT,
                new org.opencv.core.Size(50, 50));
        // 腐蚀操作，消除一些边界噪点
        Imgproc.erode(matSrc, matSrc, element);
        /*
         * 3.获取身份证号区域
		 */
        // 3.1查找轮廓边缘
        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Mat hierarcy = new Mat();
        //查找轮廓边界点
        Imgproc.findContours(matSrc, contours, hierarcy, Imgproc.RETR_TREE,
                Imgproc.CHAIN_APPROX_SIMPLE);
        // 3.2身份证号区域标记，以备裁剪用
        // 取最靠下的宽而扁的外接矩形
        int yRange = 0;
        // Each contour's bounding box is drawn onto matSrc, which changes only the working matrix.
        // Crops are always taken from the original bitmap so.
        for (int idx = 0; idx < contours.size(); idx++) {
            Rect minRect = Imgproc.boundingRect(contours.get(idx));
            Imgproc.rectangle(matSrc,
                    new Point(minRect.x, minRect.y),
                    new Point(minRect.x + minRect.width, minRect.y
                            + minRect.height), new Scalar(255, 0, 0), 3);
            // A box qualifies if it is wider than 500 px and its width is at least six times its
            // height, using integer division: 1200×190 gives 6 and qualifies, while 1200×210 gives
            // 5 and does not. Among qualifying boxes the one with the greatest y, the lowest in
            // the image, is cropped. Because yRange starts at 0, a box at y 0 is never taken.
            if ((minRect.width > 500) && (minRect.width / minRect.height) >= 6) {
                if (yRange < minRect.y) {
                    yRange = minRect.y;
                    bitNumber = cropDownPart(so, minRect.x, minRect.y,
                            minRect.width, minRect.height);
                }
            }
        }
        return bitNumber;
    }

    public static Bitmap cropDownPart(Bitmap source, int X, int Y, int width,
                                      int height) {
        // Bitmap.createBitmap throws IllegalArgumentException if the requested rectangle reaches
        // outside source.
        Bitmap destinationBitmap = Bitmap.createBitmap(source, X, Y, width,
                height, null, false);
        return destinationBitmap;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() opens the first back-facing camera. The check avoids opening a second one
        // while one is already held.
        if (camera == null) {
            camera = Camera.open();

            try {
                camera.setPreviewDisplay(surfaceHolder);
                initCamera();
            } catch (IOException e) {
                e.printStackTrace();
                // If attaching the preview fails, the failure is reported to the custom error log
                // with the current user's id, and initCamera is skipped, so no preview starts.
                umengCustomErrorLog("扫描身份证打开相机报错：用户id:" + BizLogic.getCurrentUser().userid + ";errMsg" + e.getMessage());
            }


        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Each surface change starts an autofocus. A successful focus runs initCamera again, which
        // restarts the preview.
        camera.autoFocus(mAutoFocusCallback);
    }

    /**
     * Synchronized on the activity, so ScanThread cannot request a frame while this releases the
     * camera. The callback and display are cleared and the preview stopped before release.
     */
    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);

            try {
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 此方法中有对身份证和银行卡识别的方法调用
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {

        // Recognition is a blocking network call, so it runs on the Rx computation scheduler. Only
        // the completion log runs on the main thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
            /* 这里的'camera'是Camera的实例 */
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    Camera.Size size = parameters.getPreviewSize(); //获取预览大小
                    try {
                        final int w = size.width;  //宽度
                        final int h = size.height;

                        final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
                        if (image != null) {
                            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Only the centre of the frame is compressed: x from 20% to 80% and y
                            // from 15% to 85% of the preview size. For example, a 1280×720 preview
                            // gives Rect(256,108,1024,612), a 768×504 JPEG at quality 100.
                            image.compressToJpeg(new android.graphics.Rect((int) (size.width * 0.2), (int) (size.height * 0.15), (int) (size.width * 0.8), (int) (size.height * 0.85)), 100, stream);
                            final Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                            // Writes the cropped frame to the file UPLOAD_AVATAR points to before
                            // it is recognised.
                            ImageUtil.saveBitmapToPath(UPLOAD_AVATAR.getAbsolutePath().toString(), bmp);
                            // A new recognition client is built for every frame.
                            Youtu youtu = new Youtu("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY", "http://api.youtu.qq.com/youtu/");
                            if (scanType == SCAN_TYPE_IDCARD) {
                                ImageUtil.saveBitmapToPath(UPLOAD_AVATAR.getAbsolutePath().toString(), bmp);
                                JSONObject jsonobj = youtu.IdcardOcr(bmp, 0);
                                if (jsonobj != null) {
                                    // Only errorcode 0 counts as success. Every other outcome
                                    // recycles the bitmap and waits for the next frame from
                                    // ScanThread.
                                    if (jsonobj.getInt("errorcode") == 0) {
                                        // Results that finish after the dialog has cleared
                                        // ifStartScan are dropped, so at most one dialog is shown
                                        // per scan.
                                        if (ifStartScan) {
                                            Message message = Message.obtain();
                                            message.what = SHOWRESULT;
                                            message.obj = jsonobj;
                                            myHandler.sendMessage(message);
                                        }
                                    } else {
                                        bmp.recycle();
                                    }
                                } else {
                                    bmp.recycle();
                                }
                            } else {
                                // Bank card path: the response is parsed into YoutuResponse, and
                                // the items labelled "卡号" (card number) and "银行信息" (bank info) are
                                // picked out.
                                JSONObject respose = youtu.backCardOcr(bmp);
                                if (respose != null) {
                                    String json = respose.toString();
                                    YoutuResponse res = gson.fromJson(json, YoutuResponse.class);
                                    if (res.getErrorcode() == 0) {
                                        List<YoutuResponse.ItemsBean> items = res.getItems();
                                        if (items != null && items.size() != 0) {
                                            String bankCardNum = "";
                                            String bankName = "";
                                            // If several items share a label, the last one wins.
                                            // Items with a blank label are skipped.
                                            for (YoutuResponse.ItemsBean item : items) {
                                                String itemName = item.getItem();
                                                if (StringUtil.isNotBlank(itemName)) {
                                                    if (itemName.equals("卡号")) {
                                                        bankCardNum = item.getItemstring();
                                                    } else if (itemName.equals("银行信息")) {
                                                        bankName = item.getItemstring();
                                                    }
                                                }
                                            }
                                            // Finishes as soon as a non-blank card number is
                                            // found, even if bankName is still empty. Unlike the
                                            // ID card path, setResult and finish run here on the
                                            // computation thread, not through myHandler.
                                            if (StringUtil.isNotBlank(bankCardNum)) {
                                                Intent intent = new Intent();
                                                intent.putExtra("backCardNum", bankCardNum);
                                                intent.putExtra("bankName", bankName);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                bmp.recycle();
                                            }
                                        } else {
                                            bmp.recycle();
                                        }
                                    } else {
                                        bmp.recycle();
                                    }
                                } else {
                                    bmp.recycle();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure during decoding, recognition or JSON parsing is only logged.
                        // The subscriber still receives onNext and completes, and the next frame
                        // is tried on the following pass.
                        Log.e("Sys", "Error:" + ex.getMessage());
                    }

                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Reached when camera.getParameters throws, for example after the camera was
                    // released. The error action below ignores it.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        Log.d("----------------", "拼接完成");
                    }
                }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        }
                );


    }


    /**
     * 初始化Camera
     */
    private void initCamera() {
        // Called from surfaceCreated and after every successful autofocus. Each call re-applies
        // JPEG picture format, "auto" focus mode and the 90° orientation, then calls startPreview
        // again.
        parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setFocusMode("auto");
        setDispaly(parameters, camera);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    private void setDispaly(Camera.Parameters parameters, Camera camera) {
        // On API 8 and above the preview display itself is rotated. Older versions only set the
        // rotation parameter for captured JPEGs, which leaves the preview unrotated.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            setDisplayOrientation(camera, 90);
        } else {
            parameters.setRotation(90);
        }

    }

    private void setDisplayOrientation(Camera camera, int angle) {
        Method downPolymorphic;
        try {
            // The method is looked up by reflection. Any failure, such as a missing method or an
            // invocation error, is logged and leaves the orientation unchanged.
            downPolymorphic = camera.getClass().getMethod("setDisplayOrientation",
                    new Class[]{int.class});
            if (downPolymorphic != null)
                downPolymorphic.invoke(camera, new Object[]{angle});
        } catch (Exception e) {
            Log.e("Came_e", "图像出错");
        }

    }

    // 自动聚焦回调函数
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // A failed focus leaves the camera settings and preview as they are. The next touch or
            // surface change tries again.
            if (success) {
                initCamera();// 实现相机的参数初始化
            }
        }
    };

    /*
     * byte转换成Bitmap
     */
    public static Bitmap byteToBitmap(byte[] imgByte) {
        Bitmap bitmap = null;
        // 打开资源
        InputStream input = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/8 of each dimension, so a 1600×1200 image becomes about 200×150.
        // decodeStream returns null for bytes it cannot decode, and that null is what this method
        // returns.
        options.inSampleSize = 8;
        input = new ByteArrayInputStream(imgByte);
        SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(
                input, null, options));
        bitmap = (Bitmap) softRef.get();

        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
