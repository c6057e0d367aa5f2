/*
 * Loads or creates the task and reads each requested slot's saved photos into that slot's grid
 * adapter. doInBackground first resolves the task and its folder and posts the task to the UI
 * handler, then scans each slot's numbered files and publishes one list per slot. onProgressUpdate
 * runs on the UI thread; it replaces that adapter's contents and re-enables its camera cell.
 * onPostExecute sends MESSAGE_LOAD_TASK_FINISHED after every slot has been published.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.montage.service.TaskServices;
import com.daltevia.ailinggong.montage.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoLoadAsyncTask extends
		AsyncTask<PhotoLoadAsyncTask.InputIndex, PhotoLoadAsyncTask.TransferPhotoGridItemData, Void>implements IHandlerConst {
	private static String TAG = "PhotoLoadTask";
	private volatile Task task;
	private List<PhotoGridAdapter> gridAdapters;
	private String path;
	private TaskServices service;
	private String packageName;
	private int taskId;
	private Handler uiHandler;
	private int num;
	
	public PhotoLoadAsyncTask(Context context,int taskId,List<PhotoGridAdapter> gridAdapters, Handler uiHandler) {
		this.gridAdapters = gridAdapters;
		this.num = gridAdapters.size();
		this.taskId = taskId;
		this.packageName = context.getPackageName();
		this.service = new TaskServices(context.getApplicationContext());
		this.uiHandler = uiHandler;
	}

	@Override
	protected Void doInBackground(InputIndex... indexes) {
		// A negative id reads a fixed test folder on external storage and neither creates nor
		// posts a task; 0 creates a new task, and a positive id looks up an existing one.
		if (taskId < 0) {
			this.path = Environment.getExternalStorageDirectory().toString()
					+ "/" + packageName + "/test_request";
		} else if (taskId == 0) {
			task = service.createTask(1);
		} else if(taskId > 0){
			task = service.findTask(taskId);
		}
		//taskId > 0 || taskId == 0
		if(taskId >= 0){
			this.path = task.getRequestPath();
			Message m = uiHandler.obtainMessage(MESSAGE_TASK_INIT, task);
			uiHandler.sendMessage(m);
		}
		
		for(int t = 0 ;t < indexes.length;t++){
			int slotIndex = indexes[t].slotIndex;
			int j = indexes[t].fromImageNum;
			List<PhotoGridItemData> items = new ArrayList<PhotoGridItemData>();
			// Reads path/slot/j.jpg from fromImageNum upward and stops at the first missing or
			// undecodable file, so a gap ends the slot; with 0.jpg, 1.jpg and 3.jpg present, only
			// two photos load.
			while(true){
				String filename = path + "/" + slotIndex + "/" + j + ".jpg";
				File file = new File(filename);
				if (file.exists() == false) {
					Log.i(TAG, "PhotoGridItemData read file failed :" + filename);
					break;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(filename);
				if(bitmap == null){
					Log.i(TAG, "PhotoGridItemData  bitmap failed :" + filename);
					break;
				}
				// The grid keeps only the 100 by 100 thumbnail, together with the full file name
				// that preview and delete use.
				Bitmap thumbnail = ImageUtil.resize(bitmap, 100, 100);
				Log.i(TAG, "PhotoGridItemData read file success :" + filename);
				PhotoGridItemData data = new PhotoGridItemData(thumbnail,filename);
				items.add(data);
				j++;
			}
			Log.i(TAG, "PhotoGridItemData publish images num :" + items.size());
			TransferPhotoGridItemData data = new TransferPhotoGridItemData(items, slotIndex);
			// One publish per slot, which is why onProgressUpdate reads only the first element.
			publishProgress(data);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{ 
		uiHandler.sendEmptyMessage(MESSAGE_LOAD_TASK_FINISHED);
	} 
    
	@Override
	protected void onProgressUpdate(TransferPhotoGridItemData... datas) {
		List<PhotoGridItemData> items = datas[0].data;
		int slotIndex = datas[0].slotIndex;
		PhotoGridAdapter adapter = gridAdapters.get(slotIndex);
		// Clearing first makes a reload replace the grid instead of appending duplicates.
		adapter.clear();
		for(PhotoGridItemData data : items){
			adapter.addItem(data);
		}
		gridAdapters.get(slotIndex).refresh();
		// Re-enables the camera cell that the activity disabled on launch; calItemsEmpty may
		// disable it again once loading finishes.
		gridAdapters.get(slotIndex).setTakePhotoEnabled(true);
		return;
	}
	
	/**
	 * Names a slot to load and the image number to start reading from.
	 */
	public static class InputIndex{
		private int slotIndex;
		private int fromImageNum;
		
		public InputIndex(int slotIndex,int fromImageNum){
			this.slotIndex = slotIndex;
			this.fromImageNum = fromImageNum;
		}
	}
	
	/**
	 * Carries one slot's list from the background thread to onProgressUpdate.
	 */
	protected static class TransferPhotoGridItemData{
		List<PhotoGridItemData> data;
		int slotIndex;
		
		public TransferPhotoGridItemData(List<PhotoGridItemData> data,int slotIndex){
			this.data = data;
			this.slotIndex = slotIndex;
		}
	}

}
