/*
 * Binds a list of ResultItem rows to the bind_result_item layout for the result RecyclerView. Each
 * row is inflated through data binding and tied to the hosting activity's lifecycle, so LiveData
 * in a row's layout can update it.
 */
package com.daltevia.ailinggong.montage.page.display;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.android.databinding.BindResultItemBinding;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.model.ResultItem;

import java.util.List;

public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.ViewHolder> {
    private List<ResultItem> list;
    private PageViewModel page;

    public ResultListAdapter(List<ResultItem> list, PageViewModel page) {
        this.page = page;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindResultItemBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.bind_result_item,
                        parent,
                        false);
        // The parent's context is cast to AppCompatActivity, so the RecyclerView must be hosted in
        // such an activity.
        binding.setLifecycleOwner((AppCompatActivity) parent.getContext());
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResultItem item = list.get(position);
        // The row number is written into the item at bind time as its 1-based position, e.g.
        // position 0 shows 1, so numbering always follows list order.
        item.setNo(String.valueOf(position+1));
        holder.binding.setItem(item);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        BindResultItemBinding binding;

        public ViewHolder(BindResultItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
