/*
 * Lists scanned barcode photos as swipe-to-delete rows, each showing a thumbnail, the decoded code
 * and an upload status. Rows come from a list of Upload records set with setUploadTask or
 * setUploadTaskUrl, and both calls replace the whole list. Upload progress and uploaded URLs are
 * kept in two maps keyed by file path, so status survives row recycling. updateTaskStatus writes
 * the map and repaints the matching on-screen row directly. The adapter also listens to each row's
 * sliding menu, so only one menu stays open at a time.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.Api;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.Upload;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.widget.SlidingButtonView;
import com.daltevia.ailinggong.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheScanBarcodeResultPhotosAdapter extends RecyclerView.Adapter implements SlidingButtonView.IonSlidingButtonListener {

	public static final String TAG = CacheScanBarcodeResultPhotosAdapter.class.getSimpleName();


	/**
	 * Upper bound on concurrent workers in EXECUTOR.
	 */
	private static final int MAX_UPLOAD_NUM = 2;

	private static BlockingQueue QUEUE = new LinkedBlockingQueue();
	/**
	 * Core and maximum size are both MAX_UPLOAD_NUM, so at most two tasks run at once and the rest
	 * wait in the unbounded QUEUE. Both are static, so every adapter instance shares them.
	 */
	private static ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(MAX_UPLOAD_NUM, MAX_UPLOAD_NUM, 3, TimeUnit.SECONDS, QUEUE);

	private ItemClickListener itemClickListener;
	/**
	 * Opaque grey shown both while an image loads and when it fails.
	 */
	private ColorDrawable defaultPlaceholder = new ColorDrawable(0xff898989);
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(defaultPlaceholder)
			.showImageOnLoading(defaultPlaceholder)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	private ArrayList<String> urls = new ArrayList<>();
	private RecyclerView recyclerView;
	private List<Upload> tasks = new ArrayList<>();
	/**
	 * Upload progress by file path: negative means failed, 0 waiting, 1 to 99 in progress, and 100
	 * or more done.
	 */
	private ConcurrentHashMap<String, Integer> fileUploadProgressMap = new ConcurrentHashMap<>();
	/**
	 * Uploaded URL by file path. Only non-null URLs are stored, because ConcurrentHashMap rejects
	 * null values.
	 */
	private ConcurrentHashMap<String,String> fileUploadUrlMap =new ConcurrentHashMap<>();
	private User user = BizLogic.getCurrentUser();
	/**
	 * Gates the delete callback; when false, delete taps are ignored.
	 */
	private boolean canDelete = true;
	private Api uploadApi;
	private Task task;

	public HashMap<String, String> pathUrlPair = new HashMap<>();
	public HashMap<String, ResultVideo> pathUrlVideoPair = new HashMap<>();

	public interface ItemClickListener {
		void onItemClick(String path);

		void onDeleteClick(int position, String url);
	}

	/**
	 * The RecyclerView is kept to read its context for screen width and to scan its attached
	 * children in findViewHolderByPath.
	 */
	public CacheScanBarcodeResultPhotosAdapter(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_code_result_photo, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Fills one row from tasks at this position. Progress comes from fileUploadProgressMap, not
	 * the Upload itself, so values written by updateTaskStatus survive a rebind.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		final Upload upload = tasks.get(position);

		viewHolder.path = upload.getPath();
		// A path with no map entry reads as 0 and shows the waiting label.
		int progress = getPathProgress(upload.getPath());

		// Stretches the content part to the full screen width.
		viewHolder.ll_result_layout.getLayoutParams().width = DensityUtil.screenWidthInPix(recyclerView.getContext());

		final String url = upload.getPath();
		viewHolder.imageUrl = url;

		// A title of "0" means no code was read, and a fixed label is shown instead.
		if (upload.getTitle().equals("0")) {
			viewHolder.code.setText("\u672a\u8bc6\u522b");
		} else {
			viewHolder.code.setText(upload.getTitle());
		}
		// Example: progress 45 falls past the first two checks, is below 100, and shows "45%"
		// through text_upload_progress in the normal text color.
		if (progress<0) {
			viewHolder.uploadState.setText(SliceApp.CONTEXT.getString(R.string.text_upload_barcode_status,SliceApp.CONTEXT.getString(R.string.upload_failed)));
			viewHolder.uploadState.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
		}else if (progress==0) {
			viewHolder.uploadState.setText(SliceApp.CONTEXT.getString(R.string.text_upload_barcode_status,SliceApp.CONTEXT.getString(R.string.upload_status_wait)));
			viewHolder.uploadState.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color1));
		} else if (progress < 100) {
			viewHolder.uploadState.setText(SliceApp.CONTEXT.getString(R.string.text_upload_progress,progress + "%"));
			viewHolder.uploadState.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color1));
		} else {
			viewHolder.uploadState.setText(SliceApp.CONTEXT.getString(R.string.text_upload_barcode_status,SliceApp.CONTEXT.getString(R.string.uploadsucceed)));
			viewHolder.uploadState.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_correct_green));
		}
		String imageUrl;
		if (url.startsWith("/")) {
			imageUrl = "file://" + url;
		} else {
			imageUrl = url + "?x-oss-process=image/resize,m_fixed,h_200,w_200";
		}
		ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}
		});
		// Click handlers are attached only if a listener exists at bind time, so set it before
		// data is bound or rows will not respond.
		if (itemClickListener != null) {
			viewHolder.ll_result_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap while any row's menu is open only closes that menu and does not open
					// the item.
					if (menuIsOpen()) {
						closeMenu();
					} else {
						final int position = holder.getLayoutPosition();
						itemClickListener.onItemClick(url);
					}
				}
			});

			viewHolder.btn_Delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the position and path captured when the row was bound.
					if (canDelete) {
						itemClickListener.onDeleteClick(position, url);
					}
				}
			});

		}
	}


	@Override
	public int getItemCount() {
		return tasks.size();
	}

	/**
	 * A null list is ignored. Otherwise it replaces urls and clears both public path maps, then
	 * redraws. The row count still comes from tasks.
	 */
	public void setUrls(List<String> urlList) {
		if (urlList == null) {
			return;
		}
		urls.clear();
		urls.addAll(urlList);
		pathUrlPair.clear();
		pathUrlVideoPair.clear();
		notifyDataSetChanged();
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * The tag lets findViewHolderByPath get from a child view to its holder. The root of the row
	 * layout must be a SlidingButtonView, or the cast in the constructor fails.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.ll_result_layout)
		LinearLayout ll_result_layout;
		@InjectView(R.id.tv_delete)
		TextView btn_Delete;
		@InjectView(R.id.image)
		ImageView imageView;
		@InjectView(R.id.tv_scan_result)
		TextView code;
		@InjectView(R.id.upload_state)
		TextView uploadState;

		String imageUrl;//是path数据
		String path;//是path数据

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
			itemView.setTag(this);
			// 向视图设置监听
			((SlidingButtonView) itemView).setSlidingButtonListener(CacheScanBarcodeResultPhotosAdapter.this);
		}
	}

	/**
	 * 记录当前左滑的菜单
	 */
	private SlidingButtonView mMenu = null;

	/**
	 * Called by a row when its menu finishes opening; that row becomes the one tracked.
	 */
	@Override
	public void onMenuIsOpen(View view) {
		mMenu = (SlidingButtonView) view;
	}

	/**
	 * When a touch starts or moves on a different row while one menu is open, the open menu is
	 * closed, so at most one stays open.
	 */
	@Override
	public void onDownOrMove(SlidingButtonView slidingButtonView) {
		if (menuIsOpen()) {
			if (mMenu != slidingButtonView) {
				closeMenu();
			}
		}
	}

	/**
	 * Needs an open menu: mMenu must be non-null, so callers check menuIsOpen first.
	 */
	public void closeMenu() {
		mMenu.closeMenu();
		mMenu = null;
	}

	public Boolean menuIsOpen() {
		if (mMenu != null) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces the rows and rebuilds the progress map from each record's own progress. The URL map
	 * is left untouched.
	 */
	public void setUploadTask(List<Upload> task) {
		tasks.clear();
		fileUploadProgressMap.clear();
		tasks.addAll(task);
		for (Upload t : task) {
			fileUploadProgressMap.put(t.getPath(), t.getProgress());
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the rows and rebuilds the URL map, skipping records without a URL. The progress map
	 * is left untouched.
	 */
	public void setUploadTaskUrl(List<Upload> task) {
		tasks.clear();
		fileUploadUrlMap.clear();
		tasks.addAll(task);
		for (Upload t : task) {
			if (t.getUrl() != null) {
				fileUploadUrlMap.put(t.getPath(), t.getUrl());
			}
		}
		notifyDataSetChanged();
	}


	public String getPathUrl(String path) {
		return fileUploadUrlMap.get(path);
	}

	/**
	 * Missing paths return 0, the same as waiting.
	 */
	public int getPathProgress(String path) {
		Integer progress = fileUploadProgressMap.get(path);
		if (progress != null) {
			return progress;
		}
		return 0;
	}

	/**
	 * Only records the URL; nothing is redrawn.
	 */
	public void updateTaskUrl(String path, String url) {
		fileUploadUrlMap.put(path, url);
	}
	/**
	 * Stores the progress first so an off-screen row shows it on its next bind. Then it repaints
	 * the visible row in place, with the same thresholds as onBindViewHolder and no notify call.
	 * It touches views, so it must run on the main thread.
	 */
	public void updateTaskStatus(String path, int progress, int status) {
		fileUploadProgressMap.put(path, progress);
		ViewHolder holder = findViewHolderByPath(path);
		if (holder != null) {
			if (progress<0) {
				holder.uploadState.setText(SliceApp.CONTEXT.getString(R.string.text_upload_barcode_status, SliceApp.CONTEXT.getString(R.string.upload_failed)));
				holder.uploadState.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
			} else if (progress==0){
				holder.uploadState.setText(SliceApp.CONTEXT.getString(R.string.text_upload_barcode_status, SliceApp.CONTEXT.getString(R.string.upload_status_wait)));
				holder.uploadState.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color1));
			} else if (progress<100) {
				holder.uploadState.setText(SliceApp.CONTEXT.getString(R.string.text_upload_progress,progress+"%"));
				holder.uploadState.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color1));
			} else if (progress>=100) {
				holder.uploadState.setText(SliceApp.CONTEXT.getString(R.string.text_upload_barcode_status, SliceApp.CONTEXT.getString(R.string.uploadsucceed)));
				holder.uploadState.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_correct_green));
			}
		}
	}

	/**
	 * Checks only the currently attached children and returns the first holder whose path matches,
	 * or null when that row is not on screen.
	 */
	private ViewHolder findViewHolderByPath(String path) {
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			Object tag = recyclerView.getChildAt(i).getTag();
			if (tag != null && tag instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) tag;
				if (path.equals(holder.path)) {
					return holder;
				}
			}
		}
		return null;
	}
}
