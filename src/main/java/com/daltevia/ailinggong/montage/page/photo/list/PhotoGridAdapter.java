/*
 * Backs one slot's photo grid. It holds that slot's thumbnails in order and always adds one extra
 * cell after them that opens the camera. Clicks are not handled here; they become messages on the
 * shared UI handler. The camera cell sends the slot index and photo count, a thumbnail sends its
 * file name for preview, and the delete button, shown only on the last photo, starts a delete
 * task. Callers change the list with addItem, deleteItem or clear and must then call refresh to
 * redraw.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter implements IHandlerConst{
	
	private List<PhotoGridItemData> photoDataList = new ArrayList<PhotoGridItemData>();
	private LayoutInflater layoutInflater;
	private ImageButton button;//拍照button
	/**
	 * Kept apart from the button so that a camera cell built later by getView gets the last
	 * requested state.
	 */
	private boolean takePhotoEnabled = true;
	private Handler uiHandler;
	private int slotIndex;
	
	public PhotoGridAdapter(Context context,int slotIndex,Handler uiHandler) {
		layoutInflater = LayoutInflater.from(context);
		this.slotIndex = slotIndex;
		this.uiHandler = uiHandler;
	}
	
	/**
	 * The button is assigned only when getView draws the camera cell, so this must run after the
	 * grid has drawn that cell once.
	 */
	public void setTakePhotoEnabled(boolean enabled){
		takePhotoEnabled = enabled;
		button.setEnabled(enabled);
	}
	
	@Override
	public int getCount() {
		// One more than the photo count, for the camera cell; with 3 photos, positions 0 to 2 are
		// photos and position 3 is the camera cell.
		return photoDataList.size()+1;
	}
	
	public int getDataSize(){ 
		return photoDataList.size();
	}

	/**
	 * Valid only for positions below getDataSize, because the camera cell has no backing item.
	 */
	@Override
	public Object getItem(int position) {
		return photoDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The camera cell gets the fixed id -100, so it never matches a photo's position id.
		if(position == photoDataList.size()){
			return -100;
		}
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call and convertView is never reused, so each listener
		// captures the current position and data.
		if (position == photoDataList.size()) {// 拍照
			convertView = layoutInflater.inflate(R.layout.photo_gridview_take_item, null);
			button = (ImageButton)convertView.findViewById(R.id.image_button);
			button.setEnabled(takePhotoEnabled);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 启动拍照界面
					Message message = uiHandler.obtainMessage(MESSAGE_LAUNCH_PHOTO_ACTIVITY);
					message.arg1 = slotIndex;
					// The photo count doubles as the next image number, because loaded files are
					// numbered from 0 with no gaps; with 3 photos the camera is asked for image 3.
					message.arg2 = photoDataList.size();
					uiHandler.sendMessage(message);
				}
			});
		} else {
			convertView = layoutInflater.inflate(R.layout.photo_gridview_item, null);
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			final PhotoGridItemData data = photoDataList.get(position);
			imageView.setImageBitmap(data.getBitmap());
			
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 查看大图
					Message message = uiHandler.obtainMessage(MESSAGE_IMAGE_PREVIEW,data.getFilename());
					uiHandler.sendMessage(message);
				}
			});
			
			// Only the last photo gets the delete button; with 3 photos, that is position 2.
			if (position == photoDataList.size()-1) {//最后的图片需要显示删除按钮
				final ImageButton buttonDelete = (ImageButton)convertView.findViewById(R.id.button_delete);
				buttonDelete.setVisibility(View.VISIBLE);
				buttonDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Disabled at once so a second tap cannot start another delete for the
						// same file while the task runs.
						buttonDelete.setEnabled(false);
						new PhotoDeleteAsyncTask(PhotoGridAdapter.this,data.getFilename(),position,uiHandler).execute();
					}
				});
			}
		}
		return convertView;
	}
	
	public void addItem(PhotoGridItemData photoItemData){
		photoDataList.add(photoItemData);
		
	}
	
	/**
	 * Like addItem and clear, this only changes the list, and refresh must follow to redraw the
	 * grid.
	 */
	public void deleteItem(int position){
		photoDataList.remove(position);
	}
	
	public void refresh(){
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		photoDataList.clear();
	}
	
	@Override
	public boolean isEmpty(){
		return photoDataList.isEmpty();
	}

}
