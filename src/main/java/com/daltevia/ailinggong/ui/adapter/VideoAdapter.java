/*
 * Shows videos as rows of title, decoded content text and a remotely loaded image, and passes the
 * tapped Video to an optional ItemClickListener. setData replaces the whole list with a full
 * refresh, while addData appends and notifies only the new range.
 */
package com.daltevia.ailinggong.ui.adapter;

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
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.Video;
import com.daltevia.ailinggong.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {

  private List<Video> videos = new ArrayList<>();
  private ItemClickListener itemClickListener;

  /**
   * Images are cached in memory and on disk, and ad_placeholder shows while loading and when
   * loading fails.
   */
  private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
      .cacheOnDisk(true)
      .showImageOnFail(R.drawable.ad_placeholder)
      .showImageOnLoading(R.drawable.ad_placeholder)
      .build();

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Video video = videos.get(position);
    ((ViewHolder) holder).title.setText(video.getTitle());
    // Content goes through TextUtil.textViewDecode rather than a plain setText.
    TextUtil.textViewDecode(((ViewHolder) holder).content, video.getContent());
    ImageLoader.getInstance().displayImage(video.getImageurl(), ((ViewHolder) holder).image,
        options);
    // When clicked, the listener looks up videos.get(position) using the position this row was
    // bound at, and does nothing if no listener is set.
    holder.itemView.setOnClickListener(v -> {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(videos.get(position));
      }
    });
  }

  @Override public int getItemCount() {
    return videos.size();
  }

  public void setData(List<Video> videos) {
    this.videos.clear();
    this.videos.addAll(videos);
    notifyDataSetChanged();
  }

  public void addData(List<Video> videos) {
    int prevLength = this.videos.size();
    this.videos.addAll(videos);
    // Notifies the range starting at the old size: with 10 videos and 5 new ones, positions 10 to
    // 14 are inserted and existing rows are not rebound.
    notifyItemRangeInserted(prevLength, videos.size());
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @InjectView(R.id.item_video_title) TextView title;
    @InjectView(R.id.item_video_content) TextView content;
    @InjectView(R.id.item_video_image) ImageView image;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.inject(this, itemView);
    }
  }

  public interface ItemClickListener {
    void onItemClick(Video video);
  }
}
