/*
 * Fills a RecyclerView with a task's detail: a header row at position 0 showing the task's fields,
 * one photo row per URL, and a help row last. setTask splits the task's comma-separated photo
 * field into list and refreshes, and getItemViewType and onBindViewHolder use the same position
 * ranges: header, then list.size() photos, then footer. Binding the header can start a one-second
 * countdown on a Handler, which finds the header holder through its view tag among the visible
 * children and requeues itself. stopCountdown drops the pending tick. Clicks reach the owner
 * through ItemClickCallback.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Market;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.ui.widget.RichText;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskDetailAdapter extends RecyclerView.Adapter {

    /**
     * Task shown by the header; while it is null the header row binds nothing.
     */
    private Task task;

    /**
     * Photo URLs in display order; entry i is bound at adapter position i + 1 because position 0
     * is the header.
     */
    private List<String> list = new ArrayList<>();

    private long interval = 1000;

    public static final int COUNTDOW_WHAT = 1;

    /**
     * Area names are loaded once when the class initialises, which needs SliceApp.CONTEXT to be
     * set by then; they are indexed by area id minus one.
     */
    private static String[] marketAreas = SliceApp.CONTEXT.getResources().getStringArray(R.array.mark_area);

    private ItemClickCallback callback;

    /**
     * Used only to scan the currently attached children when a countdown tick looks for the header
     * holder.
     */
    private RecyclerView recyclerView;

    /**
     * Created together with the adapter, so it runs its messages on the Looper of the constructing
     * thread; that thread must have a Looper.
     */
    private CountdowHandler countdowHandler = new CountdowHandler();


    /**
     * Remaining quick title taps before the task id row appears; this is shared across binds and
     * never reset here.
     */
    private int taskNameClick = 2;

    private long lastClickTime = 0;

    private DisplayImageOptions options;

    /**
     * Keeps the RecyclerView for the countdown lookup and builds the image options: photos are
     * cached in memory and on disk, and the default photo drawable shows while loading and after a
     * failure.
     */
    public TaskDetailAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.ic_photo_default_show)
                .showImageOnLoading(R.drawable.ic_photo_default_show)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_TOP) {
            View view = inflater.inflate(R.layout.item_task_detail_top, parent, false);
            holder = new TaskDetailTopViewHolder(view);
        } else if (viewType == TYPE_MIDDLE) {
            View view = inflater.inflate(R.layout.item_task_detail_middle, parent, false);
            holder = new TaskDetailMiddleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_task_detail_buttom, parent, false);
            holder = new TaskDetailButtomViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position < 1) {
            if (holder instanceof TaskDetailTopViewHolder) {
                final TaskDetailTopViewHolder detailTopView = (TaskDetailTopViewHolder) holder;
                if (task != null) {
                    if (task.getType() != null) {
                        // A blank type falls back to 4 for both the badge background and its
                        // label; a null type leaves the badge as it already is.
                        detailTopView.vTaskTypebg.setBackgroundResource(getTaskIconBg(Integer.valueOf(StringUtil.isBlank(task.getType()) ? "4" : task.getType())));
                        detailTopView.tvTaskTypeText.setText(getTaskTypeRes(Integer.valueOf(StringUtil.isBlank(task.getType()) ? "4" : task.getType())));
                    }

                    detailTopView.tvSalary.setText(SliceApp.CONTEXT.getString(R.string.fmt_salary, task.getSalary()));
                    if (StringUtil.isNotBlank(task.getPoints())) {
                        detailTopView.tvPoints.setText(task.getPoints());
                    }
                    // The countdown row is shown and the first tick queued only for a task that
                    // has an end time, status 2 or 3, and a start time that
                    // DateUtil.judgeTaskIsStart accepts.
                    if ((task.getEndtime() != null) && (task.getStatus().equals("2") || task.getStatus().equals("3")) && DateUtil.judgeTaskIsStart(task.getStarttime().getTime())) {
                        detailTopView.countDownLayout.setVisibility(View.VISIBLE);
                        sendScrollMessage(interval);
                    }

                    // The gold marker appears only for status 1 with a superuserprior value that
                    // is neither blank nor 0.
                    if ("1".equals(task.getStatus()) && StringUtil.isNotBlank(task.getSuperuserprior()) && !task.getSuperuserprior().equals("0")) {
                        detailTopView.ivGoldImage.setVisibility(View.VISIBLE);
                    }
                    // 任务名称
                    detailTopView.tvTaskTitle.setText(task.getTitle());

                    // 快速连续点击标题后显示任务ID
                    if (detailTopView.rvShowTaskId.getVisibility() == View.GONE) {
                        // This listener is installed only while the id row is hidden. The first
                        // tap is far from lastClickTime 0, so it only records the time. A second
                        // tap within 500 ms drops the counter from 2 to 1, and a third within 500
                        // ms of that drops it to 0 and shows the id. Taps in the same millisecond
                        // or 500 ms or more apart leave the counter unchanged.
                        detailTopView.rlTaskName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long time = System.currentTimeMillis();
                                if (0 < time - lastClickTime && time - lastClickTime < 500) {
                                    taskNameClick--;
                                    if (taskNameClick < 1) {
                                        detailTopView.rvShowTaskId.setVisibility(View.VISIBLE);
                                    }
                                }
                                lastClickTime = time;
                            }
                        });
                    }
                    detailTopView.tvShowTaskId.setText(task.getTaskid());

                    // 商圈名称,地址;
                    Market market = task.getMarketinfo();
                    // Without market info, the address line falls back to the stored current city,
                    // and that is replaced by the nationwide text when provinceid is -1.
                    if (market != null) {
                        detailTopView.tvMarketName.setText(market.getMarketname());
                        detailTopView.tvMarketLocation.setText(market.getAddress());
                    } else {
                        detailTopView.tvMarketLocation.setText(SliceApp.PREF.getString("current_city"));
                        if (StringUtil.isNotBlank(task.getProvinceid()) && task.getProvinceid().equals("-1")) {
                            detailTopView.tvMarketLocation.setText(SliceApp.CONTEXT.getString(R.string.text_nationwide_task));
                        }
                    }

                    // 商圈区域
                    int marketAreaIndex = 0;
                    // A missing or non-numeric area id is logged and leaves the index at 0, which
                    // is shown as not set.
                    try {
                        marketAreaIndex = Integer.parseInt(task.getTaskmarketareaid());
                    } catch (Exception e) {
                        Logger.e("taskDetailActivity", "NumberFormatException", e);
                    }
                    if (marketAreaIndex == 0) {
                        detailTopView.tvTaskArea.setText(SliceApp.CONTEXT.getString(R.string.nosetting));
                    } else {
                        // Area ids are 1-based, so id 3 reads marketAreas[2]. An id past the
                        // array, or a negative one such as -1 reading index -2, throws and falls
                        // back to the fixed other-area text.
                        try {
                            detailTopView.tvTaskArea.setText(marketAreas[marketAreaIndex - 1]);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // 下标越界时显示"其他区"
                            detailTopView.tvTaskArea.setText("其他区");
                        }
                    }

                    //  任务开始时间
                    detailTopView.tvTaskStartTime.setText(DateUtil.getFriendlyTime(task.getStarttime()));

                    //  任务截止时间
                    detailTopView.tvTaskEndTime.setText(DateUtil.getFriendlyTime(task.getEndtime()));

                    // 时间限制
                    if (task.getProcessingtime() != null) {
                        // The limit text is written only when a processing time exists; otherwise
                        // the text from the layout stays.
                        detailTopView.tvShowLimitTime.setText(SliceApp.CONTEXT.getString(R.string.time_limit, task.getProcessingtime()));
                    }

                    // The requirement text is rendered only for non-blank content, and its three
                    // listeners are attached before setRichText receives the converted HTML.
                    if (StringUtil.isNotBlank(task.getContent())) {
                        detailTopView.rtRequirement.setOnImageClickListener(new RichText.OnImageClickListener() {
                            @Override
                            public void imageClicked(List<String> imageUrls, int position) {
                                if (callback != null) {
                                    callback.onClickTextImageUrl(imageUrls.get(position));
                                }
                            }
                        });
                        detailTopView.rtRequirement.setOnURLClickListener(new RichText.OnURLClickListener() {
                            @Override
                            public boolean urlClicked(String url) {
                                if (callback != null) {
                                    callback.onClickTextUrl(url);
                                }
                                return true;
                            }
                        });
                        detailTopView.rtRequirement.setImageFixListener(new RichText.ImageFixListener() {
                            @Override
                            public void onFix(RichText.ImageHolder holder) {
                                // An image over 100 px on either side is stretched to screen
                                // width, its height scaled by the same ratio and then reduced by
                                // 300 px. For example, 400 x 800 on a 1080 px screen becomes 1080
                                // x (800 * 1080 / 400 - 300) = 1080 x 1860. Smaller images keep
                                // their size.
                                if (holder.getWidth() > 100 || holder.getHeight() > 100) {
                                    int width = DensityUtil.screenWidthInPix(SliceApp.CONTEXT);
                                    int height = (int) ((1f * holder.getHeight() * width) / holder.getWidth()) - 300;
                                    holder.setWidth(width);
                                    holder.setHeight(height);
                                    // width和height作为图片的展位大小
                                    holder.setScaleType(RichText.ImageHolder.FIT_CENTER);
                                }
                            }
                        });

                        String content = TextUtil.html(task.getContent());
                        detailTopView.rtRequirement.setRichText(content);
                    }
                    // 任务通知栏
                    int diffTime = task.getEndtime() == null ? -1 : DateUtil.getTaskRemainTime(task.getEndtime().getTime());
                    // diffTime is -1 when there is no end time, and the branches are tried in
                    // order. An error message on status 3 or -2 wins. Next, status 2 or 3 with
                    // diffTime 0 to 7 shows the remaining time, switching to minutes below 1.
                    // Next, status 2 or 3 with a negative diffTime shows task closed, so a status
                    // 2 task with no end time reads as closed.
                    if (task.getErrormessage() != null && task.getErrormessage().length() > 0 && (task.getStatus().equals("3") || task.getStatus().equals("-2"))) {
                        detailTopView.layoutTaskDetailHint.setVisibility(View.VISIBLE);
                        detailTopView.tvTaskHintTxt.setText(task.getErrormessage());
                    } else if (diffTime >= 0 && diffTime < 8 && (task.getStatus().equals("2") || task.getStatus().equals("3"))) {
                        detailTopView.layoutTaskDetailHint.setVisibility(View.VISIBLE);
                        if (diffTime < 1) {
                            diffTime = DateUtil.getTaskRemainMinute(task.getEndtime().getTime());
                            detailTopView.tvTaskHintTxt.setText(SliceApp.CONTEXT.getString(R.string.task_over_minutetime, diffTime));
                        } else {
                            detailTopView.tvTaskHintTxt.setText(SliceApp.CONTEXT.getString(R.string.task_over_time, diffTime));
                        }
                        detailTopView.ivTaskMsgImage.setImageDrawable(SliceApp.CONTEXT.getResources().getDrawable(R.drawable.ic_msg_view_left));
                    } else if (diffTime < 0 && (task.getStatus().equals("2") || task.getStatus().equals("3"))) {
                        detailTopView.layoutTaskDetailHint.setVisibility(View.VISIBLE);
                        detailTopView.tvTaskHintTxt.setText(SliceApp.CONTEXT.getString(R.string.task_closed));
                        detailTopView.ivTaskMsgImage.setImageDrawable(SliceApp.CONTEXT.getResources().getDrawable(R.drawable.ic_msg_view_left));
                    } else {
                        // Hiding the bar explicitly keeps a hint from an earlier bind off a
                        // recycled header.
                        detailTopView.layoutTaskDetailHint.setVisibility(View.GONE);
                    }
                }
            }
        } else if (position < list.size() + 1) {
            if (holder instanceof TaskDetailMiddleViewHolder) {
                final TaskDetailMiddleViewHolder detailMiddleView = (TaskDetailMiddleViewHolder) holder;
                // The indicator shows while the photo loads and is hidden on both completion and
                // failure.
                detailMiddleView.progressbar.setVisibility(View.VISIBLE);
                // position - 1 maps the adapter position into the photo list, skipping the header.
                ImageLoader.getInstance().displayImage(list.get(position - 1), detailMiddleView.imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        detailMiddleView.progressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        detailMiddleView.progressbar.setVisibility(View.GONE);
                    }
                });
                detailMiddleView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickImage(list.get(position - 1));
                        }
                    }
                });
            }
        } else {
            if (holder instanceof TaskDetailButtomViewHolder) {
                final TaskDetailButtomViewHolder detailButtomView = (TaskDetailButtomViewHolder) holder;
                detailButtomView.taskDetailHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickAppServer();
                        }
                    }
                });
            }
        }

    }


    @Override
    public int getItemCount() {
        // One header plus one footer surround the photos: an empty list gives 2 rows, with the
        // header at 0 and the footer at 1.
        return list.size() + 2;
    }

    private static final int TYPE_TOP = 0;
    private static final int TYPE_MIDDLE = 1;
    private static final int TYPE_BUTTOM = 2;

    @Override
    public int getItemViewType(int position) {
        // With 3 photos, position 0 is top, positions 1 to 3 are middle and 4 is bottom.
        if (position < 1) {
            return TYPE_TOP;

        } else if (position < list.size() + 1) {
            return TYPE_MIDDLE;
        } else {
            return TYPE_BUTTOM;
        }
    }

    public static class TaskDetailTopViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.layout_task_detail_hint)
        FrameLayout layoutTaskDetailHint;
        @InjectView(R.id.iv_task_hint_left)
        ImageView ivTaskMsgImage;
        @InjectView(R.id.tv_task_hint_txt)
        TextView tvTaskHintTxt;
        @InjectView(R.id.icon_tasktype_bg)
        View vTaskTypebg;
        @InjectView(R.id.tv_tasktype_text)
        TextView tvTaskTypeText;
        @InjectView(R.id.salary)
        TextView tvSalary;
        @InjectView(R.id.points)
        TextView tvPoints;
        @InjectView(R.id.countdown_layout)
        LinearLayout countDownLayout;
        @InjectView(R.id.iv_show_countdown)
        TextView tvShowCountdown;
        @InjectView(R.id.iv_gold_image)
        ImageView ivGoldImage;
        @InjectView(R.id.tv_task_name)
        TextView tvTaskTitle;
        @InjectView(R.id.layout_show_taskid)
        RelativeLayout rvShowTaskId;
        @InjectView(R.id.tv_task_id)
        TextView tvShowTaskId;
        @InjectView(R.id.tv_market_name)
        TextView tvMarketName;
        @InjectView(R.id.tv_market_address)
        TextView tvMarketLocation;
        @InjectView(R.id.tv_area)
        TextView tvTaskArea;
        @InjectView(R.id.tv_task_start_time)
        TextView tvTaskStartTime;
        @InjectView(R.id.tv_task_end_time)
        TextView tvTaskEndTime;
        @InjectView(R.id.tv_show_limit_time)
        TextView tvShowLimitTime;
        @InjectView(R.id.requirement)
        RichText rtRequirement;
        @InjectView(R.id.rl_task_name)
        RelativeLayout rlTaskName;

        public TaskDetailTopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // findViewHolderByPath matches this tag with instanceof to locate the header for
            // countdown ticks.
            itemView.setTag(this);
        }
    }


    /**
     * Photo row: a container, the image target, and a progress indicator that is toggled while the
     * image loads.
     */
    public static class TaskDetailMiddleViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.layout_task_photos)
        FrameLayout layoutTaskPhotos;
        @InjectView(R.id.iv_requirement_photos)
        ImageView imageView;
        @InjectView(R.id.progress_bar)
        View progressbar;

        public TaskDetailMiddleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemView.setTag(this);
        }
    }

    /**
     * Footer row holding only the help entry; its itemView gets no tag.
     */
    public static class TaskDetailButtomViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.task_detail_help_us)
        LinearLayout taskDetailHelp;

        public TaskDetailButtomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * With a null callback every click is ignored, since each handler checks for it first.
     */
    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    /**
     * task must be non-null. A photo field such as a.jpg,b.jpg yields photo rows at positions 1
     * and 2 and moves the footer to 3; trailing commas add no entries, because split drops
     * trailing empty strings. A blank photo field leaves the previous list untouched.
     */
    public void setTask(Task task) {
        this.task = task;
        if (StringUtil.isNotBlank(task.getPhoto())) {
            String[] urls = task.getPhoto().split(",");
            list.clear();
            list.addAll(new ArrayList<>(Arrays.asList(urls)));
        }
        notifyDataSetChanged();
    }

    /**
     * Maps a task type code to its badge background: codes 1 to 8 and 10 to 13 have their own
     * shape, and any other code, such as 9 or 0, keeps the org default.
     */
    private int getTaskIconBg(int task_type) {
        int bgResid = R.drawable.shape_task_org;
        switch (task_type) {
            case 1:
                bgResid = R.drawable.shape_task_hire;
                break;
            case 2:
                bgResid = R.drawable.shape_task_promotion;
                break;
            case 3:
                bgResid = R.drawable.shape_task_distribute;
                break;
            case 4:
                bgResid = R.drawable.shape_task_survey;
                break;
            case 5:
                bgResid = R.drawable.shape_task_data;
                break;
            case 6:
                bgResid = R.drawable.shape_task_offer;
                break;
            case 7:
                bgResid = R.drawable.shape_task_audit;
                break;
            case 8:
                bgResid = R.drawable.shape_task_entering;
                break;
            case 10:
                bgResid = R.drawable.shape_task_other;
                break;
            case 11:
                bgResid = R.drawable.shape_task_experience;
                break;
            case 12:
                bgResid = R.drawable.shape_task_interaction;
                break;
            case 13:
                bgResid = R.drawable.shape_task_share;
                break;
        }
        return bgResid;
    }

    /**
     * Uses the same code table as getTaskIconBg but returns the badge label, with the org label as
     * the default.
     */
    private int getTaskTypeRes(int task_type) {
        int iconResid = R.string.task_type_org;
        switch (task_type) {
            case 1:
                iconResid = R.string.task_type_hire;
                break;
            case 2:
                iconResid = R.string.task_type_promotion;
                break;
            case 3:
                iconResid = R.string.task_type_distribute;
                break;
            case 4:
                iconResid = R.string.task_type_survey;
                break;
            case 5:
                iconResid = R.string.task_type_data;
                break;
            case 6:
                iconResid = R.string.task_type_offer;
                break;
            case 7:
                iconResid = R.string.task_type_audit;
                break;
            case 8:
                iconResid = R.string.task_type_entering;
                break;
            case 10:
                iconResid = R.string.task_type_other;
                break;
            case 11:
                iconResid = R.string.task_type_experience;
                break;
            case 12:
                iconResid = R.string.task_type_interaction;
                break;
            case 13:
                iconResid = R.string.task_type_share;
                break;
        }
        return iconResid;
    }

    /**
     * Removing before sending keeps at most one tick queued, so repeated header binds do not speed
     * up the countdown.
     */
    private void sendScrollMessage(long delayTimeInMills) {
        countdowHandler.removeMessages(COUNTDOW_WHAT);
        countdowHandler.sendEmptyMessageDelayed(COUNTDOW_WHAT, delayTimeInMills);
    }

    /** Drops the queued tick, so a closed screen's countdown stops. */
    public void stopCountdown() {
        countdowHandler.removeMessages(COUNTDOW_WHAT);
    }

    /**
     * 在当前可见的子 View 中找到顶部的 ViewHolder
     *
     * @return ViewHolder，找不到时为 null
     */
    private TaskDetailTopViewHolder findViewHolderByPath() {
        TaskDetailTopViewHolder result = null;
        // Only attached children are scanned, so once the header scrolls out of view this returns
        // null.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            Object tag = child.getTag();
            if (tag == null) {
                continue;
            }
            if (tag instanceof TaskDetailTopViewHolder) {
                result = (TaskDetailTopViewHolder) tag;
                break;
            }
        }

        return result;
    }

    /**
     * Events the adapter forwards to its owner: a tapped photo row's URL, an image URL from the
     * requirement text, a link from the requirement text, and a tap on the help row.
     */
    public interface ItemClickCallback {

        void onClickImage(String s);

        void onClickTextImageUrl(String s);

        void onClickTextUrl(String s);

        void onClickAppServer();
    }

    /**
     * Each tick writes the remaining time into the header's countdown text and queues the next
     * tick after interval. When the header is not found, or a null task or end time throws before
     * rescheduling, no tick is queued and the countdown stops until the header is bound again.
     */
    private class CountdowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNTDOW_WHAT:
                    TaskDetailAdapter.TaskDetailTopViewHolder taskDetailTopViewHolder = findViewHolderByPath();
                    if (null != taskDetailTopViewHolder) {
                        try {
                            if (null != taskDetailTopViewHolder.tvShowCountdown) {
                                taskDetailTopViewHolder.tvShowCountdown.setText(DateUtil.getTaskCountDown(task.getEndtime().getTime()));
                            }
                            sendScrollMessage(interval);

                        } catch (NullPointerException e) {
                            Logger.d("daltevia", "handleMessage is null");
                        }
                    }
                    break;
            }
        }
    }
}
