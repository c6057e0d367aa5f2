/*
 * Lists short text suggestions, one TextView per string, and reports a tap to an
 * OnItemClickListener as the row position and its text. The list is passed to the constructor and
 * can be swapped with setData or emptied with clearfollowUps. None of these calls notify
 * RecyclerView, so the caller refreshes the view afterwards. The holder wires its click handler
 * once and looks up the string at tap time through getItem.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;

import java.util.ArrayList;

public class FollowUpAdapter extends RecyclerView.Adapter<FollowUpAdapter.FollowUpItemViewHolder> {
    private ArrayList<String> followUps;
    private OnItemClickListener listener;

    /**
     * Holders keep the listener passed when they are created, so it must be set before the list is
     * first laid out.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String value);
    }

    /**
     * Keeps the caller's list by reference; getItemCount calls size on it, so it must not be null.
     */
    public FollowUpAdapter(ArrayList<String> followUps) {
        this.followUps = followUps;
    }

    public void setData(ArrayList<String> imgs) {
        this.followUps = imgs;
    }

    /**
     * Empties the caller's own list, because the adapter holds it by reference, and does not
     * notify.
     */
    public void clearfollowUps() {
        this.followUps.clear();
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public String getItem(int position) {
        if (position >= 0 && position < followUps.size()) {
            return followUps.get(position);
        }
        return null;
    }

    @Override
    public FollowUpItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_follow_up, parent, false);
        return new FollowUpItemViewHolder(view, this, listener);
    }

    @Override
    public void onBindViewHolder(FollowUpItemViewHolder holder, int position) {
        final String followUp = followUps.get(position);
        holder.textView.setText(followUp);
    }

    @Override
    public int getItemCount() {
        return followUps.size();
    }

    public static class FollowUpItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public FollowUpItemViewHolder(final View itemView, final FollowUpAdapter adapter, final OnItemClickListener listener) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Read at tap time so the reported position and text match the current
                        // list.
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            String item = adapter.getItem(position);
                            listener.onItemClick(position, item);
                        }
                    }
                }
            });
        }


    }
}
