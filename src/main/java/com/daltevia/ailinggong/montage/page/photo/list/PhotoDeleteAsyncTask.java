/*
 * Deletes one photo file on a background thread, then on the main thread removes the item from the
 * grid adapter and posts MESSAGE_DELELTE_ITEM_FINISHED to the UI handler. Only the second-to-last
 * adapter item may be deleted, and doInBackground checks this before it touches the file.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;

import java.io.File;

/**
 * 名称：PhotoDeleteAsyncTask.java <br>
 * 功能：组内单张图片删除     <br>
 */

public class PhotoDeleteAsyncTask extends AsyncTask<Void, Void, Void> implements IHandlerConst {
    private volatile PhotoGridAdapter adapter;
    private volatile String filename;
    private volatile int imageIndex;
    private Handler uiHandler;
    /**
     * Set only when the file existed and delete() returned false; read in onPostExecute after the
     * background work has finished.
     */
    private volatile boolean deleteFailed;

    public PhotoDeleteAsyncTask(final PhotoGridAdapter adapter, final String filename, final int imageIndex, final Handler uiHandler) {
        this.adapter = adapter;
        this.filename = filename;
        this.imageIndex = imageIndex;
        this.uiHandler = uiHandler;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // For example, with 6 adapter items only index 4 passes; any other index throws before any
        // file is touched, so onPostExecute never runs.
        if (imageIndex != adapter.getCount() - 2) {
            //如果点击的item不是倒数第2个，是不对的
            throw new RuntimeException("index is not correpondant : "+"imageIndex:"+imageIndex+" , ");
        }
        File f = new File(filename);
        if (f.exists()) {
            // A missing file is only logged. A failed delete keeps the item in the grid.
            if (!f.delete()) {
                deleteFailed = true;
                Log.e("PhotoDeleteAsyncTask", "filename does not exist:" + filename);
            }
        } else {
            Log.e("PhotoDeleteAsyncTask", "filename does not exist:" + filename);
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        if (!deleteFailed) {
            adapter.deleteItem(imageIndex);
            adapter.refresh();
        }
        //通知单张删除完成
        uiHandler.sendEmptyMessage(MESSAGE_DELELTE_ITEM_FINISHED);
    }
}
