/*
 * Drives a RecyclerView whose position 0 is a header, with an auto-scrolling ad banner and
 * shortcut entries, followed by one row per task, so a task's list index is its adapter position
 * minus 1. Callers feed tasks through updateTasks or addTasks. These may drop tasks whose status
 * is not "1", sort by descending priority unless orderRule is "5" or "6", and then notify the
 * list. Single rows change through updateTask and updateTaskStatus. Banner paging runs on
 * AdScrollHandler: sendScrollMessage keeps one delayed message pending, and each message advances
 * the pager found through the header's view tag and schedules the next. Attaching and detaching
 * the RecyclerView restart and cancel this cycle, and clicks and pager touches go to the
 * ItemClickCallback set with setCallback.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Ad;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.ui.activity.ArchivedTasksActivity;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType: only position 0 gets TYPE_TOP, and every later
     * position is a task row.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_BUTTOM_TASK = 1;

    /**
     * Source tags passed to updateTasks and addTasks. Only SOURCE_NEW_TASK triggers the status
     * filter, while all four allow the priority sort in updateTasks.
     */
    public static final String SOURCE_NEW_TASK = "1";
    public static final String SOURCE_MY_TASK = "2";
    public static final String SOURCE_MAP_TASK = "3";
    public static final String SOURCE_NEAR_TASK = "4";

    /**
     * Values of orderRule. When it equals BY_SUBMIT or BY_COMPLETE ("5" or "6"), both the priority
     * sort and the stick badge are switched off.
     */
    public static final String BY_NOT_COMPLETE = "4";
    public static final String BY_SUBMIT = "5";
    public static final String BY_COMPLETE = "6";

    /**
     * Match the literals 3 and 4 that onBindViewHolder compares sourceType against to show a
     * distance instead of the status.
     */
    public static final int TYPE_MAP = 3;
    public static final int TYPE_NEAR_TASK = 4;

    /**
     * what-code of the single banner-scroll message posted to scrollHandler.
     */
    public static final int SCROLL_WHAT = 1;

    public static final int ITEM_TASK = 0;
    public static final int ITEM_VIEW_ARCHIVED = 1;

    /**
     * Dot views of the current banner, index-aligned with the pages. HomePageChangeListener
     * recolours them by page position.
     */
    private List<View> dots = new ArrayList<>();
    private List<View> dotList = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Delay in milliseconds between automatic banner page changes.
     */
    private long interval = 7000;
    private AdScrollHandler scrollHandler = new AdScrollHandler();
    private List<Ad> bannerList = new ArrayList<>();
    private List<Task> taskList = new ArrayList<>();
    private ItemClickCallback callback;
    private int sourceType;
    /**
     * Current sort rule, "default" until set. setOrderRule only stores it, so it takes effect on
     * the next update or bind.
     */
    private String orderRule = "default";

    /**
     * The banner pauses while the RecyclerView is off-window. Attaching resumes scrolling after a
     * full interval if ads are loaded. Detaching removes the pending scroll message, so the
     * handler stops touching the pager.
     */
    public HomeAdapter(RecyclerView recyclerView, int sourceType) {
        this.recyclerView = recyclerView;
        this.sourceType = sourceType;
        this.recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!bannerList.isEmpty()) {
                    sendScrollMessage(interval);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                scrollHandler.removeMessages(SCROLL_WHAT);
            }
        });
    }

    /**
     * Inflates the header layout for TYPE_TOP and the task-row layout for any other type.
     * attachToRoot is false because RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TOP) {
            View view = inflater.inflate(R.layout.item_home_top, parent, false);
            holder = new HomeTopViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_task_list, parent, false);
            holder = new HomeButtomViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the header; any other position binds taskList.get(position - 1).
        if (position < 1) {
            //home top item
            if (holder instanceof HomeTopViewHolder) {
                final HomeTopViewHolder homeTopView = (HomeTopViewHolder) holder;

                //banner ad
                if (bannerList != null && bannerList.size() > 0) {
                    // Banner setup runs only when ads are loaded. With an empty list, the pager
                    // keeps whatever adapter it had and no scroll is scheduled from here.
                    homeTopView.adViewPager.setAdapter(new BannerPagerAdapter(bannerList));
                    // The dot row is rebuilt on every bind, so dots holds exactly the views shown
                    // in this header.
                    homeTopView.layoutDots.removeAllViews();
                    dots.clear();
                    dotList.clear();
                    if (homeTopView.layoutDots.getChildCount() < bannerList.size()) {
                        // Builds one dot per ad with 5dp side margins, each starting unfocused.
                        // Dot 0 is then focused to match the pager's first page, which is also the
                        // initial oldPosition of HomePageChangeListener.
                        for (int i = 0; i < bannerList.size(); i++) {
                            LayoutInflater facotry = (LayoutInflater) SliceApp.CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = facotry.inflate(R.layout.item_dot, null);
                            dots.add(view);
                            dots.get(i).setVisibility(View.VISIBLE);
                            dotList.add(dots.get(i));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            int x = DensityUtil.dip2px(SliceApp.CONTEXT, 5);
                            params.setMargins(x, 0, x, 0);
                            homeTopView.layoutDots.addView(view, params);
                            dots.get(i).setBackgroundResource(R.drawable.dot_normal);
                        }
                    }
                    dots.get(0).setBackgroundResource(R.drawable.dot_focused);
                    // A fresh listener on each bind, so its oldPosition restarts at 0 together
                    // with the rebuilt dots.
                    HomePageChangeListener listener = new HomePageChangeListener();
                    homeTopView.adViewPager.setOnPageChangeListener(listener);
                    // Rescheduling cancels any pending scroll, so each bind restarts the full 7000
                    // ms countdown.
                    sendScrollMessage(interval);

                    //触摸viewpager时通知回调
                    homeTopView.adViewPager.setOnTouchListener(new View.OnTouchListener() {

                        // Reports false while the finger drags and true on release or cancel.
                        // Returning false leaves the event to the ViewPager, so swiping still
                        // works.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    if (callback != null) {
                                        callback.onViewPagerTouch(false);
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    if (callback != null) {
                                        callback.onViewPagerTouch(true);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }

                // Each header entry forwards its click to the matching callback method, and clicks
                // are ignored while no callback is set.
                homeTopView.layoutHallCell.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onClickHallCell();
                    }
                });

                homeTopView.layoutTaskDist.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onClickTaskDist();
                    }
                });

                homeTopView.layoutHallJob.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onClickHallJob();
                    }
                });

                homeTopView.layoutHallComm.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onClickHallComm();
                    }
                });

                homeTopView.mapTask.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onClickMapTask();
                    }
                });

                homeTopView.layoutEasyTask.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onClickEasyTask();
                    }
                });

                homeTopView.layoutPointsStore.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onClickPointsStore();
                    }
                });
            }
            //home task item
        } else if (holder instanceof HomeButtomViewHolder) {
            HomeButtomViewHolder taskViewHolder = (HomeButtomViewHolder) holder;
            // Header offset: adapter position 3 shows taskList.get(2).
            Task task = taskList.get(position - 1);

            taskViewHolder.title.setText(task.getTitle());

            String strTime = DateUtil.getListDuration(task.getStarttime(), task.getEndtime());
            taskViewHolder.time.setText(strTime);

            // Without market info, the text is cleared first. The saved current city plus a
            // city-task suffix is shown when either coordinate is null. Then the nationwide text
            // replaces it when provinceid is "-1", so a task with no coordinates and provinceid
            // "-1" ends up showing nationwide.
            if (task.getMarketinfo() != null) {
                taskViewHolder.market.setText(task.getMarketinfo().getMarketname());
            } else {
                taskViewHolder.market.setText("");
                //没有经纬度的任务显示"城市任务"
                if (task.getLatitude() == null || task.getLongitude() == null) {
                    taskViewHolder.market.setText(SliceApp.PREF.getString("current_city") + "城市任务");
                }
                if (StringUtil.isNotBlank(task.getProvinceid()) && task.getProvinceid().equals("-1")) {
                    taskViewHolder.market.setText(SliceApp.CONTEXT.getString(R.string.text_nationwide_task));
                }
            }
            taskViewHolder.salary.setText(SliceApp.CONTEXT.getString(R.string.fmt_balance, task.getSalary()));

            // The listener captures this bind's position, so the callback receives position - 1 as
            // it was at the last bind.
            taskViewHolder.itemView.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onItemClickTask(view, task, position - 1);
                }
            });
            // A blank type is treated as 4, which gives the survey icon and label. Any other type
            // must be a numeric string for Integer.valueOf.
            taskViewHolder.iconBg.setBackgroundResource(getTaskIconBg(Integer.valueOf(StringUtil.isBlank(task.getType()) ? "4" : task.getType())));
            taskViewHolder.iconTxt.setText(getTaskTypeRes(Integer.valueOf(StringUtil.isBlank(task.getType()) ? "4" : task.getType())));

            // Only statuses 2, 3, 4, -2 and -1 have a label; for others, the null text hides the
            // status view.
            String taskStatus = getTaskStatusText(holder.itemView.getContext(), task.getStatus());
            taskViewHolder.status.setText(taskStatus);
            taskViewHolder.status.setVisibility(taskStatus == null ? View.GONE : View.VISIBLE);

            //地图任务和附近任务显示距离
            if ((sourceType == 3 || sourceType == 4) && task.getStatus().equals("1") && task.getDistance() != null) {
                // For sourceType 3 or 4 and an open task (status "1") with a distance, the status
                // view is reused to show that distance with one decimal. For example, a distance
                // of "1.26" is shown as "1.3".
                taskViewHolder.status.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.0");
                taskViewHolder.status.setText(SliceApp.CONTEXT.getString(R.string.hint_task_distance, df.format(Double.parseDouble(task.getDistance()))));
            }

            //显示即将过期和已过期
            int diffTime = DateUtil.getTaskRemainTime(task.getEndtime().getTime());
            // Only statuses 2, 3 and -1 get an expiry badge. A remaining value from 0 to 7 shows
            // the ending-soon icon, a negative value shows the ended icon, and anything else hides
            // the badge. For example, 5 with status "3" shows ending-soon.
            if (diffTime >= 0 && diffTime < 8 && (task.getStatus().equals("2") || task.getStatus().equals("3") || task.getStatus().equals("-1"))) {
                taskViewHolder.hintOver.setImageResource(R.drawable.ic_task_fastend);
                taskViewHolder.hintOver.setVisibility(View.VISIBLE);
            } else if (diffTime < 0 && (task.getStatus().equals("2") || task.getStatus().equals("3") || task.getStatus().equals("-1"))) {
                taskViewHolder.hintOver.setImageResource(R.drawable.ic_task_yetend);
                taskViewHolder.hintOver.setVisibility(View.VISIBLE);
            } else {
                taskViewHolder.hintOver.setVisibility(View.GONE);
            }

            //显示错图片,显示置顶图片
            if ((task.getErrormessage() != null && task.getErrormessage().length() > 0 && task.getStatus().equals("3")) || task.getStatus().equals("-1")) {
                // Shown for any task with status "-1", or for status "3" with a non-empty error
                // message, because && binds tighter than ||.
                taskViewHolder.errorTaskImg.setVisibility(View.VISIBLE);
            } else {
                taskViewHolder.errorTaskImg.setVisibility(View.GONE);
            }
            // The stick badge marks tasks with priority above 0, hidden when orderRule is
            // BY_SUBMIT or BY_COMPLETE. priority must parse as an int.
            if (Integer.parseInt(task.getPriority()) > 0 && !orderRule.equals(BY_SUBMIT) && !orderRule.equals(BY_COMPLETE)) {
                taskViewHolder.taskStick.setVisibility(View.VISIBLE);
            } else {
                taskViewHolder.taskStick.setVisibility(View.GONE);
            }
        } else {
            // On click, opens ArchivedTasksActivity using the row's own context.
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            footerHolder.itemView.setOnClickListener(v -> {
                Context context = footerHolder.itemView.getContext();
                context.startActivity(new Intent(context, ArchivedTasksActivity.class));
            });
        }
    }

    /**
     * One extra slot for the header, so an empty taskList still shows the header alone.
     */
    @Override
    public int getItemCount() {
        return taskList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 1) {
            return TYPE_TOP;
        } else {
            return TYPE_BUTTOM_TASK;
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Maps a status code to its label. Status "1" and unlisted codes return null, which
     * onBindViewHolder uses to hide the status view.
     */
    private String getTaskStatusText(Context context, String status) {
        String strStatus = null;
        if ("2".equals(status)) {
            strStatus = context.getString(R.string.task_status_assign);
        } else if ("3".equals(status)) {
            strStatus = context.getString(R.string.task_status_process);
        } else if ("4".equals(status)) {
            strStatus = context.getString(R.string.task_status_finished);
        } else if ("-2".equals(status)) {
            strStatus = context.getString(R.string.task_status_failed);
        } else if ("-1".equals(status)) {
            strStatus = context.getString(R.string.task_closed);
        }
        return strStatus;
    }

    public void updateTasks(List<Task> list, String source) {
        // Filtering edits the caller's list in place. i-- re-checks the index that the next
        // element shifts into, so statuses ["1","2","2","1"] leave ["1","1"].
        if (source.equals(SOURCE_NEW_TASK) && list != null) {
            for (int i = 0; i < list.size(); i++) {
                //去掉状态不为1的任务
                if (!list.get(i).getStatus().equals("1")) {
                    list.remove(i);
                    i--;
                }
            }
        }
        // Sorts by descending priority. Collections.sort is stable, so equal priorities keep their
        // incoming order; priorities 0,2,1,2 become 2,2,1,0.
        if ((source.equals(SOURCE_MY_TASK) || source.equals(SOURCE_NEW_TASK) || source.equals(SOURCE_MAP_TASK) || source.equals(SOURCE_NEAR_TASK)) && !(orderRule.equals("5") || orderRule.equals("6"))) {
            //任务优先级order排序,大标识高先显示

            Collections.sort(list, (task, other) -> {
                if (Integer.parseInt(task.getPriority()) < Integer.parseInt(other.getPriority())) {
                    return 1;
                } else if (Integer.parseInt(task.getPriority()) == Integer.parseInt(other.getPriority())) {
                    return 0;
                } else {
                    return -1;
                }
            });
        }
        updateTasks(list);
    }

    /**
     * Replaces the contents with the given elements and redraws every row, the header included.
     */
    public void updateTasks(List<Task> list) {
        taskList.clear();
        taskList.addAll(list);
        notifyDataSetChanged();
    }

    public void addTasks(List<Task> list, String source) {
        //去掉状态不为1的任务
        if (source.equals(SOURCE_NEW_TASK)) {
            // Same in-place status filter as updateTasks, applied only for SOURCE_NEW_TASK. Here
            // list is dereferenced without a null check.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getStatus().equals("1")) {
                    list.remove(i);
                    i--;
                }
            }
        }
        addTasks(list);
    }

    public void addTasks(List<Task> list) {
        // For each task already held, drops incoming entries whose taskid matches it, before the
        // rest is appended.
        for (int i = 0; i < taskList.size(); i++) {
            //去重复数据
            for (int j = 0; j < list.size(); j++) {
                if (taskList.size() > 0 && list.get(j).getTaskid().equals(taskList.get(i).getTaskid())) {
                    list.remove(j);
                }
            }
        }
        taskList.addAll(list);
        // Unlike updateTasks, the whole merged list is re-sorted, so appended tasks with higher
        // priority move ahead of older ones.
        if (!(orderRule.equals("5") || orderRule.equals("6"))) {
            //任务优先级order排序,大标识高先显示
            Collections.sort(taskList, (task, other) -> {

                        if (Integer.parseInt(task.getPriority()) < Integer.parseInt(other.getPriority())) {
                            return 1;
                        } else if (Integer.parseInt(task.getPriority()) == Integer.parseInt(other.getPriority())) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
            );
        }
        notifyDataSetChanged();
    }

    /**
     * May be left null, since every forwarding site in this adapter checks for it first.
     */
    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    /**
     * 根据传递进来的taskId,更新状态，局部刷新
     *
     * @param status
     */
    public void updateTaskStatus(String taskId, String status) {
        // Changes the first task with that id in place; i + 1 converts the list index to the
        // adapter position past the header. An unknown id changes nothing.
        for (int i = 0; i < taskList.size(); i++) {
            Task task = taskList.get(i);
            if (task.getTaskid().equals(taskId)) {
                task.setStatus(status);
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * 根据传递进来的taskId,替换缓存进来的任务，局部刷新
     *
     * @param newTask
     */
    public void updateTask(String taskId, Task newTask) {
        // Swaps in newTask at the first matching index and refreshes only that row. Unknown ids
        // leave the list untouched.
        for (int i = 0; i < taskList.size(); i++) {
            Task task = taskList.get(i);
            if (task.getTaskid().equals(taskId)) {
                taskList.set(i, newTask);
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Does not re-sort or redraw. The rule applies to the next updateTasks or addTasks call and to
     * rows bound afterwards.
     */
    public void setOrderRule(String orderRule) {
        this.orderRule = orderRule;
    }

    /**
     * Codes 1 to 8 and 10 to 13 each select their own background. Any other code, such as 9, keeps
     * shape_task_org.
     */
    private int getTaskIconBg(int type) {
        int resId = R.drawable.shape_task_org;
        switch (type) {
            case 1:
                resId = R.drawable.shape_task_hire;
                break;
            case 2:
                resId = R.drawable.shape_task_promotion;
                break;
            case 3:
                resId = R.drawable.shape_task_distribute;
                break;
            case 4:
                resId = R.drawable.shape_task_survey;
                break;
            case 5:
                resId = R.drawable.shape_task_data;
                break;
            case 6:
                resId = R.drawable.shape_task_offer;
                break;
            case 7:
                resId = R.drawable.shape_task_audit;
                break;
            case 8:
                resId = R.drawable.shape_task_entering;
                break;
            case 10:
                resId = R.drawable.shape_task_other;
                break;
            case 11:
                resId = R.drawable.shape_task_experience;
                break;
            case 12:
                resId = R.drawable.shape_task_interaction;
                break;
            case 13:
                resId = R.drawable.shape_task_share;
                break;
        }
        return resId;
    }

    /**
     * Same code table as getTaskIconBg but for the label text, with task_type_org as the fallback
     * for unlisted codes.
     */
    private int getTaskTypeRes(int type) {
        int resId = R.string.task_type_org;
        switch (type) {
            case 1:
                resId = R.string.task_type_hire;
                break;
            case 2:
                resId = R.string.task_type_promotion;
                break;
            case 3:
                resId = R.string.task_type_distribute;
                break;
            case 4:
                resId = R.string.task_type_survey;
                break;
            case 5:
                resId = R.string.task_type_data;
                break;
            case 6:
                resId = R.string.task_type_offer;
                break;
            case 7:
                resId = R.string.task_type_audit;
                break;
            case 8:
                resId = R.string.task_type_entering;
                break;
            case 10:
                resId = R.string.task_type_other;
                break;
            case 11:
                resId = R.string.task_type_experience;
                break;
            case 12:
                resId = R.string.task_type_interaction;
                break;
            case 13:
                resId = R.string.task_type_share;
                break;
        }
        return resId;
    }

    /**
     * 广告栏点击滑动事件
     */
    private class HomePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the focused dot; it starts at 0 because binding focuses dot 0.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Moves the highlight from the previous page's dot to the new one, relying on dots holding
         * one entry per page.
         */
        @Override
        public void onPageSelected(int position) {
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 广告栏自动滑动
     */
    private class AdScrollHandler extends Handler {
        /**
         * Each SCROLL_WHAT message advances the banner one page, wrapping from the last page to
         * the first (with 3 pages, page 2 goes to 0), and then posts the next message. When the
         * header is not among the attached children, no follow-up is posted, so scrolling stays
         * stopped until a rebind or reattach. The catch covers a pager that has no adapter yet.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    //遍历查找顶部的ViewHolder
                    HomeTopViewHolder homeTopViewHolder = findViewHolderByPath();
                    try {
                        if (homeTopViewHolder != null) {
                            if (homeTopViewHolder.adViewPager != null) {
                                int count = homeTopViewHolder.adViewPager.getAdapter().getCount();
                                int currentPos = homeTopViewHolder.adViewPager.getCurrentItem();

                                if (currentPos < count - 1) {
                                    homeTopViewHolder.adViewPager.setCurrentItem(currentPos + 1, true);
                                } else {
                                    homeTopViewHolder.adViewPager.setCurrentItem(0, true);
                                }
                            }
                            sendScrollMessage(interval);
                        }
                    } catch (NullPointerException e) {
                        Logger.d("daltevia", "handleMessage is null");
                    }
                    break;
            }
        }

    }

    /**
     * Copies the ads and rebinds only position 0, which rebuilds the pager and dots and restarts
     * auto-scrolling.
     */
    public void loadBanner(List<Ad> bannerList) {
        this.bannerList.clear();
        this.bannerList.addAll(bannerList);
        notifyItemChanged(0);
    }

    /**
     * Scans the attached children for a HomeTopViewHolder stored as a view tag. It returns null
     * when the header is scrolled off or not yet laid out.
     */
    private HomeTopViewHolder findViewHolderByPath() {
        HomeTopViewHolder homeTopViewHolder = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            Object findTag = child.getTag();
            if (findTag != null && findTag instanceof HomeTopViewHolder) {
                homeTopViewHolder = (HomeTopViewHolder) findTag;
                break;
            }
        }
        return homeTopViewHolder;
    }

    /**
     * 发送消息
     *
     * @param delayTimeInMills
     */
    private void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before,小心消息重复 */
        scrollHandler.removeMessages(SCROLL_WHAT);
        // At most one scroll message stays pending, so repeated binds or attaches only push the
        // next page change back by the delay.
        scrollHandler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * onViewPagerTouch receives false while the banner is dragged and true when the touch ends or
     * is cancelled. onItemClickTask gets the index into the task list, not the adapter position.
     */
    public interface ItemClickCallback {
        void onClickHallCell();

        void onClickTaskDist();

        void onClickHallJob();

        void onClickHallComm();

        void onClickPointsStore();

        void onClickMapTask();

        void onClickEasyTask();

        void onItemClickTask(View view, Task task, int position);

        void onViewPagerTouch(boolean stop);
    }

    /**
     * Header views, filled through HomeAdapter$HomeTopViewHolder$$ViewInjector when
     * ButterKnife.inject runs.
     */
    static class HomeTopViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ads)
        ViewPager adViewPager;
        @InjectView(R.id.layout_dots)
        LinearLayout layoutDots;
        @InjectView(R.id.hall_cell)
        LinearLayout layoutHallCell;
        @InjectView(R.id.task_distribute)
        LinearLayout layoutTaskDist;
        @InjectView(R.id.hall_recruitment_area)
        LinearLayout layoutHallJob;
        @InjectView(R.id.hall_daltevia_community)
        LinearLayout layoutHallComm;
        @InjectView(R.id.hall_easy_task)
        LinearLayout layoutEasyTask;
        @InjectView(R.id.hall_points_store)
        LinearLayout layoutPointsStore;
        @InjectView(R.id.layout_home_map_task)
        FrameLayout mapTask;

        public HomeTopViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            // The tag is what lets findViewHolderByPath find this header among the RecyclerView's
            // children.
            view.setTag(this);
        }
    }

    /**
     * Views of one task row, filled by ButterKnife.inject. Unlike the header, no tag is set, so
     * findViewHolderByPath skips these rows.
     */
    static class HomeButtomViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.title)
        TextView title;
        @InjectView(R.id.market)
        TextView market;
        @InjectView(R.id.salary)
        TextView salary;
        @InjectView(R.id.time)
        TextView time;
        @InjectView(R.id.icon_bg)
        View iconBg;
        @InjectView(R.id.icon_text)
        TextView iconTxt;
        @InjectView(R.id.status)
        TextView status;
        @InjectView(R.id.hint_over)
        ImageView hintOver;
        @InjectView(R.id.error_task_image)
        ImageView errorTaskImg;
        @InjectView(R.id.tv_task_stick)
        TextView taskStick;

        public HomeButtomViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
