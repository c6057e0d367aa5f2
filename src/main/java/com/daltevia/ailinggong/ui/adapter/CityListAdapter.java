/*
 * Shows a city list with a header row inserted before each run of consecutive cities that share an
 * index value. cityList holds the cities in display order, and indexList records the cityList
 * position where each run starts; it is rebuilt every time getItemCount runs. Adapter positions
 * include the headers, so the header of run i sits at adapter position i + indexList.get(i).
 * getItem and getItemViewType translate adapter positions back into cities. Cities whose index is
 * "#" are shown as hot rows and all others as plain rows, and both kinds report the city and
 * adapter position on click.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.City;

import java.util.ArrayList;
import java.util.List;

// ViewHolder 的 View 通过 ButterKnife 绑定
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_CITY = 2;

    private OnItemClickListener onItemClickListener;

    private List<City> cityList = new ArrayList<>();
    /**
     * getItem and getItemViewType read this list, so they rely on getItemCount having run since
     * the last setData.
     */
    private List<Integer> indexList = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(City city, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView index;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    static class HotViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public HotViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public CityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_HEADER) {

            view = inflater.inflate(R.layout.item_city_head, parent, false);
            return new HeaderViewHolder(view);

        } else if (viewType == TYPE_HOT) {

            view = inflater.inflate(R.layout.item_hot_city, parent, false);
            return new HotViewHolder(view);

        } else {

            view = inflater.inflate(R.layout.item_city, parent, false);
            return new CityViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {

            // A header is labelled from the first city of its run, which sits one position after
            // it. Index "#" shows the hot-city string, and any other index is shown uppercased.
            City city = getItem(position + 1);
            if ("#".equals(city.getIndex())) {
                ((HeaderViewHolder) holder).index.setText(SliceApp.CONTEXT.getString(R.string.hot_city_in_china));
            } else {
                ((HeaderViewHolder) holder).index.setText(city.getIndex().toUpperCase());
            }

        } else if (holder instanceof HotViewHolder) {

            City city = getItem(position);
            ((HotViewHolder) holder).name.setText(city.getName());

            if (onItemClickListener != null) {
                // The position is captured at bind time and passed unchanged to the listener.
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(city, position));
            }

        } else if (holder instanceof CityViewHolder) {

            City city = getItem(position);
            ((CityViewHolder) holder).name.setText(city.getName());

            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(city, position));
            }
        }
    }

    @Override
    public int getItemCount() {

        // Example: cities with indexes #, #, A, B, B give indexList [0, 2, 3] and a count of 5 + 3
        // = 8.
        indexList.clear();
        String index = "";
        for (int i = 0; i < cityList.size(); i++) {
            City city = cityList.get(i);
            if (!index.equals(city.getIndex())) {
                indexList.add(i);
                index = city.getIndex();
            }
        }
        return cityList.size() + indexList.size();
    }

    /**
     * Run i's header sits at i + indexList.get(i), and those positions return null. A position
     * before that header lies in run i-1, so subtracting the i headers above it gives the city.
     * Past the last header, all headers are subtracted. With indexList [0, 2, 3], position 4 meets
     * header 5 at i=2 and returns cityList[4-2]; position 6 returns cityList[6-3]. An empty
     * indexList returns null.
     */
    public City getItem(int position) {

        for (int i = 0; i < indexList.size(); i++) {
            if (position == i + indexList.get(i)) {
                return null;
            } else if (position < i + indexList.get(i)) {
                return cityList.get(position - i);
            } else if (i == indexList.size() - 1) {
                return cityList.get(position - indexList.size());
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {

        // The loop stops at the first header position beyond this one, because no later header can
        // match.
        for (int i = 0; i < indexList.size(); i++) {
            if (position < i + indexList.get(i)) {
                break;
            } else if (position == i + indexList.get(i)) {

                return TYPE_HEADER;
            }
        }

        // Falls back to a header for any position that getItem cannot map, including when the list
        // is empty.
        if (getItem(position) == null) return TYPE_HEADER;

        if ("#".equals(getItem(position).getIndex())) {
            return TYPE_HOT;
        } else {
            return TYPE_CITY;
        }
    }

    /**
     * The given cities are copied into this adapter's own list, so later changes to the caller's
     * list don't show up.
     */
    public void setData(List<City> list) {
        cityList.clear();
        cityList.addAll(list);
        notifyDataSetChanged();
    }
}
