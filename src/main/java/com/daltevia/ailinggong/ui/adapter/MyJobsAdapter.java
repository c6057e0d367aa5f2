/*
 * Shows a list of jobs with an image, a name and a selection circle, supporting one selected job
 * at a time. Images are loaded by Universal Image Loader with a shared placeholder and memory and
 * disk caching, and a progress view is shown until loading completes or fails. Rows come from
 * addJob or addJobs. A tap on the row or on the circle records selectJob, marks the job selected
 * and passes the new and previous positions to the ItemClickListener, so the owner can clear the
 * old row. lastSelectPosition is the adapter's only record of the current pick, and addJobs resets
 * it.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.MyJob;

import java.util.ArrayList;

public class MyJobsAdapter extends RecyclerView.Adapter {
    /**
     * One colour drawable serves as the image both while loading and after a failure.
     */
    private ColorDrawable defaultPlaceholder = new ColorDrawable(0xFF898989);
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(defaultPlaceholder)
            .showImageOnLoading(defaultPlaceholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * Owned by the adapter; addJobs copies the given jobs into it rather than keeping the caller's
     * list.
     */
    private ArrayList<MyJob> myJobs = new ArrayList<>();
    /**
     * Set on every tap, including a repeat tap on the selected row and taps made while no listener
     * is set.
     */
    private MyJob selectJob;
    private ItemClickListener itemClickListener;
    /**
     * A value of -1 means nothing has been picked yet, and that value is what the listener
     * receives as the previous position on the first pick.
     */
    private int lastSelectPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myjob, parent, false);
        return new ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View progressbar;
        LinearLayout itemLayout;
        ImageView imageCheck;
        TextView jobName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyJob job = myJobs.get(position);
        if (job != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.jobName.setText(job.getName());
            String imgUrl = job.getImgUrl();
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            if (!imgUrl.startsWith("http")) {
                imgUrl = "file://" + imgUrl;
            }
            // Both callbacks hide the progress view, so it does not stay visible after a failed
            // load.
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, options, new SimpleImageLoadingListener() {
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
                selectJob = myJobs.get(position);
                // A repeat tap on the selected row stops here, after selectJob is set, so the
                // listener is not called again for the same row.
                if (position == lastSelectPosition) {
                    return;
                }
                // With no listener, neither the circle nor the job's flag changes, yet
                // lastSelectPosition still moves to this row.
                if (itemClickListener != null) {
                    ((ViewHolder) holder).imageCheck.setBackgroundResource(R.drawable.ic_select_circle);
                    MyJob currentJob = myJobs.get(position);
                    currentJob.setIfSelect(true);
                    // The previous job's flag is not cleared here; the listener gets both
                    // positions so it can clear it and refresh both rows.
                    itemClickListener.onItemSlectClick(currentJob, position, lastSelectPosition);
                }
                lastSelectPosition = position;
            });
            // The circle is redrawn from the model flag on every bind, because a recycled holder
            // keeps the previous row's background.
            if (job.isIfSelect()) {
                ((ViewHolder) holder).imageCheck.setBackgroundResource(R.drawable.ic_select_circle);
            } else {
                ((ViewHolder) holder).imageCheck.setBackgroundResource(R.drawable.ic_not_select_circle);
            }
            ((ViewHolder) holder).imageCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the row click steps, so tapping only the circle selects the job in
                    // the same way.
                    selectJob = myJobs.get(position);
                    if (position == lastSelectPosition) {
                        return;
                    }
                    if (itemClickListener != null) {
                        ((ViewHolder) holder).imageCheck.setBackgroundResource(R.drawable.ic_select_circle);
                        MyJob currentJob = myJobs.get(position);
                        currentJob.setIfSelect(true);
                        itemClickListener.onItemSlectClick(currentJob, position, lastSelectPosition);
                    }
                    lastSelectPosition = position;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return myJobs.size();
    }

    /**
     * Appends without notifying and leaves the selection as it is.
     */
    public void addJob(MyJob myJob) {
        myJobs.add(myJob);
    }

    /**
     * Replaces every row and resets lastSelectPosition to -1 without notifying; selectJob keeps
     * whatever it held before.
     */
    public void addJobs(ArrayList<MyJob> myJobList) {
        myJobs.clear();
        myJobs.addAll(myJobList);
        lastSelectPosition = -1;
    }

    public MyJob getSelectJob() {
        return selectJob;
    }

    public interface ItemClickListener {
        void onItemImageClick(MyJob job, int position);

        void onItemSlectClick(MyJob job, int currentPosition, int lastSelectPosition);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
