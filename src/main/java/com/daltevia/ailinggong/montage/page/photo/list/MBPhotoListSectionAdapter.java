/*
 * Backs one group's photo grid: each photo is an image cell, and one extra cell at the end is an
 * operator that either starts taking a photo or deletes the whole group, depending on ableToAdd.
 * Clicks reach the page as uiHandler messages. Deleting a photo removes its file on
 * ThreadPoolManager, then messages a main-looper handler that drops the entry, rebinds, sends
 * MESSAGE_DELELTE_ITEM_FINISHED to the page and calls the listener so the parent removes the same
 * index. The parent must set positionAtParent and ableToAdd before updateData, because binding
 * reads them.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.montage.utils.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 单组图片列表的Adapter
 */
public class MBPhotoListSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IHandlerConst {
    private final static String TAG = "MBPhotLstSecAdapter";

    /**
     * The image type covers every photo cell; the operator type is used only for the single cell
     * at index dataList.size().
     */
    private final static int VIEW_TYPE_IMAGE = 1;
    private final static int VIEW_TYPE_OPERATOR = 2;

    /* 当前数据源对应的task */
    private Task task;
    private final Context context;
    private final Handler uiHandler;
    private final List<PhotoGridItemData> dataList;

    private final static int MSG_MAIN_ITEM_DELETED = 1;
    /* 此界面的Handler */
    private Handler handler;

    /* 是否允许添加内容，当前最后一项是+号 */
    private boolean ableToAdd;

    /* 记录当前数据栈在父层数据中的位置 */
    private int positionAtParent;

    /* Listener */
    private MBPhotoListSectionListener sectionListener;

    /**
     * 设置是否可以拍摄新照片
     *
     * @param ableToAdd
     */
    public void setAbleToAdd(boolean ableToAdd) {
        // Does not rebind by itself; the new value shows only after the next notifyDataSetChanged,
        // such as the one in updateData.
        this.ableToAdd = ableToAdd;
    }

    /**
     * 设置当前数据处于父层数据的位置
     *
     * @param positionAtParent
     */
    public void setPositionAtParent(int positionAtParent) {
        // Passed back as the parent index when a photo is deleted, so it must match this group's
        // row in the parent list.
        this.positionAtParent = positionAtParent;
    }

    /**
     * 设置Listener
     *
     * @param sectionListener
     */
    public void setMBPhotoListSectionListener(MBPhotoListSectionListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param uiHandler 主页面的Handler
     */
    public MBPhotoListSectionAdapter(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.dataList = new ArrayList<>();
        // 默认最后一项是+号
        this.ableToAdd = true;
        // The handler runs on the main looper, so deletion results coming from the background
        // thread change dataList and the views only on the UI thread.
        initSelfHandler();
    }

    /**
     * 更新数据
     *
     * @param task
     * @param data
     */
    public void updateData(Task task, List<PhotoGridItemData> data) {
        // The items are copied into this adapter's own list, so removing one here does not change
        // the caller's list; the listener handles that side.
        this.task = task;
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 初始化自身Handler
     */
    private void initSelfHandler() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_MAIN_ITEM_DELETED:
                        // arg1 is the position captured when the delete button was bound. For
                        // example, deleting the photo at index 2 removes index 2 here and in the
                        // parent.
                        int del_pos = msg.arg1;
                        /* 本地数据删除 */
                        dataList.remove(del_pos);
                        notifyDataSetChanged();
                        /* 通知主页面删除完成 */
                        uiHandler.sendEmptyMessage(MESSAGE_DELELTE_ITEM_FINISHED);
                        /* 外层也删除数据，通过位置定位 */
                        if (null != sectionListener) {
                            // The parent removes the same child index from its row
                            // positionAtParent.
                            sectionListener.onItemDeleted(del_pos, positionAtParent);
                        }
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_OPERATOR) {
            View operatorView = inflater.inflate(R.layout.photo_gridview_take_item, parent, false);
            return new OperatorViewHolder(operatorView);
        }
        View itemView = inflater.inflate(R.layout.photo_gridview_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The slot right after the last photo is the operator cell, so with three photos, position
        // 3 is the operator.
        if (position == dataList.size()) {
            OperatorViewHolder operatorHolder = (OperatorViewHolder) holder;
            if (ableToAdd) { // 拍照状态
                operatorHolder.imageButton.setImageResource(R.drawable.button_take_photo);
                operatorHolder.textView.setText("拍摄");
            } else { // 删除整组状态
                operatorHolder.imageButton.setImageResource(R.drawable.btn_delete);
                operatorHolder.textView.setText("删除整组");
            }
            return;
        }

        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        final PhotoGridItemData itemData = dataList.get(position);
        final Bitmap bm = itemData.getBitmap();
        imageViewHolder.imageView.setImageBitmap(bm);
        imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = uiHandler.obtainMessage(MESSAGE_IMAGE_PREVIEW, itemData.getFilename());
                uiHandler.sendMessage(msg);
            }
        });
        imageViewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start another delete before the first
                // finishes.
                v.setEnabled(false);
                deleteImage(itemData, position);
            }
        });
        // Re-enabled on every bind because holders are recycled, and a failed delete rebinds to
        // restore the button.
        imageViewHolder.btnDel.setEnabled(true);
        // Only the newest photo in the addable group can be deleted; every other delete button is
        // hidden.
        if (position == dataList.size() - 1 && ableToAdd) {
            imageViewHolder.btnDel.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.btnDel.setVisibility(View.GONE);
        }
    }

    /**
     * 点击加号的事件回调
     */
    private void onOperatorClicked() {
        if (ableToAdd) {
            // 访问Handler去启动Activity
            Message message = uiHandler.obtainMessage(MESSAGE_LAUNCH_PHOTO_ACTIVITY);
            message.arg1 = 0;
            // arg2 需要回传当前应该在哪个SectionAdapter中添加
            message.arg2 = dataList.size();
            uiHandler.sendMessage(message);
        } else {
            // 访问Handler去删除
            Message message = uiHandler.obtainMessage(MESSAGE_DEL_WHOLE_GROUP);
            // The whole Task object goes to the page so it can tell which group to remove.
            message.obj = task;
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the photo count for the operator cell, so an empty group still shows one
        // cell.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == dataList.size()) {
            return VIEW_TYPE_OPERATOR;
        }
        return VIEW_TYPE_IMAGE;
    }

    // 删除某个照片
    private void deleteImage(final PhotoGridItemData itemData, final int position) {
        ThreadPoolManager.execute(new Runnable() {
            @Override public void run() {
                // The file is removed off the main thread. A missing file still drops the list
                // entry; a failed delete keeps it and rebinds to re-enable the button.
                File filename = new File(itemData.getFilename());
                if (filename.exists()) {
                    if (!filename.delete()) {
                        Log.e(TAG, "filename delete failed: " + filename.getAbsolutePath());
                        handler.post(MBPhotoListSectionAdapter.this::notifyDataSetChanged);
                        return;
                    }
                } else {
                    Log.e(TAG, "filename does not exist: " + filename.getAbsolutePath());
                }
                // Sent to the main-looper handler, so the list change happens on the UI thread.
                Message message = handler.obtainMessage(MSG_MAIN_ITEM_DELETED);
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
    }

    /* 具体照片视图持有者 */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageButton btnDel;

        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            btnDel = (ImageButton) view.findViewById(R.id.button_delete);
        }
    }

    /* 操作项视图持有者 */
    public class OperatorViewHolder extends RecyclerView.ViewHolder {
        private ImageButton imageButton;
        private TextView textView;

        public OperatorViewHolder(View view) {
            super(view);
            imageButton = (ImageButton) view.findViewById(R.id.image_button);
            textView = (TextView) view.findViewById(R.id.text);
            // The listener is attached once per holder and reads ableToAdd when the button is
            // clicked, not when it is bound.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOperatorClicked();
                }
            });
        }
    }

    /**
     * 此Listener用于通知父MB对数据进行删除
     */
    public interface MBPhotoListSectionListener {
        /**
         * @param positionAtChildSection  删除的项在子集
         * @param positionAtParentSection 子集处于父级的位置
         */
        void onItemDeleted(int positionAtChildSection, int positionAtParentSection);
    }
}
