package com.daltevia.ailinggong.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of PostPhotoActivity: the proof photos of a task, three square cells per row, followed by
 * an "add" cell while fewer than {@link #MAX_ITEM_COUNT} are held. Each photo is uploaded as soon
 * as it is added; its cell shows the progress and, after a failure, a tap-to-retry text. The
 * uploaded urls are what the screen finally reports.
 */
public class PostPhotoGridAdapter extends BaseAdapter {

    public static final int MAX_ITEM_COUNT = 9;

    /**
     * Progress values kept per path: 0..100 while uploading, UPLOADED once done, FAILED after a
     * failure.
     */
    private static final int UPLOADED = 101;
    private static final int FAILED = -1;

    private final ColorDrawable defaultPlaceholder = new ColorDrawable(0xff898989);
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(defaultPlaceholder)
            .showImageOnLoading(defaultPlaceholder)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .build();

    private final int itemWidth;
    private final String taskId;
    private final List<String> photoPathLst = new ArrayList<>();
    /**
     * Local path to its uploaded url; only finished uploads have an entry.
     */
    private final HashMap<String, String> pathUrlPair = new HashMap<>();
    private final HashMap<String, Integer> progressMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ItemClickListener itemClickListener;

    /**
     * @param gridWidth width of the grid in pixels; each cell is a third of it, e.g. 984 gives 328
     * @param taskId    task the photos are uploaded for
     */
    public PostPhotoGridAdapter(int gridWidth, String taskId) {
        this.itemWidth = gridWidth / 3;
        this.taskId = taskId;
    }

    @Override
    public int getCount() {
        return photoPathLst.size() < MAX_ITEM_COUNT ? photoPathLst.size() + 1 : MAX_ITEM_COUNT;
    }

    /**
     * The path at position, or null for the add cell.
     */
    @Override
    public Object getItem(int position) {
        return position < photoPathLst.size() ? photoPathLst.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_photo_grid, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position >= photoPathLst.size()) {
            // 添加格：onItemClick(null) 让页面去拍照
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageResource(R.drawable.bg_item_add_photo);
            holder.delete.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.progressbar.setVisibility(View.GONE);
            holder.status.setOnClickListener(null);
            convertView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, position);
                }
            });
            return convertView;
        }

        final String path = photoPathLst.get(position);
        ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, holder.imageView, options);
        holder.delete.setVisibility(View.VISIBLE);
        bindProgress(holder, path);

        convertView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(path, position);
            }
        });
        // The screen removes the photo through deleteMapItem and deletes the file.
        holder.delete.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onDeleteClick(path, position);
            }
        });
        return convertView;
    }

    private void bindProgress(ViewHolder holder, final String path) {
        Integer progress = progressMap.get(path);
        int value = progress == null ? 0 : progress;
        if (value == UPLOADED) {
            holder.status.setVisibility(View.GONE);
            holder.progressbar.setVisibility(View.GONE);
            holder.status.setOnClickListener(null);
        } else if (value == FAILED) {
            holder.progressbar.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(SliceApp.CONTEXT.getString(R.string.touch_to_retry));
            holder.status.setOnClickListener(v -> startUpload(path));
        } else {
            holder.progressbar.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            // The label stops at 90% so it never reads 100% before the url has come back.
            holder.status.setText(Math.min(value, 90) + "%");
            holder.status.setOnClickListener(null);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Adds a photo and starts its upload. Ignored once the grid is full.
     */
    public void addPhoto(String path) {
        if (path == null || photoPathLst.size() >= MAX_ITEM_COUNT) {
            return;
        }
        photoPathLst.add(path);
        notifyDataSetChanged();
        startUpload(path);
    }

    /**
     * Removes the photo at pos (which must be path) with its url and progress.
     */
    public void deleteMapItem(String path, int pos) {
        if (pos >= 0 && pos < photoPathLst.size() && photoPathLst.get(pos).equals(path)) {
            photoPathLst.remove(pos);
        } else {
            photoPathLst.remove(path);
        }
        // A path added twice keeps its url while one copy is left.
        if (!photoPathLst.contains(path)) {
            pathUrlPair.remove(path);
            progressMap.remove(path);
        }
        notifyDataSetChanged();
    }

    /**
     * Photos in the grid, in order. Live list: not to be changed by the caller.
     */
    public List<String> getPhotoPathLst() {
        return photoPathLst;
    }

    /**
     * Uploaded photos: local path to url. Live map: not to be changed by the caller.
     */
    public HashMap<String, String> getPathUrlPair() {
        return pathUrlPair;
    }

    private void startUpload(final String path) {
        progressMap.put(path, 0);
        notifyDataSetChanged();
        new OssUploader(SliceApp.CONTEXT).uploadTaskCert(BizLogic.getCurrentUser().userid, taskId, path, new OnUploadListener() {
            @Override
            public void onUploadSuccess(String url) {
                mainHandler.post(() -> {
                    // A photo deleted while uploading gets no url.
                    if (photoPathLst.contains(path)) {
                        pathUrlPair.put(path, url);
                        progressMap.put(path, UPLOADED);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onUploadProgress(int progress) {
                mainHandler.post(() -> {
                    if (photoPathLst.contains(path) && progressMap.get(path) != null && progressMap.get(path) != UPLOADED) {
                        progressMap.put(path, Math.max(0, Math.min(progress, 100)));
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onUploadFail(String errMsg) {
                mainHandler.post(() -> {
                    if (photoPathLst.contains(path)) {
                        progressMap.put(path, FAILED);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * onItemClick gets a null path for the add cell; onDeleteClick comes from a photo's delete
     * button.
     */
    public interface ItemClickListener {
        void onItemClick(String path, int pos);

        void onDeleteClick(String path, int pos);
    }

    /**
     * Views of item_post_photo_grid.
     */
    static class ViewHolder {
        final ImageView imageView;
        final View delete;
        final TextView status;
        final View progressbar;

        ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            delete = view.findViewById(R.id.delete);
            status = (TextView) view.findViewById(R.id.status);
            progressbar = view.findViewById(R.id.progress_bar);
        }
    }
}
