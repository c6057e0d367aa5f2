/*
 * Shows a list of cause strings in a RecyclerView, labelling each row with its zero-based index,
 * and reports taps through ItemClickCallback. The adapter owns its list: updateCauseList copies
 * the caller's entries in and redraws every row. Each holder's views are bound by
 * ButterKnife.inject when the row view is created.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

import java.util.ArrayList;

public class SelectCauseAdapter extends RecyclerView.Adapter<SelectCauseAdapter.ViewHolder> {

    private ArrayList<String> list = new ArrayList<>();
    private ItemClickCallback callback;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_examine_cause, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String cause = list.get(position);
        // Numbering starts at 0. For example, position 2 with cause "X" shows "2:", then two tabs,
        // then "X".
        holder.tvCause.setText(position + ":\t\t" + cause);
        // The listener is replaced on every bind, so a recycled row reports its current position.
        // The callback field is read at tap time, so a callback set after binding still takes
        // effect.
        holder.layoutItem.setOnClickListener((view -> {
            if (callback != null) {
                callback.onItemClick(holder.itemView, position);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void updateCauseList(ArrayList<String> list) {
        // Clearing and then copying means later changes to the caller's list do not reach the
        // adapter until the next update.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCause;
        LinearLayout layoutItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    public interface ItemClickCallback {
        void onItemClick(View view, int index);
    }
}
