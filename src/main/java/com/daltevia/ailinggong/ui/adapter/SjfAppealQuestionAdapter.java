/*
 * Renders an appeal form as a RecyclerView of questions. Each TemplateResult (the answer record)
 * is paired with the TemplateStep at the same index, and user edits are written straight into
 * those TemplateResult objects, which getList hands back. Only results marked can_appeal are shown
 * and numbered; the rest are collapsed to zero size. Each shown row picks one of four answer
 * layouts by the step's type, then lists photo and video evidence in a nested horizontal
 * EvidenceImgAdapter. Editing, adding evidence and deleting evidence are enabled only while the
 * status is pending appeal, so setAppealStatus must be called before rows bind.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorromex.android.databinding.ItemSjfEditQuestionBinding;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.KeyValue;
import com.daltevia.ailinggong.net.model.LocalLog;
import com.daltevia.ailinggong.net.model.sjf.AppealStatus;
import com.daltevia.ailinggong.net.model.sjf.EvidenceImgType;
import com.daltevia.ailinggong.net.model.sjf.MTextItem;
import com.daltevia.ailinggong.net.model.sjf.Moption;
import com.daltevia.ailinggong.net.model.sjf.StepOption;
import com.daltevia.ailinggong.net.model.sjf.TemplateResult;
import com.daltevia.ailinggong.net.model.sjf.TemplateStep;
import com.daltevia.ailinggong.net.model.sjf.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SjfAppealQuestionAdapter extends RecyclerView.Adapter<SjfAppealQuestionAdapter.QuestionView> {
    private List<TemplateResult> editAnswerResults; // 模板返回列表
    private List<TemplateStep> templateStepList; // 模板列表
    private AppealStatus appealStatus; // 申诉状态
    /**
     * Maps each can_appeal index in editAnswerResults (key) to its 1-based question number
     * (value). It is rebuilt by setList.
     */
    private List<KeyValue> positions = new ArrayList<>(); // 问题位置

    public void setOnEvidenceClickListener(OnEvidenceClickListener evidenceClickListener) {
        this.evidenceClickListener = evidenceClickListener;
    }

    /**
     * The evidence button reads this field at tap time. The nested EvidenceImgAdapter only
     * receives it when a row is bound while it is set.
     */
    public OnEvidenceClickListener evidenceClickListener;


    public static class QuestionView extends RecyclerView.ViewHolder{
        ItemSjfEditQuestionBinding binding;

        public QuestionView(@NonNull ItemSjfEditQuestionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    // 新的列表与模板
    public void setList(List<TemplateResult> editAnswerResults, List<TemplateStep> templateStepList) {
        Log.d("------", "setAppealOrderDetai()  setList() editAnswerResults.s:" + editAnswerResults.size());
        // Both lists are matched by index, so they must share one order, and editAnswerResults
        // must be at least as long as templateStepList.
        this.editAnswerResults = editAnswerResults;
        this.templateStepList = templateStepList;

        // Numbering is rebuilt before notifyDataSetChanged, so the rebinds that follow read the
        // new numbers.
        setPositions(editAnswerResults);
        notifyDataSetChanged();
    }

    // 申诉状态
    public void setAppealStatus(AppealStatus status) {
        // The status is only stored here. Rows already bound keep their enabled state until they
        // are bound again.
        this.appealStatus = status;
    }

    /**
     * Returns the same list the rows edit, so it carries the user's current answers.
     */
    public List<TemplateResult> getList() {
        return editAnswerResults;
    }

    @NonNull
    @Override
    public QuestionView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemSjfEditQuestionBinding binding = ItemSjfEditQuestionBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        // Each row view gets its own EvidenceImgAdapter once, at creation. evidence() later
        // fetches it back from the RecyclerView and only replaces its data.
        EvidenceImgAdapter evidenceImgAdapter = new EvidenceImgAdapter();
        binding.evidenceList.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext(), RecyclerView.HORIZONTAL, false));
        binding.evidenceList.setAdapter(evidenceImgAdapter);
        return new QuestionView(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionView questionView, int position) {
        TemplateResult templateResult = editAnswerResults.get(position);
        // A result that cannot be appealed still holds its position, so its row is collapsed
        // rather than skipped. This keeps positions aligned with both lists.
        if (templateResult.isCan_appeal()) {

            TemplateStep step = templateStepList.get(position);
            // With can_appeal flags false, true, true, the row at index 2 is titled 【2】 followed
            // by the step title.
            String title = "【" + getPosition(position) + "】" + step.getTitle();
            questionView.binding.title.setText(title);
            // showView sets all four answer layouts to GONE first, so on a recycled row only the
            // layout chosen below becomes visible. A type not listed leaves all four hidden.
            showView(questionView.binding);

            switch (step.getType()) {
                case "options":
                    options(questionView.binding, templateResult, step);
                    break;
                case "moptions":
                    moptions(questionView.binding, templateResult, step);
                    break;
                case "text":
                    text(questionView.binding, templateResult, step);
                    break;
                case "mtext":
                    mtext(questionView.binding, templateResult, step);
                    break;
            }

            // 证据链
            evidence(questionView.binding, templateResult, step, position);
        } else {
            // 隐藏问题
            hideView(questionView.binding.getRoot());
        }
        Log.e("-----", JSONObject.toJSONString(templateResult));
    }

    // 显示问题
    private void showView(ItemSjfEditQuestionBinding binding) {
        // Restores the full size and the 36px top margin that hideView zeroes, since a recycled
        // row may have been hidden for another position.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();

        binding.getRoot().setVisibility(View.VISIBLE);
        layoutParams.topMargin = 36;
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        binding.getRoot().setLayoutParams(layoutParams);

        binding.textLayout.setVisibility(View.GONE);
        binding.mtextLayout.setVisibility(View.GONE);
        binding.optionsLayout.setVisibility(View.GONE);
        binding.moptionsLayout.setVisibility(View.GONE);
    }

    // 隐藏 item
    private void hideView(View view) {
        // Zero width and height, together with GONE, make the row take no space while keeping its
        // adapter position.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        view.setVisibility(View.GONE);
        layoutParams.topMargin = 0;
        layoutParams.height = 0;
        layoutParams.width = 0;
        view.setLayoutParams(layoutParams);
    }



    // 记录对应的问题序号
    private void setPositions(List<TemplateResult> editAnswerResults) {
        // For example, flags [true, false, true] give the entries 0→1 and 2→2, and index 1 gets no
        // entry.
        int position = 0;
        positions.clear();

        for (int i=0; i<editAnswerResults.size(); i++) {

            if (editAnswerResults.get(i).isCan_appeal()) {
                // 位置k从1开始
                position += 1;
                positions.add(new KeyValue(i, position));
            }
        }
    }

    // 获取对应问题位置
    private int getPosition(int i) {
        // This is a linear search. An index with no entry, meaning one that cannot be appealed,
        // gives -1.
        for (KeyValue k : positions) {
            if (k.getKey() == i) {  //实际位置
                return k.getValue(); //问题序号
            }
        }
        return -1;
    }

    // 判断是否可编辑
    private boolean isCanChange() {

        // 调试代码
        Log.d("appealStatus", "当前状态" + appealStatus.getValue());
        // appealStatus must be set before any row binds, since it is dereferenced here.
        return appealStatus.getValue() == AppealStatus.PENDING_APPEAL.getValue();
    }

    private void evidence(ItemSjfEditQuestionBinding binding, TemplateResult templateResult, TemplateStep step, int position) {
        if (isCanChange()) {
            binding.evidenceButton.setVisibility(View.VISIBLE);
            binding.evidenceButton.setOnClickListener(view -> {
                if (evidenceClickListener != null) {
                    evidenceClickListener.onEvidenceClick(templateResult);
                }
            });
        } else {
            binding.evidenceButton.setVisibility(View.GONE);
        }

        // Photos are listed first, then videos, and each item carries this row's position. Photos
        // have an empty video URL and no VideoItem; videos show their thumbnail and keep their
        // VideoItem. Both getters must return non-null lists, because they are iterated directly.
        List<EvidenceImgType> evidenceImgs = new ArrayList<>();
        List<String> photos = templateResult.getAppeal_photos();
        List<VideoItem> videos = templateResult.getAppeal_videos();

        for (String url : photos) {
            evidenceImgs.add(new EvidenceImgType("photo", url,
                    "", position, null));
        }

        for (VideoItem item : videos) {
            evidenceImgs.add(new EvidenceImgType("video", item.getThumbUrl(),
                    item.getVideoUrl(), position, item));
        }

        EvidenceImgAdapter adapter = (EvidenceImgAdapter) binding.evidenceList.getAdapter();

        if (adapter != null) {
            // 删除功能
            adapter.setCanDelete(isCanChange());
            adapter.setList(evidenceImgs);

            if (evidenceClickListener != null) {
                adapter.setOnItemClickListener(evidenceClickListener);
            }
        }

    }

    /**
     * Rebuilds one title-and-input row per MTextItem on every bind. Removing the old views first
     * also discards their text watchers, so only the fresh inputs write answers.
     */
    private void mtext(ItemSjfEditQuestionBinding binding, TemplateResult templateResult, TemplateStep step) {
        binding.mtextLayout.setVisibility(View.VISIBLE);
        List<MTextItem> items = step.getMtext(); // 取出多个 mtext
        LinearLayout mtextLayout = binding.mtextLayout;
        mtextLayout.removeAllViews();

        for (MTextItem item : items) {
            View inflatedView = LayoutInflater.from(binding.getRoot().getContext()).inflate(R.layout.item_mtext_input, mtextLayout, false);
            TextView textView = inflatedView.findViewById(R.id.tv_title);
            EditText editText = inflatedView.findViewById(R.id.et_input);

            textView.setText(item.getTitle());
            editText.setHint("请输入" + item.getTitle());
            // Answers map an item id to a one-entry map keyed "textAnswer". For example, typing
            // "x" into item "a" is stored as {"a": {"textAnswer": "x"}}.
            Map<String, Map<String,String>> savedAnswers = templateResult.getmTextAnswer();
            if (savedAnswers != null && savedAnswers.get(item.getId()) != null) {
                // The saved text is set before the watcher is attached, so restoring it does not
                // write back into the answers.
                editText.setText(savedAnswers.get(item.getId()).get("textAnswer"));
            }

            if (item.isRequired()) {
                // Required items get a trailing asterisk and a red title, replacing the plain
                // title set above.
                textView.setText(item.getTitle() + " *");
                textView.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.map_red));
            }

            if (isCanChange()) {
                editText.setEnabled(true);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Map<String, Map<String,String>> mtextAnswers = templateResult.getmTextAnswer();

                        // The map is created on the first edit and attached to the result, so
                        // later edits and the caller share it. Each edit replaces the item's whole
                        // entry.
                        if (mtextAnswers == null) {
                            mtextAnswers = new HashMap<>();
                            templateResult.setmTextAnswer(mtextAnswers);
                        }

                        Map<String, String> option = new HashMap<>();
                        option.put("textAnswer", s.toString());
                        mtextAnswers.put(item.getId(), option);
                    }
                });
            } else {
                editText.setEnabled(false);
            }

            mtextLayout.addView(inflatedView);
        }
    }

    private void text(ItemSjfEditQuestionBinding binding, TemplateResult templateResult, TemplateStep step) {
        binding.textLayout.setVisibility(View.VISIBLE);
        // Unlike mtext, this EditText survives recycling, so the previous bind's watcher is kept
        // in the tag and removed first. Without this, the setText below would write this row's
        // text into the earlier row's TemplateResult.
        Object previousWatcher = binding.edittext.getTag();
        if (previousWatcher instanceof TextWatcher) {
            binding.edittext.removeTextChangedListener((TextWatcher) previousWatcher);
            binding.edittext.setTag(null);
        }
        binding.edittext.setText(templateResult.getTextAnswer());

        if (isCanChange()) {
            binding.edittext.setEnabled(true);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    templateResult.setTextAnswer(s.toString());
                    LocalLog.push(Thread.currentThread().getStackTrace(), "stepid:" + templateResult.getStepId() + "文本题" + s.toString());
                }
            };
            binding.edittext.addTextChangedListener(textWatcher);
            // The tag lets the next bind find this watcher and remove it.
            binding.edittext.setTag(textWatcher);
        } else {
            binding.edittext.setEnabled(false);
        }
    }


    /**
     * The options' checked state is restored from the saved option ids on every bind.
     */
    private void moptions(ItemSjfEditQuestionBinding binding, TemplateResult result, TemplateStep step) {
        Log.d("---------", "moptions()");
        Log.d("---------", "moptions() mOptionId:" + JSONObject.toJSONString(result.getmOptionIds()));

        // Check boxes are rebuilt from step.getMoptions() on every bind; removeAllViews discards
        // the old boxes and their listeners.
        binding.moptionsLayout.setVisibility(View.VISIBLE);
        binding.moptionsLayout.removeAllViews();

        for (Moption moption: step.getMoptions()) {
            CheckBox checkBox = new CheckBox(binding.getRoot().getContext());
            checkBox.setText(moption.getTitle());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 8, 0, 8); // Set margins as needed
            checkBox.setLayoutParams(params);
            // The checked state is restored before the listener is attached, so restoring it does
            // not change the saved ids.
            checkBox.setChecked(result.getmOptionIds() != null && result.getmOptionIds().contains(moption.getId()));

            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Log.d("CHECKBOX", "选中状态: " + isChecked + " - " + buttonView.getText());
                LocalLog.push(Thread.currentThread().getStackTrace(),
                        "stepid:" + result.getStepId() + "多选题 " + buttonView.getText() + "选中状态:" + isChecked);

                // Each toggle adds or removes the id in the result's own list in place, so
                // getmOptionIds must be non-null whenever a box can be toggled.
                if (isChecked) {
                    result.getmOptionIds().add(moption.getId());
                } else {
                    result.getmOptionIds().remove(moption.getId());
                }
            });
            // Boxes are disabled outside the pending-appeal state, so only a user in that state
            // can change the ids.
            checkBox.setEnabled(isCanChange());
            binding.moptionsLayout.addView(checkBox);
        }

    }

    private void options(ItemSjfEditQuestionBinding binding, TemplateResult result, TemplateStep step) {
        Log.d("---------", "options()");
        Log.d("---------", "options() selectedOptionId:" + result.getSelectedOptionId());

        binding.optionsLayout.setVisibility(View.VISIBLE);
        // Radio buttons are rebuilt in radioGroupContainer on each bind.
        binding.radioGroupContainer.removeAllViews();

        for (StepOption option: step.getOptions()) {
            RadioButton radioButton = new RadioButton(binding.getRoot().getContext());
            // RadioGroup tracks its checked child by view id, so each button needs a distinct id
            // for the others to uncheck when one is chosen.
            radioButton.setId(View.generateViewId()); // Generate a unique ID for each RadioButton
            radioButton.setText(option.getTitle());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 8, 0, 8); // Set margins as needed
            radioButton.setLayoutParams(params);
            binding.radioGroupContainer.addView(radioButton);

            // Only a click writes the choice, so the default toggle below does not change the
            // saved id.
            radioButton.setOnClickListener(view -> {
                LocalLog.push(Thread.currentThread().getStackTrace(),
                        "stepid:" + result.getStepId() + "单选题 " + "原选项:" + result.getSelectedOptionId() + "当前选项" + option.getOptionId());

                result.setSelectedOptionId(option.getOptionId());
            });

            // 设置默认选中项
            if (result.getSelectedOptionId().equals(option.getOptionId())) {
                radioButton.toggle();
            }

            radioButton.setEnabled(isCanChange());
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the step list, and onBindViewHolder indexes editAnswerResults with the
        // same position.
        return templateStepList == null ? 0 : templateStepList.size();
    }

    /**
     * onEvidenceClick is called from a row's add button with that row's result. The whole listener
     * is also passed to each row's EvidenceImgAdapter.
     */
    public interface OnEvidenceClickListener {
        void onEvidenceClick(TemplateResult item);
        void onShowImg(String imgUrl);
        void onShowVideo(String videoUrl);
        void removeItem(EvidenceImgType item);
    }
}
