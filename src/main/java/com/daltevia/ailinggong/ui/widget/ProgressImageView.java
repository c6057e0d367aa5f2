/*
 * Uploads a local picture to OSS while showing it, with a cover that shows progress and, on
 * failure, offers a retry. setImagePathAndUpload first records the path and loads the picture.
 * upload then wraps the OssUploader callbacks in an Observable whose values arrive on the main
 * thread: Integer values update the percentage, and a String value is the URL. imagePath ties
 * results to the current picture, so results for an older path are dropped. The task id and user
 * id must be set before an upload starts, because the object key is built then.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;
import com.daltevia.ailinggong.net.response.ImageUploadRes;
import com.daltevia.ailinggong.net.response.Response;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Photo cell that uploads its local picture to OSS: shows the picture with the upload percentage
 * over it, reports the uploaded URL when done, and on failure shows a "tap to retry" cover that
 * starts the upload again. The object key is built from the task id and user id set first.
 */
public class ProgressImageView extends FrameLayout {

    /**
     * Called on the main thread with a Response built locally: ret is 0 and the uploaded URL is in
     * detail.url.
     */
    public interface OnUploadFinishListener {
        void onUploadFinish(Response<ImageUploadRes> res);
    }

    public interface OnRetryListener {
        /**
         * @param sub the new upload, replacing the failed one
         */
        void onRetry(String imgPath, Subscription sub);
    }

    private ImageView imageView;
    private TextView tvCover;
    private String userId;
    private String taskId;
    /**
     * Path of the picture on show. Upload results are applied only while it still equals their
     * path.
     */
    private String imagePath;
    private OnUploadFinishListener onUploadFinishListener;
    private OnRetryListener onRetryListener;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvCover = new TextView(context);
        tvCover.setGravity(Gravity.CENTER);
        tvCover.setTextColor(Color.WHITE);
        // The cover is added after the image so it draws over it. Its half-transparent black
        // background lets the picture show through.
        tvCover.setBackgroundColor(0x88000000);
        tvCover.setVisibility(GONE);
        addView(tvCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setOnUploadFinishListener(OnUploadFinishListener onUploadFinishListener) {
        this.onUploadFinishListener = onUploadFinishListener;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    /**
     * Shows the picture only, with no cover (its upload was started before).
     */
    public void setImagePath(String path) {
        imagePath = path;
        tvCover.setVisibility(GONE);
        // Hides the cover and drops any retry action left from a previous picture.
        tvCover.setOnClickListener(null);
        Glide.with(this).load(new File(path)).into(imageView);
    }

    /**
     * Shows the picture and starts its upload; unsubscribing stops the view hearing about it.
     */
    public Subscription setImagePathAndUpload(String path) {
        setImagePath(path);
        return upload(path);
    }

    private Subscription upload(final String path) {
        showCover(getContext().getString(R.string.upload_progress_percent, 0), null);
        // The millisecond time keeps repeated uploads of the same file apart. For taskId 7, userId
        // u1 and /sdcard/a.jpg, the key reads task/7/u1/<time>_a.jpg.
        final String objectKey = "task/" + taskId + "/" + userId + "/" + System.currentTimeMillis() + "_" + new File(path).getName();
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                new OssUploader(SliceApp.CONTEXT).uploadPublicFile(path, objectKey, new OnUploadListener() {
                    @Override
                    public void onUploadSuccess(String url) {
                        // Callbacks may arrive after the caller has unsubscribed. These checks
                        // drop them, so nothing is sent to a finished subscriber.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(url);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onUploadProgress(int progress) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(progress);
                        }
                    }

                    @Override
                    public void onUploadFail(String errMsg) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
            // Progress arrives as an Integer percentage, the finished upload as its URL.
            if (!path.equals(imagePath)) {
                return;
            }
            if (value instanceof Integer) {
                showCover(getContext().getString(R.string.upload_progress_percent, (Integer) value), null);
            } else {
                tvCover.setVisibility(GONE);
                Response<ImageUploadRes> res = new Response<ImageUploadRes>();
                res.ret = 0;
                res.detail = new ImageUploadRes();
                res.detail.url = (String) value;
                if (onUploadFinishListener != null) {
                    onUploadFinishListener.onUploadFinish(res);
                }
            }
        }, throwable -> {
            // Same guard as for values: a failure for a replaced picture leaves the current cover
            // alone.
            if (!path.equals(imagePath)) {
                return;
            }
            showCover(getContext().getString(R.string.upload_failed_retry), v -> {
                // Each tap starts a new upload with a new key and hands its Subscription to the
                // caller, which then owns unsubscribing it.
                Subscription sub = upload(path);
                if (onRetryListener != null) {
                    onRetryListener.onRetry(path, sub);
                }
            });
        });
    }

    private void showCover(String text, View.OnClickListener onClick) {
        tvCover.setText(text);
        tvCover.setVisibility(VISIBLE);
        tvCover.setOnClickListener(onClick);
        // setOnClickListener(null) does not clear clickability, so it is set explicitly. A
        // progress cover is then not clickable and does not consume taps.
        tvCover.setClickable(onClick != null);
    }
}
