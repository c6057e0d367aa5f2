/*
 * Turns the user's task list into rows of two kinds: ordinary task rows and a closing row
 * recognised by its taskid. getItemViewType picks the kind from each entry, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either wires the closing row to open
 * ArchivedTasksActivity or fills a task row from Task fields through small lookup helpers for
 * type, status and expiry. updateTasks replaces the list and addTasks appends pages while skipping
 * taskids already present; taps on task rows go to the ItemClickCallback with the Task and its
 * position.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.ui.activity.ArchivedTasksActivity;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the user's own tasks for FinishedTasksActivity and ArchivedTasksActivity, one
 * item_task_list row per task. A Task whose taskid is {@link #ARCHIVED_TASK_ID} is not a task but
 * the closing row that FinishedTasksActivity appends once every page is loaded; it opens the
 * archived tasks.
 */
public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * taskid of the closing "archived" row.
     */
    public static final String ARCHIVED_TASK_ID = "archived";

    /**
     * View types returned by getItemViewType; onCreateViewHolder treats anything other than
     * ITEM_VIEW_ARCHIVED as a task row.
     */
    private static final int ITEM_TASK = 0;
    private static final int ITEM_VIEW_ARCHIVED = 1;

    /**
     * Entries in display order; the archived marker lives in the same list, so it counts toward
     * getItemCount and toward positions.
     */
    private final List<Task> taskList = new ArrayList<>();
    private ItemClickCallback callback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_VIEW_ARCHIVED) {
            return new ArchivedViewHolder(inflater.inflate(R.layout.item_archived_tasks, parent, false));
        }
        return new TaskViewHolder(inflater.inflate(R.layout.item_task_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The closing row has no views to fill; it only gets a click that starts
        // ArchivedTasksActivity from the row's own context.
        if (holder instanceof ArchivedViewHolder) {
            holder.itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                context.startActivity(new Intent(context, ArchivedTasksActivity.class));
            });
            return;
        }
        TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
        final Task task = taskList.get(position);
        Context context = holder.itemView.getContext();

        taskViewHolder.title.setText(task.getTitle());
        // Every branch writes the view, including the empty text, because holders are recycled and
        // would otherwise keep showing the previous task's values.
        if (task.getStarttime() != null && task.getEndtime() != null) {
            taskViewHolder.time.setText(DateUtil.getListDuration(task.getStarttime(), task.getEndtime()));
        } else {
            taskViewHolder.time.setText("");
        }

        // Checked in order: a market wins, then provinceid "-1" marks a nationwide task, then a
        // missing latitude or longitude gives the city label; a task with coordinates but no
        // market shows nothing.
        if (task.getMarketinfo() != null) {
            taskViewHolder.market.setText(task.getMarketinfo().getMarketname());
        } else if (StringUtil.isNotBlank(task.getProvinceid()) && task.getProvinceid().equals("-1")) {
            taskViewHolder.market.setText(context.getString(R.string.text_nationwide_task));
        } else if (task.getLatitude() == null || task.getLongitude() == null) {
            // 没有经纬度的任务显示"城市任务"
            taskViewHolder.market.setText(SliceApp.PREF.getString("current_city") + "城市任务");
        } else {
            taskViewHolder.market.setText("");
        }
        taskViewHolder.salary.setText(context.getString(R.string.fmt_balance, task.getSalary()));

        // Icon and label use the same parsed number, so a blank type shows the survey colour and
        // survey label together.
        int type = parseType(task.getType());
        taskViewHolder.iconBg.setBackgroundResource(getTaskIconBg(type));
        taskViewHolder.iconTxt.setText(getTaskTypeRes(type));

        String taskStatus = getTaskStatusText(context, task.getStatus());
        taskViewHolder.status.setText(taskStatus);
        // Statuses without a label, such as "1", collapse the view instead of leaving an empty
        // one.
        taskViewHolder.status.setVisibility(taskStatus == null ? View.GONE : View.VISIBLE);

        // 即将过期、已过期：只对未完成的状态 2、3、-1 显示
        boolean open = "2".equals(task.getStatus()) || "3".equals(task.getStatus()) || "-1".equals(task.getStatus());
        if (open && task.getEndtime() != null) {
            // Remaining time from DateUtil: 0 through 7 shows the about-to-end badge, below 0 the
            // ended badge, 8 and up no badge; for example 5 gives ic_task_fastend and -1 gives
            // ic_task_yetend.
            int diffTime = DateUtil.getTaskRemainTime(task.getEndtime().getTime());
            if (diffTime >= 0 && diffTime < 8) {
                taskViewHolder.hintOver.setImageResource(R.drawable.ic_task_fastend);
                taskViewHolder.hintOver.setVisibility(View.VISIBLE);
            } else if (diffTime < 0) {
                taskViewHolder.hintOver.setImageResource(R.drawable.ic_task_yetend);
                taskViewHolder.hintOver.setVisibility(View.VISIBLE);
            } else {
                taskViewHolder.hintOver.setVisibility(View.GONE);
            }
        } else {
            taskViewHolder.hintOver.setVisibility(View.GONE);
        }

        // 错误标记：审核不通过（状态 3 且带错误信息）或已关闭
        if (("3".equals(task.getStatus()) && StringUtil.isNotBlank(task.getErrormessage())) || "-1".equals(task.getStatus())) {
            taskViewHolder.errorTaskImg.setVisibility(View.VISIBLE);
        } else {
            taskViewHolder.errorTaskImg.setVisibility(View.GONE);
        }
        // The list is in the server's order, so the "top" tag of the home list does not apply.
        taskViewHolder.taskStick.setVisibility(View.GONE);

        // The task is captured at bind time; the position is re-read at tap time and falls back to
        // the bound position when the adapter cannot resolve it.
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                int pos = holder.getAdapterPosition();
                callback.onItemClick(v, task, pos == RecyclerView.NO_POSITION ? position : pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null taskid compares as not equal, so only entries whose taskid is exactly "archived"
        // become the closing row.
        return ARCHIVED_TASK_ID.equals(taskList.get(position).getTaskid()) ? ITEM_VIEW_ARCHIVED : ITEM_TASK;
    }

    /**
     * Replaces every row (first page or pull-to-refresh).
     */
    public void updateTasks(List<Task> list) {
        // A null list empties the adapter; the whole range is redrawn because both the row count
        // and the content may change.
        taskList.clear();
        if (list != null) {
            taskList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a later page. Tasks already shown (same taskid) are skipped, since pages can overlap
     * when tasks change state between requests.
     */
    public void addTasks(List<Task> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Counts the rows actually added rather than the page size, as duplicates are dropped;
        // with 10 rows and a page of 5 holding 2 known taskids, rows 10 to 12 are inserted.
        // Because contains also sees rows added earlier in this loop, a taskid repeated within the
        // page is added once.
        int start = taskList.size();
        for (Task task : list) {
            // Null entries are skipped; tasks with a null taskid are never treated as duplicates
            // and are always appended.
            if (task != null && !contains(task.getTaskid())) {
                taskList.add(task);
            }
        }
        notifyItemRangeInserted(start, taskList.size() - start);
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    private boolean contains(String taskId) {
        // Linear scan over the current rows, so each appended page costs rows times page size
        // comparisons.
        if (taskId == null) {
            return false;
        }
        for (Task task : taskList) {
            if (taskId.equals(task.getTaskid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A blank or non-numeric type counts as type 4 (survey).
     */
    private static int parseType(String type) {
        // Leading and trailing spaces are trimmed before parsing, so " 7 " maps to 7, while "abc"
        // or an empty string maps to 4.
        if (StringUtil.isBlank(type)) {
            return 4;
        }
        try {
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 4;
        }
    }

    /**
     * Label of a status; null for "1" (open) and unknown codes, which hides the label.
     */
    private static String getTaskStatusText(Context context, String status) {
        if ("2".equals(status)) {
            return context.getString(R.string.task_status_assign);
        } else if ("3".equals(status)) {
            return context.getString(R.string.task_status_process);
        } else if ("4".equals(status)) {
            return context.getString(R.string.task_status_finished);
        } else if ("-2".equals(status)) {
            return context.getString(R.string.task_status_failed);
        } else if ("-1".equals(status)) {
            return context.getString(R.string.task_closed);
        }
        return null;
    }

    /**
     * Same colours per task type as the home list; unknown types use the org colour.
     */
    private static int getTaskIconBg(int type) {
        // Type 9 and any other unlisted number, including 0 and negatives, fall to the default
        // shape.
        switch (type) {
            case 1:
                return R.drawable.shape_task_hire;
            case 2:
                return R.drawable.shape_task_promotion;
            case 3:
                return R.drawable.shape_task_distribute;
            case 4:
                return R.drawable.shape_task_survey;
            case 5:
                return R.drawable.shape_task_data;
            case 6:
                return R.drawable.shape_task_offer;
            case 7:
                return R.drawable.shape_task_audit;
            case 8:
                return R.drawable.shape_task_entering;
            case 10:
                return R.drawable.shape_task_other;
            case 11:
                return R.drawable.shape_task_experience;
            case 12:
                return R.drawable.shape_task_interaction;
            case 13:
                return R.drawable.shape_task_share;
            default:
                return R.drawable.shape_task_org;
        }
    }

    /**
     * Label for a parsed type. Its cases match getTaskIconBg one for one, so a type added to one
     * switch needs the same case in the other to keep colour and label in step.
     */
    private static int getTaskTypeRes(int type) {
        switch (type) {
            case 1:
                return R.string.task_type_hire;
            case 2:
                return R.string.task_type_promotion;
            case 3:
                return R.string.task_type_distribute;
            case 4:
                return R.string.task_type_survey;
            case 5:
                return R.string.task_type_data;
            case 6:
                return R.string.task_type_offer;
            case 7:
                return R.string.task_type_audit;
            case 8:
                return R.string.task_type_entering;
            case 10:
                return R.string.task_type_other;
            case 11:
                return R.string.task_type_experience;
            case 12:
                return R.string.task_type_interaction;
            case 13:
                return R.string.task_type_share;
            default:
                return R.string.task_type_org;
        }
    }

    /**
     * Row click: the tapped view, its task and its position.
     */
    public interface ItemClickCallback {
        /**
         * position is the adapter position at tap time, or the bound position if that is
         * unavailable.
         */
        void onItemClick(View view, Task task, int position);
    }

    /**
     * Views of item_task_list (the same ids as the home list rows).
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView market;
        TextView salary;
        TextView time;
        View iconBg;
        TextView iconTxt;
        TextView status;
        ImageView hintOver;
        ImageView errorTaskImg;
        /**
         * Always hidden by onBindViewHolder in this list.
         */
        TextView taskStick;

        TaskViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            market = (TextView) itemView.findViewById(R.id.market);
            salary = (TextView) itemView.findViewById(R.id.salary);
            time = (TextView) itemView.findViewById(R.id.time);
            iconBg = itemView.findViewById(R.id.icon_bg);
            iconTxt = (TextView) itemView.findViewById(R.id.icon_text);
            status = (TextView) itemView.findViewById(R.id.status);
            hintOver = (ImageView) itemView.findViewById(R.id.hint_over);
            errorTaskImg = (ImageView) itemView.findViewById(R.id.error_task_image);
            taskStick = (TextView) itemView.findViewById(R.id.tv_task_stick);
        }
    }

    /**
     * The closing row that leads to the archived tasks.
     */
    static class ArchivedViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds no view references; onBindViewHolder recognises it by instanceof.
         */
        ArchivedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
