/*
 * Lists appeal records in a RecyclerView, one card per AppealItem. Each card shows the order code,
 * market address and creation time, plus either a status image or an action button chosen from the
 * record's appeal status. A tap on the card or on the button hands the same AppealItem to the
 * listener given at construction, leaving the caller to decide what that status allows. The list
 * is kept by reference, and a null list counts as empty.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.sjf.AppealItem;
import com.daltevia.ailinggong.net.model.sjf.AppealStatus;

import java.util.List;

public class SjfAppealAdapter extends RecyclerView.Adapter<SjfAppealAdapter.ItemView> {

    private List<AppealItem> appeals;
    private SjfAppealAdapterListener listener;

    public interface SjfAppealAdapterListener {
        void onClick(AppealItem data);
    }

    public SjfAppealAdapter(List<AppealItem> appeals, SjfAppealAdapterListener listener) {
        this.appeals = appeals;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sjf_appeal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemView viewHolder, int i) {
        AppealItem data = appeals.get(i);
        // Each record must carry sjf_banquet and task_params with marketinfo, because these are
        // read through directly.
        viewHolder.orderCode.setText(data.getSjf_banquet().getYxh__orderCode());
        viewHolder.address.setText(data.getTask_params().getMarketinfo().getAddress());
        viewHolder.time.setText(data.getCreated_at());

        // Both status widgets are reset before the branches because rows are recycled. A status
        // that matches no branch then shows neither widget instead of the previous record's.
        // INVISIBLE keeps the image's space in the layout, while GONE removes the button's.
        viewHolder.image.setVisibility(View.INVISIBLE);
        viewHolder.btnAppeal.setVisibility(View.GONE);
        // The raw status value is compared with each AppealStatus constant's getValue(). Approved,
        // rejected, expired (appeal or review) and waived show an image. Pending appeal and
        // pending review hide the image completely and show the button with its own label.
        if (data.getAppeal_status() == AppealStatus.APPEAL_APPROVED.getValue()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setImageResource(R.drawable.passed);
        } else if (data.getAppeal_status() == AppealStatus.APPEAL_REJECTED.getValue()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setImageResource(R.drawable.rejected);
        } else if ( data.getAppeal_status() == AppealStatus.APPEAL_EXPIRED.getValue()  || data.getAppeal_status() ==  AppealStatus.REVIEW_EXPIRED.getValue()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setImageResource(R.drawable.expired);
        }  else if (data.getAppeal_status() ==  AppealStatus.PENDING_APPEAL.getValue()) {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.btnAppeal.setVisibility(View.VISIBLE);
            viewHolder.btnAppeal.setText("申诉");
        } else if (data.getAppeal_status() ==  AppealStatus.PENDING_REVIEW.getValue()) {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.btnAppeal.setVisibility(View.VISIBLE);
            viewHolder.btnAppeal.setText("待审核");
        } else if (data.getAppeal_status() == AppealStatus.WAIVE_APPEAL.getValue()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setImageResource(R.drawable.waive);
        }



        // Both listeners are reset on every bind, so a recycled row passes its current record
        // rather than the one it was first bound to.
        viewHolder.btnAppeal.setOnClickListener(v -> listener.onClick(data));
        viewHolder.itemView.setOnClickListener(v -> listener.onClick(data));
    }

    @Override
    public int getItemCount() {
        return appeals == null ? 0 : appeals.size();
    }

    /**
     * Looks up the five child views once per created row, so each bind only sets their contents.
     */
    public static class ItemView extends RecyclerView.ViewHolder {

        TextView orderCode;
        TextView address;
        TextView time;
        ImageView image;
        Button btnAppeal;

        public ItemView(@NonNull View itemView) {
            super(itemView);
            orderCode = itemView.findViewById(R.id.order_code);
            address = itemView.findViewById(R.id.address);
            time = itemView.findViewById(R.id.time);
            image = itemView.findViewById(R.id.status_image);
            btnAppeal = itemView.findViewById(R.id.btn_appeal);
        }
    }

}
