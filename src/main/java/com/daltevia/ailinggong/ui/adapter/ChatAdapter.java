/*
 * Renders a chat transcript in a RecyclerView by mapping each ChatData role string to a view type,
 * inflating a layout for that type and dispatching binding by view holder class. User rows show
 * the message text with the current user's avatar loaded through Glide. Bot rows show plain text.
 * Follow-up rows host a nested list driven by a FollowUpAdapter. Task rows reuse the bot layout
 * but hide the text and fill a task card from the item's CustomerService config. The follow-up
 * listener is only picked up when a follow-up holder is created, while the task listener is read
 * at click time.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.ChatData;
import com.daltevia.ailinggong.net.model.CustomerService;
import com.daltevia.ailinggong.net.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_BOT = 1;
    private static final int VIEW_TYPE_FOLLOW_UP = 2;
    private static final int VIEW_TYPE_ERROR = -1;
    private static final int VIEW_TYPE_TASK = 3;

    /**
     * Held by reference, not copied: changes made to this list elsewhere only show once a matching
     * notify call is made.
     */
    private List<ChatData> chatList;

    /**
     * Read only inside onCreateViewHolder, so setting it after follow-up rows have been created
     * does not reach those rows.
     */
    private FollowUpAdapter.OnItemClickListener followUpClickListener;
    /**
     * Looked up each time the task button is clicked, so it can be set or replaced at any point.
     */
    private OnTaskClickListener taskClickListener;

    public ChatAdapter(List<ChatData> chatList) {
        this.chatList = chatList;
    }

    public void setFollowUpClickListener(FollowUpAdapter.OnItemClickListener listener) {
        this.followUpClickListener = listener;
    }

    public void setToNewTaskClickListener(OnTaskClickListener listener) {
        this.taskClickListener = listener;
    }

    /**
     * Appends at the end and notifies that single slot; with three items already present, the new
     * one is inserted at index 3.
     */
    public void addItem(final ChatData item) {
        chatList.add(item);
        notifyItemInserted(chatList.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        String role = chatList.get(position).getRole();

        int viewType;
        // A switch on a String throws NullPointerException when the role is null, so every item
        // needs a role. Any role outside the four known names maps to the error type.
        switch (role) {
            case "user":
                viewType = VIEW_TYPE_USER;
                break;
            case "bot":
                viewType = VIEW_TYPE_BOT;
                break;
            case "follow_up":
                viewType = VIEW_TYPE_FOLLOW_UP;
                break;
            case "task":
                viewType = VIEW_TYPE_TASK;
                break;
            default:
                viewType = VIEW_TYPE_ERROR;
                break;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_USER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_user, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_BOT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_bot, parent, false);
            return new BotViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOLLOW_UP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_follow_ups, parent, false);
            // 初始化推荐问题的 RecyclerView
            final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            // The nested adapter starts empty and gets its rows later in bindFollowUpItem. The
            // click listener is attached only if one is set at this moment.
            FollowUpAdapter followUpAdapter = new FollowUpAdapter(new ArrayList<>());

            if (followUpClickListener != null) {
                followUpAdapter.setOnItemClickListener(followUpClickListener);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
            recyclerView.setAdapter(followUpAdapter);

            return new FollowUpViewHolder(view);
        } else {
            // Both the task type and the error type fall through to here, so unknown roles are
            // also bound as task cards.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_bot, parent, false);
            return new BotTaskViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatData item = chatList.get(position);
        if (holder instanceof UserViewHolder) {
            bindUserItem((UserViewHolder) holder, item);
        } else if (holder instanceof BotViewHolder) {
            bindBotItem((BotViewHolder) holder, item);
        } else if (holder instanceof FollowUpViewHolder) {
            bindFollowUpItem((FollowUpViewHolder) holder, item);
        } else if (holder instanceof BotTaskViewHolder) {
            bindBotTaskItem((BotTaskViewHolder) holder, item);
        }
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    // 当前用户，只初始化一次
    private final User user = BizLogic.getCurrentUser();


    /**
     * The avatar always comes from the current user captured in the user field, not from the item,
     * so every user row shows the same picture.
     */
    private void bindUserItem(UserViewHolder holder, ChatData item) {
        // 设置消息内容
        holder.tvContent.setText(item.getContent());

        // 设置消息内容
        holder.tvContent.setText(item.getContent());

        // 加载用户头像
        String avatarUrl = user.avatarpath;

        // 添加调试日志
        Log.d("avatarUrl", avatarUrl);

        if (!avatarUrl.isEmpty()) {
            // Only exceptions thrown while the Glide request is being built land in this catch.
            // Glide loads asynchronously, so a failed download is not reported here.
            try {
                Glide.with(holder.itemView.getContext())
                        .load(avatarUrl)
                        .apply(RequestOptions.circleCropTransform()) // 圆形裁剪
                        .into(holder.ivAvatar);

            } catch (Exception e) {
                // 如果加载网络图片失败，使用默认头像
                Log.e("ChatAdapter", "Error loading avatar: " + e.getMessage());
                holder.ivAvatar.setImageResource(R.drawable.hd_default_avatar);
            }
        } else {
            // 使用默认头像
            holder.ivAvatar.setImageResource(R.drawable.hd_default_avatar);
        }

    }

    /**
     * Bot and task rows inflate the same layout, so the task card must be hidden explicitly here,
     * or a recycled task row would keep showing it.
     */
    private void bindBotItem(BotViewHolder holder, ChatData item) {
        holder.tvContent.setText(item.getContent());
        holder.tvContent.setVisibility(View.VISIBLE);

        holder.newTaskContent.setVisibility(View.GONE);
    }

    private void bindFollowUpItem(FollowUpViewHolder holder, ChatData item) {
        // The follow-ups are copied into a fresh list before being handed to the nested adapter.
        // When they are null, the nested list keeps whatever a previous binding of this holder put
        // there.
        ArrayList followUps = item.getFollow_ups();
        if (followUps != null) {
            FollowUpAdapter adapter = (FollowUpAdapter) holder.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setData(new ArrayList<>(followUps));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When the item has no CustomerService config at all, the card stays visible with whatever its
     * views already hold. When the config exists but has no task_info, the card is hidden.
     */
    private void bindBotTaskItem(BotTaskViewHolder holder, ChatData item) {
        Log.d("---------", JSONObject.toJSONString(item));
        holder.tvContent.setText(item.getContent());
        holder.tvContent.setVisibility(View.GONE);

        holder.newTaskContent.setVisibility(View.VISIBLE);

        if (item.getCustomerConfig() != null) {
            CustomerService customerService = item.getCustomerConfig();
            if (customerService.task_info != null) {
                bindTaskHandle(holder, customerService);
            } else {
                Log.d("---------", "task_info" + JSON.toJSONString(customerService));
                holder.newTaskContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each field is written only when its source value is non-null, so a recycled card keeps its
     * earlier text for any missing field. The caller guarantees that task_info is non-null.
     */
    private void bindTaskHandle(BotTaskViewHolder holder, CustomerService customerService) {
        if (customerService.task_hint_text != null) {
            holder.newTaskDesc.setText(customerService.task_hint_text);
        }

        if (customerService.task_info.getTitle() != null) {
            holder.task_title.setText(customerService.task_info.getTitle());
        }

        // Both times are parsed as "yyyy-MM-dd HH:mm:ss", reformatted as month, day and
        // hour:minute, and joined with a hyphen. If either parse fails, the time view is left
        // unchanged.
        if (customerService.task_info.getStarttime() != null && customerService.task_info.getDeadline() != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日HH:mm");
            String taskTime;
            try {
                String formattedStartTime = outputFormat.format(inputFormat.parse(customerService.task_info.getStarttime()));
                String formattedEndTime = outputFormat.format(inputFormat.parse(customerService.task_info.getDeadline()));

                taskTime = formattedStartTime + "-" + formattedEndTime;
                holder.task_time.setText(taskTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        if (customerService.task_info.getSalary() != null) {
            holder.task_salary.setText(customerService.task_info.getSalary() + "元");
        }

        if (customerService.task_info.getPoints() != null) {
            holder.task_bean.setText(customerService.task_info.getPoints());
        }

        // A type of -1 skips the whole icon section, leaving task_image as it was.
        if (customerService.task_info.getType() != -1) {
            // 当前时间戳（秒）
            String current = customerService.task_info.getCurrent();

            String timestampString = customerService.task_info.getVietime();

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            boolean timeout = false;
            try {
                // 将字符串解析为 Date 对象
                Date date = inputFormat.parse(timestampString);
                // 获取毫秒时间戳
                long timestamp = date.getTime();
                Log.d("---------", "vietimeTimestamp:" + timestamp + ",current:" + current);
                // The vietime value is parsed into milliseconds, while current is in seconds,
                // hence the factor of 1000. For example, if current is "1000", any vietime earlier
                // than 1,000,000 ms sets timeout. Any parse error, null or non-numeric value
                // leaves timeout false.
                if (timestamp < Long.parseLong(current) * 1000) {
                    timeout = true;
                }

            } catch (ParseException | NullPointerException | NumberFormatException e) {
                System.out.println("日期解析错误: " + e.getMessage());
            }
            String imageName = choiceImage(customerService.task_info.getType());

            // A row that is not timed out gets the gray variant of the icon. For type 2 that
            // becomes "icon_promotion_gray".
            if (!timeout) {
                imageName += "_gray";
            }

            Context context = holder.itemView.getContext();
            // Resolves the drawable by name at runtime, and getIdentifier returns 0 when no such
            // drawable exists. In that case the generic icon_other is used, in gray or in color to
            // match the timeout state.
            int resourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            if (resourceId != 0) {
                holder.task_image.setImageResource(resourceId);
            } else {
                if (timeout) {
                    holder.task_image.setImageResource(R.drawable.icon_other);
                } else {
                    holder.task_image.setImageResource(R.drawable.icon_other_gray);
                }
            }

        }

        // Reassigned on every bind. The click carries no task data and just tells the listener
        // that the button was pressed.
        holder.to_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskClickListener != null) {
                    taskClickListener.onTaskClick();
                }
            }
        });
    }

    /**
     * Types 0 to 20 index the list directly, and several share a name (4, 14 and 20 all give
     * icon_check). Any other value first falls back to entry 10. After that, 21 is overridden to
     * icon_shouji and 127 to icon_activity. For example, 21 is out of range for the 21-entry list,
     * so it gets icon_other and then icon_shouji.
     */
    public String choiceImage(int taskImage) {
        List<String> imageName = new ArrayList<String>(Arrays.asList(
                "icon_goods", // 0
                "icon_recruitment", // 1
                "icon_promotion", // 2
                "icon_distributed", // 3
                "icon_check", // 4
                "icon_data", // 5
                "icon_reward", // 6
                "icon_audit", // 7
                "icon_entry", // 8
                "icon_other", // 9
                "icon_other", // 10
                "icon_experience", // 11
                "icon_interactive",// 12
                "icon_share", // 13
                "icon_check", // 14
                "icon_activity", // 15
                "icon_exam", // 16
                "icon_research", // 17
                "icon_promote", // 18
                "icon_live", // 19
                "icon_check" // 20
        ));
        String image = "";
        if (taskImage < imageName.size() && taskImage >= 0) {
            image = imageName.get(taskImage);
        } else {
            // 如果不匹配任何值，返回默认图片（可以根据需要更改）
            image = imageName.get(10);
        }
        // 特殊任务类型的图片
        if (taskImage == 21) {
            image = "icon_shouji";
        } else if (taskImage == 127) {
            image = "icon_activity";
        }
        return image;
    }

    /**
     * Caches the text and avatar views of the user row layout.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ImageView ivAvatar;

        public UserViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * Keeps new_task_content so plain bot rows can hide the task card that their shared layout
     * contains.
     */
    public static class BotViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ConstraintLayout newTaskContent;

        public BotViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            newTaskContent = itemView.findViewById(R.id.new_task_content);
        }
    }

    /**
     * Looks up the same nested RecyclerView that onCreateViewHolder has already given its
     * FollowUpAdapter.
     */
    public static class FollowUpViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;

        public FollowUpViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Caches every view of the task card, which lives inside the bot layout.
     */
    public static class BotTaskViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        ConstraintLayout newTaskContent;
        TextView task_title;
        ImageView task_image;
        TextView task_time;
        TextView task_area_type;
        TextView task_salary;
        TextView task_bean;
        TextView newTaskDesc;
        Button to_task;

        public BotTaskViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            newTaskContent = itemView.findViewById(R.id.new_task_content);
            task_title = itemView.findViewById(R.id.new_task_title);
            task_image = itemView.findViewById(R.id.task_image);
            task_time = itemView.findViewById(R.id.task_time);
            task_area_type = itemView.findViewById(R.id.task_area_type);
            task_salary = itemView.findViewById(R.id.task_salary);
            task_bean = itemView.findViewById(R.id.task_bean);
            newTaskDesc = itemView.findViewById(R.id.new_task_tv_content);
            to_task = itemView.findViewById(R.id.to_task);
        }
    }

    /**
     * Fired with no arguments when a task card's button is pressed.
     */
    public interface OnTaskClickListener {
        void onTaskClick();
    }
}
