package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.Upload;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of UploadCacheActivity: one cached evidence file (photo, video or recording) per row with
 * its question number and upload state. A failed row offers a retry button that hands the row index
 * back to the activity.
 */
public class UploadCacheAdapter extends RecyclerView.Adapter<UploadCacheAdapter.ViewHolder> {

    /**
     * Progress value the activity reports for a finished upload; 0 is waiting, 1..100 a percent
     * and a negative value a failure.
     */
    public static final int UPLOAD_SUCCESS = 101;

    private static final String TYPE_PHOTO = "photo";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_RECORD = "record";

    private final List<Upload> tasks = new ArrayList<>();
    private final ItemClickListener itemClickListener;
    private final RecyclerView recyclerView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by changeUI for task type "23", whose recordings are evidence files rather than
     * whole-task recordings; they get the evidence icon.
     */
    private boolean evidenceUI = false;

    public UploadCacheAdapter(ItemClickListener itemClickListener, RecyclerView recyclerView) {
        this.itemClickListener = itemClickListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_evidence, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Upload upload = tasks.get(position);
        Context context = holder.itemView.getContext();
        // Whole-task recordings carry their own label ("全程录音文件-1"); other files show the
        // question they answer.
        if (StringUtil.isNotBlank(upload.getNotes())) {
            holder.tvID.setText(upload.getNotes());
        } else {
            holder.tvID.setText(context.getString(R.string.upload_cache_question_index, upload.getStepIndex()));
        }
        if (TYPE_VIDEO.equals(upload.getType())) {
            holder.ivPic.setImageResource(R.drawable.icon_video);
        } else if (TYPE_RECORD.equals(upload.getType())) {
            holder.ivPic.setImageResource(evidenceUI ? R.drawable.ic_evidence : R.drawable.ic_record);
        } else if (TYPE_PHOTO.equals(upload.getType())) {
            holder.ivPic.setImageResource(R.drawable.ic_photo_image);
        } else {
            holder.ivPic.setImageResource(R.drawable.ic_evidence);
        }
        bindStatus(holder, upload.getProgress());
    }

    private void bindStatus(final ViewHolder holder, int progress) {
        Context context = holder.itemView.getContext();
        if (progress < 0) {
            holder.tvStatus.setText(context.getString(R.string.text_upload_status, context.getString(R.string.upload_failed)));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_error_red));
            holder.btStartUpload.setVisibility(View.VISIBLE);
            holder.btStartUpload.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || position >= tasks.size()) {
                    return;
                }
                // The row goes back to waiting at once, so a second tap cannot start a second
                // upload of the same file.
                tasks.get(position).setProgress(0);
                bindStatus(holder, 0);
                if (itemClickListener != null) {
                    itemClickListener.onItemUploadButtonClick(position);
                }
            });
        } else if (progress == 0) {
            holder.tvStatus.setText(context.getString(R.string.text_upload_status, context.getString(R.string.upload_status_wait)));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color1));
            hideRetry(holder);
        } else if (progress < UPLOAD_SUCCESS) {
            // 100 is only the end of the transfer; the row reads success once the activity reports
            // UPLOAD_SUCCESS.
            holder.tvStatus.setText(context.getString(R.string.text_upload_progress, Math.min(progress, 99) + "%"));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color1));
            hideRetry(holder);
        } else {
            holder.tvStatus.setText(context.getString(R.string.text_upload_status, context.getString(R.string.uploadsucceed)));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_correct_green));
            hideRetry(holder);
        }
    }

    private static void hideRetry(ViewHolder holder) {
        holder.btStartUpload.setVisibility(View.GONE);
        holder.btStartUpload.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Switches to the layout of task type "23" (recordings shown as evidence files).
     */
    public void changeUI() {
        evidenceUI = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with a copy of the list; each row starts from the upload's own progress.
     */
    public void setUploadTask(List<Upload> list) {
        tasks.clear();
        if (list != null) {
            tasks.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the progress of the row at index (whose file is path) and repaints it if it is on
     * screen. Upload callbacks may come from any thread, so the change is applied on the main
     * thread. An index past the list or pointing at another file is ignored.
     */
    public void updateTaskStatus(final String path, final int progress, final int index) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> updateTaskStatus(path, progress, index));
            return;
        }
        if (index < 0 || index >= tasks.size()) {
            return;
        }
        Upload upload = tasks.get(index);
        if (path != null && !path.equals(upload.getPath())) {
            return;
        }
        upload.setProgress(progress);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder instanceof ViewHolder) {
            bindStatus((ViewHolder) holder, progress);
        } else {
            notifyItemChanged(index);
        }
    }

    /**
     * Retry button of a failed row; position is the row index in the list last set.
     */
    public interface ItemClickListener {
        void onItemUploadButtonClick(int position);
    }

    /**
     * Views of item_upload_evidence.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final TextView tvID;
        final TextView tvStatus;
        final Button btStartUpload;

        ViewHolder(View view) {
            super(view);
            ivPic = (ImageView) view.findViewById(R.id.ivPic);
            tvID = (TextView) view.findViewById(R.id.tvId);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            btStartUpload = (Button) view.findViewById(R.id.btn_start_upload);
        }
    }
}
