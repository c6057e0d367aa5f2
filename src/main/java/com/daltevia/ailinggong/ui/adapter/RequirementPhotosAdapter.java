package com.daltevia.ailinggong.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Example images of a task step (what the answer photo should look like). By default a strip of
 * small thumbnails; created with {@link #SOURCE_EXAMINE} (TaskStepsExamineActivity) each image
 * fills the list's width, one page per image, shown whole.
 */
public class RequirementPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of TaskStepsExamineActivity: full-width pages instead of thumbnails.
     */
    public static final String SOURCE_EXAMINE = "taskStepsExamine";

    private final ColorDrawable defaultPlaceholder = new ColorDrawable(0xff898989);
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(defaultPlaceholder)
            .showImageOnLoading(defaultPlaceholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private final ArrayList<String> urls = new ArrayList<>();
    private final boolean examineMode;
    private final RecyclerView recyclerView;
    private ItemClickListener itemClickListener;

    public RequirementPhotosAdapter() {
        this(null, null);
    }

    /**
     * @param source       {@link #SOURCE_EXAMINE} for full-width pages; anything else gives
     *                     thumbnails
     * @param recyclerView the list the pages fill (its width sizes each page)
     */
    public RequirementPhotosAdapter(String source, RecyclerView recyclerView) {
        this.examineMode = SOURCE_EXAMINE.equals(source);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_requirement_photo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        if (examineMode) {
            int width = recyclerView != null && recyclerView.getWidth() > 0
                    ? recyclerView.getWidth()
                    : DensityUtil.screenWidthInPix(parent.getContext());
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
            ViewGroup.LayoutParams imageParams = holder.imageView.getLayoutParams();
            imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.imageView.setLayoutParams(imageParams);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final String url = urls.get(position);
        holder.progressbar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(toImageUri(url), holder.imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressbar.setVisibility(View.GONE);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                int pos = holder.getAdapterPosition();
                itemClickListener.onItemClick(url, pos == RecyclerView.NO_POSITION ? position : pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemClickListener == null) {
                return false;
            }
            itemClickListener.onItemLongClick(holder.imageView);
            itemClickListener.onItemLongClick(url);
            return true;
        });
    }

    /**
     * Thumbnails of server images are fetched at 200 px; pages and local files as they are.
     */
    private String toImageUri(String url) {
        if (StringUtil.isBlank(url)) {
            return url;
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        if (!examineMode && url.startsWith("http") && !url.contains("x-oss-process=") && !url.contains("OSSAccessKeyId=")) {
            return url + "?x-oss-process=image/resize,m_fixed,h_200,w_200";
        }
        return url;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * Replaces the images; null empties the list (a step without examples).
     */
    public void setUrls(List<String> images) {
        urls.clear();
        if (images != null) {
            for (String image : images) {
                if (StringUtil.isNotBlank(image)) {
                    urls.add(image);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The images shown, as a copy (for the image viewer).
     */
    public ArrayList<String> getCurrImageList() {
        return new ArrayList<>(urls);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Tap gives the image and its index. A long press is reported both with the image view and
     * with the url; each screen implements the one it needs.
     */
    public interface ItemClickListener {
        void onItemClick(String url, int position);

        default void onItemLongClick(ImageView imageView) {
        }

        default void onItemLongClick(String url) {
        }
    }

    /**
     * Views of item_requirement_photo.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View progressbar;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            progressbar = view.findViewById(R.id.progress_bar);
        }
    }
}
