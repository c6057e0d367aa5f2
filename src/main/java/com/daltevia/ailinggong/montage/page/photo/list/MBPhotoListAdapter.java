/*
 * Shows groups of photos as a list of rows, each a title over a four-column grid driven by its own
 * MBPhotoListSectionAdapter. updateData copies a task-to-photos map into parallel task and photo
 * lists, which onBindViewHolder reads by row position. Each bind tells the child adapter its row
 * index and whether it is the last row, and only the last row may take new photos. When a child
 * deletes a photo it calls the shared listener, which removes the same entry from this adapter's
 * list so both stay in step.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.model.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 两层列表显示的Adapter
 */

public class MBPhotoListAdapter extends RecyclerView.Adapter<MBPhotoListAdapter.ViewHolder> {
    private final static String TAG = "MBPhotoListAdapter";

    /**
     * Indexed by value minus one, so it covers one to ten; digit2CNNum builds larger numbers from
     * these ten entries.
     */
    private final static String CN_NUMS[] = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final Context context;
    private final Handler uiHandler; // 这个Handler可能被丢到子Adapter去，因此必须要持有

    /* data其实就是下述数据的合体，但是方便快速变换 */
    private final LinkedHashMap<Task, List<PhotoGridItemData>> data;
    /**
     * Kept in the same order as data, so index i in taskList and dataList always describes row i.
     */
    private final ArrayList<Task> taskList;
    private final ArrayList<List<PhotoGridItemData>> dataList;
    private final Boolean isShelf;
    private final MBPhotoListSectionAdapter.MBPhotoListSectionListener mbPhotoListSectionListener;

    /**
     * 构造函数
     *
     * @param context
     * @param uiHandler
     * @param isShelf
     */
    public MBPhotoListAdapter(Context context, Handler uiHandler, boolean isShelf) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.isShelf = isShelf;
        this.data = new LinkedHashMap<>();
        this.taskList = new ArrayList<>();
        this.dataList = new ArrayList<>();
        // One listener is shared by every row's child adapter; the child passes its row index, so
        // this can find the right list. The child holds its own copy of the photos, so without
        // this removal the parent list would keep the deleted entry.
        mbPhotoListSectionListener = new MBPhotoListSectionAdapter.MBPhotoListSectionListener() {
            @Override public void onItemDeleted(int positionAtChild, int positionAtParent) {
                // 子列表删除数据后同步本层数据
                if (positionAtParent < dataList.size()) {
                    // Both bounds checks skip a stale or out-of-range position instead of
                    // throwing.
                    List<PhotoGridItemData> dataList1 = dataList.get(positionAtParent);
                    if (positionAtChild < dataList1.size()) {
                        dataList1.remove(positionAtChild);
                    }
                }
            }

        };
    }

    /**
     * @return 数据是否为空
     */
    public boolean isDataEmpty() {
        // Also true when there are no groups at all; false as soon as any group holds a photo.
        boolean dataEmpty = true;
        for (List<PhotoGridItemData> itemData : dataList) {
            if (!itemData.isEmpty()) {
                dataEmpty = false;
                break;
            }
        }
        return dataEmpty;
    }

    /**
     * pos must be a valid row index, otherwise ArrayList throws.
     */
    public int getSectionDataSize(int pos) {
        return dataList.get(pos).size();
    }

    /**
     * 更新数据
     *
     * @param data
     */
    public void updateData(LinkedHashMap<Task, List<PhotoGridItemData>> data) {
        // LinkedHashMap keeps insertion order, so the row order follows the order of the map
        // passed in.
        this.data.clear();
        this.data.putAll(data);

        /* 拆分成两个列表，方便快速赋值 */
        taskList.clear();
        dataList.clear();

        for (Map.Entry<Task, List<PhotoGridItemData>> entry : data.entrySet()) {
            taskList.add(entry.getKey());
            dataList.add(entry.getValue());
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mb_photo_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 首先显示何为第一、第二
        if (isShelf) {
            // position + 1 turns the zero-based row into "first", "second" and so on. digit2CNNum
            // covers 1 to 99 in Chinese numerals and uses plain digits beyond that.
            holder.tvTitle.setText(String.format("第%s组货架", digit2CNNum(position + 1)));
        } else {
            holder.tvTitle.setText(String.format("第%s组陈列", digit2CNNum(position + 1)));
        }

        Task task = taskList.get(position);
        List<PhotoGridItemData> itemData = dataList.get(position);

        // The cast holds because every ViewHolder installs a MBPhotoListSectionAdapter in its
        // constructor.
        MBPhotoListSectionAdapter adapter = (MBPhotoListSectionAdapter) holder.rvImages.getAdapter();
        // The row index and the add flag are set before updateData, because updateData calls
        // notifyDataSetChanged and the child's binding reads both values. Only the last row gets
        // ableToAdd; every other row shows the delete-whole-group button instead.
        adapter.setPositionAtParent(position);
        /* 只对最后一个组jobSectionAdapter开启允许进行拍照别的不可以 */
        adapter.setAbleToAdd(position == data.size() - 1);
        /* 只在sectionAdapter里头进行数据的更新即可 */
        adapter.updateData(task, itemData);
    }

    /**
     * 把数字转换为中文数字
     *
     * @param n
     * @return
     */
    private String digit2CNNum(int n) {
        // n is one-based. Outside 1 to 99 this returns the plain digits.
        if (n < 1 || n > 99) {
            return String.valueOf(n);
        }
        if (n <= 10) {
            return CN_NUMS[n - 1];
        }
        // For 15, tens is 十 and the result is 十五; for 23, tens is CN_NUMS[1] + CN_NUMS[9] = 二十,
        // then CN_NUMS[2] gives 二十三; for 20, the remainder is zero, so the result is just 二十.
        String tens = n < 20 ? CN_NUMS[9] : CN_NUMS[n / 10 - 1] + CN_NUMS[9];
        return n % 10 == 0 ? tens : tens + CN_NUMS[n % 10 - 1];
    }

    @Override
    public int getItemCount() {
        // One row per task in the map.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView rvImages;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            rvImages = (RecyclerView) itemView.findViewById(R.id.photo_recyclerview);

            /* 设置为表格布局，GridLayoutManager默认垂直滚动 */
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            // The grid and its section adapter are created once per holder and reused whenever the
            // holder is bound to another row.
            rvImages.setLayoutManager(layoutManager);
            MBPhotoListSectionAdapter sectionAdapter = new MBPhotoListSectionAdapter(context, uiHandler);
            sectionAdapter.setMBPhotoListSectionListener(mbPhotoListSectionListener);
            rvImages.setAdapter(sectionAdapter);
        }
    }
}
