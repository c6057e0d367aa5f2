/*
 * Supplies the rows of a pop-up "more" menu from a list of TaskMoreMenuItem, each row showing the
 * item's text and icon. getView picks a background, divider visibility and top padding from the
 * row's place in the list: a single-item background when there is one row, otherwise a top, middle
 * or bottom background. The adapter keeps the caller's list, not a copy, so changes to it show on
 * the next getView.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.TaskMoreMenuItem;

import java.util.List;

public class TaskMoreMenuAdapter extends BaseAdapter{

	private Context context;
	private List<TaskMoreMenuItem> menuItemList;
	
	public TaskMoreMenuAdapter (Context context, List<TaskMoreMenuItem> menuItemList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are recycled, so every branch below sets background, divider and padding
		// again; a recycled row never keeps the styling of the position it last showed.
		ViewHolder holder = null;
		if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_more_menu,null);

            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.content = (LinearLayout) convertView.findViewById(R.id.content_layout);
            holder.divider = (TextView) convertView.findViewById(R.id.divider);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            // Read before this adapter changes any padding, so it is the layout's own top padding;
            // middle and bottom rows put it back when a recycled first row comes round again.
            holder.paddingTop = holder.container.getPaddingTop();

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
		
		TaskMoreMenuItem item = menuItemList.get(position);
		// A lone row gets its own background and no divider. setPadding takes pixels, so 35 is raw
		// pixels, not dp.
		if(menuItemList.size() == 1) {
			holder.container.setBackgroundResource(R.drawable.menu_bg_one_item);
            holder.container.setPadding(0,35,0,0);
			holder.divider.setVisibility(View.GONE);
		}else{
			// With three items, position 0 gets the top background, no divider and 30 px top
			// padding, position 1 the middle background, and position 2 the bottom background;
			// both of the last two show the divider and the original padding.
			if(position == 0){
				holder.container.setBackgroundResource(R.drawable.bg_more_menu_top);
				holder.divider.setVisibility(View.GONE);
				holder.container.setPadding(0,30,0,0);
			}else if(position == menuItemList.size() - 1){
				holder.container.setBackgroundResource(R.drawable.bg_more_menu_bottom);
				holder.divider.setVisibility(View.VISIBLE);
				holder.container.setPadding(0,holder.paddingTop,0,0);
			}else{
				holder.container.setBackgroundResource(R.drawable.bg_more_menu_mid);
				holder.divider.setVisibility(View.VISIBLE);
				holder.container.setPadding(0,holder.paddingTop,0,0);
			}
		}
		
		holder.text.setText(item.getText());
		// The icon id goes in as the background resource, not as the image source.
		holder.icon.setBackgroundResource(item.getIconId());
		return convertView;
	}
	
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById; paddingTop
	 * keeps the inflated layout's own top padding.
	 */
	private class ViewHolder{
	
		public LinearLayout container;
		public LinearLayout content;
		public TextView divider;
		public ImageView icon;
		public TextView text;
		public int paddingTop;
		
	}

}
