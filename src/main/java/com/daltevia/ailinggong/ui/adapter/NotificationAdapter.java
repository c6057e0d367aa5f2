/*
 * Lists notifications of one type, each with a title, decoded content, a formatted creation time
 * and a read status icon. setData replaces the list and addData appends a page, and both keep only
 * items whose type equals the given string. updateNotificationStatus changes one item's status in
 * place. Each change sends the matching RecyclerView notification, and a tap hands the
 * Notification to the ItemClickListener.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.Notification;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {
    private List<Notification> notifications = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(Notification notification);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(v);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView createtime;
        ImageView msgImage;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Content is passed through TextUtil.textViewDecode rather than set directly.
        TextUtil.textViewDecode(viewHolder.content, notification.getContent());
        viewHolder.title.setText(notification.getTitle());
        viewHolder.createtime.setText(DateUtil.getCastFormatTime(notification.getCreatetime()));
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(notifications.get(position));
            }
        });
        // A status of "0" shows the read icon; any other value shows the not-read icon.
        if (notification.getStatus().equals("0")) {
            viewHolder.msgImage.setImageResource(R.drawable.ic_msg_read);
        } else {
            viewHolder.msgImage.setImageResource(R.drawable.ic_msg_notread);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Keeps a notification only when ifread equals its type, e.g. with ifread "1" only type "1"
     * items remain; equals is called on ifread, so it must not be null.
     */
    public void setData(List<Notification> data, String ifread) {
        notifications.clear();
        for (Notification notification : data) {
            if (ifread.equals(notification.getType())) {
                notifications.add(notification);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(List<Notification> data, String ifread) {
        List<Notification> temp = new ArrayList<>();
        for (Notification notification : data) {
            if (ifread.equals(notification.getType())) {
                temp.add(notification);
            }
        }
        // oldSize is read before addAll so the inserted range starts at the first new row, e.g. 10
        // rows plus 3 kept items gives notifyItemRangeInserted(10, 3).
        int oldSize = notifications.size();
        notifications.addAll(temp);
        notifyItemRangeInserted(oldSize, temp.size());
    }

    /**
     * Searches linearly and stops at the first matching msgid, redrawing only that row; if no
     * msgid matches, nothing changes.
     */
    public void updateNotificationStatus(String msgid, String status) {
        for (int i = 0; i < notifications.size(); i++) {
            final Notification notification = notifications.get(i);
            if (notification.getMsgid().equals(msgid)) {
                notification.setStatus(status);
                notifyItemChanged(i);
                return;
            }
        }
    }
}
