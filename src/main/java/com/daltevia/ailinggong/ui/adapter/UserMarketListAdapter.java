/*
 * Lists the user's markets followed by one fixed add row, and hands clicks on any row to an
 * optional ItemClickCallback. The add row has no backing entry: getItemCount adds one to the list
 * size and getItemViewType gives TYPE_ADD to the position equal to that size. Positions at or past
 * the list size therefore never index marketList.
 */
package com.daltevia.ailinggong.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.Market;

import java.util.ArrayList;
import java.util.List;

public class UserMarketListAdapter extends RecyclerView.Adapter {

  private static final int TYPE_MARKET = 0;
  private static final int TYPE_ADD = 1;

  private List<Market> marketList = new ArrayList<>();

  private ItemClickCallback itemClickCallback;

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    // Any view type other than TYPE_MARKET gets the add-button layout.
    if (viewType == TYPE_MARKET) {
      View marketView = inflater.inflate(R.layout.item_user_market, parent, false);
      viewHolder = new MarketViewHolder(marketView);
    } else {
      View addView = inflater.inflate(R.layout.item_add_market, parent, false);
      viewHolder = new AddButtonViewHolder(addView);
    }

    return viewHolder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Only market rows get text; the add row's layout is left as inflated.
    if (position < marketList.size()) {
      Market market = marketList.get(position);
      MarketViewHolder marketViewHolder = (MarketViewHolder) holder;
      marketViewHolder.name.setText(market.getMarketname());
    }
    // Passes the position current at click time. For the add row this equals marketList.size().
    holder.itemView.setOnClickListener(v -> {
      int currentPosition = holder.getAdapterPosition();
      if (itemClickCallback != null && currentPosition != RecyclerView.NO_POSITION) {
        itemClickCallback.onItemClick(holder.itemView, currentPosition);
      }
    });
  }

  @Override public int getItemCount() {
    // With an empty list this is 1, so the add row still shows.
    return marketList.size() + 1;
  }

  @Override public int getItemViewType(int position) {
    return position < marketList.size() ? TYPE_MARKET : TYPE_ADD;
  }

  /**
   * Leaves only the add row.
   */
  public void clear() {
    marketList.clear();
    notifyDataSetChanged();
  }

  public void addMarket(Market market) {
    // Inserting at the front keeps the add row last; the new market lands at position 0 and every
    // other row shifts down by one.
    marketList.add(0, market);
    notifyItemInserted(0);
  }

  /**
   * Until this is set, clicks are ignored.
   */
  public void setItemClickCallback(ItemClickCallback itemClickCallback) {
    this.itemClickCallback = itemClickCallback;
  }

  public interface ItemClickCallback {
    void onItemClick(View view, int position);
  }

  static class MarketViewHolder extends RecyclerView.ViewHolder {

    TextView name;

    public MarketViewHolder(View itemView) {
      super(itemView);
      name = (TextView) itemView.findViewById(R.id.name);
    }
  }

  static class AddButtonViewHolder extends RecyclerView.ViewHolder {

    public AddButtonViewHolder(View itemView) {
      super(itemView);
    }
  }
}
