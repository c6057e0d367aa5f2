/*
 * Shows a task's evidence as a grid of tiles (photos, videos by their thumbnail, or recordings)
 * followed by one trailing add tile, and uploads each local file as soon as it is added. The
 * set*Urls methods load server items; addPath, addVideoPath and addRecordPath append a local path
 * and start an upload, and a thumbnail upload's success chains into startUploadVideo. Upload
 * callbacks store results in path-keyed maps and progress codes in photoUploadProgressMap, then
 * patch the visible row found by findViewHolderByPath. onBindViewHolder reads the same map, so
 * rows that were off screen show the right state when rebound.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every tile is keyed by its entry in paths: a local file path for new items, or a remote URL for
 * items loaded from the server.
 */
public class ResultPhotosAdapter extends RecyclerView.Adapter {
    public static final String TAG = ResultPhotosAdapter.class.getSimpleName();
    /**
     * Core and maximum pool size are both two, and idle threads are kept for three seconds.
     */
    private static final int MAX_UPLOAD_NUM = 2;
    /**
     * Static, so the queue and the executor below are shared by every instance of the adapter.
     */
    private static BlockingQueue QUEUE = new LinkedBlockingQueue();
    private static ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(MAX_UPLOAD_NUM, MAX_UPLOAD_NUM, 3l, TimeUnit.SECONDS, QUEUE);

    private RecyclerView recyclerView;

    /**
     * The same opaque grey is used while an image loads and when it fails; images are cached in
     * memory and on disk.
     */
    private ColorDrawable defaultPlaceholder = new ColorDrawable(0xff898989);
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(defaultPlaceholder).showImageOnLoading(defaultPlaceholder).cacheInMemory(true).cacheOnDisk(true).build();

    private ItemClickListener itemClickListener;
    /**
     * Tile order follows this list, and getItemCount adds one for the add tile after the last
     * entry.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Holds only the items passed to setUrls, setVideoUrls or setRecordUrls; locally added paths
     * are never put here, and delete removes the matching entry.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private Api uploadApi;
    private User user;
    private boolean canDelete = true;

    /**
     * Maps a video's thumbnail path, which is the tile key, to the local video file, so a retry
     * from onBindViewHolder can upload the video again.
     */
    public HashMap<String, String> nativeVideo = new HashMap<String, String>();
    /**
     * "photo" and "video" use the image layout in onBindViewHolder; any other value uses the
     * recording layout.
     */
    private String currEvidenceType = "photo";// 证照类型文件

    /**
     * 图片path对应上传后的url
     */
    public HashMap<String, String> pathUrlPair = new HashMap<>();
    /**
     * 视频缩略图path对应上传后的视频信息
     */
    public HashMap<String, ResultVideo> pathUrlVideoPair = new HashMap<>();
    /**
     * 录音上传的录音文件
     */
    public HashMap<String, String> pathUrlRecordPair = new HashMap<>();

    /**
     * Upload state per path: 0 to 100 while uploading, 101 once done, and -1 after a failure; a
     * missing entry means no upload has reported yet.
     */
    ConcurrentHashMap<String, Integer> photoUploadProgressMap = new ConcurrentHashMap<>();

    private Task task;

    /**
     * The RecyclerView is kept so upload callbacks can find and update the row that belongs to a
     * path.
     */
    public ResultPhotosAdapter(Task task, RecyclerView recyclerView) {
        this.user = BizLogic.getCurrentUser();
        this.task = task;
        this.recyclerView = recyclerView;
        RestClient client = RestClient.getInstance();

        uploadApi = client.provideApi();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_photo, parent, false);

        return new ViewHolder(view);
    }

    /**
     * 根据证据类型（照片/视频或录音）启用不同的显示方式
     *
     * @param holder
     * @param pos
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        // Photos and videos share this branch; videos show their thumbnail path and add the video
        // icon below.
        if (currEvidenceType.equals("video") || currEvidenceType.equals("photo")) {
            final int position = pos;
            final ViewHolder itemHolder = (ViewHolder) holder;

            // A position equal to paths.size() is the add tile, handled in the else branch.
            if (pos < paths.size()) {
                String path = paths.get(position);
                final String imageUrl = path;
                // Records which path this recycled holder now shows, so findViewHolderByPath and
                // the upload callbacks match rows by path and not by position.
                itemHolder.imageUrl = imageUrl;

                itemHolder.progressbar.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, itemHolder.imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        itemHolder.progressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        itemHolder.progressbar.setVisibility(View.GONE);
                    }
                });

                // Click and delete handlers and the upload status text are only bound when a
                // listener is set; without one the status view keeps whatever state the recycled
                // holder had.
                if (itemClickListener != null) {
                    final String currUrl = imageUrl;

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(currUrl);
                        }
                    });

                    // position and imageUrl are captured at bind time; notifyDataSetChanged after
                    // a delete rebinds every row, so later taps see fresh values.
                    itemHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (canDelete) {
                                // Guards against a captured position that is now past the end.
                                // Example: with 3 paths, deleting index 2 twice leaves 2 paths, so
                                // the second tap removes nothing but still notifies the listener.
                                if (position < paths.size()) {
                                    String curr = paths.get(position);
                                    pathUrlPair.remove(curr);
                                    pathUrlVideoPair.remove(curr);
                                    // Removes by value, not by index, so if the same path occurs
                                    // twice only the first occurrence goes.
                                    urls.remove(curr);
                                    paths.remove(curr);
                                }
                                notifyDataSetChanged();
                                itemClickListener.onDeleteClick(position, imageUrl);
                            }
                        }
                    });

                    Integer progress = photoUploadProgressMap.get(imageUrl);

                    if (progress != null) {
                        // 0 to 100 is an upload in progress; the clickable retry from an earlier
                        // failure is cleared.
                        if (progress < 101 && progress >= 0) {
                            itemHolder.progressbar.setVisibility(View.VISIBLE);
                            itemHolder.tvStatus.setVisibility(View.VISIBLE);
                            itemHolder.tvStatus.setText(progress + "%");
                            itemHolder.tvStatus.setOnClickListener(null);
                        } else if (progress < 0) {
                            itemHolder.progressbar.setVisibility(View.GONE);
                            itemHolder.tvStatus.setVisibility(View.VISIBLE);
                            itemHolder.tvStatus.setText(SliceApp.CONTEXT.getString(R.string.touch_to_retry));
                            // 点击重传文件

                            itemHolder.tvStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startUpload(imageUrl, currEvidenceType.equals("video") ? "thumbnail" : "photo", currEvidenceType.equals("video") ? nativeVideo.get(imageUrl) : null);
                                }
                            });
                        } else {
                            itemHolder.tvStatus.setVisibility(View.GONE);
                            itemHolder.progressbar.setVisibility(View.GONE);
                        }
                    } else {
                        // No progress entry yet: a local path shows "0%" until the first progress
                        // callback, while an http or https URL came from the server and needs no
                        // status.
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            itemHolder.tvStatus.setVisibility(View.VISIBLE);
                            itemHolder.tvStatus.setText("0%");
                        } else {
                            itemHolder.tvStatus.setVisibility(View.GONE);
                        }
                    }
                }

            } else {
                // The add tile clears imageUrl so no upload callback can match it, and cancels any
                // pending image load so the recycled view is not overwritten by an earlier image.
                itemHolder.imageUrl = null;
                itemHolder.tvStatus.setVisibility(View.GONE);
                itemHolder.progressbar.setVisibility(View.GONE);

                ImageLoader.getInstance().cancelDisplayTask(itemHolder.imageView);
                itemHolder.imageView.setImageResource(R.drawable.bg_item_add_photo);
                itemHolder.delete.setOnClickListener(null);

                // The add tile reports a null url to onItemClick, which is how the listener tells
                // an add request from a tap on an existing item.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null);
                        }
                    }
                });
            }

            // The video icon appears only on real tiles, never on the add tile, and only for the
            // "video" type.
            if (currEvidenceType != null && (currEvidenceType.equals("video") && paths.size() > position)) {
                itemHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.videoIcon.setVisibility(View.GONE);
            }
        } else {
            // Recording branch: the same flow as above, except that tiles show a fixed icon
            // instead of loading an image, and retries go through startUploadRecord.
            final int position = pos;
            final ViewHolder itemHolder = (ViewHolder) holder;

            if (position < paths.size()) {
                String path = paths.get(position);
                final String imageUrl = path;
                itemHolder.imageUrl = imageUrl;

                // Cancelling first stops an image load left over from a photo binding of this
                // recycled view from replacing the icon.
                ImageLoader.getInstance().cancelDisplayTask(itemHolder.imageView);
                itemHolder.imageView.setImageResource(R.drawable.ic_about_us);

                if (itemClickListener != null) {
                    final String currUrl = imageUrl;

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(currUrl);
                        }
                    });

                    itemHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (canDelete) {
                                if (position < paths.size()) {
                                    String curr = paths.get(position);
                                    pathUrlPair.remove(curr);
                                    pathUrlVideoPair.remove(curr);
                                    // Unlike the photo branch, deleting a recording also drops its
                                    // uploaded URL from pathUrlRecordPair.
                                    pathUrlRecordPair.remove(curr);
                                    urls.remove(curr);
                                    paths.remove(curr);
                                }
                                notifyDataSetChanged();
                                itemClickListener.onDeleteClick(position, imageUrl);

                            }
                        }
                    });


                    Integer progress = photoUploadProgressMap.get(imageUrl);

                    if (progress != null) {
                        if (progress < 101 && progress >= 0) {
                            itemHolder.progressbar.setVisibility(View.VISIBLE);
                            itemHolder.tvStatus.setVisibility(View.VISIBLE);
                            itemHolder.tvStatus.setText(progress + "%");
                            itemHolder.tvStatus.setOnClickListener(null);
                        } else if (progress < 0) {
                            itemHolder.progressbar.setVisibility(View.GONE);
                            itemHolder.tvStatus.setVisibility(View.VISIBLE);
                            itemHolder.tvStatus.setText(SliceApp.CONTEXT.getString(R.string.touch_to_retry));
                            // 点击重传文件
                            itemHolder.tvStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startUploadRecord(imageUrl);
                                }
                            });
                        } else {
                            itemHolder.tvStatus.setVisibility(View.GONE);
                            itemHolder.progressbar.setVisibility(View.GONE);
                        }
                    } else {
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            itemHolder.tvStatus.setVisibility(View.VISIBLE);
                            itemHolder.tvStatus.setText("0%");
                        } else {
                            itemHolder.tvStatus.setVisibility(View.GONE);
                        }
                    }
                }

            } else {
                itemHolder.imageUrl = null;
                itemHolder.tvStatus.setVisibility(View.GONE);
                itemHolder.progressbar.setVisibility(View.GONE);

                ImageLoader.getInstance().cancelDisplayTask(itemHolder.imageView);
                itemHolder.imageView.setImageResource(R.drawable.bg_item_add_photo);
                itemHolder.delete.setOnClickListener(null);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null);
                        }
                    }
                });
            }

            if (currEvidenceType != null && (currEvidenceType.equals("video") && paths.size() > position)) {
                itemHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.videoIcon.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One more than paths for the trailing add tile, so an empty list still shows one item.
        return paths.size() + 1;
    }


    /**
     * Does not refresh the list; the new type takes effect at the next bind, so set it before
     * loading items.
     */
    public void setEvidenceType(String evidenceType) {
        currEvidenceType = evidenceType;
    }

    /**
     * A null list is ignored. Otherwise this replaces all tiles with server URLs and drops every
     * earlier upload result, but leaves photoUploadProgressMap as it was.
     */
    public void setUrls(List<String> urls) {
        if (urls == null) {
            return;
        }

        this.urls.clear();
        this.urls.addAll(urls);
        this.paths.clear();
        this.paths.addAll(urls);
        pathUrlPair.clear();
        nativeVideo.clear();
        pathUrlVideoPair.clear();
        pathUrlRecordPair.clear();
        notifyDataSetChanged();
    }


    /**
     * Only each video's thumbnail URL is kept as the tile key; the video URLs in the passed items
     * are not stored in this adapter.
     */
    public void setVideoUrls(List<ResultVideo> videoUrls) {
        if (videoUrls == null) {
            return;
        }

        this.urls.clear();
        this.paths.clear();
        pathUrlPair.clear();
        nativeVideo.clear();
        pathUrlVideoPair.clear();
        pathUrlRecordPair.clear();

        for (ResultVideo resultVideo : videoUrls) {
            this.urls.add(resultVideo.getThumbUrl());
            this.paths.add(resultVideo.getThumbUrl());
        }

        notifyDataSetChanged();
    }


    /**
     * Same replacement as setUrls, used for recordings.
     */
    public void setRecordUrls(List<String> urls) {
        if (urls == null) {
            return;
        }

        this.urls.clear();
        this.urls.addAll(urls);
        this.paths.clear();
        this.paths.addAll(urls);
        pathUrlPair.clear();
        nativeVideo.clear();
        pathUrlVideoPair.clear();
        pathUrlRecordPair.clear();

        notifyDataSetChanged();
    }

    /**
     * The upload starts before the insert is announced; the new tile takes the add tile's old
     * index. Example: with 2 paths, it lands at index 2 and the add tile moves to 3.
     */
    public void addPath(String path) {
        paths.add(path);
        startUpload(path, "photo", null);
        notifyItemInserted(paths.size() - 1);
    }


    /**
     * The thumbnail becomes the tile key and is uploaded first; the video itself is uploaded only
     * after the thumbnail succeeds.
     */
    public void addVideoPath(String path, String thumbPath) {
        paths.add(thumbPath);
        nativeVideo.put(thumbPath, path);
        startUpload(thumbPath, "thumbnail", path);
        notifyItemInserted(paths.size() - 1);
    }

    public void addRecordPath(String path) {
        paths.add(path);
        startUploadRecord(path);
        notifyItemInserted(paths.size() - 1);
    }


    /**
     * 获取当前资产证照列表
     */
    public List<String> getCurrStepsPath() {
        // Returns the adapter's own list, so changes made through it alter what the adapter shows
        // without notifying it.
        return paths;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Collects the URLs of successful photo uploads and drops repeats, keeping the first
     * occurrence in the map's iteration order. Example: values a, b, a give a, b.
     */
    public List<String> getNewUrls() {
        ArrayList<String> newUrls = new ArrayList<String>();
        ArrayList<String> listTemp = new ArrayList<String>();

        listTemp.addAll(pathUrlPair.values());

        for (int i = 0; i < listTemp.size(); i++) {
            boolean onOff = true;
            // Compares against every earlier entry, so the cost grows with the square of the
            // number of uploads.
            for (int j = 0; j < i; j++) {
                if (listTemp.get(i).equals(listTemp.get(j))) {
                    onOff = false;
                }
            }
            if (onOff) {
                newUrls.add(listTemp.get(i));
            }
        }

        return newUrls;
    }

    /**
     * Only videos uploaded in this session appear here, since setVideoUrls clears
     * pathUrlVideoPair.
     */
    public List<ResultVideo> getNewVideos() {
        List<ResultVideo> newVideoUrls = new ArrayList<ResultVideo>();
        Collection<ResultVideo> collection = pathUrlVideoPair.values();
        newVideoUrls.addAll(collection);
        return newVideoUrls;
    }

    public List<String> getNewRecord() {
        List<String> newRecordUrls = new ArrayList<String>();
        newRecordUrls.addAll(pathUrlRecordPair.values());
        return newRecordUrls;
    }

    /**
     * True if the server list is non-empty or at least one photo upload has succeeded; a local
     * photo still uploading does not count.
     */
    public boolean hasUrls() {
        return urls.size() + pathUrlPair.values().size() != 0 ? true : false;
    }

    /**
     * Counts server tiles plus finished video uploads, and a video counts only after both of its
     * uploads have succeeded.
     */
    public boolean hasVideoUrls() {
        return urls.size() + pathUrlVideoPair.values().size() != 0 ? true : false;
    }

    public boolean hasRecordUrls() {
        return urls.size() + pathUrlRecordPair.values().size() != 0 ? true : false;
    }

    public void setDeletable(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * type is "photo" or "thumbnail"; videoPath is used only for "thumbnail", whose success hands
     * the thumbnail URL to startUploadVideo. Progress is shown only for photos, so a video's
     * progress comes from the later video upload.
     */
    final void startUpload(final String filePath, final String type, final String videoPath) {
        new OssUploader(SliceApp.CONTEXT).uploadTaskCert(BizLogic.getCurrentUser().userid, task.getTaskid(), filePath, new OnUploadListener() {
            @Override
            public void onUploadSuccess(String url) {
                if (type.equals("photo")) {
                    // The uploaded URL is stored under the local path that getNewUrls later reads,
                    // and 101 marks the tile as done for later binds.
                    pathUrlPair.put(filePath, url);
                    // 更新上传状态
                    photoUploadProgressMap.put(filePath, 101);
                    ViewHolder holder = findViewHolderByPath(filePath);
                    if (holder != null) {
                        holder.tvStatus.setVisibility(View.GONE);
                        holder.progressbar.setVisibility(View.GONE);
                    }
                } else if (type.equals("thumbnail")) {
                    startUploadVideo(videoPath, filePath, url);
                }
            }

            @Override
            public void onUploadFail(String msg) {
                // If the row is off screen, findViewHolderByPath returns null and the catch below
                // skips the view update; the -1 already stored still makes the next bind show the
                // retry text.
                if (type.equals("photo")) {
                    try {
                        photoUploadProgressMap.put(filePath, -1);
                        final ViewHolder holder = findViewHolderByPath(filePath);
                        holder.tvStatus.setText(SliceApp.CONTEXT.getString(R.string.touch_to_retry));
                        holder.progressbar.setVisibility(View.GONE);
                        // 点击重传文件
                        holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying a photo passes null for videoPath because it is not
                                // used for photos.
                                startUpload(filePath, type, null);
                            }
                        });
                    } catch (Exception e) {

                    }
                } else if (type.equals("thumbnail")) {
                    try {
                        photoUploadProgressMap.put(filePath, -1);
                        final ViewHolder holder = findViewHolderByPath(filePath);
                        holder.tvStatus.setText(SliceApp.CONTEXT.getString(R.string.touch_to_retry));
                        holder.progressbar.setVisibility(View.GONE);
                        // 点击重传文件
                        holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startUpload(filePath, type, videoPath);
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onUploadProgress(int percent) {
                // The map keeps the raw percent, but the text shown here never goes above 90%; for
                // example 95 is shown as "90%".
                if (type.equals("photo")) {
                    try {
                        photoUploadProgressMap.put(filePath, percent);
                        ViewHolder holder = findViewHolderByPath(filePath);
                        // Touches only a row still bound to this path, so a recycled holder now
                        // showing another item is left alone.
                        if (holder != null && filePath.equals(holder.imageUrl)) {
                            if (holder.tvStatus.getVisibility() != View.VISIBLE) {
                                holder.tvStatus.setVisibility(View.VISIBLE);
                            }
                            if (holder.progressbar.getVisibility() != View.VISIBLE) {
                                holder.progressbar.setVisibility(View.VISIBLE);
                            }

                            if (percent <= 90) {
                                holder.tvStatus.setText(percent + "%");
                            } else {
                                holder.tvStatus.setText(90 + "%");
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }


    /**
     * Uploads a recording and records its URL in pathUrlRecordPair on success; progress and
     * failure use the same codes and on-screen updates as photo uploads.
     */
    final void startUploadRecord(final String filePath) {
        new OssUploader(SliceApp.CONTEXT).uploadTaskRecordCert(BizLogic.getCurrentUser().userid, task.getTaskid(), filePath, new OnUploadListener() {
            @Override
            public void onUploadSuccess(String url) {

                pathUrlRecordPair.put(filePath, url);
                // 更新上传状态
                photoUploadProgressMap.put(filePath, 101);
                ViewHolder holder = findViewHolderByPath(filePath);
                if (holder != null) {
                    holder.tvStatus.setVisibility(View.GONE);
                    holder.progressbar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onUploadFail(String msg) {
                try {
                    photoUploadProgressMap.put(filePath, -1);
                    final ViewHolder holder = findViewHolderByPath(filePath);
                    holder.tvStatus.setText(SliceApp.CONTEXT.getString(R.string.touch_to_retry));
                    holder.progressbar.setVisibility(View.GONE);
                    // 点击重传文件
                    holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry restarts the whole recording upload for the same path.
                            startUploadRecord(filePath);
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onUploadProgress(int percent) {
                try {
                    photoUploadProgressMap.put(filePath, percent);
                    ViewHolder holder = findViewHolderByPath(filePath);
                    if (holder != null && filePath.equals(holder.imageUrl)) {
                        if (holder.tvStatus.getVisibility() != View.VISIBLE) {
                            holder.tvStatus.setVisibility(View.VISIBLE);
                        }
                        if (holder.progressbar.getVisibility() != View.VISIBLE) {
                            holder.progressbar.setVisibility(View.VISIBLE);
                        }
                        if (percent <= 90) {
                            holder.tvStatus.setText(percent + "%");
                        } else {
                            holder.tvStatus.setText(90 + "%");
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * filePath is the local video file, thumbnailPath is the tile key, and the thumbnail's
     * uploaded URL is passed in so both URLs can be stored together.
     */
    final void startUploadVideo(final String filePath, final String thumbnailPath, final String thubnailUrl) {
        new OssUploader(SliceApp.CONTEXT).uploadTaskVideoCert(BizLogic.getCurrentUser().userid, task.getTaskid(), filePath, new OnUploadListener() {
            @Override
            public void onUploadSuccess(String url) {
                // The video counts in getNewVideos only once both URLs are known, which happens
                // only here.
                ResultVideo resultVideo = new ResultVideo();
                resultVideo.setThumbUrl(thubnailUrl);
                resultVideo.setVideoUrl(url);
                pathUrlVideoPair.put(thumbnailPath, resultVideo);
                // 更新上传状态
                photoUploadProgressMap.put(thumbnailPath, 101);
                ViewHolder holder = findViewHolderByPath(thumbnailPath);
                if (holder != null) {
                    holder.tvStatus.setVisibility(View.GONE);
                    holder.progressbar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onUploadFail(String msg) {
                try {
                    // Failure is recorded under the thumbnail path because that path is the tile
                    // key.
                    photoUploadProgressMap.put(thumbnailPath, -1);
                    final ViewHolder holder = findViewHolderByPath(thumbnailPath);
                    holder.tvStatus.setText(SliceApp.CONTEXT.getString(R.string.touch_to_retry));
                    holder.progressbar.setVisibility(View.GONE);
                    // 点击重传文件
                    holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry re-uploads only the video and reuses the thumbnail URL from
                            // the earlier upload.
                            startUploadVideo(filePath, thumbnailPath, thubnailUrl);
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onUploadProgress(int percent) {
                try {
                    // Video progress is keyed by the thumbnail path, so the tile that shows the
                    // thumbnail shows the video's upload percent.
                    photoUploadProgressMap.put(thumbnailPath, percent);
                    ViewHolder holder = findViewHolderByPath(thumbnailPath);
                    if (holder != null && thumbnailPath.equals(holder.imageUrl)) {
                        if (holder.tvStatus.getVisibility() != View.VISIBLE) {
                            holder.tvStatus.setVisibility(View.VISIBLE);
                        }
                        if (holder.progressbar.getVisibility() != View.VISIBLE) {
                            holder.progressbar.setVisibility(View.VISIBLE);
                        }
                        if (percent <= 90) {
                            holder.tvStatus.setText(percent + "%");
                        } else {
                            holder.tvStatus.setText(90 + "%");
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Scans only the child views currently attached to the RecyclerView and reads each holder from
     * the view tag set in its constructor; returns null when no visible row shows this path.
     */
    final ViewHolder findViewHolderByPath(String filePath) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null && tag instanceof ViewHolder) {
                final ViewHolder holder = (ViewHolder) tag;
                if (filePath.equals(holder.imageUrl)) {
                    return holder;
                }
            }
        }

        return null;
    }

    /**
     * onItemClick gets null for the add tile, and onDeleteClick runs after the item has already
     * been removed, with the position captured when the row was bound.
     */
    public interface ItemClickListener {
        public void onItemClick(String url);

        public void onDeleteClick(int pos, String url);
    }

    /**
     * The tag set in the constructor lets findViewHolderByPath map a child view back to its
     * holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image)
        ImageView imageView;

        @InjectView(R.id.delete)
        View delete;

        @InjectView(R.id.status)
        TextView tvStatus;

        @InjectView(R.id.progress_bar)
        View progressbar;

        @InjectView(R.id.videoicon)
        ImageView videoIcon;

        /**
         * The path bound to this row, or null on the add tile; upload callbacks compare against it
         * before writing to the row.
         */
        String imageUrl;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemView.setTag(this); // 便于用于查找
        }
    }
}
