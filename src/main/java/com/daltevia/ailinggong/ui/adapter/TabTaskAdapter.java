/*
 * Shows a list of form questions, each a title marked as required or optional plus an answer
 * field, and reports every edit through CallBack. updateTabTasks replaces the task list and a map
 * of prefilled results keyed by task id, then refreshes all rows. onBindViewHolder looks up each
 * task's result by id to prefill the field. Each bound field gets a TextWatcher that sends the
 * task id and current text to the callback and writes the text back into the map's result object,
 * so the map follows the user's edits.
 */
package com.daltevia.ailinggong.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.TabTask;
import com.daltevia.ailinggong.net.model.TabTaskResult;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabTaskAdapter extends RecyclerView.Adapter {
    private List<TabTask> listData = new ArrayList<>();  //TabTask
    /**
     * Keyed by TabTask id; a task with no entry starts with an empty answer and has nothing
     * written back on edit.
     */
    private Map<String, TabTaskResult> initResult = new HashMap<>();  //默认的任务结果
    /**
     * May be null, in which case edits are neither reported nor written back into initResult.
     */
    private CallBack mcallBack;
    public TabTaskAdapter(CallBack callBack){
         this.mcallBack = callBack;
    };
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table_task, parent, false);
        return  new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Keeps RecyclerView from returning this holder to its pool for reuse at another position;
        // the TextWatcher added below captures this row's tabTask and result.
        holder.setIsRecyclable(false);
        final TabTask tabTask = listData.get(position);
        // Null when initResult has no entry for this task's id.
        final TabTaskResult tabTaskResult = initResult.get(tabTask.getId());
        ViewHolder tabTaskHolder = (ViewHolder)holder;
          if (tabTask.getRequired() != null && tabTask.getRequired()){
              SpannableStringBuilder builder = new SpannableStringBuilder(tabTask.getTitle() + "(必填项)");
              ForegroundColorSpan redSpan = new ForegroundColorSpan(SliceApp.CONTEXT.getResources()
                      .getColor(R.color.color_adapter3));
              // The suffix "(必填项)" is five characters, so the span covers exactly the suffix: a
              // six-character title gives length 11 and a span from 6 to 11.
              builder.setSpan(redSpan, builder.toString().length() - 5, builder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              tabTaskHolder.tvText.setText(builder);
          } else {
              // Same layout with the optional marker; both branches colour the five-character
              // suffix with color_adapter3.
              SpannableStringBuilder builder = new SpannableStringBuilder(tabTask.getTitle() + "(选填项)");
              ForegroundColorSpan redSpan = new ForegroundColorSpan(SliceApp.CONTEXT.getResources()
                      .getColor(R.color.color_adapter3));
              builder.setSpan(redSpan, builder.toString().length() - 5, builder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              tabTaskHolder.tvText.setText(builder);
          }
        //EditText颜色更换
        tabTaskHolder.etAnswer.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
        //限制输入内容
         if (StringUtil.isNotBlank(tabTask.getInputType()) && tabTask.getInputType().equals("numberInt")){
              // numberInt restricts input to digits; a null, blank or unrecognised input type
              // falls through to plain text below.
              tabTaskHolder.etAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
         } else if (StringUtil.isNotBlank(tabTask.getInputType()) && tabTask.getInputType().equals("numberFloat")){
              // numberFloat keeps the input type set in the layout
         } else {
             tabTaskHolder.etAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
         }
        //设置背景颜色
        if (position % 2 != 0) {
            // Odd positions get color_progress_bg1 and even ones color_bg, so position 0 uses
            // color_bg and the rows alternate.
            tabTaskHolder.itemLayout.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
        } else {
            tabTaskHolder.itemLayout.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_bg));
        }
        //填充默认初始内容
        if (tabTaskResult != null && StringUtil.isNotBlank(tabTaskResult.getTextAnswer())){
              // Text is set before the TextWatcher is attached below, so prefilling does not fire
              // onSaveText.
              tabTaskHolder.etAnswer.setText(tabTaskResult.getTextAnswer());
              // For numberFloat the text turns color_base_green2 when StringUtil.isHaveDecimal
              // accepts it and color_error_red otherwise; onTextChanged repeats this check on each
              // edit.
              if (StringUtil.isNotBlank(tabTask.getInputType()) && tabTask.getInputType().equals("numberFloat")){
                    if (StringUtil.isHaveDecimal(tabTaskResult.getTextAnswer())){
                          tabTaskHolder.etAnswer.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    } else {
                          tabTaskHolder.etAnswer.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }
              }
        }
        //保存数据
        tabTaskHolder.etAnswer.addTextChangedListener(new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (StringUtil.isNotBlank(tabTask.getInputType()) && tabTask.getInputType().equals("numberFloat")){
                          if (StringUtil.isHaveDecimal(s.toString())){
                                tabTaskHolder.etAnswer.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                          } else {
                                tabTaskHolder.etAnswer.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                          }
                    }
                    // Reports the whole current text on every change, not just the changed part.
                    // Writing it into tabTaskResult, the same object held in initResult, makes a
                    // later bind prefill the latest text.
                    if (mcallBack != null){
                          mcallBack.onSaveText(tabTask.getId(), s.toString());
                          if (tabTaskResult != null) {
                                tabTaskResult.setTextAnswer(s.toString());
                          }
                    }
              }

              @Override
              public void afterTextChanged(Editable s) {

              }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Non-static; its three views are filled by ButterKnife.inject in the constructor, which fails
     * if item_table_task lacks one of the ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_layout) LinearLayout itemLayout;
        @InjectView(R.id.tv_text) TextView tvText;
        @InjectView(R.id.et_answer) EditText etAnswer;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }

    /** 更新Adapter Item数据
     * @param tabTask
     */
    public void updateTabTasks(List<TabTask> tabTask, Map<String, TabTaskResult> initResult){
        // Copies both arguments into the adapter's own collections, so later changes to the
        // caller's list or map do not reach the adapter. The TabTaskResult objects themselves are
        // shared, though, and edits write into them.
        listData.clear();
        listData.addAll(tabTask);
        this.initResult.clear();
        this.initResult.putAll(initResult);
        this.notifyDataSetChanged();
    }

    /**
     * Receives the task id and the field's full text after each change.
     */
    public interface CallBack {  //保存数据接口
        void onSaveText(String tabTaskId, String editText);
    }
}
