/*
 * Shows a list of MyAddressDetail search results and reports taps on a row to one registered
 * listener. The list is filled through addPoi or addPois, and each bound row shows the entry's
 * name and address. A tap on a row's container passes the row position and its entry to the
 * listener. If no listener is set, taps do nothing.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.MyAddressDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表适配器,数据类型为 MyAddressDetail
 */
public class AddressSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional. It is read at tap time, not at bind time, so setting it after rows are bound still
     * takes effect.
     */
    private ItemClickListener itemClickListener;
    /**
     * Backing list for every row; its size is the item count.
     */
    private List<MyAddressDetail> poiInfos = new ArrayList<>();

    public interface ItemClickListener {
        void onAddressItemClick(int position, MyAddressDetail poiInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_address, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills the name and address text, then sets a new click handler on each bind, replacing the
     * one left on a recycled holder.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final MyAddressDetail poiInfo = poiInfos.get(position);
        viewHolder.poiName.setText(poiInfo.getName());
        viewHolder.poiAddress.setText(poiInfo.getAddress());
        viewHolder.poiContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (itemClickListener != null) {
                    // The entry is looked up again from poiInfos when the tap happens, using the
                    // position captured at bind time.
                    itemClickListener.onAddressItemClick(position, poiInfos.get(position));
                }
            }
        });
    }

    @Override public int getItemCount() {
        return poiInfos.size();
    }

    /**
     * 添加一个POI数据
     */
    public void addPoi(MyAddressDetail poiInfo) {
        // Appends without notifying the adapter, so the caller must refresh the RecyclerView
        // itself.
        poiInfos.add(poiInfo);
    }

    /**
     * Replaces the whole list rather than appending: old entries are cleared first. It does not
     * notify the adapter either.
     */
    public void addPois(List<MyAddressDetail> myAddressDetails) {
        poiInfos.clear();
        poiInfos.addAll(myAddressDetails);
    }
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.poi_container) LinearLayout poiContainer;
        @InjectView(R.id.poi_name) TextView poiName;
        @InjectView(R.id.poi_address) TextView poiAddress;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // The holder is stored as the view tag so code holding only the row view can get back
            // to it.
            itemView.setTag(this);
        }
    }
}
