/*
 * Feeds a list widget with one row per TaskMoreMenuItem, showing the item's text. getView reuses a
 * recycled row when it gets one, and keeps that row's looked-up child views in a ViewHolder stored
 * as the row's tag. It then picks a background, padding and divider visibility by position, so the
 * first row, the inner rows and the last row each get their own look.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.TaskMoreMenuItem;

import java.util.List;

public class SearchMoreMenuAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so later changes to it appear only when the widget
     * asks for the count and views again.
     */
    private Context context;
    private List<TaskMoreMenuItem> menuItemList;

    public SearchMoreMenuAdapter(Context context, List<TaskMoreMenuItem> menuItemList) {
        this.context = context;
        this.menuItemList = menuItemList;
    }

    @Override
    public int getCount() {
        return menuItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same item while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_search_more_menu, null);
            viewHolder.container = (FrameLayout) view.findViewById(R.id.container);
            viewHolder.divider = (TextView) view.findViewById(R.id.divider);
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            // Storing the holder as the tag lets a recycled row skip the three findViewById
            // lookups on later binds.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final TaskMoreMenuItem item = menuItemList.get(position);
        // The first position is checked before the last, so with a single item, position 0 gets
        // the top style and no bottom padding.
        if (position == 0) {
            viewHolder.container.setBackgroundResource(R.drawable.bg_more_menu_top_center);
            // Padding is in raw pixels. Every branch sets the background, the padding and the
            // divider, so a recycled row never keeps styling from its previous position.
            viewHolder.container.setPadding(0, 30, 0, 0);
            viewHolder.divider.setVisibility(View.GONE);
        } else if (position == menuItemList.size() - 1) {
            viewHolder.container.setBackgroundResource(R.drawable.bg_more_menu_bottom);
            viewHolder.container.setPadding(0, 0, 0, 10);
            viewHolder.divider.setVisibility(View.VISIBLE);

        } else {
            viewHolder.container.setBackgroundResource(R.drawable.bg_more_menu_mid);
            viewHolder.container.setPadding(0, 0, 0, 0);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.text.setText(item.getText());
        return view;
    }

    private class ViewHolder {
        public FrameLayout container;
        public TextView text, divider;
    }
}
