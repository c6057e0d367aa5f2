package com.daltevia.ailinggong.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answer evidence of one task step in the cached-answer screens (TaskStepsCache*, TaskStepsJump*,
 * TaskStepsSee, TaskStepsLastUpload): photos, video thumbnails or recordings, followed by one
 * trailing "add" slot. Unlike ResultPhotosAdapter nothing is uploaded here: new files stay local
 * and the step result keeps their paths until UploadCacheActivity uploads the whole task.
 * <p>
 * The adapter shows one evidence type at a time (setEvidenceType, then set*Urls or clearUrls), so
 * every entry of paths is of the current type.
 */
public class CacheResultPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = CacheResultPhotosAdapter.class.getSimpleName();

    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_RECORD = "record";

    private final ColorDrawable defaultPlaceholder = new ColorDrawable(0xff898989);
    /**
     * Loading and failure both show the same grey placeholder.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(defaultPlaceholder)
            .showImageOnLoading(defaultPlaceholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private ItemClickListener itemClickListener;
    private boolean canDelete = true;
    /**
     * "photo" (and "qrcode" or any other value) shows images, "video" shows thumbnails with a play
     * icon, "record" shows the recording icon with its length.
     */
    private String currEvidenceType = "photo";

    /**
     * Every entry shown, in display order: local paths and server urls; for videos the thumbnail.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    /**
     * Thumbnail path of a video added here to its local video file.
     */
    public HashMap<String, String> nativeVideo = new HashMap<>();
    /**
     * Thumbnail (path or url) of a video set from a saved result to that video.
     */
    private final HashMap<String, ResultVideo> pathVideoPair = new HashMap<>();
    /**
     * Video file or recording to its length text ("01:05"); missing when unknown.
     */
    private final HashMap<String, String> pathTimeMediaPair = new HashMap<>();

    /**
     * Same arguments as the uploading ResultPhotosAdapter, so the screens can swap one for the
     * other; since nothing is uploaded here, neither the task nor the list view is needed.
     */
    public CacheResultPhotosAdapter(Task task, RecyclerView recyclerView) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        // Nothing here uploads, so the status text is never shown.
        holder.tvStatus.setVisibility(View.GONE);

        if (position >= paths.size()) {
            // 添加按钮：onItemClick(null) 通知页面去拍摄或选择
            holder.imageUrl = null;
            holder.progressbar.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.mediaTime.setVisibility(View.GONE);
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageResource(R.drawable.bg_item_add_photo);
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null);
                }
            });
            holder.delete.setOnClickListener(null);
            return;
        }

        final String path = paths.get(position);
        holder.imageUrl = path;
        holder.delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        if (TYPE_RECORD.equals(currEvidenceType)) {
            // Recordings are not images: a fixed icon with the length in orange.
            holder.progressbar.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageResource(R.drawable.bg_radio);
            showMediaTime(holder, pathTimeMediaPair.get(path), Color.parseColor("#FFFF9900"));
        } else {
            boolean isVideo = TYPE_VIDEO.equals(currEvidenceType);
            holder.videoIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (isVideo) {
                showMediaTime(holder, pathTimeMediaPair.get(getVideoPath(path)), Color.WHITE);
            } else {
                holder.mediaTime.setVisibility(View.GONE);
            }
            holder.progressbar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(toImageUri(path), holder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressbar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressbar.setVisibility(View.GONE);
                }
            });
        }

        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(path);
            }
        });
        holder.delete.setOnClickListener(v -> {
            // Rechecked at click time because setDeletable does not rebind.
            if (!canDelete) {
                return;
            }
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || pos >= paths.size()) {
                return;
            }
            String removed = paths.remove(pos);
            if (!paths.contains(removed)) {
                String video = nativeVideo.remove(removed);
                ResultVideo resultVideo = pathVideoPair.remove(removed);
                pathTimeMediaPair.remove(removed);
                if (video != null) {
                    pathTimeMediaPair.remove(video);
                }
                if (resultVideo != null && resultVideo.getVideoUrl() != null) {
                    pathTimeMediaPair.remove(resultVideo.getVideoUrl());
                }
            }
            notifyDataSetChanged();
            // The page removes the same entry from the step result (by position for photos and
            // recordings, by thumbnail for videos) and deletes the local file.
            if (itemClickListener != null) {
                itemClickListener.onDeleteClick(pos, removed);
            }
        });
    }

    private static void showMediaTime(ViewHolder holder, String time, int color) {
        if (StringUtil.isNotBlank(time)) {
            holder.mediaTime.setVisibility(View.VISIBLE);
            holder.mediaTime.setText(time);
            holder.mediaTime.setTextColor(color);
        } else {
            holder.mediaTime.setVisibility(View.GONE);
        }
    }

    /**
     * Local files get the file scheme; server images are fetched as 200 px thumbnails unless the
     * url already carries OSS parameters.
     */
    private static String toImageUri(String path) {
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        if (path.startsWith("http") && !path.contains("x-oss-process=") && !path.contains("OSSAccessKeyId=")) {
            return path + "?x-oss-process=image/resize,m_fixed,h_200,w_200";
        }
        return path;
    }

    /**
     * One extra item for the add slot, so an empty list still shows one cell; callers test
     * getItemCount() &gt; 1 for "has evidence".
     */
    @Override
    public int getItemCount() {
        return paths.size() + 1;
    }

    public void setEvidenceType(String evidenceType) {
        currEvidenceType = StringUtil.isBlank(evidenceType) ? "photo" : evidenceType;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeletable(boolean deletable) {
        this.canDelete = deletable;
        notifyDataSetChanged();
    }

    /**
     * Replaces the entries with saved photos (or the paths kept across a restart). A null list is
     * ignored.
     */
    public void setUrls(List<String> urls) {
        if (urls == null) {
            return;
        }
        clearMaps();
        paths.addAll(urls);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entries with saved videos; each is shown by its thumbnail. A null list is
     * ignored.
     */
    public void setVideoUrls(List<ResultVideo> videos) {
        if (videos == null) {
            return;
        }
        clearMaps();
        for (ResultVideo video : videos) {
            if (video == null || StringUtil.isBlank(video.getThumbUrl())) {
                continue;
            }
            paths.add(video.getThumbUrl());
            pathVideoPair.put(video.getThumbUrl(), video);
            if (StringUtil.isNotBlank(video.getVideoUrl())) {
                String time = video.getDuration() > 0
                        ? TimeUtils.getTime(video.getDuration() * 1000L)
                        : readDuration(video.getVideoUrl());
                if (time != null) {
                    pathTimeMediaPair.put(video.getVideoUrl(), time);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the entries with saved recordings. A null list is ignored.
     */
    public void setRecordUrls(List<String> records) {
        if (records == null) {
            return;
        }
        clearMaps();
        for (String record : records) {
            if (StringUtil.isBlank(record)) {
                continue;
            }
            paths.add(record);
            String time = readDuration(record);
            if (time != null) {
                pathTimeMediaPair.put(record, time);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one file of the current type (a photo, or a recording picked from the gallery).
     */
    public void addPath(String path) {
        if (StringUtil.isBlank(path)) {
            return;
        }
        paths.add(path);
        if (TYPE_RECORD.equals(currEvidenceType)) {
            String time = readDuration(path);
            if (time != null) {
                pathTimeMediaPair.put(path, time);
            }
        }
        notifyItemInserted(paths.size() - 1);
    }

    /**
     * Appends several photos (the in-app camera's result).
     */
    public void addPaths(List<String> newPaths) {
        if (newPaths == null || newPaths.isEmpty()) {
            return;
        }
        for (String path : newPaths) {
            if (StringUtil.isNotBlank(path)) {
                paths.add(path);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a recorded video, shown by its thumbnail.
     */
    public void addVideoPath(String videoPath, String thumbPath) {
        if (StringUtil.isBlank(thumbPath)) {
            return;
        }
        paths.add(thumbPath);
        nativeVideo.put(thumbPath, videoPath);
        String time = readDuration(videoPath);
        if (time != null) {
            pathTimeMediaPair.put(videoPath, time);
        }
        notifyItemInserted(paths.size() - 1);
    }

    /**
     * Appends a recording made in the app.
     */
    public void addRecordPath(String recordPath) {
        if (StringUtil.isBlank(recordPath)) {
            return;
        }
        paths.add(recordPath);
        String time = readDuration(recordPath);
        if (time != null) {
            pathTimeMediaPair.put(recordPath, time);
        }
        notifyItemInserted(paths.size() - 1);
    }

    /**
     * Empties the list, e.g. when another option with another evidence type is chosen.
     */
    public void clearUrls() {
        clearMaps();
        notifyDataSetChanged();
    }

    private void clearMaps() {
        paths.clear();
        nativeVideo.clear();
        pathVideoPair.clear();
        pathTimeMediaPair.clear();
    }

    /**
     * Photos to save as the step answer, in display order, without repeats. A local file that no
     * longer exists is left out with a hint, so a lost photo is not saved. Empty unless photos are
     * shown.
     */
    public List<String> getNewUrls() {
        List<String> newPhotos = new ArrayList<>();
        if (TYPE_VIDEO.equals(currEvidenceType) || TYPE_RECORD.equals(currEvidenceType)) {
            return newPhotos;
        }
        boolean missing = false;
        for (String path : paths) {
            if (StringUtil.isBlank(path) || newPhotos.contains(path)) {
                continue;
            }
            if (!path.startsWith("http") && !new File(path).exists()) {
                missing = true;
                continue;
            }
            newPhotos.add(path);
        }
        if (missing) {
            Toast.makeText(SliceApp.CONTEXT, SliceApp.CONTEXT.getString(R.string.hint_local_photo_lost), Toast.LENGTH_SHORT).show();
        }
        return newPhotos;
    }

    /**
     * Videos to save as the step answer, in display order: thumbnail and video file (or urls of
     * videos already uploaded). Empty unless videos are shown.
     */
    public List<ResultVideo> getNewVideos() {
        List<ResultVideo> newVideos = new ArrayList<>();
        if (!TYPE_VIDEO.equals(currEvidenceType)) {
            return newVideos;
        }
        for (String thumb : paths) {
            ResultVideo saved = pathVideoPair.get(thumb);
            if (saved != null) {
                newVideos.add(saved);
            } else if (nativeVideo.containsKey(thumb)) {
                ResultVideo video = new ResultVideo();
                video.setThumbUrl(thumb);
                video.setVideoUrl(nativeVideo.get(thumb));
                newVideos.add(video);
            }
        }
        return newVideos;
    }

    /**
     * Recordings to save as the step answer, in display order, without repeats. Empty unless
     * recordings are shown.
     */
    public List<String> getNewRecord() {
        List<String> newRecords = new ArrayList<>();
        if (!TYPE_RECORD.equals(currEvidenceType)) {
            return newRecords;
        }
        for (String path : paths) {
            if (StringUtil.isNotBlank(path) && !newRecords.contains(path)) {
                newRecords.add(path);
            }
        }
        return newRecords;
    }

    /**
     * Whether photos are shown.
     */
    public boolean hasUrls() {
        return !paths.isEmpty() && !TYPE_VIDEO.equals(currEvidenceType) && !TYPE_RECORD.equals(currEvidenceType);
    }

    public boolean hasVideoUrls() {
        return !paths.isEmpty() && TYPE_VIDEO.equals(currEvidenceType);
    }

    public boolean hasRecordUrls() {
        return !paths.isEmpty() && TYPE_RECORD.equals(currEvidenceType);
    }

    /**
     * Video file behind a shown thumbnail, or null.
     */
    private String getVideoPath(String thumb) {
        String video = nativeVideo.get(thumb);
        if (video == null && pathVideoPair.get(thumb) != null) {
            video = pathVideoPair.get(thumb).getVideoUrl();
        }
        return video;
    }

    /**
     * Length of a video or recording as "mm:ss", or null when unknown. Server files carry it in the
     * name as an underscore-separated "dur&lt;seconds&gt;" part (".../v_dur15_a.mp4" is 15 s); local
     * files are opened with MediaPlayer.
     */
    private static String readDuration(String path) {
        if (StringUtil.isBlank(path)) {
            return null;
        }
        if (path.startsWith("http")) {
            for (String part : path.split("_")) {
                if (part.startsWith("dur")) {
                    try {
                        return TimeUtils.getTime(Integer.parseInt(part.substring(3)) * 1000L);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
            return null;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            return duration > 0 ? TimeUtils.getTime(duration) : null;
        } catch (Exception e) {
            return null;
        } finally {
            mediaPlayer.release();
        }
    }

    /**
     * onItemClick gets null for the add slot. onDeleteClick gets the position the entry had and
     * its path, after the adapter has removed it.
     */
    public interface ItemClickListener {
        void onItemClick(String url);

        void onDeleteClick(int position, String url);
    }

    /**
     * Views of item_result_photo. imageUrl is the entry last bound (null for the add slot).
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View delete;
        TextView tvStatus;
        View progressbar;
        ImageView videoIcon;
        TextView mediaTime;

        String imageUrl;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            delete = view.findViewById(R.id.delete);
            tvStatus = (TextView) view.findViewById(R.id.status);
            progressbar = view.findViewById(R.id.progress_bar);
            videoIcon = (ImageView) view.findViewById(R.id.videoicon);
            mediaTime = (TextView) view.findViewById(R.id.media_time);
            view.setTag(this);
        }
    }
}
