/*
 * Shows a row of camera zoom presets built from the device's minimum and maximum zoom ratio, and
 * tracks which preset is highlighted. setZoomRatioList builds the presets and selects the 1x entry
 * by default. setZoomRatio clamps a live ratio and highlights the preset just below it,
 * relabelling that preset with the exact value. A tap also goes through updateSelectItem before
 * the registered listener is called.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;

import java.util.ArrayList;

public class CameraZoomRatioAdapter extends RecyclerView.Adapter<CameraZoomRatioAdapter.ViewHolder> {
    private int selectItemIndex = 0;
    private float curZoomRatio = 1.0f;
    private float zoomRatioMax = 0.0f;
    private float zoomRatioMin = 0.0f;
    private ArrayList<ZoomRatio> list = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public void setZoomRatioList(float ratioMax, float ratioMin) {
        list.clear();
        zoomRatioMin = ratioMin;
        zoomRatioMax = ratioMax;
        if (ratioMin < 1.0f) {// 如果有小于1的缩放比
            list.add(new ZoomRatio(ratioMin, String.format("%.1f", ratioMin)));
        }
        if (ratioMax > 1.0f) {// 如果有大于1的缩放比
            list.add(new ZoomRatio(1.0f, "1"));// 所有硬件默认1的缩放比
        }
        // This runs before the 2, 3 and 5 entries are added, so the index lands on 1x when
        // ratioMax > 1, on the minimum entry otherwise, and on -1 for an empty list; e.g. min 0.5,
        // max 10 gives [0.5, 1, 2, 5] with index 1.
        selectItemIndex = list.size() - 1;// 1的缩放比为默认选中
        if (ratioMax > 2.0f) {// 如果有大于2的缩放比
            list.add(new ZoomRatio(2.0f, "2"));
        }
        if (ratioMax > 5.0f) {// 如果有大于5的缩放比
            list.add(new ZoomRatio(5.0f, "5"));
        } else if (ratioMax > 3.0f) {// 否则如果有大于3的缩放比
            list.add(new ZoomRatio(3.0f, "3"));
        }
        notifyDataSetChanged();
    }

    public void updateSelectItem(int index, String newText) {
        int oldIndex = selectItemIndex;
        selectItemIndex = index;

        if ((oldIndex >= 0) && (oldIndex < list.size())) {
            // Restores the previous item's plain label: one decimal below 1, none otherwise, so
            // 2.0 becomes "2".
            list.get(oldIndex).text = String.format(list.get(oldIndex).zoomRatio < 1.0f ? "%.1f" : "%.0f", list.get(oldIndex).zoomRatio);
            notifyItemChanged(oldIndex);
        }

        if ((selectItemIndex >= 0) && (selectItemIndex < list.size())) {
            list.get(selectItemIndex).text = newText;
            notifyItemChanged(selectItemIndex);
        }
    }

    public static interface ItemClickListener {
        void onItemClick(float zoomRatio, int position);
    }

    public void setZoomRatio(float zoomRatio) {
        // Needs setZoomRatioList first; until then min and max are both 0 and every ratio clamps
        // to 0.
        curZoomRatio = Math.max(Math.min(zoomRatio, zoomRatioMax), zoomRatioMin);

        // 选中的缩放比为列表中小于当前设置缩放比的区间项
        for (int i = list.size() - 1; i >= 0; i--) {
            // Walks from the largest preset down and takes the first one strictly below the
            // current ratio; with [0.5, 1, 2, 5], a ratio of 3.2 selects 2 labelled "3.2", while
            // exactly 1.0 selects 0.5 because equality does not count.
            if (Float.compare(list.get(i).zoomRatio, curZoomRatio) < 0) {
                updateSelectItem(i, String.format("%.1f", curZoomRatio));
                return;
            }
        }
        // Reached when no preset is below the ratio, such as when it equals the minimum.
        updateSelectItem(0, String.format("%.1f", curZoomRatio));
    }

    @Override
    public CameraZoomRatioAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setLineHeight exists only from API 28, hence the version check.
            textView.setLineHeight(12);
        }
        // Height and width here are in pixels.
        textView.setHeight(100);
        textView.setWidth(100);
        textView.setGravity(Gravity.CENTER);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraZoomRatioAdapter.ViewHolder holder, int position) {
        ZoomRatio item = list.get(position);
        // Only the selected item gets the trailing "x".
        String imageText = item.text + (selectItemIndex == position ? "x" : "");
        holder.textView.setText(imageText);
        if (selectItemIndex == position) {
            holder.itemView.setBackgroundResource(R.drawable.bg_zoom_ration);
            holder.textView.setTextColor(holder.textView.getResources().getColor(R.color.orange));
        } else {
            holder.itemView.setBackground(null);
            holder.textView.setTextColor(Color.WHITE);
        }
        holder.itemView.setOnClickListener(view -> {
            // The click uses the position captured at bind time and relabels the item to one
            // decimal before the listener hears of it.
            updateSelectItem(position, String.format("%.1f", item.zoomRatio));
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item.zoomRatio, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ZoomRatio {
        ZoomRatio(float ratio, String label) {
            zoomRatio = ratio;
            text = label;
        }

        float zoomRatio;
        String text;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a bare TextView as the item
            // view.
            textView = (TextView) itemView;
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

}
