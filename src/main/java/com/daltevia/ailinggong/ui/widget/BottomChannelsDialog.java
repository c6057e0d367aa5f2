/*
 * Shows a full-height bottom sheet listing channel strings, with a hidden text field for the last
 * entry, and reports the user's choice through OnClickListener. The adapter highlights the tapped
 * row and keeps its index in curPos; the confirm handler reads that same field directly. Tapping
 * the last row reveals the text field, and confirming on it requires non-empty text. Skip closes
 * the sheet before notifying the listener, while confirm only notifies it and leaves the sheet
 * open.
 */
package com.daltevia.ailinggong.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.daltevia.ailinggong.R;

import java.util.List;

public class BottomChannelsDialog {

    private BottomSheetDialog dialog;
    /**
     * Shared by the adapter and the click handlers; its last index is the entry that needs free
     * text.
     */
    private List<String> list;

    /**
     * 接口回调事件 如果需要，可以在此处添加OnCancelClick等事件
     */
    public interface OnClickListener {
        void onSkipClick();

        /**
         * pos is the selected index; other is the current text of the order field, passed for any
         * pos, not only the last one.
         */
        void onCompleteClick(int pos,String other);
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    public BottomChannelsDialog(@NonNull Context context, List<String> list, OnClickListener listener) {
        this.list = list;
        //创建Dialog
        dialog = new BottomSheetDialog(context, R.style.Theme_Design_BottomSheetDialog);
        //填充Dialog布局
        final View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_channel_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        // The dialog's own sheet container is looked up after setContentView; making it
        // MATCH_PARENT and forcing STATE_EXPANDED shows the sheet at full height instead of a
        // partly open peek.
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        final EditText etOrder = view.findViewById(R.id.et_order);
        // Hidden until the last entry is tapped.
        etOrder.setVisibility(View.GONE);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BtnsBottomDialogAdapter adapter = new BtnsBottomDialogAdapter(context, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With 4 entries, tapping index 3 shows the field and tapping 0 to 2 hides it
                // again; any text typed earlier is kept.
                if (position == list.size() - 1) {
                    etOrder.setVisibility(View.VISIBLE);
                } else {
                    etOrder.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        //初始化控件
        view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the skip callback runs.
                dismiss();
                listener.onSkipClick();
            }
        });

        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no row has been tapped yet.
                if (adapter.curPos == -1){
                    Toast.makeText(context,"请先选择一个渠道",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the last entry requires text; other positions skip this check.
                if (adapter.curPos == list.size() - 1) {
                    if (etOrder.getText().toString().length() == 0) {
                        Toast.makeText(context, "请先填写了解渠道", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // This handler does not dismiss the sheet, so closing it is left to the listener.
                listener.onCompleteClick(adapter.curPos, etOrder.getText().toString());
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class VH extends RecyclerView.ViewHolder {
        private TextView title;

        public VH(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    //adapter
    class BtnsBottomDialogAdapter extends RecyclerView.Adapter<VH> {
        private Context context;
        private int curPos = -1;
        private OnItemClickListener itemClickListener;

        public BtnsBottomDialogAdapter(Context context, OnItemClickListener listener) {
            this.context = context;
            this.itemClickListener = listener;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_item_string_layout, parent, false));
        }

        @SuppressLint("UseCompatLoadingForColorStateLists")
        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            holder.title.setText(list.get(position));
            // The selected row uses color_base and every other row uses text_color2.
            if (curPos == position) {
                holder.title.setTextColor(context.getColor(R.color.color_base));
            } else {
                holder.title.setTextColor(context.getColor(R.color.text_color2));
            }
            // The click reports the position, then rebinds the old and new rows so their colors
            // swap. For example, with curPos 1 and a tap on row 3, row 1 is redrawn as unselected
            // and row 3 as selected.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                // -1 is not a row, so nothing is refreshed on the first selection.
                if (curPos != -1) {
                    notifyItemChanged(curPos);
                }
                curPos = position;
                notifyItemChanged(position);
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
