/*
 * Shows a task's steps one at a time for preview: each step's title, description, requirement
 * images, answer controls and any saved evidence. initData decodes the task passed in the intent
 * and loads the step results, either from the task's own result JSON or from a SharedPreferences
 * cache keyed by task id, then parses the step template. initWidgets wires the two photo lists and
 * calls renderCurrentStep. Every later render reads taskSteps at currentStepIndex and that step's
 * entry in taskStepResultMap, so the map must hold a result for each step id before the first
 * render. When the task carries an error message, results with status "20" are locked, and text,
 * options and evidence deletion are disabled for them.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.model.Option;
import com.daltevia.ailinggong.net.model.PhotoRequirement;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.net.model.TaskTemplate;
import com.daltevia.ailinggong.ui.adapter.CacheResultPhotosAdapter;
import com.daltevia.ailinggong.ui.adapter.RequirementPhotosAdapter;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.fragment.UploadPhotoDialogFragment;
import com.daltevia.ailinggong.ui.widget.ClickableTextViewOnTouchListener;
import com.daltevia.ailinggong.ui.widget.TaskMOptionView;
import com.daltevia.ailinggong.ui.widget.TaskOptionView;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskStepsSeeActivity extends PickPhotoActivity implements UploadPhotoDialogFragment.OnTakePhotoListener {
    public static final String TAG = TaskStepsSeeActivity.class.getSimpleName();

    /**
     * Key of the Serializable Task extra; getStartIntent writes it and initData reads it back with
     * a cast to Task.
     */
    public static final String EXTRA_TASK = "extra_task";

    @InjectView(R.id.title_actionbar)
    TextView tvTitle;
    @InjectView(R.id.step_number)
    TextView tvStepNumber;
    @InjectView(R.id.step_title)
    TextView tvStepTitle;
    @InjectView(R.id.btn_previous_step)
    Button btnPrevStep;
    @InjectView(R.id.btn_next_step)
    Button btnNextStep;
    @InjectView(R.id.step_desc)
    TextView tvStepDesc;
    @InjectView(R.id.step_photos)
    RecyclerView rvStepPhotos;
    @InjectView(R.id.step_result_photos)
    RecyclerView rvResultPhotos;
    @InjectView(R.id.step_options_container)
    LinearLayout stepOptions;
    @InjectView(R.id.step_text)
    EditText etStepText;
    @InjectView(R.id.status_not_passed)
    TextView tvStatusNotPassed;
    @InjectView(R.id.sv_task_steps)
    ScrollView svTaskSteps;
    @InjectView(R.id.bt_open_mtext)
    Button btOpenMText;

    private Task task;
    /**
     * Step shown by the last renderCurrentStep call. The photo click and delete handlers read this
     * field, so it stays null until the first render.
     */
    private TaskStep taskStep;

    private RequirementPhotosAdapter descRequirementPhotoAdapter;
    private CacheResultPhotosAdapter resultPhotoAdapter;

    /**
     * Zero-based position in taskSteps. The step counter shows this value plus one, and the
     * previous and next handlers keep it between 0 and size minus one.
     */
    private int currentStepIndex = 0;
    private String title;

    private SharedPreferences taskPreferences;
    /**
     * Holds cached step results as a JSON list stored under the task id. initData reads it only
     * when the task has no result JSON of its own.
     */
    private SharedPreferences resultPreferences;
    /**
     * Builds the intent that opens this screen for the given task, with the task stored under
     * EXTRA_TASK as a Serializable extra.
     */
    public static Intent getStartIntent(Context context, Task task) {
        Intent intent = new Intent(context, TaskStepsSeeActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        return intent;
    }

    /**
     * One result per step id. initData fills it so that every template step has an entry, and all
     * result lookups go through getCurrentStepResult. The text field, option clicks and deletions
     * change these result objects in place.
     */
    private Map<String, TaskStepResult> taskStepResultMap = new HashMap<String, TaskStepResult>();

    private Gson gson;
    private List<TaskStep> taskSteps;
    /**
     * True only when the task has its own result JSON and a non-blank error message. When it is
     * set, a result whose status is "20" makes its step read-only and shows the status text.
     */
    private boolean isRedo;
    /**
     * Last option id applied through optionToDealWith, starting as "default". Choosing the id
     * stored here again skips the keep-or-clear evidence dialog in renderOptions.
     */
    private String optionDefaultId = "default";
    /**
     * Per-step copies of the results from the task's result JSON, made in initData with new lists,
     * so later changes to the lists in taskStepResultMap leave these unchanged; the list elements
     * themselves are shared.
     */
    private Map<String, TaskStepResult> saveRedoResults = new HashMap<>();
    /**
     * Option ids ticked on the current multi-choice step. renderCurrentStep reloads it from the
     * saved result, and the multi-option listener adds or removes ids as boxes change.
     */
    private List<String> currMultipleOption = new ArrayList<>();


    /**
     * initData must succeed before initWidgets, because rendering reads the parsed steps and the
     * result map. If the template fails to parse, the screen shows a toast and closes instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_steps);
        ButterKnife.inject(this);
        boolean dataNotExecption = initData(savedInstanceState);
        if(!dataNotExecption)
        {
            toast(SliceApp.CONTEXT.getString(R.string.hint_json_execption));
            finish();
        }
        else
            initWidgets();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The return action and a failed load both end here, so the certs folder under the app's
     * external files directory is emptied on the way out. The deletion runs on an I/O thread, and
     * finish does not wait for it.
     */
    @Override
    public void finish() {
        removeFileInDir(getExternalFilesDir(null).getPath()+"/certs");
        super.finish();
    }

    /**
     * Deletes the entries of dirPath down to two levels: first each file inside a subdirectory,
     * then each direct entry. File.delete only succeeds on an empty directory, so anything nested
     * deeper keeps its parent folder. Nothing is emitted on success, an exception only produces a
     * null onNext, and dirPath itself is kept.
     */
    private void removeFileInDir(final String dirPath)
    {
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object objSub) {
                Subscriber subscriber = (Subscriber) objSub;
                try {
                    File f = new File(dirPath);
                    if (f.isDirectory()) {
                        File[] child = f.listFiles();
                        for (File file : child) {
                            if (file.isDirectory()) {
                                File[] subChild = file.listFiles();
                                for (File grandChild : subChild) {
                                    grandChild.delete();
                                }
                            }
                            file.delete();
                        }
                    }
                }
                catch (Exception e)
                {
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The previous branch does nothing at index 0, so the index never goes negative;
     * renderCurrentStep also disables that button on the first step.
     */
    @OnClick({R.id.action_return,R.id.btn_next_step,R.id.btn_previous_step})
    public void onClick(View view){
        if(view.getId()==R.id.action_return){
            finish();
        }
        if(view.getId()==R.id.btn_next_step){
            goNextMethod();
        }
        if(view.getId()==R.id.btn_previous_step){
            if (currentStepIndex > 0) {
                currentStepIndex -= 1;
                renderCurrentStep();
            }
        }
    }

    /**
     * Advances while a later step exists; for example, with 5 steps it moves from index 3 to index
     * 4. At the last index it only shows a hint dialog whose callback does nothing, so the screen
     * stays open.
     */
    public void goNextMethod(){
        if(taskSteps.size()>(currentStepIndex+1)){
            currentStepIndex += 1;
            renderCurrentStep();
        }
        else{
            showHintDialog(new DialogDefineClick() {
                        @Override
                        public void defineClick() {
                        }
                    }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                    "预览完毕了哦！","我知道了",
                    false);
        }
    }

    /**
     * Returns false only when the template JSON fails to parse; the result JSON is parsed without
     * that guard. Results come from one of two sources: the cache under the task id when the
     * task's own result JSON is blank, otherwise that JSON, which also sets isRedo and fills
     * saveRedoResults.
     */
    private boolean initData(Bundle savedInstanceState) {
        taskPreferences = getSharedPreferences("task_preference", MODE_PRIVATE);
        resultPreferences = getSharedPreferences("task_result_preference", MODE_PRIVATE);


        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new ISODateAdapter())
                .create();
        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);

        //任务缓存中读取result
        if (StringUtil.isBlank(task.getTemplateresultjson())) {
            String resultJsonStr = resultPreferences.getString(task.getTaskid(), "");
            if (StringUtil.isNotBlank(resultJsonStr)) {
                List<TaskStepResult> resultList = gson.fromJson(resultJsonStr, new TypeToken<List<TaskStepResult>>() {
                }.getType());
                for (int i = 0; i < resultList.size(); i++) {
                    TaskStepResult result = resultList.get(i);
                    taskStepResultMap.put(result.getStepId(), result);
                }
            }
        } else {
            // Redo mode needs both result JSON on the task and a non-blank error message.
            isRedo = true;
            if (StringUtil.isBlank(task.getErrormessage())) {
                isRedo = false;
            }
            //任务结果从任务的templateresultjson中获取
            List<TaskStepResult> taskStepResults = gson.fromJson(task.getTemplateresultjson(), new TypeToken<List<TaskStepResult>>() {
            }.getType());


            // Gson returns null for empty JSON input, hence the null check. Each result is also
            // mirrored into saveRedoResults with its own copies of the photo, option, video and
            // record lists.
            if(taskStepResults != null) {
                for (int i = 0; i < taskStepResults.size(); i ++) {
                    TaskStepResult result = taskStepResults.get(i);
                    taskStepResultMap.put(result.getStepId(), result);
                    TaskStepResult resultRedo = new TaskStepResult();
                    if (result.getStepId() != null) {
                        resultRedo.setStepId(result.getStepId());
                    }
                    if (result.getTextAnswer() != null) {
                        resultRedo.setTextAnswer(result.getTextAnswer());
                    }
                    if (result.getPhotos() != null) {
                        List<String> list = new ArrayList<>();
                        list.addAll(result.getPhotos());
                        resultRedo.setPhotos(list);
                    }
                    if (result.getSelectedOptionId() != null) {
                        resultRedo.setSelectedOptionId(result.getSelectedOptionId());
                    }

                    if (result.getmOptionIds() != null) {
                        List<String> list = new ArrayList<>();
                        list.addAll(result.getmOptionIds());
                        resultRedo.setmOptionIds(list);
                    }
                    if (result.getVideos() != null) {
                        List<ResultVideo> list = new ArrayList<ResultVideo>();
                        list.addAll(result.getVideos());
                        resultRedo.setVideos(list);
                    }
                    if (result.getRecords() != null) {
                        List<String> list = new ArrayList<String>();
                        list.addAll(result.getRecords());
                        resultRedo.setRecords(list);
                    }

                    saveRedoResults.put(result.getStepId(), resultRedo);
                }
            }

        }
        TaskTemplate taskTemplate;
        try {
            taskTemplate = gson.fromJson(task.getTemplatejson(), TaskTemplate.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        if (StringUtil.isNotBlank(task.getTitle())) {
            title = task.getTitle();
        }
        taskSteps = taskTemplate.getSteps();
        //整理stepResult
        if (taskStepResultMap.isEmpty()) {
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult taskStepResult = new TaskStepResult();
                taskStepResult.setStepId(taskSteps.get(i).getStepId());
                taskStepResultMap.put(taskStepResult.getStepId(), taskStepResult);
            }
        } else {
            //判断taskStepResultMap是否正确对应了step
            boolean isCacheOk = true;
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult taskStepResult = taskStepResultMap.get(taskSteps.get(i).getStepId());
                if (taskStepResult == null) {
                    isCacheOk = false;
                }
            }
            if (!isCacheOk) {
                taskStepResultMap.clear();
                for (int i = 0; i < taskSteps.size(); i++) {
                    TaskStepResult taskStepResult = new TaskStepResult();
                    taskStepResult.setStepId(taskSteps.get(i).getStepId());
                    taskStepResultMap.put(taskStepResult.getStepId(), taskStepResult);
                }
            }
        }
        return true;
    }

    /**
     * Must run after initData. It creates both adapters before the first renderCurrentStep call,
     * which hands them the current step's data.
     */
    private void initWidgets() {
        svTaskSteps.scrollTo(10,10);
        tvTitle.setText(title);

        rvStepPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        descRequirementPhotoAdapter = new RequirementPhotosAdapter();
        rvStepPhotos.setAdapter(descRequirementPhotoAdapter);
        // Tapping a requirement image opens TaskStepsExamineActivity with the current step's image
        // list and the tapped position; long presses are ignored.
        descRequirementPhotoAdapter.setItemClickListener(new RequirementPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String url, int position) {
                startActivity(TaskStepsExamineActivity.getStartIntent(TaskStepsSeeActivity.this, taskStep.getImages(), position));
            }

            @Override
            public void onItemLongClick(ImageView view) {
            }
        });

        rvResultPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        resultPhotoAdapter = new CacheResultPhotosAdapter(task,rvResultPhotos);
        rvResultPhotos.setAdapter(resultPhotoAdapter);
        // Both result-list handlers read and change the current step's result, and each one first
        // refuses any change when isRedo is set and the result's status is "20".
        resultPhotoAdapter.setItemClickListener(new CacheResultPhotosAdapter.ItemClickListener() {
            @Override
                public void onItemClick(String url) {
                TaskStep taskStep = taskSteps.get(currentStepIndex);
                TaskStepResult stepResult = getCurrentStepResult();
                    if(isRedo&&StringUtil.isNotBlank(getCurrentStepResult().getIsPassed())
                            &&getCurrentStepResult().getIsPassed().equals("20"))
                    {
                        toast(getString(R.string.hint_notalter));
                        return;
                    }
                    else {

                        String evidecetype = (StringUtil.isNotBlank(taskStep.getEvidenceType()))
                                ? taskStep.getEvidenceType() : "photo";
                        if ("text".equals(taskStep.getType()) ||
                                "info".equals(taskStep.getType()) ||
                                "moptions".equals(taskStep.getType())) {
                            if (resultPhotoAdapter.getItemCount() > 1) {
                                if (evidecetype.equals("video")) {
                                } else if (evidecetype.equals("record")) {
                                }
                                return;
                            } else {
                                PhotoRequirement requirement = new PhotoRequirement(taskStep);
                                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                                dialog.show(getSupportFragmentManager(), "upload");
                            }
                        } else if ("options".equals(taskStep.getType())) {
                            // Matches the saved selected id against the step's options. With no
                            // match, currentOption stays a new blank Option, and that is passed to
                            // the dialog.
                            Option currentOption = new Option();
                            if (taskStep.getOptions() != null) {
                                for (Option option : taskStep.getOptions()) {
                                    if (stepResult.getSelectedOptionId() != null && stepResult.getSelectedOptionId()
                                            .equals(option.getOptionId())) {
                                        currentOption = option;
                                        break;
                                    }
                                }

                            }


                            if (resultPhotoAdapter.getItemCount() > 1) {
                                if (evidecetype.equals("video")) {
                                } else if (evidecetype.equals("record")) {
                                }
                                return;
                            } else {
                                PhotoRequirement requirement = new PhotoRequirement(currentOption);
                                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                                dialog.show(getSupportFragmentManager(), "upload");
                            }

                        }
                    }
                }

                @Override
                public void onDeleteClick(int pos, String uri) {
                if (taskStep.getEvidenceType().equals("photo"))
                {
                    if(isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed())
                            &&getCurrentStepResult().getIsPassed().equals("20")){
                        return;
                    }
                    else {
                        List<String> currentPhotos = getCurrentStepResult().getPhotos();
                        if (currentPhotos.size() > pos) {
                            currentPhotos.remove(pos);
                            if (!uri.contains("http://")) {
                                File file = new File(uri);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
                else if (taskStep.getEvidenceType().equals("video")) {
                    if(isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed())
                            &&getCurrentStepResult().getIsPassed().equals("20")){
                        return;
                    }
                    else {
                        List<ResultVideo> currentVideos = getCurrentStepResult().getVideos();
                        for(int index = 0; index < currentVideos.size(); index++)
                        {
                            if(currentVideos.get(index).getThumbUrl().equals(uri))
                            {
                                currentVideos.remove(currentVideos.get(index));
                                if(!uri.contains("http://"))
                                {
                                    File file = new File(uri);
                                    if(file.exists())
                                    {
                                        file.delete();
                                    }
                                }
                            }
                        }

                    }
                }
                else if (taskStep.getEvidenceType().equals("record")) {
                    if(isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed())
                            &&getCurrentStepResult().getIsPassed().equals("20")){
                        return;
                    }
                    else {
                        List<String> currentRecords = getCurrentStepResult().getRecords();
                        if (currentRecords.size() > pos) {
                            currentRecords.remove(pos);
                            if (!uri.contains("http://")) {
                                File file = new File(uri);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }
        });
        renderCurrentStep();
    }

    /**
     * Rebuilds the whole screen from taskSteps at currentStepIndex and its result: texts,
     * requirement images, the answer widget for the step type, saved answers, evidence, status
     * text and button states. It is called on start and after every index change.
     */
    private void renderCurrentStep() {
        // An earlier info or text step may have hidden the options container, so it is shown again
        // here, and the type branch below hides it where needed.
        if (stepOptions.getVisibility() == View.GONE){
            stepOptions.setVisibility(View.VISIBLE);
        }
        taskStep = taskSteps.get(currentStepIndex);
        TaskStepResult currentResult = getCurrentStepResult();

        // One-based counter; for example, index 2 of 5 steps shows "3/5".
        tvStepNumber.setText((currentStepIndex + 1) + "/" + taskSteps.size());
        if (StringUtil.isNotBlank(taskStep.getTitle())) {
            String strHtml = TextUtil.html(taskStep.getTitle());
            String strHtmlWithBr = TextUtil.replaceBr(strHtml);
            // The title and the description both go through the same path: TextUtil helpers, then
            // Html.fromHtml, then TextUtil.formatFromHtml. A blank value clears the view.
            Spannable htmlSpannable = TextUtil.formatFromHtml(Html.fromHtml(strHtmlWithBr));
            tvStepTitle.setText(htmlSpannable);
        } else {
            tvStepTitle.setText(null);
        }
        if (StringUtil.isNotBlank(taskStep.getDesc())) {
            String strHtml = TextUtil.html(taskStep.getDesc());
            String strHtmlWithBr = TextUtil.replaceBr(strHtml);
            Spannable htmlSpannable = TextUtil.formatFromHtml(Html.fromHtml(strHtmlWithBr));
            tvStepDesc.setText(htmlSpannable);
        } else {
            tvStepDesc.setText(null);
        }
        tvStepDesc.setOnTouchListener(new ClickableTextViewOnTouchListener(tvStepDesc));

        if (taskStep.getImages() == null || taskStep.getImages().isEmpty()) {
            rvStepPhotos.setVisibility(View.GONE);
        } else {
            rvStepPhotos.setVisibility(View.VISIBLE);
            descRequirementPhotoAdapter.setUrls(taskStep.getImages());
        }

        // Picks the answer widget by step type: info shows none, text shows the editor, options
        // and moptions rebuild the option views, and mtext shows the open button. The editor is
        // disabled only for a redo result with status "20".
        if ("info".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
        } else if ("text".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.VISIBLE);
            etStepText.setEnabled(!(StringUtil.isNotBlank(getCurrentStepResult().getIsPassed())&&
                    getCurrentStepResult().getIsPassed().equals("20")&&isRedo));
        } else if ("options".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);

            renderOptions();
        }else if ("moptions".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            // Reloaded from the saved result so that the multi-option listener starts from this
            // step's ids and not from the previous step's.
            currMultipleOption.clear();
            if(currentResult.getmOptionIds() != null && currentResult.getmOptionIds().size() > 0) {
                currMultipleOption.addAll(currentResult.getmOptionIds());
            }

            renderMultipleOptions();
        }
        else if ("mtext".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isNotBlank(currentResult.getTextAnswer())) {
            etStepText.setText(currentResult.getTextAnswer());
        } else {
            etStepText.setText(null);
        }
        // Visibility here follows only the photo list, whatever the evidence type. isNeedPhoto and
        // the option restores below can still make the list visible.
        if (currentResult.getPhotos().isEmpty()) {
            rvResultPhotos.setVisibility(View.GONE);
        } else {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }
        // Saved choices are restored only after the option views exist, because the type branch
        // above has just rebuilt them.
        if (StringUtil.isNotBlank(currentResult.getSelectedOptionId()) &&
                taskStep.getType().equals("options")) {
            selectCurrentOption(currentResult.getSelectedOptionId());

        }

        if(currentResult.getmOptionIds().size()>0&&
                taskStep.getType().equals("moptions")){
            for(String openid:currentResult.getmOptionIds()){
                selectCurrentOptions(openid);
            }
        }
        // The adapter is told the evidence type first and then receives the matching list. With a
        // blank evidence type, no list is passed to it.
        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
        if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo"))
        {
            resultPhotoAdapter.setUrls(currentResult.getPhotos());
        }
        else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video"))
        {
            resultPhotoAdapter.setVideoUrls(currentResult.getVideos());
        }
        else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record"))
        {
            resultPhotoAdapter.setRecordUrls(currentResult.getRecords());
        }
        if (taskStep.isNeedPhoto()) {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        // On a redo, "30" shows the error text in red with the reason appended when present. "20"
        // shows the correct text in green. Any other step shows no status.
        tvStatusNotPassed.setVisibility(View.GONE);
        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) &&
                getCurrentStepResult().getIsPassed().equals("30")&&isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_error_task)+(StringUtil.isBlank(currentResult.getErrormessage())?"":("\n原因："+currentResult.getErrormessage())));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_error_red));
        }

        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) &&
                getCurrentStepResult().getIsPassed().equals("20")&&isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_correct_task));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_correct_green));
        }
       // With a single step, previous is disabled and next shows the end-of-preview text. On the
       // first of several steps, only previous is disabled. On the last step, next shows the
       // end-of-preview text. Next stays enabled in every case, because goNextMethod shows the
       // finished hint on the last step.
       if (taskSteps.size() == 1) {
            btnPrevStep.setEnabled(false);
            btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));

            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.hint_after_preview);
        } else if (currentStepIndex == 0) {
            btnPrevStep.setEnabled(false);
            btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));

            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.next_step);

        } else if (currentStepIndex == taskSteps.size() - 1) {
            btnPrevStep.setEnabled(true);
            btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));

            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.hint_after_preview);
        } else {
            btnPrevStep.setEnabled(true);
            btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));

            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.next_step);
        }
        // A new watcher is added on each render and none is removed. Each watcher writes the typed
        // text into whichever step is current when the text changes, so all of them write to the
        // same result.
        etStepText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TaskStepResult stepResult = getCurrentStepResult();
                stepResult.setTextAnswer(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Deleting evidence is turned off in the same locked case as the other controls.
        resultPhotoAdapter.setDeletable(!(isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) &&
                getCurrentStepResult().getIsPassed().equals("20")));
        // Posting defers the scroll to the top, so it runs after this render has finished changing
        // the views.
        new Handler().post(new Runnable() {
            public void run() {
                svTaskSteps.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Rebuilds one TaskOptionView per option of the current single-choice step and attaches one
     * shared listener to all of them. Options take on the step's evidence type when the step sets
     * one. A view is disabled only when isRedo is set and the result status is "20".
     */
    private void renderOptions() {
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        final TaskStepResult currentResult = getCurrentStepResult();

            if (currentStep.getOptions() != null) {
                for (int i = 0; i < currentStep.getOptions().size(); i++) {
                    if (StringUtil.isNotBlank(currentStep.getEvidenceType()))
                    {
                        currentStep.getOptions().get(i).setEvidenceType(currentStep.getEvidenceType());
                    }
                    TaskOptionView optionView = new TaskOptionView(this, currentStep.getOptions().get(i));
                    try{
                        optionView.setEnable(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed())||
                                !getCurrentStepResult().getIsPassed().equals("20")||!isRedo);
                    }catch (NullPointerException e){
                        Logger.d("daltevia","currentResult");
                    }
                    stepOptions.addView(optionView, lp);
                }

            }
        TaskOptionView.OnSelectedListener onSelectedListener = new TaskOptionView.OnSelectedListener() {

            @Override
            public void onSelected(boolean selected, final String optionId) {
                // Selecting unchecks and re-enables every other option view and disables the
                // chosen one's view.
                if(selected) {
                    Option option = null;
                    for (int i = 0; i < stepOptions.getChildCount(); i++) {
                        TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
                        if (!optionId.equals(optionView.getOption().getOptionId())) {
                            optionView.setChecked(false);
                            optionView.setEnable(true);
                        } else {
                            optionView.setEnable(false);
                            option = optionView.getOption();
                        }
                    }

                    // Switching to a different option while the result adapter reports more than
                    // one item opens a non-cancelable dialog about the existing evidence. If the
                    // new option needs a photo, a keep button applies the option as it is, and the
                    // positive button clears the current evidence list first. Otherwise the only
                    // button clears it. Choosing the id already stored in optionDefaultId skips
                    // the dialog.
                    if (resultPhotoAdapter.getItemCount() > 1&&!optionDefaultId.equals(optionId)) {
                        AlertDialog.Builder builer = new AlertDialog.Builder(TaskStepsSeeActivity.this);
                        String strTemp = SliceApp.CONTEXT.getString(R.string.text_remove);
                        builer.setCancelable(false);
                        TextView textView = new TextView(TaskStepsSeeActivity.this);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(DensityUtil.dip2px(SliceApp.CONTEXT, 6));
                        textView.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base));
                        textView.setPadding(0, DensityUtil.dip2px(SliceApp.CONTEXT, 66),0,DensityUtil.dip2px(SliceApp.CONTEXT, 66));
                        if (option.isNeedPhoto()) {
                            textView.setText(SliceApp.CONTEXT.getString(R.string.hint_iskeep_photo));
                            builer.setNegativeButton(SliceApp.CONTEXT.getString(R.string.text_keep), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    optionToDealWith(optionId);
                                }
                            });
                        } else {
                            textView.setText(SliceApp.CONTEXT.getString(R.string.text_notkeep_photo));
                            strTemp = SliceApp.CONTEXT.getString(R.string.i_know);
                        }
                        builer.setView(textView);
                        final TaskStep taskStep = taskSteps.get(currentStepIndex);
                        builer.setPositiveButton(strTemp, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The adapter is handed the list before the list is cleared, and
                                // only the list matching the evidence type is cleared. With a
                                // blank evidence type nothing is cleared and the option is not
                                // applied, though the result list is still hidden.
                                resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
                                    resultPhotoAdapter.setUrls(currentResult.getPhotos());
                                    clearCurrentStepPhoto();
                                    optionToDealWith(optionId);
                                } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                                    resultPhotoAdapter.setVideoUrls(currentResult.getVideos());
                                    clearCurrentStepVideo();
                                    optionToDealWith(optionId);
                                } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
                                    resultPhotoAdapter.setRecordUrls(currentResult.getRecords());
                                    clearCurrentStepRecord();
                                    optionToDealWith(optionId);
                                }
                                rvResultPhotos.setVisibility(View.GONE);
                            }
                        });
                        builer.show();
                    } else {
                        optionToDealWith(optionId);
                    }
                }else{
                    // Deselecting clears the stored option id of the current result.
                    saveCurrentStepOption(null);
                }

            }
        };
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            final TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            optionView.setOnSelectedListener(onSelectedListener);
        }
        stepOptions.requestLayout();
    }

    /**
     * The same rebuild as renderOptions, for multi-choice steps, using the step's moptions list.
     * Selections are tracked in currMultipleOption and are not written into the result here.
     */
    private void renderMultipleOptions() {
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        getCurrentStepResult();
        if (currentStep.getMoptions() != null) {
            for (int i = 0; i < currentStep.getMoptions().size(); i++) {
                TaskMOptionView mOptionView = new TaskMOptionView(this, currentStep.getMoptions().get(i));
                try{
                    mOptionView.setEnable(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed())||
                            !getCurrentStepResult().getIsPassed().equals("20")||!isRedo);
                }catch (NullPointerException e){
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(mOptionView, lp);
            }
        }
        if (currentStep.isNeedPhoto()) {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }
        TaskMOptionView.OnSelectedListener onSelectedListener = new TaskMOptionView.OnSelectedListener() {

            @Override
            public void onSelected(boolean selected, String optionId) {
                // Selecting re-checks the matching view and appends its id without checking for
                // duplicates. Deselecting removes one occurrence and also clears the result's
                // single selected option id.
                if(selected) {
                    for (int i = 0; i < stepOptions.getChildCount(); i++) {
                        TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
                        if (optionId.equals(mOptionView.getmOption().getId())) {
                            mOptionView.setChecked(true);
                            mOptionView.setEnabled(true);
                        }
                    }
                    currMultipleOption.add(optionId);
                }else{
                    currMultipleOption.remove(optionId);
                    saveCurrentStepOption(null);
                }
            }
        };

        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            final TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
            mOptionView.setOnSelectedListener(onSelectedListener);

        }
        stepOptions.requestLayout();
    }

    /**
     * Applies a single-choice option. It unchecks the other views; if the option needs a photo it
     * opens the upload dialog and shows the result list, otherwise it hides the list. It then
     * records the id in optionDefaultId and in the current result. optionId must match one of the
     * option views; with no match, option stays null and the isNeedPhoto call throws.
     */
    public void optionToDealWith(String optionId)
    {
        Option option = null;
        //找到被选中的选项，取消其他选项的勾选
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(optionView.getOption().getOptionId())) {
                optionView.setChecked(false);
            } else {
                option = optionView.getOption();
            }
        }

        if (option.isNeedPhoto()) {
            PhotoRequirement requirement = new PhotoRequirement(option);
            UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
            dialog.show(getSupportFragmentManager(), "upload");
            if (rvResultPhotos.getVisibility() != View.VISIBLE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
        }  else if (rvResultPhotos.getVisibility() != View.GONE) {
            rvResultPhotos.setVisibility(View.GONE);
        }

        optionDefaultId = optionId;
        saveCurrentStepOption(optionId);
    }

    /**
     * Looks up the result by the current step's id. initData puts an entry in the map for every
     * step id, so callers use the result without null checks.
     */
    private TaskStepResult getCurrentStepResult() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        return taskStepResultMap.get(currentTaskStep.getStepId());
    }

    /**
     * Null clears the selection; the result object is changed in place.
     */
    private void saveCurrentStepOption(String optionId) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.setSelectedOptionId(optionId);
    }
    /**
     * The three clear methods empty the matching list in place on the current result, so any other
     * holder of that same list sees it emptied as well.
     */
    private void clearCurrentStepPhoto()
    {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getPhotos().clear();
    }

    private void clearCurrentStepVideo()
    {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getVideos().clear();
    }

    private void clearCurrentStepRecord()
    {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getRecords().clear();
    }

    /**
     * Turns the view's selected-listener switch off around setChecked and back on afterwards, and
     * shows the result list when that option needs a photo. Only the first matching view is
     * checked.
     */
    private void selectCurrentOption(String optionId) {
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            if (optionId.equals(optionView.getOption().getOptionId())) {
                optionView.setSelectedListenerEnable(false);

                optionView.setChecked(true);
                optionView.setSelectedListenerEnable(true);

                if (optionView.getOption().isNeedPhoto()) {
                    rvResultPhotos.setVisibility(View.VISIBLE);

                }
                break;
            }
        }
    }
    /**
     * Multi-choice counterpart of selectCurrentOption; here the result list's visibility depends
     * on the step's isNeedPhoto, not on the option.
     */
    private void selectCurrentOptions(String optionId) {
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView taskMOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
            if (optionId.equals(taskMOptionView.getmOption().getId())) {
                taskMOptionView.setSelectedListenerEnable(false);

                taskMOptionView.setChecked(true);
                taskMOptionView.setSelectedListenerEnable(true);

                if (taskStep.isNeedPhoto()) {
                    rvResultPhotos.setVisibility(View.VISIBLE);

                }
                break;
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The upload dialog's capture callbacks do nothing on this screen.
     */
    @Override
    public void onTakePhoto(boolean badOrientation) {

    }

    @Override
    public void onTakeVideo(boolean badOrientation) {

    }

    @Override
    public void onTakeRecord(boolean badOrientation) {

    }

}
