/*
 * Shows a list of failed uploads in a RecyclerView, one row per UploadError with its title and an
 * icon chosen by the upload's type and status. setUploadError replaces the whole list and redraws
 * every row; onBindViewHolder then reads each row from that internal list. Only the list copied in
 * by setUploadError feeds the rows.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.UploadError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UploadCacheErrorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Binding runs in the constructor, so ivPic and tvTitle are set before the holder is returned
     * to the RecyclerView; the view's tag points back to the holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle;

        String path;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

    /**
     * Owned by the adapter: setUploadError copies entries in, so later changes to the caller's
     * list do not show until it is called again.
     */
    private List<UploadError> tasks = new ArrayList<>();
    private RecyclerView recyclerView;
    private ConcurrentHashMap<String, Integer> fileUploadProgressMap = new ConcurrentHashMap<>();

    public UploadCacheErrorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_upload_error, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        UploadError uploadError = tasks.get(position);
        mHolder.tvTitle.setText(uploadError.title);
        // Types are matched exactly and case-sensitively. For each one, status 0 selects the first
        // icon and any other status the second; "qrcode" uses the same pair as "photo". Any other
        // type sets no image, so the row keeps whatever icon it showed when it was last bound.
        if (uploadError.type.equals("photo")) {
            if (uploadError.status == 0) {
                mHolder.ivPic.setImageResource(R.drawable.icon_error_img);
            } else {
                mHolder.ivPic.setImageResource(R.drawable.icon_error_img2);
            }
        } else if (uploadError.type.equals("record")) {
            if (uploadError.status == 0) {
                mHolder.ivPic.setImageResource(R.drawable.icon_error_record);
            } else {
                mHolder.ivPic.setImageResource(R.drawable.icon_error_record2);
            }
        } else if (uploadError.type.equals("video")) {
            if (uploadError.status == 0) {
                mHolder.ivPic.setImageResource(R.drawable.icon_error_video);
            } else {
                mHolder.ivPic.setImageResource(R.drawable.icon_error_video2);
            }
        } else if (uploadError.type.equals("qrcode")) {
            if (uploadError.status == 0) {
                mHolder.ivPic.setImageResource(R.drawable.icon_error_img);
            } else {
                mHolder.ivPic.setImageResource(R.drawable.icon_error_img2);
            }
        }


    }


    @Override
    public int getItemCount() {
        Log.d("------------", "da" + tasks.size());
        return tasks.size();
    }


    /**
     * Clears and refills the list, then redraws every row. The passed list must not be null,
     * because its size is read for the log before anything else.
     */
    public void setUploadError(List<UploadError> list) {
        Log.d("-----------------", "list" + list.size());
        tasks.clear();
        tasks.addAll(list);
        notifyDataSetChanged();
    }


}
