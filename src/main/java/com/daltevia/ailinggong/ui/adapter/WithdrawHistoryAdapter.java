/*
 * Shows withdrawal history rows as a timeline: create and update times, status with description,
 * an amount coloured by type, and a circle marker. updateHistory replaces the list with a full
 * refresh, and addHistory appends with a range insert. onBindViewHolder rewrites the times,
 * status, amount and marker colours on each bind, so a reused holder keeps none of those from an
 * earlier row.
 */
package com.daltevia.ailinggong.ui.adapter;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.WithdrawHistory;
import com.daltevia.ailinggong.ui.widget.CircleImageView;
import com.daltevia.ailinggong.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter {

  /**
   * Alpha for the marker's border, out of 255, so the border is the fill colour at about 39%
   * opacity.
   */
  private static final int ALPHA = 100;
  private List<WithdrawHistory> historyList = new ArrayList<>();

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View rootView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_withdraw_history, parent, false);
    return new ViewHolder(rootView);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    int color;
    WithdrawHistory history = historyList.get(position);
    final ViewHolder viewHolder = (ViewHolder) holder;

    // A null time clears the view, since a reused holder still carries the text of another
    // row.
    if (history.getUpdatetime() != null) {
      viewHolder.updateTime.setText(DateUtil.getFriendlyTime(history.getUpdatetime()) + "更新");
    } else {
      viewHolder.updateTime.setText("");
    }
    if (history.getCreatetime() != null) {
      viewHolder.startTime.setText(DateUtil.getFriendlyTime(history.getCreatetime()) + "创建");
    } else {
      viewHolder.startTime.setText("");
    }
    // With a status the text reads "status(desc)"; without one it is just the description in
    // parentheses, "(desc)".
    if (history.getStrstatus() != null){
          viewHolder.tvStatus.setText(history.getStrstatus() + "(" + history.getDesc() + ")");
    } else {
          viewHolder.tvStatus.setText("(" + history.getDesc() + ")");
    }
    // Type "0" shows the amount in color_correct_green; any other type uses a fixed ARGB colour.
    // Both branches prefix the amount with the yuan sign.
    if (history.getType().equals("0")) {
      viewHolder.credit.setText("￥" + history.getCredit());
      color = SliceApp.CONTEXT.getResources().getColor(R.color.color_correct_green);
      viewHolder.credit.setTextColor(color);
    } else {
      viewHolder.credit.setText("￥" + history.getCredit());
      viewHolder.credit.setTextColor(0xffd14319);
    }
    // The marker uses color_adapter3 on every row, whatever the status; setAlphaComponent replaces
    // only the alpha byte, so the border keeps the same hue.
    color = SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3);
    viewHolder.civ.setFillColor(color);
    viewHolder.civ.setBorderColor(ColorUtils.setAlphaComponent(color, ALPHA));
    viewHolder.item_timeline_view.setBackgroundResource(R.color.color_base);
  }

  @Override public int getItemCount() {
    return historyList.size();
  }

  public void updateHistory(List<WithdrawHistory> list) {
    historyList.clear();
    historyList.addAll(list);
    notifyDataSetChanged();
  }

  public void addHistory(List<WithdrawHistory> list) {
    int preLength = historyList.size();
    historyList.addAll(list);
    // With 20 rows and 10 new ones, positions 20 to 29 are inserted and the existing rows are not
    // rebound.
    notifyItemRangeInserted(preLength, list.size());
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.item_start_time) TextView startTime;
    @InjectView(R.id.item_update_time) TextView updateTime;
    @InjectView(R.id.item_timeline_icon_bg) CircleImageView civ;
    @InjectView(R.id.item_timeline_view) View item_timeline_view;
    @InjectView(R.id.item_timeline_content) TextView tvStatus;
    @InjectView(R.id.item_timeline_money) TextView credit;
    @InjectView(R.id.item_round_icon)  TextView tvRoundIcon;


    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.inject(this, itemView);
    }
  }

}
