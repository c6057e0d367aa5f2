package com.daltevia.ailinggong.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Strip of the photos CvImageBrowseActivity is about to stitch, in stitching order; tapping one
 * hands its path back to the screen.
 */
public class MyCvPhotosAdapter extends RecyclerView.Adapter<MyCvPhotosAdapter.ViewHolder> {

    private final ColorDrawable defaultPlaceholder = new ColorDrawable(0xff898989);
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(defaultPlaceholder)
            .showImageOnLoading(defaultPlaceholder)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .build();

    private final ArrayList<String> paths = new ArrayList<>();
    private ItemClickListener itemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String path = paths.get(position);
        ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, holder.imageView, options);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                int pos = holder.getAdapterPosition();
                itemClickListener.onItemClick(path, pos == RecyclerView.NO_POSITION ? position : pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Appends the photos in order; blank paths are skipped.
     */
    public void addPaths(List<String> newPaths) {
        if (newPaths == null) {
            return;
        }
        int start = paths.size();
        for (String path : newPaths) {
            if (StringUtil.isNotBlank(path)) {
                paths.add(path);
            }
        }
        notifyItemRangeInserted(start, paths.size() - start);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Tap on a photo: its path and position (CvImageBrowseActivity implements it itself).
     */
    public interface ItemClickListener {
        void onItemClick(String path, int position);
    }

    /**
     * View of item_camera_photo.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
