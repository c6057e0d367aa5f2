/*
 * Holds the market rows of a search and binds each to an item_select_market row showing the name
 * and, when present, the address. updateMarketList replaces the whole list and redraws everything,
 * while addMarkets appends a page and announces only the inserted range. A tap reports the row's
 * current adapter position, and callers turn it back into a Market through getItem, which reads
 * the same list.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.Market;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results of MarketListFragment: one row per market with its name and address; tapping a
 * row reports its position, and the fragment reads the market with getItem.
 */
public class SelectMarketListAdapter extends RecyclerView.Adapter<SelectMarketListAdapter.ViewHolder> {

    /**
     * Owned by the adapter: the markets passed in are copied into it, so later changes to the
     * caller's list do not reach the rows without another update call.
     */
    private final List<Market> marketList = new ArrayList<>();
    private ItemClickCallback callback;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_market, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Market market = marketList.get(position);
        holder.name.setText(market.getMarketname());
        // A blank address hides the view instead of leaving an empty line; the else branch is
        // needed because recycled holders keep the visibility of their last row.
        if (StringUtil.isNotBlank(market.getAddress())) {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(market.getAddress());
        } else {
            holder.address.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, not bind time, so rows inserted above do not shift the reported
            // index; NO_POSITION, as while a data change is still pending layout, reports nothing.
            int pos = holder.getAdapterPosition();
            if (callback != null && pos != RecyclerView.NO_POSITION) {
                callback.onItemClick(holder.itemView, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return marketList.size();
    }

    public Market getItem(int position) {
        return marketList.get(position);
    }

    /**
     * Replaces the rows with the first page of a search.
     */
    public void updateMarketList(List<Market> markets) {
        marketList.clear();
        if (markets != null) {
            marketList.addAll(markets);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a later page of the same search.
     */
    public void addMarkets(List<Market> markets) {
        // An empty page changes nothing and sends no notification. Otherwise, with 20 rows and a
        // page of 10, start is 20 and rows 20 to 29 are announced.
        if (markets == null || markets.isEmpty()) {
            return;
        }
        int start = marketList.size();
        marketList.addAll(markets);
        notifyItemRangeInserted(start, markets.size());
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Row tap: the row view and its position.
     */
    public interface ItemClickCallback {
        void onItemClick(View itemView, int position);
    }

    /**
     * Views of item_select_market.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
        }
    }
}
