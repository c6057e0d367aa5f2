/*
 * Drives the merchant appeal screens and uploads evidence files, calling the Sjf API through the
 * inherited rest client and delivering results to an ISjfView on the main thread. The list and
 * count queries dismiss the progress dialog when they finish but never show it. The detail, submit
 * and waive calls show it first. An upload takes two steps: it first asks the server for a signed
 * URL for a key, extension and content type, then PUTs the file there with OkHttp. A video upload
 * chains into the cover upload, so the view gets both URLs in a single onVideoUploadSuccess call.
 */
package com.daltevia.ailinggong.presenter;

import android.os.Handler;
import android.os.Looper;

import com.daltevia.ailinggong.net.model.LocalLog;
import com.daltevia.ailinggong.net.model.sjf.OSSSignedURL;
import com.daltevia.ailinggong.net.model.sjf.OssEvidence;
import com.daltevia.ailinggong.view.ISjfView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;

public class SjfPresenter extends BasePresenter {

    ISjfView view;

    public SjfPresenter(ISjfView view) {
        this.view = view;
    }

    //获取商家页申诉的订单列表
    public void getAppealPendingOrderList(int currentPage, int pageSize, String keyword) {
        // Dismisses the progress dialog on each outcome but does not show one itself.
        restClient.provideSjfApi()
                .appealPendingOrderList(currentPage, pageSize, keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.dismissProgressDialog();
                    if (response.ret == 0) {
                        view.setAppealPendingOrderList(response.detail.data);
                    } else {
                        view.toast(response.msg);
                    }
                }, e -> {
                    view.toast("网络异常");
                    view.dismissProgressDialog();
                    e.printStackTrace();
                });
    }

    //按申诉状态和关键字搜索订单
    public void getAppealOrderList(int currentPage, int pageSize, ArrayList<Integer> appealStatus, String keyword) {
        // The status filter goes in as a list value, and the keyword is passed through as given,
        // null included.
        Map<String, Object> params = new HashMap<>();
        params.put("current_page", currentPage);
        params.put("page_size", pageSize);
        params.put("appeal_status", appealStatus);
        params.put("keyword", keyword);
        restClient.provideSjfApi()
                .appealOrderList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.dismissProgressDialog();
                    if (response.ret == 0) {
                        // Both getAppealOrderList overloads deliver to setAppealOrderList, so the
                        // view cannot tell which query produced the list.
                        view.setAppealOrderList(response.detail.data);
                    } else {
                        view.toast(response.msg);
                    }
                }, e -> {
                    view.toast("网络异常");
                    view.dismissProgressDialog();
                    e.printStackTrace();
                });
    }

    //获取商家页——申诉记录列表
    public void getAppealOrderList(int currentPage, int pageSize, String keyword) {
        // Same view callback as the status-filtered overload, but this one calls
        // appealAllOrderList with no status filter.
        restClient.provideSjfApi()
                .appealAllOrderList(currentPage, pageSize, keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.dismissProgressDialog();
                    if (response.ret == 0) {
                        view.setAppealOrderList(response.detail.data);
                    } else {
                        view.toast(response.msg);
                    }
                }, e -> {
                    view.toast("网络异常");
                    view.dismissProgressDialog();
                    e.printStackTrace();
                });
    }

    //商户页申诉数量通知
    public void getAppealCount(String keyword) {
        restClient.provideSjfApi()
                .appealCount(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.dismissProgressDialog();
                    if (response.ret == 0) {
                        // The count payload is handed to the view as is.
                        view.setAppealCount(response.detail);
                    } else {
                        view.toast(response.msg);
                    }
                }, e -> {
                    view.toast("网络异常");
                    view.dismissProgressDialog();
                    e.printStackTrace();
                });
    }

    //申诉订单详情
    public void getAppealOrderDetail(int complaintId) {
        view.showProgressDialog();
        restClient.provideSjfApi()
                .appealOrderDetail(complaintId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.dismissProgressDialog();
                    if (response.ret == 0) {
                        view.setAppealOrderDetail(response.detail);
                    } else {
                        view.toast(response.msg);
                    }
                }, e -> {
                    view.toast("网络异常");
                    view.dismissProgressDialog();
                    e.printStackTrace();
                });
    }

    //提交申诉订单
    public void submitAppealOrder(Map<String, Object> params) {
        view.showProgressDialog();
        restClient.provideSjfApi()
                .submitAppealOrder(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.dismissProgressDialog();
                    // Every path, network failure included, reports exactly one boolean through
                    // setSubmitAppealOrderResult, so the view can always leave its pending state.
                    if (response.ret == 0) {
                        view.toast("提交成功");
                        view.setSubmitAppealOrderResult(true);
                    } else {
                        view.toast(response.msg);
                        view.setSubmitAppealOrderResult(false);
                    }
                }, e -> {
                    view.toast("网络异常");
                    view.dismissProgressDialog();
                    view.setSubmitAppealOrderResult(false);
                    e.printStackTrace();
                });
    }

    //放弃申诉订单
    public void waiveOrder(String orderId) {
        view.showProgressDialog();
        restClient.provideSjfApi()
                .appealWaiveOrder(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.dismissProgressDialog();
                    if (response.ret == 0) {
                        view.toast("放弃申诉成功");
                        // Only success notifies the view. A failure just shows a toast and leaves
                        // the order state unchanged on screen.
                        view.setWaiveAppealOrder();
                    } else {
                        view.toast(response.msg);
                    }
                }, e -> {
                    view.toast("网络异常");
                    view.dismissProgressDialog();
                    e.printStackTrace();
                });
    }


    /**
     * On success the dialog stays open and onUploadSuccess receives the stored object's URL. Any
     * failure dismisses the dialog, shows a toast and, before the PUT stage, logs to LocalLog.
     */
    public void uploadFile(String key, String fileName, String contentType, File file) {
        view.showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        // The extension comes from the file name, e.g. "photo.jpg" sends ext "jpg".
        params.put("ext", getFileExtension(fileName));
        params.put("content_type", contentType);

        restClient.provideSjfApi()
                .getSignedUrl(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Both conditions are needed because uploadToOSS dereferences the signed URL
                    // object immediately.
                    if (response.ret == 0 && response.detail != null) {
                        uploadToOSS(response.detail, file, new UploadCallback() {
                            @Override
                            public void onComplete(String url) {
                                // Receives signedURL.getUrl(), the object's address, not the
                                // signed upload URL used for the PUT.
                                view.onUploadSuccess(url);
                            }
                        });
                    } else {
                        view.dismissProgressDialog();
                        view.toast(response.msg != null ? response.msg : "获取上传地址失败");
                        // The failure is logged with the current thread's stack and the file name.
                        LocalLog.push(Thread.currentThread().getStackTrace(), "照片:" + fileName + "上传失败");
                    }
                }, e -> {
                    LocalLog.push(Thread.currentThread().getStackTrace(), "照片:" + fileName + "上传失败");
                    view.dismissProgressDialog();
                    view.toast("网络异常，获取上传地址失败");
                    e.printStackTrace();
                });
    }

    /**
     * Called with the cover after the video upload completes. videoUrl is only passed through, so
     * that onVideoUploadSuccess receives the video URL and the thumbnail URL together.
     */
    public void uploadthumbnailFile(OssEvidence evidence, String videoUrl) {
        // Inside the video chain this shows the dialog again while the video upload's dialog was
        // never dismissed.
        view.showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("key", evidence.getKey());
        params.put("ext", getFileExtension(evidence.getFileName()));
        params.put("content_type", evidence.getContentType());

        restClient.provideSjfApi()
                .getSignedUrl(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.ret == 0 && response.detail != null) {
                        uploadToOSS(response.detail, evidence.getFile(), new UploadCallback() {
                            @Override
                            public void onComplete(String url) {
                                view.onVideoUploadSuccess(videoUrl, url);
                            }
                        });
                    } else {
                        LocalLog.push(Thread.currentThread().getStackTrace(), "缩略图:" + evidence.getFileName() + "上传失败");
                        view.dismissProgressDialog();
                        view.toast(response.msg != null ? response.msg : "获取上传地址失败");
                    }
                }, e -> {
                    LocalLog.push(Thread.currentThread().getStackTrace(), "缩略图:" + evidence.getFileName() + "上传失败");

                    view.dismissProgressDialog();
                    view.toast("网络异常，获取上传地址失败");
                    e.printStackTrace();
                });
    }

    /**
     * The video goes up first and the cover only after it succeeds. If the video fails, the cover
     * is never uploaded and no success callback fires.
     */
    public void uploadVideoFile(OssEvidence cover, OssEvidence video, String videoUrl) {
        view.showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("key", video.getKey());
        params.put("ext", getFileExtension(video.getFileName()));
        params.put("content_type", video.getContentType());

        restClient.provideSjfApi()
                .getSignedUrl(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.ret == 0 && response.detail != null) {
                        uploadToOSS(response.detail, video.getFile(), new UploadCallback() {
                            @Override
                            public void onComplete(String url) {
                                // url here is the uploaded video's URL from the signed-URL
                                // response.
                                uploadthumbnailFile(cover, url);
                            }
                        });
                    } else {
                        LocalLog.push(Thread.currentThread().getStackTrace(), "视频:" + video.getFileName() + "上传失败");
                        view.dismissProgressDialog();
                        view.toast(response.msg != null ? response.msg : "获取上传地址失败");
                    }
                }, e -> {
                    LocalLog.push(Thread.currentThread().getStackTrace(), "视频:" + video.getFileName() + "上传失败");

                    view.dismissProgressDialog();
                    view.toast("网络异常，获取上传地址失败");
                    e.printStackTrace();
                });
    }

    /**
     * PUTs the file to the server-issued signed URL. The server's content type is used both as the
     * body media type and as the Content-Type header, so the upload matches the type the URL was
     * signed for.
     */
    private void uploadToOSS(OSSSignedURL signedURL, File file, UploadCallback callback) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse(signedURL.getContent_type()), file);

            Request request = new Request.Builder()
                    .url(signedURL.getSignedUrl())
                    .put(requestBody)
                    .addHeader("Content-Type", signedURL.getContent_type())
                    .build();

            OkHttpClient client = new OkHttpClient();
            // enqueue runs its callbacks on an OkHttp worker thread, so every view call below is
            // posted to the main looper.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        view.dismissProgressDialog();
                        view.toast("上传失败: " + e.getMessage());
                    });
                }
                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // Only the status line is read inside the posted runnable (isSuccessful,
                    // message), so closing the response right after posting does not affect it.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (response.isSuccessful()) {
                            // 调用回调
                            if (callback != null)
                                callback.onComplete(signedURL.getUrl());
                        } else {
                            view.dismissProgressDialog();
                            view.toast("上传失败: " + response.message());
                        }
                    });
                    response.close(); // 必须关闭 Response
                }

            });
        } catch (Exception e) {
            view.dismissProgressDialog();
            view.toast("上传准备失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void onUploadSuccess(String fileUrl) {

    }

    /**
     * Returns the text after the last dot: "clip.v2.mp4" gives "mp4" and "a." gives "". A null or
     * empty name gives "". A name without a dot comes back whole, so "README" is sent as its own
     * extension.
     */
    public String getFileExtension(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }
        // Find the last dot in the file name
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex == -1) {
            // No dot found, return original string
            return fileName;
        }
        // Return the substring after the last dot
        return fileName.substring(lastDotIndex + 1);
    }



    /**
     * 上传回调接口
     */
    public interface UploadCallback {
        /**
         * fileUrl is the stored object's URL taken from the signed-URL response.
         */
        void onComplete(String fileUrl);
    }
}
