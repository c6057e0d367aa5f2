/*
 * Shows store photos from a list of URL strings, loading each with Universal Image Loader behind a
 * placeholder and a progress view. Remote URLs get a fixed thumbnail style query appended, local
 * paths get the file scheme, and blank entries are shown as a placeholder row that does nothing
 * when tapped. Photos are added one at a time with addImage. A tap reports the stored URL, not the
 * rewritten one, together with its position to the ItemClickListener.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;

public class MyStorePhotosAdapter extends RecyclerView.Adapter {
    private ColorDrawable defaultPlaceholder = new ColorDrawable(0xFF898989);
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(defaultPlaceholder)
            .showImageOnLoading(defaultPlaceholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * Holds the URLs exactly as added; they are rewritten only at bind time.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private ItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mystore_photo, parent, false);
        return new ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View progressbar;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String url = urls.get(position);
        // StringUtil.isNotBlank decides between the loading branch and the placeholder branch.
        if (StringUtil.isNotBlank(url)) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            if (!url.startsWith("http")) {
                url = "file://" + url;
            } else {
                url = url + "?x-oss-process=style/task_photo_thumbnail_w480";
            }
            ImageLoader.getInstance().displayImage(url, viewHolder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ((ViewHolder) holder).progressbar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ((ViewHolder) holder).progressbar.setVisibility(View.GONE);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // Passes the URL as stored, without the file scheme or query suffix added for
                    // loading.
                    itemClickListener.onItemImageClick(urls.get(position), position);
                }
            });
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Cancelling stops a pending load for this recycled view from later replacing the
            // placeholder, and clearing the click listener stops the previous row's handler from
            // firing.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(defaultPlaceholder);
            viewHolder.progressbar.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * Appends without notifying, so the caller refreshes the view.
     */
    public void addImage(String url) {
        urls.add(url);
    }

    public interface ItemClickListener {
        void onItemImageClick(String url, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
