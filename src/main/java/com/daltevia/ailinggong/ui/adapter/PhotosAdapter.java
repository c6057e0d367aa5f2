/*
 * Backs a grid of evidence items whose look depends on the current evidence type: photo and qrcode
 * items load an image, video items load a thumbnail with a duration label, and any other type
 * shows a fixed drawable with a duration label. paths is the ordered list that sets the item count
 * and drives binding; the set methods replace it together with side maps keyed by path, and the
 * add methods append to it and record the new item in one of those maps so later queries can tell
 * added items apart. setVideoUrls, setRecordUrls, addVideoPath and addRecordPath work out
 * durations for binding to read. Deletion takes two steps: the delete button asks the listener,
 * and confirmDelete removes the item and reports back.
 */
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

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.TaskVideo;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotosAdapter extends RecyclerView.Adapter {
    public static final String TAG = PhotosAdapter.class.getSimpleName();
    private static final int MAX_UPLOAD_NUM = 2;
    /**
     * Unbounded queue feeding EXECUTOR; both are static, so every adapter instance shares them.
     */
    private static BlockingQueue QUEUE = new LinkedBlockingQueue();

    /**
     * Core and maximum size are both MAX_UPLOAD_NUM, so at most two tasks run at once and the rest
     * wait in QUEUE; with an unbounded queue the pool would not grow past its core size anyway.
     */
    private static ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(MAX_UPLOAD_NUM, MAX_UPLOAD_NUM, 3,
            TimeUnit.SECONDS,
            QUEUE);

    private PhotosAdapter.ItemClickListener itemClickListener;
    /**
     * One solid color drawable, used both as the loading image and as the failure image.
     */
    private ColorDrawable defaultPlaceholder = new ColorDrawable(0xff898989);
    /**
     * Options shared by every image bind: placeholder while loading and on failure, memory and
     * disk caching, and corners rounded with radius 10.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(defaultPlaceholder)
            .showImageOnLoading(defaultPlaceholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();
    /**
     * Ordered items; binding treats an entry starting with "/" as a local file and any other entry
     * as a URL, and for videos each entry is the thumbnail.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Items given to the last set call; hasUrls and the related checks count it together with the
     * added-item maps.
     */
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * Thumbnail to video path, for videos appended by addVideoPath or addVideoPaths.
     */
    public HashMap<String, String> nativeVideo = new HashMap<>();
    private boolean canDelete = true;
    private String currEvidenceType = "photo";
    /**
     * Self-mapped entries for photos appended by addPath or addPaths, kept apart from items given
     * by setUrls.
     */
    public HashMap<String, String> pathUrlPair = new HashMap<>();
    /**
     * Thumbnail to video; in video mode, binding looks up the video here to find its duration, and
     * getNewVideos returns the values.
     */
    public HashMap<String, ResultVideo> pathUrlVideoPair = new HashMap<>();
    /**
     * Self-mapped record entries from setRecordUrls and addRecordPath; getNewRecord returns the
     * values.
     */
    public HashMap<String, String> pathUrlRecordPair = new HashMap<>();
    /**
     * Formatted durations. Video durations are keyed by the video URL and record durations by the
     * record path itself, so each binding mode looks them up differently.
     */
    public HashMap<String, String> pathTimeMediaPair = new HashMap<>();
    /**
     * One TaskVideo per video set or added, in arrival order; getTaskVideos hands out this live
     * list.
     */
    private ArrayList<TaskVideo> taskVideos = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same layout whatever its view type; the holder binds its views on
        // construction.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_photo, parent, false);
        return new PhotosAdapter.ViewHolder(view);
    }


    /**
     * Chooses one of three binding paths from currEvidenceType; each path leaves a position at or
     * beyond paths.size() unbound except for the video icon. The click listeners capture this
     * bind's position and url, which are replaced whenever a notify rebinds the item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (currEvidenceType.equals("photo") || currEvidenceType.equals("qrcode")) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // Photos have no duration, so a label left visible by an earlier bind of this holder
            // is hidden.
            holder.mediaTime.setVisibility(View.GONE);
            if (position < paths.size()) {
                final String url = paths.get(position);
                holder.imageUrl = url;
                // The spinner stays until the image loader reports completion or failure in the
                // listener below.
                holder.progressbar.setVisibility(View.VISIBLE);
                if (canDelete) {
                    holder.delete.setVisibility(View.VISIBLE);
                } else {
                    holder.delete.setVisibility(View.GONE);
                }
                String showUrl;
                if (url.startsWith("/")) {
                    String thumbPath = url.substring(0, url.length() - 5);
                    File thumbFile = new File(thumbPath + "_thumbnail.jpeg");
                    if (thumbFile.exists()) {
                        showUrl = "file://" + url.substring(0, url.length() - 5) + "_thumbnail.jpeg";
                    } else {
                        showUrl = "file://" + url;
                    }
                } else if (url.startsWith("http")) {
                    // Remote images get a query that asks for a fixed 200x200 resize; a URL that
                    // already has a processing or access-key parameter is used unchanged.
                    if (!url.contains("x-oss-process=") && !url.contains("OSSAccessKeyId=")) {
                        showUrl = url + "?x-oss-process=image/resize,m_fixed,h_200,w_200";
                    } else {
                        showUrl = url;
                    }
                } else {
                    showUrl = url;
                }
                // Both callbacks only hide the spinner; the placeholder from options already
                // covers the failure image.
                ImageLoader.getInstance().displayImage(showUrl, holder.imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressbar.setVisibility(View.GONE);
                    }
                });

                // Listeners are attached only if one was set before this bind; a listener set
                // later takes effect on the next rebind.
                if (itemClickListener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onItemClick(url);
                        }
                    });
                    holder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // canDelete is checked again at click time because it can change after
                            // the button was bound.
                            if (canDelete) {
                                itemClickListener.onDeleteClick(position, url);
                            }
                        }
                    });
                }
            }


            if (currEvidenceType != null && currEvidenceType.equals("video") && paths.size() > position) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }


        } else if (currEvidenceType.equals("video")) {
            // Video mode: the duration label comes from the ResultVideo mapped to this thumbnail,
            // so for thumbnail t mapped to video v the text is pathTimeMediaPair.get(v).
            final ViewHolder holder = (ViewHolder) viewHolder;
            if (position < paths.size()) {
                final String url = paths.get(position);
                ResultVideo video = pathUrlVideoPair.get(url);
                if (video != null) {
                    String mediaTimeStr = pathTimeMediaPair.get(video.getVideoUrl());
                    if (StringUtil.isNotBlank(mediaTimeStr)) {
                        holder.mediaTime.setVisibility(View.VISIBLE);
                        holder.mediaTime.setText(mediaTimeStr);
                        // -1 is opaque white as an ARGB int.
                        holder.mediaTime.setTextColor(-1);
                    } else {
                        holder.mediaTime.setVisibility(View.GONE);
                    }
                } else {
                    holder.mediaTime.setVisibility(View.GONE);
                }
                holder.imageUrl = url;
                holder.progressbar.setVisibility(View.VISIBLE);
                // Unlike photo mode, the delete button is always shown here; the click handler
                // still checks canDelete.
                holder.delete.setVisibility(View.VISIBLE);
                String showUrl;
                if (url.startsWith("/")) {
                    showUrl = "file://" + url;
                } else {
                    showUrl = url + "?x-oss-process=image/resize,m_fixed,h_200,w_200";
                }
                ImageLoader.getInstance().displayImage(showUrl, holder.imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressbar.setVisibility(View.GONE);
                    }
                });

                if (itemClickListener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onItemClick(url);
                        }
                    });
                    holder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (canDelete) {
                                itemClickListener.onDeleteClick(position, url);
                            }
                        }
                    });
                }
            }


            // Here every item in range shows the video icon.
            if (currEvidenceType != null && currEvidenceType.equals("video") && paths.size() > position) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }


        } else {
            // Any other type: nothing is loaded, every item shows a fixed drawable, the spinner is
            // hidden at once, and the duration is looked up by the path itself, the same key that
            // record durations use.
            final ViewHolder holder = (ViewHolder) viewHolder;
            if (position < paths.size()) {
                final String url = paths.get(position);
                String mediaTimeStr = pathTimeMediaPair.get(url);
                if (StringUtil.isNotBlank(mediaTimeStr)) {
                    holder.mediaTime.setVisibility(View.VISIBLE);
                    holder.mediaTime.setText(mediaTimeStr);
                    // The duration text uses a fixed color parsed from an #AARRGGBB string, not
                    // the white used in video mode.
                    holder.mediaTime.setTextColor(Color.parseColor("#FFFF9900"));
                } else {
                    holder.mediaTime.setVisibility(View.GONE);
                }
                holder.imageUrl = url;
                holder.imageView.setImageResource(R.drawable.bg_radio);
                holder.progressbar.setVisibility(View.GONE);
                holder.delete.setVisibility(View.VISIBLE);

                if (itemClickListener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onItemClick(url);
                        }
                    });
                    holder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (canDelete) {
                                itemClickListener.onDeleteClick(position, url);
                            }
                        }
                    });
                }
            }


            if (currEvidenceType != null && currEvidenceType.equals("video") && paths.size() > position) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public int getItemCount() {
        // The count comes from paths alone, so a map entry with no matching path is never shown.
        return paths.size();
    }

    /**
     * Changes how items bind but sends no notification, so items already on screen keep their old
     * look until a refresh.
     */
    public void setEvidenceType(String evidenceType) {
        currEvidenceType = evidenceType;
    }

    public String getEvidenceType() {
        return currEvidenceType;
    }


    /**
     * Replaces all items with the given list, treating them as existing items: the added-item maps
     * are cleared, while pathTimeMediaPair and taskVideos stay as they are. A null list leaves
     * everything unchanged.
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
     * Replaces all items with the videos' thumbnails in order, maps each thumbnail to its video
     * and rebuilds taskVideos; pathTimeMediaPair is only added to, not cleared. A null list leaves
     * everything unchanged.
     */
    public void setVideoUrls(List<ResultVideo> resultVideoList) {
        if (resultVideoList == null) {
            return;
        }
        this.urls.clear();
        this.paths.clear();
        pathUrlPair.clear();
        nativeVideo.clear();
        pathUrlVideoPair.clear();
        pathUrlRecordPair.clear();
        taskVideos.clear();


        for (ResultVideo resultVideo : resultVideoList) {
            this.urls.add(resultVideo.getThumbUrl());
            this.paths.add(resultVideo.getThumbUrl());
            pathUrlVideoPair.put(resultVideo.getThumbUrl(), resultVideo);
            taskVideos.add(new TaskVideo(resultVideo.getVideoUrl(), resultVideo.getThumbUrl(), resultVideo.getDuration()));
            // A remote video takes its length from its URL: the URL is split on underscores, and a
            // part starting with dur holds whole seconds, so dur15 becomes 15000 ms before
            // formatting. If several parts start with dur, the last one wins.
            if (resultVideo.getVideoUrl().startsWith("http")) {
                String segments[] = resultVideo.getVideoUrl().split("_");

                for (String s : segments) {
                    if (s.startsWith("dur")) {
                        String time = TimeUtils.getTime(Integer.parseInt(s.substring(3)) * 1000);
                        pathTimeMediaPair.put(resultVideo.getVideoUrl(), time);
                    }
                }
            } else {
                // prepare() reads the local file synchronously on the calling thread. A zero
                // duration stores no label, and release in finally frees the player even when
                // opening fails.
                MediaPlayer mediaPlayer = new MediaPlayer();

                try {
                    mediaPlayer.setDataSource(resultVideo.getVideoUrl());
                    mediaPlayer.prepare();
                    int duration = mediaPlayer.getDuration();
                    if (duration != 0) {
                        String time = TimeUtils.getTime(duration);
                        pathTimeMediaPair.put(resultVideo.getVideoUrl(), time);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    mediaPlayer.release();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all items with the record list and maps each record to itself. Unlike setUrls and
     * setVideoUrls, it also clears pathTimeMediaPair before it works out durations keyed by the
     * record path.
     */
    public void setRecordUrls(List<String> recordUrls) {
        if (recordUrls == null) {
            return;
        }
        this.urls.clear();
        this.urls.addAll(recordUrls);
        this.paths.clear();
        this.paths.addAll(recordUrls);
        pathUrlPair.clear();
        nativeVideo.clear();
        pathUrlVideoPair.clear();
        pathUrlRecordPair.clear();
        pathTimeMediaPair.clear();

        for (String recordUrl : recordUrls) {
            pathUrlRecordPair.put(recordUrl, recordUrl);

            if (recordUrl.startsWith("http")) {
                String segments[] = recordUrl.split("_");

                for (String s : segments) {
                    if (s.startsWith("dur")) {
                        String time = TimeUtils.getTime(Integer.parseInt(s.substring(3)) * 1000);
                        pathTimeMediaPair.put(recordUrl, time);
                    }
                }
            } else {
                MediaPlayer mediaPlayer = new MediaPlayer();

                try {
                    mediaPlayer.setDataSource(recordUrl);
                    mediaPlayer.prepare();
                    int duration = mediaPlayer.getDuration();
                    if (duration != 0) {
                        String time = TimeUtils.getTime(duration);
                        pathTimeMediaPair.put(recordUrl, time);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    mediaPlayer.release();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a photo and marks it as added in pathUrlPair; a duplicate path adds a second item
     * but leaves only one map entry.
     */
    public void addPath(String newUrl) {
        paths.add(newUrl);
        pathUrlPair.put(newUrl, newUrl);
        notifyDataSetChanged();
    }

    /**
     * Does what addPath does for each entry, with a single full refresh at the end.
     */
    public void addPaths(ArrayList<String> newUrls) {
        for (String newUrl : newUrls) {
            paths.add(newUrl);
            pathUrlPair.put(newUrl, newUrl);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the video's thumbnail as a new item, records it in nativeVideo, pathUrlVideoPair and
     * taskVideos, and then opens the video file to read its length. The stored ResultVideo copy
     * holds only the thumbnail and video URLs; the duration goes only into the TaskVideo.
     */
    public void addVideoPath(ResultVideo newVideo) {
        paths.add(newVideo.getThumbUrl());
        nativeVideo.put(newVideo.getThumbUrl(), newVideo.getVideoUrl());
        ResultVideo resultVideo = new ResultVideo();
        resultVideo.setThumbUrl(newVideo.getThumbUrl());
        resultVideo.setVideoUrl(newVideo.getVideoUrl());
        pathUrlVideoPair.put(newVideo.getThumbUrl(), resultVideo);
        taskVideos.add(new TaskVideo(newVideo.getVideoUrl(), newVideo.getThumbUrl(), newVideo.getDuration()));
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(newVideo.getVideoUrl());
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            if (duration != 0) {
                String time = TimeUtils.getTime(duration);
                pathTimeMediaPair.put(newVideo.getVideoUrl(), time);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        // Only the new last item is announced, because existing items keep their positions.
        notifyItemInserted(paths.size() - 1);
    }

    /**
     * Appends each video without reading its length and stores the given ResultVideo itself, so
     * these items show a duration only if pathTimeMediaPair already has one for the video URL.
     * Each append is announced on its own.
     */
    public void addVideoPaths(ArrayList<ResultVideo> newVideos) {
        for (ResultVideo resultVideo : newVideos) {
            paths.add(resultVideo.getThumbUrl());
            nativeVideo.put(resultVideo.getThumbUrl(), resultVideo.getVideoUrl());
            pathUrlVideoPair.put(resultVideo.getThumbUrl(), resultVideo);
            taskVideos.add(new TaskVideo(resultVideo.getVideoUrl(), resultVideo.getThumbUrl(), resultVideo.getDuration()));
            notifyItemInserted(paths.size() - 1);
        }
    }


    /**
     * Appends a record, maps it to itself and reads its length; any exception from the player is
     * printed, and the item is still added, without a duration.
     */
    public void addRecordPath(String newRecordUrl) {
        paths.add(newRecordUrl);
        pathUrlRecordPair.put(newRecordUrl, newRecordUrl);
        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(newRecordUrl);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            if (duration != 0) {
                String time = TimeUtils.getTime(duration);
                pathTimeMediaPair.put(newRecordUrl, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        notifyItemInserted(paths.size() - 1);
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the notify calls.
     */
    public List<String> getCurrStepsPath() {
        return paths;
    }

    public void setItemClickListener(PhotosAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Builds the list to submit from paths in order. It keeps the first copy of each duplicate and
     * drops each local path whose file no longer exists, showing a toast for each dropped
     * occurrence. For example, [/a.jpeg, /a.jpeg, /b.jpeg] with /b.jpeg missing gives [/a.jpeg]
     * and one toast. Entries starting with http, and blank entries, skip the file check.
     */
    public List<String> getNewUrls() {
        List<String> newPhotos = new ArrayList<>();
        List<String> temp = new ArrayList<>();
        temp.addAll(paths);
        for (int i = 0; i < temp.size(); i++) {
            boolean isExist = true;
            for (int j = 0; j < i; j++) {
                if (temp.get(i).equals(temp.get(j))) {
                    isExist = false;
                }
            }
            if (StringUtil.isNotBlank(temp.get(i)) && !temp.get(i).startsWith("http")) {
                if (!new File(temp.get(i)).exists()) {
                    Toast.makeText(SliceApp.CONTEXT, "一张本地照片保存失败或已丢失，请删除后重新拍摄", Toast.LENGTH_SHORT).show();
                    isExist = false;
                }
            }
            if (isExist) {
                newPhotos.add(temp.get(i));
            }
        }
        return newPhotos;
    }

    /**
     * Empties every list and map except taskVideos, then redraws.
     */
    public void clearUrls() {
        urls.clear();
        paths.clear();
        pathUrlPair.clear();
        nativeVideo.clear();
        pathUrlVideoPair.clear();
        pathUrlRecordPair.clear();
        pathTimeMediaPair.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns a fresh list of the mapped videos; because it comes from a HashMap, its order need
     * not match the item order.
     */
    public List<ResultVideo> getNewVideos() {
        List<ResultVideo> newVideos = new ArrayList<>();
        newVideos.addAll(pathUrlVideoPair.values());
        return newVideos;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TaskVideo> getTaskVideos() {
        return taskVideos;
    }

    /**
     * Returns a fresh list of the records, in hash order like getNewVideos.
     */
    public List<String> getNewRecord() {
        List<String> newRecords = new ArrayList<>();
        newRecords.addAll(pathUrlRecordPair.values());
        return newRecords;
    }


    /**
     * True when either the set list or the added photos are non-empty; for example, nothing set
     * plus one addPath gives 0 + 1, so true.
     */
    public boolean hasUrls() {
        return urls.size() + pathUrlPair.size() != 0;
    }

    /**
     * Counts the set list together with the mapped videos.
     */
    public boolean hasVideoUrls() {
        return urls.size() + pathUrlVideoPair.values().size() != 0;
    }

    /**
     * Counts the set list together with the mapped records.
     */
    public boolean hasRecordUrls() {
        return urls.size() + pathUrlRecordPair.values().size() != 0;
    }

    /**
     * Read only at bind and click time, and no notification is sent, so delete buttons already
     * bound keep their visibility until they are rebound.
     */
    public void setDeletable(boolean deletable) {
        canDelete = deletable;
    }

    /**
     * onItemClick fires on a tap, onDeleteClick when the delete button is tapped while deletion is
     * allowed, and onDelete after confirmDelete has removed the item.
     */
    public interface ItemClickListener {
        void onItemClick(String url);

        void onDeleteClick(int position, String url);

        void onDelete(int position, String url);
    }

    /**
     * Removes the item now at position from paths, urls and the path-keyed maps, redraws, and then
     * passes the caller's position and url on to the listener. List.remove by value drops the
     * first equal entry, so with duplicate paths an earlier copy may be the one removed. An
     * out-of-range position removes nothing but still redraws and reports.
     */
    public void confirmDelete(int position, String url) {
        if (position < paths.size()) {
            String urlTemp = paths.get(position);
            pathUrlPair.remove(urlTemp);
            pathUrlVideoPair.remove(urlTemp);
            pathUrlRecordPair.remove(urlTemp);
            pathTimeMediaPair.remove(urlTemp);
            urls.remove(urlTemp);
            paths.remove(urlTemp);
        }
        notifyDataSetChanged();
        itemClickListener.onDelete(position, url);
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the position
     * it was created for, not across items.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds one item's views, bound by ButterKnife in the constructor; the holder is also set as
     * the item view's tag.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View delete;
        TextView tvStatus;
        View progressbar;
        ImageView videoIcon;
        TextView mediaTime;

        /**
         * The path or URL this holder was last bound to.
         */
        String imageUrl;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }
}
