/*
 * Shows a list of strings as a single-choice list, picking one of two row layouts depending on the
 * source passed in. The row at currSelect is painted with color_base and every other row with the
 * default background. currSelect and currSelectLayout track the highlighted row, so a click can
 * un-highlight the previous row directly without a rebind.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;

import java.util.ArrayList;
import java.util.List;

public class DialogListAdapter extends RecyclerView.Adapter {

    public static final String SOURCE_USER_TYPE = "selectUserType";

    public static final String SOURCE_MAP_SETTING_LEFT = "mapSettingLeft";

    private ItemClickCallback itemClickCallback;

    private List<String> listData = new ArrayList<>();

    /**
     * Only SOURCE_USER_TYPE selects the user-type layout, and every other value, this default
     * included, uses the market layout.
     */
    private String currSource = "default";

    /**
     * -1 matches no position, so nothing starts highlighted.
     */
    private int currSelect = -1;

    /**
     * Holds the layout of the highlighted row so it can be reset on the next click.
     */
    private FrameLayout currSelectLayout;

    public DialogListAdapter(){

    }

    /**
     * Preselects the row at the given position and picks the layout by source.
     */
    public DialogListAdapter(String source,int position){
        currSource = source;
        currSelect = position;
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        FrameLayout layout;

        public CityViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
            layout = (FrameLayout)itemView.findViewById(R.id.layout);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        if(currSource.equals(SOURCE_USER_TYPE)){

            view = inflater.inflate(R.layout.item_user_type, parent, false);
            return new CityViewHolder(view);

        }else{

            view = inflater.inflate(R.layout.item_user_market, parent, false);
            return new CityViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Positions past the end of the data are skipped without binding.
        if(position < listData.size()) {
            final String s = listData.get(position);

            ((CityViewHolder) holder).name.setText(s);
            final CityViewHolder finalHolder = (CityViewHolder)holder;
            if(position == currSelect){
                finalHolder.layout.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base));
                currSelectLayout = finalHolder.layout;
            }else{
                finalHolder.layout.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_android_defaultbg));
                // Holders are recycled, so if the remembered layout now shows a different,
                // unselected row, the reference is dropped. Otherwise a later click would repaint
                // that unrelated row.
                if(currSelectLayout == finalHolder.layout){
                    currSelectLayout = null;
                }
            }
            // Only one row is highlighted at a time, tracked through currSelect and currSelectLayout. The
            // highlight changes only when a callback is set.
            holder.itemView.setOnClickListener(v -> {

                if(itemClickCallback != null) {
                    if(currSelectLayout != null){
                        currSelectLayout.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_android_defaultbg));
                    }

                    finalHolder.layout.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base));
                    currSelectLayout = finalHolder.layout;
                    // The position comes from this binding, so the highlight follows the clicked
                    // row when it is bound again.
                    currSelect = position;

                    itemClickCallback.onItemClick(holder.itemView,listData.get(position),position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return listData.size();
    }

    /**
     * Empties the data and redraws every row. currSelect is left as it is.
     */
    public void clear(){

        listData.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the strings into this adapter's own list and redraws every row.
     */
    public void setList(List<String> list) {
        listData.clear();
        listData.addAll(list);
        notifyDataSetChanged();
    }

    public interface ItemClickCallback{
        void onItemClick(View itemView, String data, int position);
    }

    /**
     * Until this is set, clicks neither move the highlight nor report anything.
     */
    public void setItemClickCallback(ItemClickCallback itemClickCallback){
        this.itemClickCallback = itemClickCallback;
    }
}
