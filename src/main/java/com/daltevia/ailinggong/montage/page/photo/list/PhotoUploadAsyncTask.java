/*
 * Uploads a task's photos in the background and keeps a progress dialog updated with each stage
 * the upload service reports. Each stage goes through publishProgress as text, and an empty
 * publish hides the dialog after a failure. A failure is posted to the UI handler at once as
 * MESSAGE_TASK_UPLOAD_ERROR with the exception text. onPostExecute sends
 * MESSAGE_UPLOAD_TASK_FINISHED only when the task came back non-null.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.ai.imagestitch.response.CommonStitchResponse;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.montage.service.PhotoUploadProcess;
import com.daltevia.ailinggong.montage.service.TaskServices;
import com.daltevia.ailinggong.montage.ui.dialog.MDialog;
import com.daltevia.ailinggong.montage.utils.MtpUtil;

public class PhotoUploadAsyncTask extends AsyncTask<Task, String, Task> implements IHandlerConst {
	private final String TAG = "PhotoUploadTask";
	private ProgressDialog waitingDialog;
	private TaskServices service;
	private Handler uiHandler;
	private Context context;
	private boolean isShown = false;

	public PhotoUploadAsyncTask(Context context, Handler uiHandler, MDialog mDialog) {
		this.service = new TaskServices(context.getApplicationContext());
		this.uiHandler = uiHandler;
		this.context = context.getApplicationContext();
		// Built from the passed context rather than the stored application context, because a
		// dialog needs an activity window.
		this.waitingDialog = new ProgressDialog(context);
	}

	@Override
	protected Task doInBackground(Task... tasks) {
		Task task = tasks[0];
		try {
			// The first text shows the dialog, so it appears before the upload starts.
			publishProgress("任务开始");
			service.uploadPhotos(task, new PhotoUploadProcess.OnUploadImageListener() {
				@Override
				public void onCreated(String jobId, CommonStitchResponse csr) {
					publishProgress("任务新建完毕");
				}

				@Override
				public void onImageUploaded(int index, int total, CommonStitchResponse csr) {
					publishProgress("图片上传中:" + index + " / " + total);
				}

				@Override
				public void onStartedOnServer(CommonStitchResponse csr) {
					publishProgress("任务在服务端开始运行");
				}
			});
		} catch (Exception e) {
			Log.e("PhotoUploadTask", e.getMessage(), e);
			// An empty publish hides the dialog in onProgressUpdate.
			publishProgress();
			Message m = uiHandler.obtainMessage(MESSAGE_TASK_UPLOAD_ERROR, e.getMessage());
			uiHandler.sendMessage(m);
			// Returning null makes onPostExecute skip the success message, since the error has
			// already been posted.
			return null;
		} finally {
			// Runs after both success and failure, handing the task's pack path to MtpUtil.
			MtpUtil.scanMtpAsync(context,task.getPackPath());
		}

		return task;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		if (progress == null || progress.length == 0) {
			waitingDialog.hide();
			return;
		}

		String msg = progress[0];
		// The first text sets up a non-cancelable, indeterminate dialog; later texts only replace
		// its message.
		if (!this.isShown) {
			waitingDialog.setTitle("任务上传中");
			waitingDialog.setMessage(msg);
			waitingDialog.setIndeterminate(true);
			waitingDialog.setCancelable(false);
			waitingDialog.show();
			this.isShown = true;
		} else {
			waitingDialog.setMessage(msg);
		}

	}

	@Override
	protected void onPostExecute(Task task) {
		boolean isSuccess = task != null;
		Log.i(TAG, "onPostExecute isSuccess " + isSuccess);
		waitingDialog.hide();
		waitingDialog.dismiss();
		// Cleared so the finished task keeps no dialog.
		waitingDialog = null;

		if (isSuccess == false) {
			return;
		}
		uiHandler.sendEmptyMessage(MESSAGE_UPLOAD_TASK_FINISHED);
	}
}
