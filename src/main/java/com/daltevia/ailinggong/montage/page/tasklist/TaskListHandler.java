/*
 * Handles a task row's action button according to the task's status. For queued or running tasks
 * it asks for confirmation, then terminates the task. Successful tasks open DisplayActivity with
 * the task attached, and failed ones have their result fetched so the log id and message can be
 * shown. Network calls run in two AsyncTasks, whose post-execute steps either show the shared
 * MDialog or, after a termination succeeds, ask the owning TaskListActivity to reload. The one
 * dialog serves both confirmation and error details, and each use overwrites its text and
 * listener.
 */
package com.daltevia.ailinggong.montage.page.tasklist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.imagestitch.IStitchTaskStatus;
import com.daltevia.ailinggong.montage.model.QueryResultResponse;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.display.DisplayActivity;
import com.daltevia.ailinggong.montage.service.TaskServices;
import com.daltevia.ailinggong.montage.ui.dialog.MDialog;
import com.daltevia.ailinggong.montage.ui.toast.ToastHelper;

import java.io.IOException;

public class TaskListHandler implements IStitchTaskStatus {

    /**
     * Shared by cancelTask and showErrorInfo; whichever ran last owns the dialog's content and
     * event listener.
     */
    MDialog dialog;

    private TaskServices service;

    private Context context;

    protected TaskListHandler(Context ctx) {
        service = new TaskServices(ctx);
        dialog = new MDialog(ctx, null);
        context = ctx;
    }

    public void onButtonClick(View v, Task item) {
        // The status value is matched by exact, case-sensitive name. Any other
        // status does nothing.
        String taskStatus = item.getStatus().getValue();
        if ("Queued".equals(taskStatus) || "Running".equals(taskStatus)) {
            cancelTask(v, item);
        }

        if ("Success".equals(taskStatus)) {
            showResultPage(v, item);
        }

        if ("Failure".equals(taskStatus)) {
            new GetTaskResult().execute(item);
        }
    }

    /**
     * Builds "LogId: <id>" with the message on the next line; this is the text shown in the error
     * dialog and copied from it.
     */
    private String concatErrorMessage(QueryResultResponse response) {
        StringBuffer sb = new StringBuffer();
        return sb
                .append("LogId: ")
                .append(response.getLogId())
                .append("\n")
                .append(response.getMessage())
                .toString();
    }

    private void stopTask(Context ctx, Task item) {
        // Closes the confirmation dialog right away; the outcome arrives later in
        // GetListTask.onPostExecute.
        new GetListTask(ctx).execute(item);
        dialog.cancel();
    }

    private void copyToClipborad(Context ctx, String msg) {
        try {
            ClipboardManager clip = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            // Any exception while getting the service or setting the clip shows the failure toast
            // and returns before the success toast.
            ClipData data = ClipData.newPlainText("Label", msg);
            clip.setPrimaryClip(data);
        } catch (Exception e) {
            ToastHelper.showToast(ctx, "复制失败");
            return;
        }
        ToastHelper.showToast(ctx, "复制成功");
    }

    private void showResultPage(View v, Task item) {
           Intent intent = new Intent(v.getContext(), DisplayActivity.class);
           // putExtra with a Task value needs Task to be Serializable or Parcelable;
           // DisplayActivity receives it under this key.
           intent.putExtra("KEY_REQUEST_TASK_INFO", item);
           v.getContext().startActivity(intent);
    }

    private void cancelTask(View v, Task item) {

        dialog.setContent("请确认是否终止任务");
        dialog.setTitle("终止任务");
        dialog.setLeftBtnText("终止");
        dialog.show();

        dialog.setEventListener(new MDialog.EventListener() {
            @Override
            public void onButtonClick(MDialog dialog, int type) {
                // Only button type 1 terminates the task; any other type does nothing here. The
                // listener is set after show, which works because clicks arrive later.
                if (type == 1) {
                    stopTask(v.getContext(), item);
                }
            }
        });
    }

    private void showErrorInfo(final Context ctx, final String msg) {

        dialog.setContent(msg);
        dialog.setTitle("失败详情");
        dialog.setLeftBtnText("复制内容");
        dialog.show();

        dialog.setEventListener(new MDialog.EventListener() {
            @Override
            public void onButtonClick(MDialog dialog, int type) {
                if (type == 1) {
                    copyToClipborad(ctx, msg);
                }
            }
        });
    }

    private class GetTaskResult extends AsyncTask<Task, Void, QueryResultResponse> {

        @Override
        protected void onPostExecute(QueryResultResponse result) {
            // Null means the fetch failed and was already toasted in doInBackground, so no dialog
            // opens.
            if (result == null) {
                return;
            }
            showErrorInfo(context, concatErrorMessage(result));
        }

        @Override
        protected QueryResultResponse doInBackground(Task... params) {
            QueryResultResponse result = null;
            try {
                // Each caught failure is logged and toasted and leaves result null. Only params[0]
                // is used.
                result = service.getResultList(params[0]);
            } catch(IOException e) {
                e.printStackTrace();
                ToastHelper.showToast(context, e.getMessage());
            } catch(ApiResponseException error ){
                error.printStackTrace();
                ToastHelper.showToast(context, error.getMessage());
            } catch(ApiRequestException error){
                error.printStackTrace();
                ToastHelper.showToast(context, error.getMessage());
            }

            return result;
        }
    }

    /**
     * Terminates one task and returns any caught exception instead of throwing it. onPostExecute,
     * on the main thread, then chooses between the error dialog and a list reload.
     */
    private class GetListTask extends AsyncTask<Task, Void, Throwable> {
        private Context ctx;

        GetListTask(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        protected void onPostExecute(Throwable throwable) {
            // Null means terminate succeeded. The reload casts ctx, so ctx must be a
            // TaskListActivity or the cast throws.
            if (throwable != null) {
                showErrorInfo(ctx, throwable.getMessage());
            } else {
                ((TaskListActivity)ctx).updateList();
            }

        }

        @Override
        protected Throwable doInBackground(Task... params) {
            try {
                service.terminate(params[0]);
                return null;
            } catch(ApiResponseException error ){
                return error;
            } catch(ApiRequestException error){
                return error;
            } catch (IOException e) {
                return e;
            }
        }

    }
}
