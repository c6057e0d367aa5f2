/*
 * Runs the page where the user photographs three slots and sends them for stitching. Each slot has
 * a grid with its own PhotoGridAdapter. All adapters and background tasks report to one Handler,
 * whose callback makes every change of state on the UI thread. PhotoLoadAsyncTask finds or creates
 * the task, reads saved photos into the grids and reports back, and each camera result triggers
 * another load; calItemsEmpty then decides which camera cells and whether the start button are
 * enabled. The start button hands the task to PhotoUploadAsyncTask, and on success a dialog offers
 * to close the page or open the task list.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.base.BaseActivity;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.montage.page.photo.take.CameraPhotoActivity;
import com.daltevia.ailinggong.montage.page.tasklist.TaskListActivity;
import com.daltevia.ailinggong.montage.ui.dialog.MDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表界面
 */
public class PhotoListActivity extends BaseActivity implements IHandlerConst{
    /**
     * Request code for the camera screen; onActivityResult accepts this code and also 301.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 201;
    private static final String TAG = "PhotoListActivity";
    private static final String GUIDE_URL = "https://aipe-easydl-doc.cdn.bcebos.com/retail/guide/img-stitch-v2.html";
    /**
     * Indexed by slot number 0 to 2, matching the slotIndex carried in handler messages and camera
     * results.
     */
    private ArrayList<PhotoGridAdapter> adapters = new ArrayList<PhotoGridAdapter>();
    /**
     * Set by the handler on the UI thread when the loader posts the task, and cleared when the
     * finish dialog leaves the page.
     */
    private volatile Task task;
    private Button mStartButton;
    private MDialog mFinishDialog;
    private Handler mHandler;
    /**
     * 是否从保存的状态恢复
     */
    private boolean isRestoreValue = false;
    private ScrollView mScrollView;
    /**
     * Scroll offset saved across recreation; it is applied once, after the first load completes,
     * and then reset to 0.
     */
    private int toScrollY = 0;
    
    @Override
    protected void onDispatchCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onDispatchCreate");
        setTitleText("货架拼接");
        setContentView(R.layout.photo_list);
        setGuideLineUrl(GUIDE_URL);
        mScrollView = (ScrollView) findViewById(R.id.photo_list_scrollview);
        // The handler must exist before setAdapters runs, because each adapter keeps the handler
        // passed to its constructor.
        setHandler();
        setAdapters();
        
        int detaultTaskId = getIntent().getIntExtra("taskId", 0);
        // A saved id takes precedence, so a recreated page reloads the same task. An id of 0 makes
        // the loader create a new task, and a negative id makes it read a fixed test folder
        // without a task.
        int taskId = savedInstanceState != null ? savedInstanceState.getInt("taskId",0) : detaultTaskId;
        
        // Loads all three slots once the grids are first laid out, since the loader enables each
        // slot's take-photo cell, which getView draws. The task arrives through message 40100
        // before any slot is published.
        mScrollView.post(() -> loadImages(taskId, new int[]{0,1,2}));
        setButtons();
    }
    
    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Stores 0 when no task has arrived yet, so recreation would then create a new task.
    	int taskId = task != null ? task.getId() : 0;
    	outState.putInt("taskId",taskId);
    	outState.putInt("scrollY", mScrollView.getScrollY());
    	Log.i(TAG, "onSaveInstanceState taskId "+taskId);
    };
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	Log.i(TAG, "onRestoreInstanceState");
    	// Marks that the page is being rebuilt from saved state, a case in which onDispatchCreate
    	// has already queued a full reload.
    	this.isRestoreValue = true;
    	this.toScrollY = savedInstanceState.getInt("scrollY", 0);
    };
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.i(TAG, "onResume");
    	// A result delivered on the restore (before this) is skipped; later results reload again.
    	this.isRestoreValue = false;
    }
    
    @Override
    protected void onPause() {
    	Log.i(TAG, "onPause");
    	super.onPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	Log.i(TAG, "onActivityResult requestCode:"+requestCode+",resultCode"+resultCode+" isRestoreValue"+isRestoreValue);
    	// The result is ignored while the restore flag is set, because the reload posted in
    	// onDispatchCreate already covers all slots.
    	if ((requestCode == TAKE_PHOTO_REQUEST_CODE || requestCode == 301) && (this.isRestoreValue == false)) {
    		// A non-negative slotIndex in the result reloads just that slot, while a missing
    		// intent or extra reloads all three; a result carrying slotIndex 1 reloads only the
    		// second grid.
    		int[] slotIndexs = data != null && data.getIntExtra("slotIndex", -1) >= 0 ? new int[]{data.getIntExtra("slotIndex", -1)} : new int[]{0,1,2};
    		// Needs the task to have arrived through MESSAGE_TASK_INIT before any camera result
    		// comes back.
    		loadImages(task.getId(), slotIndexs);
    		this.isRestoreValue = false;
    	}
    }
    
    private void loadImages(int taskId,int[] slotIndexs){
    	Log.i(TAG, "loadImages PhotoLoadAsyncTask:"+slotIndexs.length);
    	PhotoLoadAsyncTask.InputIndex[] indexs = new PhotoLoadAsyncTask.InputIndex[slotIndexs.length];
    	for(int i = 0;i < slotIndexs.length ;i++){
    		int slotIndex = slotIndexs[i];
    		// Every slot is read from image 0, so the loader replaces each grid's whole list.
    		indexs[i] = new PhotoLoadAsyncTask.InputIndex(slotIndex, 0);
    	}
    	// The task, each loaded slot and the final MESSAGE_LOAD_TASK_FINISHED all come back
    	// through mHandler.
    	new PhotoLoadAsyncTask(this.getApplicationContext(),taskId, adapters, mHandler).execute(indexs);
    }
    
    private void setButtons() {
        mStartButton = (Button) findViewById(R.id.button_start_task);
        // Starts disabled; calItemsEmpty enables it once any slot holds a photo.
        mStartButton.setEnabled(false);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the upload starts so a second tap cannot upload the task twice;
                // after an error, calItemsEmpty enables it again.
                mStartButton.setEnabled(false);
                new PhotoUploadAsyncTask(PhotoListActivity.this, mHandler, new MDialog(PhotoListActivity.this, null)).execute(task);
            }
        });
        mFinishDialog = new MDialog(this, new MDialog.EventListener() {
            @Override
            public void onButtonClick(MDialog dialog, int which) {
                // Both choices clear the task before leaving: which 1 only closes this page, and
                // which 2 opens the task list first.
                if (which == 1) {
                    task = null;
                    mFinishDialog.dismiss();
                    finish();
                }
                if (which == 2) {
                    task = null;
                    mFinishDialog.dismiss();
                    Intent intent = new Intent(PhotoListActivity.this, TaskListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, true);

    }

    private void setAdapters() {
        // Grid order defines the slot number, so photo_gridview1 is slot 0, photo_gridview2 slot 1
        // and photo_gridview3 slot 2.
        GridView[] gridViews = new GridView[3];
        gridViews[0] = (GridView) findViewById(R.id.photo_gridview1);
        gridViews[1] = (GridView) findViewById(R.id.photo_gridview2);
        gridViews[2] = (GridView) findViewById(R.id.photo_gridview3);

        List<GridView> list = Arrays.asList(gridViews);
        for (int i = 0; i < list.size(); i++) {
            GridView gridView = list.get(i);
            PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(this,i,mHandler);
            gridView.setAdapter(photoGridAdapter);
            adapters.add(photoGridAdapter);
        }

    }
    
    /**
     * Recomputes enabled states after a load, delete or upload error. Slot i+1's camera cell is
     * enabled only when slot i has a photo, and a slot holding 60 or more photos is disabled
     * afterwards, so the cap wins; slot 0 is touched only by the cap. With 60 photos in slot 0 and
     * none elsewhere, slot 1 ends enabled while slots 0 and 2 end disabled.
     */
    private void calItemsEmpty() {
        Log.i(TAG, "calItemsEmpty called");
        boolean isEmpty = true;
        for (int i = 0; i < adapters.size(); i++) {
            PhotoGridAdapter adapter = adapters.get(i);
            if (i < adapters.size() - 1) {
                adapters.get(i + 1).setTakePhotoEnabled(!adapter.isEmpty());
            }
            if(adapter.getDataSize() >= 60){
            	adapter.setTakePhotoEnabled(false);
            }
            isEmpty = isEmpty && adapter.isEmpty();
        }
        // The start button is enabled when at least one slot has a photo.
        if (isEmpty) {
            mStartButton.setEnabled(false);
        } else {
            mStartButton.setEnabled(true);
        }
    }
    
    private void setHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_LAUNCH_PHOTO_ACTIVITY:{// 启动拍照界面
                        int slotIndex = msg.arg1;
                        // The adapter's photo count, which the camera screen receives as the next
                        // image number.
                        int imageIndex = msg.arg2;
                        
                        PhotoGridAdapter adapter = adapters.get(slotIndex);
                        // Stays disabled until the loader republishes this slot after the camera
                        // returns, so a double tap cannot open two camera screens.
                        adapter.setTakePhotoEnabled(false);
                        
                        Intent intent = new Intent(PhotoListActivity.this, CameraPhotoActivity.class);
                        intent.putExtra("slotIndex", slotIndex);
                        intent.putExtra("imageIndex", imageIndex);
                        // No path extra is sent while the task has not arrived.
                        if(task != null){
                        	intent.putExtra("path", task.getRequestPath());
                        }
                        Log.i(TAG, "send MESSAGE_LAUNCH_PHOTO_ACTIVITY: slot:"+slotIndex+", imageIndex"+imageIndex);
                        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
                        break;
                    }
                    case MESSAGE_TASK_INIT: {// 任务已创建
                        task = (Task) msg.obj;
                        Log.i(TAG, "Task init :" + task.getId());
                        break;
                    }
                    case MESSAGE_LOAD_TASK_FINISHED: {// 图片加载完毕
                        calItemsEmpty();
                        // Only the first load after recreation carries a saved offset; resetting
                        // it stops later loads from jumping back.
                        if(toScrollY > 0){
                        	mScrollView.scrollTo(0, toScrollY);
                        	toScrollY = 0;
                        }
                        break;
                    }
                    case MESSAGE_UPLOAD_TASK_FINISHED: {// 任务已上传
                        mFinishDialog.setRightBtnText("任务列表");
                        mFinishDialog.setTitle("新建成功");
                        mFinishDialog.setContent("拼接通常需要5-10分钟，拼接期间您可进行其他操作");
                        mFinishDialog.setLeftBtnText("返回首页");
                        mFinishDialog.show();
                        break;
                    }
                    case MESSAGE_TASK_UPLOAD_ERROR: {// 出错
                        // Recomputing also re-enables the start button, which was disabled on
                        // click, as long as any slot still has photos.
                        calItemsEmpty();
                        showErrorDialog(msg.obj.toString());
                        break;
                    }
                    case MESSAGE_DELELTE_ITEM_FINISHED:// 图片已删除
                    	calItemsEmpty();
                        break;
                    case MESSAGE_IMAGE_PREVIEW:// 查看大图
                    {
                    	Intent intent = new Intent(PhotoListActivity.this, PhotoViewActivity.class);
                    	intent.putExtra("filename", msg.obj.toString());
                    	startActivity(intent);
                    	break;
                    }
                    default: {
                        // Unknown messages return false so the Handler passes them on to its own
                        // handleMessage.
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
