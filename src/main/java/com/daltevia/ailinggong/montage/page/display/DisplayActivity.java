/*
 * Shows the result of a stitching task. It reads a Task from the launching intent and loads its
 * result in a background GetListTask. It then fills a RecyclerView with one row per item and hands
 * the full and preview image locations to the shared PageViewModel. For task type 2 the result
 * comes from JSON and an image in the task's local package directory; for other types it comes
 * from TaskServices.getResultList. An image click opens ImageWebViewActivity with the stored URL.
 * A save click downloads that URL on a pool thread and writes it to the camera folder, and the
 * view model's downloading flag makes later clicks wait until that finishes.
 */
package com.daltevia.ailinggong.montage.page.display;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ai.http.base.DefaultSdkConnection;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.imagestitch.response.query.SkuStatInfo;
import com.baidu.ai.imagestitch.response.query.TaskResult;
import com.baidu.ai.utils.FileUtil;
import com.lorromex.android.databinding.DisplayBinding;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.ImageWebViewActivity;
import com.daltevia.ailinggong.montage.base.BaseActivity;
import com.daltevia.ailinggong.montage.model.QueryResultResponse;
import com.daltevia.ailinggong.montage.model.ResultItem;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.service.TaskServices;
import com.daltevia.ailinggong.montage.ui.toast.ToastHelper;
import com.daltevia.ailinggong.montage.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayActivity extends BaseActivity {
    private static final String TAG = "DisplayActivity";
    private TaskServices mTaskServices;
    private PageViewModel mViewModel;
    private DisplayBinding binder;
    /**
     * Result list; its adapter is set only after GetListTask delivers a non-null response.
     */
    RecyclerView rv;

    @Override
    protected void onDispatchCreate(Bundle savedInstanceState) {
        setTitleText("货架拼接");
        mTaskServices = new TaskServices(this);

        // The layout is inflated through data binding so the view model and click handler below
        // can be attached to it.
        binder = DataBindingUtil.setContentView(
                this,
                R.layout.display
        );
        // Scoped to this activity, so this is the same instance the result adapter later receives.
        mViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        binder.setPageModel(mViewModel);
        binder.setHandler(new PageHandler() {
            @Override
            public void onImageClick(View view) {
                showImageView(mViewModel.getImageUrl());
            }
            @Override
            public void onSaveImageClick(View view) {
                // Ignores the click while a download is in progress or when the button is not
                // visible; the flag is set here on the main thread and cleared by the saveImage
                // worker.
                if(!mViewModel.isDownloading() && view.getVisibility() == View.VISIBLE){
                    mViewModel.setDownloading(true);
                    saveImage(mViewModel.getImageUrl());
                }
            }
        });
        rv = binder.displayResultList;
        // The task arrives as a Serializable extra; its room task type decides both the save
        // button's visibility and where the result is loaded from.
        final Task task = (Task) getIntent().getSerializableExtra("KEY_REQUEST_TASK_INFO");

        // For type 2 the image URL becomes a local package path (see doInBackground), and the save
        // button is hidden.
        if(task.getRoomTask().getTaskType() == 2){
            findViewById(R.id.save_btn).setVisibility(View.GONE);
        }
        // The API task id later names the saved JPEG file.
        mViewModel.setTid(task.getApiTaskId());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        // Loading is asynchronous; the view model's image URLs are filled in only when
        // onPostExecute runs.
        new GetListTask().execute(task);
        // The lifecycle owner lets the binding observe the previewImageUrl LiveData, so the
        // preview appears as soon as onPostExecute sets it.
        binder.setLifecycleOwner(this);
    }

    private void showImageView(String url) {
        Intent intent = new Intent(this,ImageWebViewActivity.class);
        intent.putExtra("KEY_URL", url);
        startActivity(intent);
    }

    /**
     * Downloads the full image on a ThreadPoolManager thread with 30-second connect and read
     * timeouts, hands the bytes to saveByteIntoGallery, and then clears the downloading flag after
     * either success or an IOException.
     */
    private void saveImage(final String url) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DefaultSdkConnection connection = new DefaultSdkConnection();
                    ConnectionParams connectionParams = new ConnectionParams();
                    connectionParams.setConnectTimeout(30000);
                    connectionParams.setReadTimeout(30000);
                    // The whole response body is held in memory as one byte array before it is
                    // written.
                    byte[] bytes = connection.get(url, null, connectionParams).getBody();
                    saveByteIntoGallery(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared on the worker thread so the next save click is accepted again.
                mViewModel.setDownloading(false);
            }
        });
    }

    /**
     * Writes the bytes to external storage under DCIM/Camera/<tid>.jpg, registers the image with
     * MediaStore, broadcasts a media scan and reports the path or a failure on the UI thread. For
     * example, tid abc123 gives DCIM/Camera/abc123.jpg, and saving the same task again overwrites
     * that file.
     */
    private void saveByteIntoGallery(byte[] buffer){
        String filepath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
        final String filename = mViewModel.getTid()+".jpg";
        String fullPath = filepath + File.separator + filename;
        final File file = new File(fullPath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The inner finally closes the stream even when write fails; the IOException still
            // reaches the outer catch and its failure toast.
            try {
                fos.write(buffer);
            } finally {
                fos.close();
            }
            // Registers the saved file's image in MediaStore, using the file name as title.
            MediaStore.Images.Media.insertImage(getContentResolver(), fullPath, filename,"货架拼接结果图片");
            // 最后通知图库更新
            Intent intent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            // Toasts are posted to the main thread because this method runs on the pool thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(DisplayActivity.this,"图片已保存至: "+fullPath);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(DisplayActivity.this,"保存失败");
                }
            });
        }
    }

    /**
     * Loads the task's result off the main thread and applies it on the main thread; a null result
     * leaves the list empty and the image URLs unset.
     */
    private class GetListTask extends AsyncTask<Task, Void, QueryResultResponse> {

        @Override
        protected void onPostExecute(QueryResultResponse response) {
            if (response == null) {
                return;
            }

            // The view model passed to the adapter is the same instance bound to the page.
            rv.setAdapter(new ResultListAdapter(response.getItems(), mViewModel));
            // Setting the LiveData refreshes the bound preview image; the full-size URL is kept as
            // a plain field read by the click handlers.
            mViewModel.getPreviewImageUrl().setValue(response.getPreviewImageUrl());
            mViewModel.setImageUrl(response.getImageUrl());
        }

        @Override
        protected QueryResultResponse doInBackground(Task ... tasks) {
            // Only the first task is used; onDispatchCreate passes exactly one.
            final Task task = tasks[0];
            int taskType = task.getRoomTask().getTaskType();
            QueryResultResponse response = null;
            if(taskType == 2){
                // Task type 2 is stitched on the device: read the result from the local package
                JSONObject jsonObject = null;
                try {
                    // Both image fields are rewritten to the local stitch_full.jpg path.
                    // PageViewModel.setImage loads that path as a File because it does not start
                    // with http.
                    String filePath = task.getPackPath()+"/json_path/corrected_sku.json";
                    String jsonStr = FileUtil.readJsonFile(filePath);
                    jsonObject = new JSONObject(jsonStr);
                    JSONObject taskResult = jsonObject.getJSONObject("task_result");
                    taskResult.put("image_url",task.getPackPath()+"/stitch_full.jpg");
                    taskResult.put("preview_image_url",task.getPackPath()+"/stitch_full.jpg");
                } catch (Exception e) {
                    // Any failure here is only logged. If it happens after parsing, jsonObject is
                    // still non-null and the next block tries again.
                    Log.e(TAG, e.getClass().getSimpleName() + "|" + e.getMessage());
                }
                if(jsonObject != null){
                    TaskResult taskResult = null;
                    try {
                        // If the constructor throws, taskResult stays null and no response is
                        // built.
                        taskResult = new TaskResult(jsonObject.getString("task_status"));
                        taskResult.fromJsonObjectForMobile(jsonObject.getJSONObject("task_result"));
                    } catch (JSONException | ApiResponseException e) {
                        e.printStackTrace();
                    }

                    if(taskResult != null){
                        List<ResultItem> itemList = new ArrayList<>();
                        List<SkuStatInfo> skuStatInfos = taskResult.getSkuStatInfos();
                        // Each SKU stat becomes one ResultItem holding code, name, count and
                        // proportion, in the order getSkuStatInfos returns them.
                        for(SkuStatInfo skuStatInfo:skuStatInfos){
                            itemList.add(new ResultItem(skuStatInfo.getSkuCode(),
                                    skuStatInfo.getName(),
                                    skuStatInfo.getCount(),
                                    skuStatInfo.getProportion()));
                        }
                        response = new QueryResultResponse(taskResult.getImageUrl(),taskResult.getPreviewImageUrl(),itemList);

                    }
                }

            }else {
                try {
                    // On failure the error message is shown and null is returned, so onPostExecute
                    // changes nothing.
                    response = mTaskServices.getResultList(task);
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());
                }
            }
            return response;
        }
    }
}
