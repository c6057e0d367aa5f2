/*
 * Shows a grid of evidence thumbnails for photos or videos, loading each photo URL with Glide and
 * optionally showing a delete badge on every row. The owner supplies rows with setList or setData,
 * switches the badge with setCanDelete, and registers a listener of the type declared in
 * SjfAppealQuestionAdapter. Each view holder wires its click handlers once, when it is created,
 * and looks up the item through getItem at tap time. A tap on the image asks the listener to open
 * a video or an image viewer, and a tap on the badge asks the listener to remove that item.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.sjf.EvidenceImgType;

import java.util.List;

public class EvidenceImgAdapter extends RecyclerView.Adapter<EvidenceImgAdapter.ItemViewHolder> {
    /**
     * Null until setList or setData is called; getItemCount treats null as zero rows.
     */
    private List<EvidenceImgType> followUps;
    /**
     * Captured from the parent in onCreateViewHolder, so binding relies on a holder having been
     * created first, which RecyclerView does before it binds any holder.
     */
    private Context mContext;
    private boolean isCanDelete = false;
    private SjfAppealQuestionAdapter.OnEvidenceClickListener listener;

    /**
     * Only read in onBindViewHolder, so rows already on screen change their badge only after they
     * are rebound or the adapter is notified.
     */
    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    /**
     * Each holder keeps the listener it was given at construction, so this must be called before
     * holders are created; a later call does not reach holders that already exist.
     */
    public void setOnItemClickListener(SjfAppealQuestionAdapter.OnEvidenceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void setList(List<EvidenceImgType> list) {
        this.followUps = list;
        notifyDataSetChanged();
    }


    /**
     * Unlike setList, this swaps the list without notifying, so the shown rows change only after
     * the caller notifies the adapter.
     */
    public void setData(List<EvidenceImgType> imgs) {
        this.followUps = imgs;
    }

    /**
     * Returns null for any index outside 0 to size minus one instead of throwing.
     */
    public EvidenceImgType getItem(int position) {
        if (position >= 0 && position < followUps.size()) {
            return followUps.get(position);
        }
        return null;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_evidence_img, parent, false);
        mContext = parent.getContext();
        return new ItemViewHolder(view, this, listener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final EvidenceImgType followUp = followUps.get(position);
        // The thumbnail always comes from the photo URL, video items included.
        Glide.with(mContext).load(followUp.getPhotoUrl()).into(holder.imageView);
        if (isCanDelete) {
            holder.closeView.setVisibility(View.VISIBLE);
        } else {
            holder.closeView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return followUps == null ? 0 : followUps.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView closeView;

        public ItemViewHolder(final View itemView, final EvidenceImgAdapter adapter, final SjfAppealQuestionAdapter.OnEvidenceClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            closeView = itemView.findViewById(R.id.close_view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time rather than at bind time, so the item
                        // still matches after rows are inserted or removed.
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            final EvidenceImgType item = adapter.getItem(position);
                            // Only a type equal to "video" goes to onShowVideo with the video URL;
                            // every other type is opened as an image from its photo URL.
                            if (item.getType().equals("video")) {
                                listener.onShowVideo(item.getVideoUrl());
                            } else {
                                listener.onShowImg(item.getPhotoUrl());
                            }
                        }
                    }
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            final EvidenceImgType item = adapter.getItem(position);
                            // The adapter does not remove anything itself; the listener owns the
                            // removal and must update the list and notify the adapter.
                            listener.removeItem(item);
                        }
                    }
                }
            });
        }


    }
}
