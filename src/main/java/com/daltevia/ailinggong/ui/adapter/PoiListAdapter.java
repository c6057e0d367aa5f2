/*
 * Shows address entries as a single-choice list. isClicks holds one selection flag per entry in
 * poiInfos, in the same order. Binding draws the selected or unselected border and check icon from
 * that flag. A tap clears every flag, sets the tapped one, redraws the whole list and reports the
 * entry to the listener. addPois and selectNone rebuild the flags with no entry selected.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.MyAddressDetail;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyAddressDetail> poiInfos = new ArrayList<>();
    private int selectIndex = -1;
    /**
     * Index i is true when entry i is selected; the list stays null until addPois or selectNone
     * builds it.
     */
    private List<Boolean> isClicks;


    private ItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        final MyAddressDetail poiInfo = poiInfos.get(position);
        vh.poiAddress.setText(poiInfo.getAddress());
        // The flag is read by position, so isClicks must be at least as long as poiInfos when
        // binding.
        if (isClicks.get(position)) {
            ((ViewHolder) holder).poiContainer.setBackgroundResource(R.drawable.bg_border_yellow);

            ((ViewHolder) holder).poiCheck.setBackgroundResource(R.drawable.ic_select_circle);
        } else {
            ((ViewHolder) holder).poiContainer.setBackgroundResource(R.drawable.bg_border_gray);
            ((ViewHolder) holder).poiCheck.setBackgroundResource(R.drawable.ic_not_select_circle);
        }

        ((ViewHolder) holder).poiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first leaves at most one true; tapping item 2 after item 0
                // leaves only index 2 set.
                for (int i = 0; i < isClicks.size(); i++) {
                    isClicks.set(i, false);
                }
                isClicks.set(position, true);
                // A full refresh is needed so that the previously selected row, wherever it is,
                // redraws with the gray border.
                PoiListAdapter.this.notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onPoiItemClick(position, poiInfos.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return poiInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout poiContainer;
        TextView poiAddress;
        ImageView poiCheck;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

    /**
     * Appends one entry without touching isClicks and without notifying.
     */
    public void addPoi(MyAddressDetail poiInfo) {
        this.poiInfos.add(poiInfo);
    }

    /**
     * Appends the entries, then rebuilds the flags for the whole list, so any earlier selection is
     * lost; adding 3 entries and then 2 leaves 5 false flags. No change notification is sent.
     */
    public void addPois(List<MyAddressDetail> poiInfos) {
        this.poiInfos.addAll(poiInfos);
        isClicks = new ArrayList<>();
        for (int i = 0; i < this.poiInfos.size(); i++) {
            isClicks.add(false);
        }
    }

    /**
     * Clears the selection by rebuilding one false flag per entry, then redraws every row.
     */
    public void selectNone() {
        isClicks = new ArrayList<>();
        for (int i = 0; i < this.poiInfos.size(); i++) {
            isClicks.add(false);
        }
        PoiListAdapter.this.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called after a tap has made that entry the selected one.
     */
    public interface ItemClickListener {
        void onPoiItemClick(int position, MyAddressDetail markInfo);
    }

}
