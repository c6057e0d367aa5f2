/*
 * Shows a list of photo URLs one at a time in a horizontal RecyclerView, with an "n/total" hint
 * and previous/next arrows. Finger drags do not page the list; only the arrows scroll it, through
 * a layout manager that allows horizontal scrolling just during a smooth scroll. currPhotoIndex is
 * shared by the scroll listener, the arrows, saving and decoding. The settings button opens
 * PhotoCustomTitleActivity for a result, which either copies the image from the ImageLoader disk
 * cache to external storage or decodes it as a QR code and reports the text on the main thread.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.adapter.RequirementPhotosAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.imagedecode.ImageDecodeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TaskStepsExamineActivity extends BaseActivity {
	/**
	 * Intent extra key under which getStartIntent stores the URL list and initData reads it.
	 */
	public final static String 	   PHPTOS 		  = "photos";

	public final static String     CURRENT_POSITION = "position";
	
	@InjectView(R.id.step_photos)
	RecyclerView 					rvStepPhotos;
	@InjectView(R.id.tv_hint_currphoto_page)
	TextView 					    tvHintcurrphotoPage;
	@InjectView(R.id.tv_hint_currphoto_next)
	TextView 					    tvNext;
	@InjectView(R.id.tv_hint_currphoto_first)
	TextView 					    tvLast;
	@InjectView(R.id.layout_top)
	LinearLayout 					layoutTop;
	
	private RequirementPhotosAdapter  descRequirementPhotoAdapter;

	/**
	 * URL strings from the intent; null when the extra is absent.
	 */
	private ArrayList				  listData;


	/**
	 * Request code for PhotoCustomTitleActivity, matched again in onActivityResult.
	 */
	private int 					  REQUEST_PHOTO_SETTING = 7000;

	/**
	 * Index of the photo being shown; it is updated by the scroll listener and the arrows and read
	 * by savePhoto and decode.
	 */
	private int                       currPhotoIndex=0;

	/**
	 * Message what value that marks decode results for the handler.
	 */
	private int                       decodePhotoMsgWhat =0x01001;

	public static Intent getStartIntent(Context context,
			List<String> photos ,int currPos) {
		Intent intent = new Intent(context, TaskStepsExamineActivity.class);
		// The cast requires callers to pass an ArrayList; any other List type fails with
		// ClassCastException.
		intent.putStringArrayListExtra(PHPTOS, (ArrayList<String>) photos);
		intent.putExtra(CURRENT_POSITION, currPos);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examine_task);
		ButterKnife.inject(this);

		// initData must run before initWidgets, which reads listData and currPhotoIndex.
		initData();

		initWidgets();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both actions require this request code; other result codes fall through to super only.
		if(requestCode == REQUEST_PHOTO_SETTING && resultCode==PhotoCustomTitleActivity.ITEM_SAVE_PHOTO){
			savePhoto();
		}else if(requestCode == REQUEST_PHOTO_SETTING && resultCode==PhotoCustomTitleActivity.ITEM_DECODE){
			decode();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initData() {
		Intent intent = getIntent();
		listData = intent
				.getStringArrayListExtra(PHPTOS);
		currPhotoIndex = intent
				.getIntExtra(CURRENT_POSITION,0);
	}

	private void initWidgets() {
		// With this manager, drags cannot scroll the list, because canScrollHorizontally is false
		// except during a smooth scroll.
		NoScrollHorizontalLayoutManager noScrollHorizontalLayoutManager = new NoScrollHorizontalLayoutManager(this);
		rvStepPhotos.setLayoutManager(noScrollHorizontalLayoutManager);
		descRequirementPhotoAdapter=new RequirementPhotosAdapter("taskStepsExamine",rvStepPhotos);
		rvStepPhotos.setAdapter(descRequirementPhotoAdapter);

		rvStepPhotos.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState){
				super.onScrollStateChanged(recyclerView, newState);
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				final RecyclerView.LayoutManager layoutManager = rvStepPhotos.getLayoutManager();
				// With one photo per screen, the last visible position is the shown photo. For
				// example, position 2 of 5 gives the hint "3/5" with both arrows visible.
				int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
				final int totalItemCount = layoutManager.getItemCount();
				currPhotoIndex = lastVisibleItem;
				tvHintcurrphotoPage.setText((lastVisibleItem + 1) + "/" + totalItemCount);
				// The first two branches need more than one item, so a single item reaches the
				// third branch and hides both arrows.
				if(lastVisibleItem ==0 && totalItemCount>1){
					tvLast.setVisibility(View.INVISIBLE);
					tvNext.setVisibility(View.VISIBLE);
				}else if(lastVisibleItem == totalItemCount-1 && totalItemCount>1){
					tvLast.setVisibility(View.VISIBLE);
					tvNext.setVisibility(View.INVISIBLE);
				}else if(totalItemCount==1){
					tvLast.setVisibility(View.INVISIBLE);
					tvNext.setVisibility(View.INVISIBLE);
				}else{
					tvLast.setVisibility(View.VISIBLE);
					tvNext.setVisibility(View.VISIBLE);
				}
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		descRequirementPhotoAdapter.setUrls(listData);
		rvStepPhotos.scrollToPosition(currPhotoIndex);

		// Only a start index of 0 has its arrows set here; other start indexes keep their layout
		// visibility until the scroll listener runs.
		if(currPhotoIndex==0 && listData !=null && listData.size()==1){
			tvLast.setVisibility(View.INVISIBLE);
			tvNext.setVisibility(View.INVISIBLE);
		}else if(currPhotoIndex==0 && listData !=null && listData.size() >1){
			tvLast.setVisibility(View.INVISIBLE);
			tvNext.setVisibility(View.VISIBLE);
		}

		tvHintcurrphotoPage.setText((currPhotoIndex + 1) + "/"+listData.size());
	}

	 @OnClick({ R.id.tv_hint_currphoto_first, R.id.tv_hint_currphoto_next, R.id.tv_back, R.id.tv_photo_setting})
	 public void OnClick(View view) {
		 switch (view.getId()) {
			 default:
				 break;
			 case R.id.tv_hint_currphoto_first :
				 // Pre-decrement moves the index before scrolling, so from 2 it scrolls to 1; the
				 // arrow is hidden at position 0.
				 rvStepPhotos.smoothScrollToPosition(--currPhotoIndex);
				 break;
			 case R.id.tv_hint_currphoto_next :
				 rvStepPhotos.smoothScrollToPosition(++currPhotoIndex);
				 break;
			 case R.id.tv_back:
				 finish();
				 break;
			 case R.id.tv_photo_setting:
				 Intent intent = new Intent(this, PhotoCustomTitleActivity.class);
				 // The chosen action comes back through onActivityResult.
				 startActivityForResult(intent, REQUEST_PHOTO_SETTING);
				 break;
		 }
	 }


	private void savePhoto() {
		if(listData !=null) {
			String saveUrl = (String) listData.get(currPhotoIndex);
			if(StringUtil.isBlank(saveUrl)){
				return;
			}

			ImageLoader imageLoader =  ImageLoader.getInstance();
			// Only an image already in ImageLoader's disk cache can be saved; otherwise the else
			// branch shows the failure toast.
			final File cacheFile = DiskCacheUtils.findInCache(saveUrl,imageLoader.getDiskCache());

			File sdcard = Environment.getExternalStorageDirectory();
			// The file name is the current time in milliseconds, giving a path like
			// <sdcard>/AiLingGong/<millis>.jpg.
			final String distPath = sdcard.getAbsolutePath() + "/AiLingGong/" + System.currentTimeMillis() + ".jpg";

			if (cacheFile != null && cacheFile.exists()){
				// The copy and gallery update run on the io scheduler and the success toast runs
				// on the main thread. An IOException goes to SaveErrorAction, which calls
				// onSaveError.
				Observable.create(new Observable.OnSubscribe<Object>() {
					@Override
					public void call(Subscriber<? super Object> subscriber) {
						try {
							FileUtil.copyFile(cacheFile.getAbsolutePath(),distPath);
							AndroidUtil.updateSystemGallery(distPath);
							subscriber.onNext(null);
						} catch (IOException e){
							subscriber.onError(e);
						}
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
					@Override
					public void call(Object o) {
						toast(TaskStepsExamineActivity.this.getString(R.string.save_success));
					}
				}, SaveErrorAction.create(this));
			} else {
				toast(getString(R.string.save_failed));
			}
		}
	}

	/**
	 * Reached through SaveErrorAction when the copy fails.
	 */
	final void onSaveError(Throwable throwable) {
		toast(getString(R.string.save_failed));
	}

	private void decode(){
		if(listData !=null) {
			String saveUrl = (String) listData.get(currPhotoIndex);
			if(StringUtil.isBlank(saveUrl)){
				return;
			}
			ImageLoader imageLoader =  ImageLoader.getInstance();
			File cacheFile = DiskCacheUtils.findInCache(saveUrl,imageLoader.getDiskCache());
			if (cacheFile == null) {
				return;
			}
			// The bitmap is decoded on the calling thread, and only the QR parse runs on io. If
			// decodeFile returns null, nothing is reported.
			final Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			if(bitmap !=null) {
				// subscribe() has no callbacks; results travel only through handler messages,
				// which bring them back to the main thread for toasts and startActivity.
				Observable.create(new Observable.OnSubscribe<Object>() {
					@Override
					public void call(Subscriber<? super Object> subscriber) {
						Result result = ImageDecodeUtil.parseQRcodeBitmap(bitmap);
						if (result != null) {
							Message msg = Message.obtain();
							msg.what = decodePhotoMsgWhat;
							msg.obj = result.toString();
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = decodePhotoMsgWhat;
							// When the parse returns null, a fixed failure message is sent instead
							// of a result.
							msg.obj = "这不是二维码或识别失败！";
							handler.sendMessage(msg);
						}
					}
				}).subscribeOn(Schedulers.io()).subscribe();

			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==decodePhotoMsgWhat) {
				if(StringUtil.isNotBlank(msg.obj.toString()) && msg.obj.toString().contains("http://weixin.qq.com")){
					toast("这是微信的外部连接，无法在打开！");
				} else if(StringUtil.isNotBlank(msg.obj.toString()) && msg.obj.toString().contains("http://")){
					startActivity(WebviewActivity.getStartIntent(TaskStepsExamineActivity.this, msg.obj.toString()));
				}else if(StringUtil.isNotBlank(msg.obj.toString())) {
					toast("识别结果：" + msg.obj.toString());
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * canScroll is true only from a smoothScrollToPosition call until the scroll state returns to
	 * idle, so touch drags cannot move the list between arrow presses.
	 */
	private class NoScrollHorizontalLayoutManager extends LinearLayoutManager {

		/**
		 * Extra touch interceptor, obtained by getInterceptor()
		 */
		ScrollingTouchInterceptor interceptor = new ScrollingTouchInterceptor();

		/**
		 * The returned listener intercepts touches only while a programmatic scroll is running,
		 * and its onTouchEvent ignores them.
		 */
		public RecyclerView.OnItemTouchListener getInterceptor(){
			return interceptor;
		}

		protected boolean canScroll;

		public NoScrollHorizontalLayoutManager(Context ctx) {
			super(ctx, LinearLayoutManager.HORIZONTAL, false);
		}

		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
										   int position) {
			// An IllegalArgumentException from the scroll is ignored.
			try{
				canScroll = true;
				super.smoothScrollToPosition(recyclerView, state, position);
			}catch (IllegalArgumentException ignored){
			}
		}

		@Override
		public void onScrollStateChanged(int state) {
			super.onScrollStateChanged(state);
			// Resetting on idle blocks drags again once the smooth scroll ends.
			if(state == RecyclerView.SCROLL_STATE_IDLE)
				canScroll = false;
		}

		@Override
		public boolean canScrollHorizontally() {
			return canScroll;
		}

		public class ScrollingTouchInterceptor implements RecyclerView.OnItemTouchListener{

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				return canScrollHorizontally();
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {

			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}
		}
	}

	/**
	 * Adapts an Rx error callback to onSaveError, casting the received object to Throwable.
	 * newInstance and create both build the same forwarding instance.
	 */
	static final class SaveErrorAction implements Action1 {
		private final TaskStepsExamineActivity activity;

		private SaveErrorAction(TaskStepsExamineActivity activity) {
			this.activity = activity;
		}

		private static Action1 newInstance(TaskStepsExamineActivity activity) {
			return new SaveErrorAction(activity);
		}

		public static Action1 create(TaskStepsExamineActivity activity) {
			return new SaveErrorAction(activity);
		}

		@Override
		public void call(Object throwable) {
			this.activity.onSaveError((Throwable) throwable);
		}
	}
}
