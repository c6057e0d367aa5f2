/*
 * Shows one appeal order and lets the user revise answers to the order's template questions,
 * attach photo or video evidence, then submit or waive the appeal. Data and control start in
 * onCreate, which wires views and adapter callbacks before init asks SjfPresenter for the detail
 * of the order id passed in the "id" extra. The presenter answers through the ISjfView callbacks,
 * and setAppealOrderDetail fills the fields and hands the adapter a parsed copy of the answers.
 * Tapping a question's evidence slot records it as the upload target, and captured or picked media
 * returns through onActivityResult and is uploaded. The upload callbacks append the returned URLs
 * to that recorded question. Submitting compares the edited copy with the server's original,
 * validates each changed appealable answer, and sends the whole list.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ai.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.LocalLog;
import com.daltevia.ailinggong.net.model.sjf.AppealCount;
import com.daltevia.ailinggong.net.model.sjf.AppealDetail;
import com.daltevia.ailinggong.net.model.sjf.AppealItem;
import com.daltevia.ailinggong.net.model.sjf.AppealStatus;
import com.daltevia.ailinggong.net.model.sjf.BanquetType;
import com.daltevia.ailinggong.net.model.sjf.EvidenceImgType;
import com.daltevia.ailinggong.net.model.sjf.OssEvidence;
import com.daltevia.ailinggong.net.model.sjf.TemplateResult;
import com.daltevia.ailinggong.net.model.sjf.TemplateStep;
import com.daltevia.ailinggong.net.model.sjf.VideoItem;
import com.daltevia.ailinggong.presenter.SjfPresenter;
import com.daltevia.ailinggong.ui.adapter.SjfAppealQuestionAdapter;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.ActionSheetDialog;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.ISjfView;
import com.daltevia.ailinggong.view.sjf.SjfDetailItemView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Presenter callbacks arrive through ISjfView; picture, video and gallery request codes are
 * handled in onActivityResult alongside the base class's capture helpers.
 */
public class SjfAppealDetailActivity extends PickPhotoActivity implements ISjfView {
    private static final Log log = LogFactory.getLog(SjfAppealDetailActivity.class);
    private SjfPresenter sjfPresenter;
    private RecyclerView recyclerView;
    /**
     * Read-only rows filled from the banquet part of the appeal detail each time it is loaded.
     */
    private SjfDetailItemView appealStatusView, orderCodeView, orderCategoryView, terminalCodeView, applicantDateView, banquetTypeView, productNameView,
            ProvinceCityDistView, crossGoodsView, hasValueAdded, banquetAddressView, banquetAddressDetailView, banquetDateView, tableNumView;
    private Button submitButton, cancelAppealButton;
    private TextView appealFailReason;
    private LinearLayout bottomLayout;
    /**
     * Server copy of the appeal, kept untouched as the baseline that onSubmitClick compares edits
     * against; null until the presenter's first detail callback.
     */
    private AppealDetail appealdetail = null;
    private ScrollView scrollView = null;
    /**
     * Created with the field so initView can attach its listeners before any data exists;
     * setupAppealDetailInfo later supplies the rows.
     */
    private SjfAppealQuestionAdapter appealQuestionAdapter = new SjfAppealQuestionAdapter();
    /**
     * One dialog reused for every evidence tap; choiceMode rebuilds its entries each time.
     */
    ActionSheetDialog actionSheetDialog;
    /**
     * Set by createImageFile just before the camera starts and read back when CODE_TAKE_PHOTO
     * returns, because the camera writes to that file instead of returning data.
     */
    private String currentPhotoPath;
    String TAG = "-----onActivityResult";
    // 工作目录和文件类型目录
    private String appeal_dir, appeal_photo_dir, appeal_video_dir;

    // 当前编辑状态的数据
    private List<TemplateResult> editAnswerResults;
    /**
     * Question the next upload result is added to; replaced on every evidence tap, so a result
     * that arrives after the user taps another question lands on the newer one.
     */
    private TemplateResult singleTemplateResult;
    /**
     * Step id of the last tapped question, used in log lines and passed with video uploads.
     */
    private String currentStepId;
    /**
     * Template steps matched to the answer list by index: entry i describes answer i, which
     * onSubmitClick relies on when it reads input type and bounds.
     */
    List<TemplateStep> templateSteps;

    /**
     * The id put here is read back with default 0 by init and by both reload callbacks, so callers
     * must always supply it.
     */
    public static void startActivity(Context context, int buyOrderId) {
        Intent intent = new Intent(context, SjfAppealDetailActivity.class);
        intent.putExtra("id", buyOrderId);
        context.startActivity(intent);
    }

    /**
     * The layout must be set before initView looks up views, and initView must run before init
     * because the presenter's detail callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalLog.push(Thread.currentThread().getStackTrace(), "进入申诉页面");
        setContentView(R.layout.activity_sjf_appeal_detail);
        initView();
        init();
    }

    /**
     * Binds every detail row and button, routes adapter events to evidence handling, and
     * configures the question list.
     */
    private void initView() {
        appealStatusView = (SjfDetailItemView) findViewById(R.id.appeal_status);
        orderCodeView = (SjfDetailItemView) findViewById(R.id.order_code_view);
        orderCategoryView = (SjfDetailItemView) findViewById(R.id.order_category_view);
        terminalCodeView = (SjfDetailItemView) findViewById(R.id.terminal_code_view);
        applicantDateView = (SjfDetailItemView) findViewById(R.id.applicant_date_view);
        banquetTypeView = (SjfDetailItemView) findViewById(R.id.banquet_type_view);
        banquetAddressView = (SjfDetailItemView) findViewById(R.id.banquet_address_view);
        banquetAddressDetailView = (SjfDetailItemView) findViewById(R.id.banquet_address_detail_view);
        banquetDateView = (SjfDetailItemView) findViewById(R.id.banquet_date_view);
        tableNumView = (SjfDetailItemView) findViewById(R.id.table_num_view);
        productNameView = (SjfDetailItemView) findViewById(R.id.product_name_view);
        ProvinceCityDistView = (SjfDetailItemView) findViewById(R.id.province_city_dist_view);
        crossGoodsView = (SjfDetailItemView) findViewById(R.id.cross_goods_view);
        hasValueAdded = (SjfDetailItemView) findViewById(R.id.has_value_added);
        submitButton = (Button) findViewById(R.id.btn_submit);
        appealFailReason = (TextView) findViewById(R.id.appeal_fail_reason);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        cancelAppealButton = (Button) findViewById(R.id.btn_cancel_appeal);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        findViewById(R.id.action_return).setOnClickListener(v -> finish());
        submitButton.setOnClickListener(view -> onSubmitClick());
        cancelAppealButton.setOnClickListener(view -> onCancelAppealClick());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Callbacks from question rows: choosing evidence, previewing an image or video, and
        // deleting evidence after confirmation.
        appealQuestionAdapter.setOnEvidenceClickListener(new SjfAppealQuestionAdapter.OnEvidenceClickListener() {
            @Override
            public void onEvidenceClick(TemplateResult templateResult) {
                // Remember the tapped question so the upload callbacks know where to add the
                // returned URL.
                singleTemplateResult = templateResult;
                currentStepId = templateResult.getStepId();
                LocalLog.push(Thread.currentThread().getStackTrace(), "上传媒体证据 stepId" + currentStepId);
                choiceMode();
            }

            @Override
            public void onShowImg(String url) {
                startActivity(ViewImageActivity.getIntent(SjfAppealDetailActivity.this, url));
            }

            @Override
            public void onShowVideo(String url) {
                startActivity(MediaPlayerActivity.getIntent(SjfAppealDetailActivity.this, url, false));
            }

            @Override
            public void removeItem(EvidenceImgType item) {
                // Deletion happens only when the user confirms; cancelling leaves the evidence in
                // place.
                SjfAppealDetailActivity.this.showHintDialog(new DialogClickLinear() {
                    @Override
                    public void defineClick() {
                        SjfAppealDetailActivity.this.removeImgAndVideo(item);
                    }

                    @Override
                    public void cancelClick() {

                    }
                }, "提示", "是否删除该证据", "取消", "确认", false);
            }
        });
        recyclerView.setAdapter(appealQuestionAdapter);
        // Returning false from canScrollVertically stops the question list from scrolling on its
        // own, so it moves with the rest of the page.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // 禁用垂直滚动
                return false;
            }
        });
    }

    /**
     * Finds the question by the item's step position in editAnswerResults and removes one matching
     * evidence entry from it, then redraws the list.
     */
    private void removeImgAndVideo(EvidenceImgType item) {
        int stepPosition = item.getStepPosition();
        TemplateResult templateResult = editAnswerResults.get(stepPosition);
        // Videos are removed by their VideoItem object and photos by URL string; a type that is
        // neither "video" nor "photo" removes nothing, but the list is still refreshed.
        if (item.getType().equals("video")) {
            LocalLog.push(Thread.currentThread().getStackTrace(), "第" + (item.getStepPosition() + 1) + "题删除视频" + item.getVideoUrl());
            // Collection removal drops one matching entry, so if the same video object appears
            // twice only the first is removed.
            templateResult.getAppeal_videos().remove(item.getItem());
        } else if (item.getType().equals("photo")) {
            LocalLog.push(Thread.currentThread().getStackTrace(), "第" + (item.getStepPosition() + 1) + "题删除图片" + item.getPhotoUrl());
            templateResult.getAppeal_photos().remove(item.getPhotoUrl());
        }
        appealQuestionAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the per-user working folders, the presenter and the action sheet, then requests the
     * order detail; the result comes back in setAppealOrderDetail.
     */
    private void init() {
        // 工作目录并创建
        fileInit();
        sjfPresenter = new SjfPresenter(this);
        actionSheetInit();
        // A missing extra yields 0, which is still sent to the presenter as the order id.
        int orderId = getIntent().getIntExtra("id", 0);
        sjfPresenter.getAppealOrderDetail(orderId);
    }

    /**
     * Builds the user's appeal folder under AppConfig.APPEAL_DIR, named by the current user's id,
     * with "photo" and "video" folders beneath it; the video folder receives recordings and the
     * photo folder gallery video thumbnails.
     */
    private void fileInit() {
        appeal_dir = AppConfig.APPEAL_DIR + File.separator + BizLogic.getCurrentUser().userid;
        appeal_photo_dir = appeal_dir + File.separator + "photo";
        appeal_video_dir = appeal_dir + File.separator + "video";
        // The two subfolders are created only together with a missing user folder; if the user
        // folder already exists nothing is created.
        if (!FileUtil.isFileExist(appeal_dir)) {
            FileUtil.makeDir(appeal_dir);
            FileUtil.makeDir(appeal_photo_dir);
            FileUtil.makeDir(appeal_video_dir);
        }
    }

    /**
     * Touching outside or pressing back dismisses the sheet without choosing anything.
     */
    private void actionSheetInit() {
        actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Does nothing until the detail has loaded; otherwise rejects an unchanged submission, checks
     * every appealable question in turn and stops at the first failure with a numbered message,
     * then sends the order id with the full answer list.
     */
    private void onSubmitClick() {
        if (appealdetail != null) {
            Map<String, Object> request = new HashMap<>();
            List<TemplateResult> oldEditAnswerResults = appealdetail.getTemplateresult();
            List<TemplateResult> list = appealQuestionAdapter.getList();
            // Both lists are serialized with fastjson and compared as strings; equal text means
            // nothing was edited, since the adapter works on a parsed copy rather than the
            // originals.
            String oldEditAnswerResultsStr = JSONObject.toJSONString(oldEditAnswerResults);
            String listStr = JSONObject.toJSONString(list);
            if (oldEditAnswerResultsStr.equals(listStr)) {
                showError("请选择一个题目进行申诉");
                return;
            }

            // 逐题校验可申诉的题目：修改了答案必须上传证据，数字答案必须在范围内
            int index = 0;
            // Loops over answers by position, so the original answers and the template steps must
            // have at least as many entries as the edited list.
            for (int i = 0; i < list.size(); i++) {
                TemplateResult newDate = list.get(i);
                TemplateStep templateStep = templateSteps.get(i);
                if (newDate.isCan_appeal()) {
                    // Index counts only appealable questions, so messages number them among
                    // appealable ones: if questions 0 and 2 are appealable and 2 changed without
                    // evidence, i=0 gives index 1, i=1 is skipped, i=2 gives index 2, and the
                    // message says question 2.
                    index++;
                    TemplateResult oldDate = oldEditAnswerResults.get(i);
                    android.util.Log.d("templateStep", JSONObject.toJSONString(templateStep));
                    String questionType = templateStep.getInputType();
                    Integer questionMin = templateStep.getInputMin();
                    Integer questionMax = templateStep.getInputMax();
                    // Evidence and range checks apply only to answers that differ from their
                    // original; an unchanged appealable answer passes.
                    if (!isTemplateResultEqual(newDate, oldDate)) {
                        int newDateFileSize = 0;
                        if (newDate.getAppeal_photos() != null) {
                            newDateFileSize += newDate.getAppeal_photos().size();
                        }
                        if (newDate.getAppeal_videos() != null) {
                            newDateFileSize += newDate.getAppeal_videos().size();
                        }
                        // Photos and videos together must number at least one; a null list counts
                        // as zero.
                        if (newDateFileSize == 0) {
                            showError(String.format("第%d题修改了答案，请上传证据", index));
                            return;
                        }
                        // 验证数字的上下线
                        if (Objects.equals(questionType, "numberInt") && questionMin != null && questionMax != null) {
                            // The bounds are inclusive: with min 1 and max 10, "10" passes and
                            // "11" fails. A blank, null or non-numeric answer makes parseInt
                            // throw, and the catch shows the same range message.
                            try {
                                int questionInt = Integer.parseInt(newDate.getTextAnswer());
                                if (questionInt > questionMax || questionInt < questionMin) {
                                    showError(String.format("第%d题的答案需在%d - %d 之间", index, questionMin, questionMax));
                                    return;
                                }
                            } catch (Exception e) {
                                showError(String.format("第%d题的答案需在%d - %d 之间", index, questionMin, questionMax));
                                return;
                            }
                        }
                    }
                }
            }
            android.util.Log.d("test-appeal", "校验通过");
            // The full edited list is sent, including unchanged and non-appealable questions,
            // keyed by the order's sj_orderid.
            request.put("order_id", appealdetail.getSj_orderid());
            request.put("templateresult", list);
            LocalLog.push(Thread.currentThread().getStackTrace(), "上传申诉数据editAnswerResutls:" + JSONObject.toJSONString(list));
            sjfPresenter.submitAppealOrder(request);
        }
    }


    /**
     * Asks for confirmation first; only the confirm button calls waiveOrder, and the presenter
     * reports back through setWaiveAppealOrder.
     */
    private void onCancelAppealClick() {
        showHintDialog(new DialogClickLinear() {
            @Override
            public void defineClick() {
                // Relies on the detail having been loaded, since the id comes from appealdetail.
                sjfPresenter.waiveOrder(String.valueOf(appealdetail.getSj_orderid()));
            }

            @Override
            public void cancelClick() {

            }
        }, "提示", "您确认选择放弃不申诉么", "取消", "确认", false);

    }

    // 校验结果
    private boolean isTemplateResultEqual(TemplateResult result1, TemplateResult result2) {
        // 使用 Gson 将对象转换为 JSON 字符串
        Gson gson = new Gson();
        // Gson writes fields in a fixed order, so two results with equal field values give
        // identical text; evidence lists must also match in order, so the same photos in a
        // different order count as a change.
        String json1 = gson.toJson(result1);
        String json2 = gson.toJson(result2);

        // 比较转换后的 JSON 字符串
        return json1.equals(json2);
    }

    /**
     * Rebuilds the three sheet entries on each call; without clearing first, every evidence tap
     * would append another set of duplicate entries.
     */
    private void choiceMode() {
        // 清除所有现有菜单项
        actionSheetDialog.clearSheetItems();
        actionSheetDialog.addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.ThemeColor, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                dispatchTakePictureIntent();
            }
        });
        actionSheetDialog.addSheetItem("录像", ActionSheetDialog.SheetItemColor.ThemeColor, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Recording goes through the base class's video capture with the appeal video
                // folder; its result returns under CODE_TAKE_VIDEO.
                EvidenceRequest request = new EvidenceRequest();
                request.setOpenMakeSecretInquiries(false);
                cacheTaskVideo(appeal_video_dir, request);
            }
        });

        // Gallery selection comes back under CODE_MULTI_PICK and may hold several photos and
        // videos.
        actionSheetDialog.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                doPickPhotoAndVideoFromGallery();
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Starts the camera with a file to write into; if no camera app can handle the intent, nothing
     * happens and no message is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                showError("创建文件失败");
            }
            // When file creation failed the error has been shown and the camera is not started.
            if (photoFile != null) {
                // The camera app gets a content URI for the file; the authority string must match
                // the app's declared file provider or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, "com.daltevia.ailinggong.fileProvider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CODE_TAKE_PHOTO);
            }
        }
    }

    /**
     * Names the file from the current time to the second; createTempFile adds its own unique part,
     * so two photos in the same second still get separate files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Stored in the app's external pictures folder, not the per-user appeal folder.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Dispatches capture and pick results by request code to the matching upload path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        android.util.Log.d(TAG, "onActivityResult: ");
        // Cancelled or failed results are ignored, so nothing is uploaded or shown.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The photo is read from the file recorded in currentPhotoPath because the result
            // Intent carries no image.
            case CODE_TAKE_PHOTO:
                // 拍照
                handleOriginalPhoto(new File(currentPhotoPath));
                break;
            case CODE_TAKE_VIDEO:
                // 从摄像头录像
                handleCameraVideoResult(data);
                break;
            case CODE_MULTI_PICK:
                // 多图/视频选择
                handleMultiPhotoResult(data);
                break;
        }
    }

    /**
     * Uploads a freshly taken photo with the order id; the resulting URL arrives in
     * onUploadSuccess.
     */
    private void handleOriginalPhoto(File originalFile) {
        try {
            String originalFilePath = originalFile.getAbsolutePath();

            if (!originalFile.exists()) {
                showError("文件不存在，请重试");
                return;
            }

            // The MIME type is chosen from the file extension only.
            String mimeType = getMimeType(originalFilePath);
            // 原始文件路径
            sjfPresenter.uploadFile(String.valueOf(appealdetail.getSj_orderid()),
                    originalFilePath, mimeType, originalFile);

        } catch (Exception e) {
            android.util.Log.e("Upload", "处理照片失败", e);
            showError("处理照片失败，请重试");
            LocalLog.push(Thread.currentThread().getStackTrace(), "stepId:" + currentStepId + "上传图片失败");
        }
    }

    private void handlePhotoResult(int resultCode, Intent data) {
        android.util.Log.d(TAG, "handlePhotoResult: ");
        try {
            String filePath;
            if (resultCode == 3023) {
                filePath = UPLOAD_AVATAR.getAbsolutePath();
            } else {
                String strPath = getPath(this, data.getData());
                filePath = "file://" + strPath;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                showError("文件不存在，请重试");
                return;
            }

            String mimeType = getMimeType(filePath);
            // 原始文件路径
            sjfPresenter.uploadFile(String.valueOf(appealdetail.getSj_orderid()),
                    filePath, mimeType, file);

        } catch (Exception e) {
            android.util.Log.e("Upload", "处理照片失败", e);
            showError("处理照片失败，请重试");
            LocalLog.push(Thread.currentThread().getStackTrace(), "stepId:" + currentStepId + "上传图片失败");
        }
    }

    /**
     * 处理摄像头录像结果
     */
    private void handleCameraVideoResult(Intent data) {
        // Takes the recorded video and its thumbnail from the result extras and uploads both as
        // one piece of evidence.
        android.util.Log.d(TAG, "handleCameraVideoResult: ");
        try {
            // Both paths come back as string extras named "videoPath" and "thumbnailPath".
            String videoPath = data.getStringExtra("videoPath");
            String thumbnailPath = data.getStringExtra("thumbnailPath");

            // If either path is blank the result is dropped without a message.
            if (!StringUtil.isNotBlank(videoPath) || !StringUtil.isNotBlank(thumbnailPath)) {
                return;
            }

            File file = new File(thumbnailPath);
            File videoFile = new File(videoPath);

            // Both files must exist; if either is missing neither is uploaded.
            if (!file.exists() || !videoFile.exists()) {
                showError("视频文件不存在，请重试");
                return;
            }

            OssEvidence thumbnailOssEvidence = new OssEvidence(
                    String.valueOf(appealdetail.getSj_orderid()),
                    thumbnailPath,
                    getMimeType(thumbnailPath),
                    file
            );

            OssEvidence videoOssEvidence = new OssEvidence(
                    String.valueOf(appealdetail.getSj_orderid()),
                    videoPath,
                    getMimeType(videoPath),
                    videoFile
            );

            // The thumbnail and video are uploaded together, and onVideoUploadSuccess receives
            // both URLs.
            sjfPresenter.uploadVideoFile(thumbnailOssEvidence, videoOssEvidence, currentStepId);

        } catch (Exception e) {
            android.util.Log.e("Upload", "处理摄像头视频失败", e);
            showError("处理视频失败，请重试");
        }
    }

    /**
     * 多媒体选择结果处理
     */
    private void handleMultiPhotoResult(Intent data) {
        // Each picked item is handled on its own; an exception stops the loop, so items after the
        // failing one are not processed.
        android.util.Log.d(TAG, "handleMultiPhotoResult: ");
        try {
            android.util.Log.d("video", "MULTI_PHOTO_PICKED_WITH_DATA");
            // Matisse returns the picked items as URIs; null or empty means nothing was chosen.
            List<Uri> resultUris = Matisse.obtainResult(data);
            if (resultUris == null || resultUris.isEmpty()) return;

            for (Uri uri : resultUris) {
                processSelectedFile(uri);
            }
        } catch (Exception e) {
            android.util.Log.e("Upload", "处理多媒体文件失败", e);
            showError("处理文件失败，请重试");
        }
    }

    /**
     * 统一文件处理方法
     */
    private void processSelectedFile(Uri uri) {
        // Resolves a picked URI to a file path and sends it down the video or photo path by its
        // MIME type.
        android.util.Log.d(TAG, "processSelectedFile: ");
        // The path helper used here is the app's own FileUtil, not the one imported at the top.
        String path = com.daltevia.ailinggong.util.FileUtil.getPath(this, uri);
        if (path == null) {
            android.util.Log.w("Upload", "无法获取文件路径");
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            android.util.Log.w("Upload", "文件不存在: " + path);
            return;
        }

        // Only mp4, jpg, jpeg and png are handled; for example "clip.mov" maps to
        // application/octet-stream and is skipped without a message.
        String mimeType = getMimeType(path);
        if ("video/mp4".equals(mimeType)) {
            processVideoFile(uri, path);
        } else if ("image/jpeg".equals(mimeType) || "image/png".equals(mimeType)) {
            sjfPresenter.uploadFile(String.valueOf(appealdetail.getSj_orderid()),
                    path, mimeType, file);
        }
    }

    /**
     * Reads the video's storage path from MediaStore, makes a thumbnail in the appeal photo
     * folder, and uploads the thumbnail and video as one piece of evidence.
     */
    private void processVideoFile(Uri uri, String videoPath) {
        android.util.Log.d(TAG, "processVideoFile: ");
        Cursor cursor = null;
        try {
            // 获取视频文件的实际路径
            cursor = getContentResolver().query(uri, null, null, null, null);
            // Only the first row is read; an empty or null cursor logs a warning and uploads
            // nothing.
            if (cursor != null && cursor.moveToFirst()) {
                // The path used is the one in the DATA column, not the videoPath argument; a
                // missing column throws and ends in the general catch.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                String videoRealPath = cursor.getString(columnIndex);

                if (videoRealPath == null) {
                    android.util.Log.w("Upload", "无法获取视频实际路径");
                    return;
                }

                // 生成视频缩略图
                String thumbnailPath = com.daltevia.ailinggong.util.FileUtil.getVideoThumbnail(this,
                        videoRealPath, appeal_photo_dir);

                // A video whose thumbnail cannot be made is skipped with only a log warning.
                if (thumbnailPath == null) {
                    android.util.Log.w("Upload", "生成视频缩略图失败");
                    return;
                }

                File thumbnailFile = new File(thumbnailPath);
                File videoFile = new File(videoRealPath);

                // Both files must exist before upload; otherwise only a warning is logged.
                if (thumbnailFile.exists() && videoFile.exists()) {
                    OssEvidence thumbnailOssEvidence = new OssEvidence(
                            String.valueOf(appealdetail.getSj_orderid()),
                            thumbnailPath,
                            getMimeType(thumbnailPath),
                            thumbnailFile
                    );

                    OssEvidence videoOssEvidence = new OssEvidence(
                            String.valueOf(appealdetail.getSj_orderid()),
                            videoRealPath,
                            getMimeType(videoRealPath),
                            videoFile
                    );

                    // As with recordings, the result returns through onVideoUploadSuccess.
                    sjfPresenter.uploadVideoFile(thumbnailOssEvidence, videoOssEvidence, currentStepId);
                } else {
                    android.util.Log.w("Upload", "视频文件或缩略图不存在");
                }
            } else {
                android.util.Log.w("Upload", "无法获取视频信息");
            }
        } catch (IOException e) {
            android.util.Log.e("Upload", "处理视频文件失败", e);
            showError("处理视频失败，请重试");
            LocalLog.push(Thread.currentThread().getStackTrace(), "stepId:" + currentStepId + "上传视频失败");
        } catch (Exception e) {
            android.util.Log.e("Upload", "处理视频文件时发生未知错误", e);
            showError("处理视频失败，请重试");
            LocalLog.push(Thread.currentThread().getStackTrace(), "stepId:" + currentStepId + "上传视频失败");
        } finally {
            // Runs on every exit, including the early returns above, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each user-facing error is also written to the log under the "Upload" tag.
     */
    private void showError(String message) {
        android.util.Log.e("Upload", message);
        toast(message);
    }

    /**
     * These list and count callbacks do nothing here; this screen reacts only to detail, submit,
     * waive and upload results.
     */
    @Override
    public void setAppealOrderList(List<AppealItem> appealItems) {

    }

    @Override
    public void setAppealPendingOrderList(List<AppealItem> appealItems) {

    }

    @Override
    public void setAppealCount(AppealCount appealCount) {

    }

    /**
     * After a successful submit the detail is reloaded with the launch id, which redraws the page
     * from server data and drops the local edits.
     */
    @Override
    public void setSubmitAppealOrderResult(boolean result) {
        // On failure only a log line is recorded; the edits stay on screen so the user can try
        // again.
        if (result) {
            int intExtra = getIntent().getIntExtra("id", 0);
            LocalLog.push(Thread.currentThread().getStackTrace(), "id:" + intExtra + "申诉完成");
            scrollView.scrollTo(0, 0);
            sjfPresenter.getAppealOrderDetail(intExtra);
            LocalLog.uploadLog();
        } else {
            LocalLog.push(Thread.currentThread().getStackTrace(), "申诉提交失败");
        }
    }

    /**
     * Maps a lower-cased extension to a MIME type; for example "IMG.JPG" gives "jpg" and then
     * "image/jpeg". The cases expect the extension without a leading dot.
     */
    private String getMimeType(String filePath) {
        String extension = sjfPresenter.getFileExtension(filePath).toLowerCase();
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * The bottom bar is visible only while the appeal is pending; any other status hides it.
     */
    private void updateSubmitButtonVisibility(int status) {
        if (status == AppealStatus.PENDING_APPEAL.getValue()) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called for the first load and after each submit or waive reload; it replaces the baseline
     * used by onSubmitClick.
     */
    @Override
    public void setAppealOrderDetail(AppealDetail appealdetail) {
        this.appealdetail = appealdetail;
        setupAppealDetailInfo(appealdetail);
        updateSubmitButtonVisibility(appealdetail.getAppeal_status());
    }

    /**
     * Fills the read-only rows from the banquet data, shows the review comment for rejected
     * appeals, and gives the adapter a fresh editable copy of the answers with their template
     * steps.
     */
    private void setupAppealDetailInfo(AppealDetail appealDetail) {
        if (appealDetail.getAppeal_status() == AppealStatus.PENDING_APPEAL.getValue()) {
            LocalLog.push(Thread.currentThread().getStackTrace(), "id:" + appealDetail.getId() + "----开始申诉----");
        }
        appealStatusView.setValue(AppealStatus.getAppealStatusText(appealDetail.getAppeal_status()));
        // The rejection reason is read from the appeal's review content only when the status is
        // rejected.
        if (appealDetail.getAppeal_status() == AppealStatus.APPEAL_REJECTED.getValue()) {
            appealFailReason.setVisibility(View.VISIBLE);
            appealFailReason.setText(appealDetail.getAppeal().getReviewed_content().getComment());
        }
        orderCodeView.setValue(appealDetail.getSjf_banquet().getYxh__orderCode());
        // Category 0 shows as lunch and any other value as dinner.
        orderCategoryView.setValue(appealDetail.getSjf_banquet().getYxh__banquetCategory() == 0 ? "午宴" : "晚宴");
        terminalCodeView.setValue(appealDetail.getSjf_banquet().getYxh__terminalCode());
        applicantDateView.setValue(appealDetail.getSjf_banquet().getYxh__applicantDate());
        banquetTypeView.setValue(BanquetType.getChineseName(appealDetail.getSjf_banquet().getYxh__banquetType()));
        banquetAddressView.setValue(appealDetail.getSjf_banquet().getYxh__banquetAddress());
        banquetAddressDetailView.setValue(appealDetail.getSjf_banquet().getYxh__banquetAddressDetail());
        banquetDateView.setValue(appealDetail.getSjf_banquet().getYxh__banquetDate());
        tableNumView.setValue(String.valueOf(appealDetail.getSjf_banquet().getYxh__tableNum()));
        productNameView.setValue(appealDetail.getSjf_banquet().getYxh__productName());
        // Province, city and district names are joined with no separator.
        ProvinceCityDistView.setValue(appealDetail.getSjf_banquet().getYxh__provinceName() + appealDetail.getSjf_banquet().getYxh__banquetCityName() + appealDetail.getSjf_banquet().getYxh__banquetDistrictName());
        crossGoodsView.setValue(appealDetail.getCrossGoodsText(appealDetail.getCross_goods()));
        hasValueAdded.setValue(appealDetail.getYxhHasValueAddedText(appealDetail.getSjf_banquet().getYxh__hasValueAdded()));
        updateSubmitButtonVisibility(appealDetail.getAppeal_status());
        // Serializing and parsing the answers produces new objects, so edits in the adapter never
        // change appealdetail's list, which stays the comparison baseline.
        editAnswerResults = JSONObject.parseObject(JSONObject.toJSONBytes(appealDetail.getTemplateresult()), new TypeToken<List<TemplateResult>>() {
        }.getType());
        appealQuestionAdapter.setAppealStatus(AppealStatus.getAppealStatus(appealDetail.getAppeal_status()));
        List<TemplateStep> templateSteps = appealDetail.getTemplate().getSteps();
        this.templateSteps = templateSteps;
        appealDetail.getTemplate().getSteps();
        // The adapter receives the copy, which removeImgAndVideo also edits, together with the
        // steps that describe each question.
        appealQuestionAdapter.setList(editAnswerResults, templateSteps);
    }

    /**
     * Adds the uploaded photo URL to the question tapped last and redraws the list.
     */
    @Override
    public void onUploadSuccess(String photoUrl) {
        LocalLog.push(Thread.currentThread().getStackTrace(), "stepId:" + currentStepId + "上传照片成功，url:" + photoUrl);
        dismissProgressDialog();
        // Goes into singleTemplateResult, not into a question chosen by step id, so the last
        // tapped question receives it.
        singleTemplateResult.getAppeal_photos().add(photoUrl);
        appealQuestionAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the video and thumbnail URLs in one VideoItem and adds it to the last tapped question.
     */
    @Override
    public void onVideoUploadSuccess(String videoUrl, String photoUrl) {
        LocalLog.push(Thread.currentThread().getStackTrace(), "stepId:" + currentStepId + "上传视频成功，videoUrl:" + videoUrl + "  photoUrl:" + photoUrl);
        dismissProgressDialog();
        List<VideoItem> videoList = singleTemplateResult.getAppeal_videos();
        VideoItem videoItem = new VideoItem();
        videoItem.setVideoUrl(videoUrl);
        videoItem.setThumbUrl(photoUrl);
        videoList.add(videoItem);
        appealQuestionAdapter.notifyDataSetChanged();
    }

    /**
     * After waiving, reloads the detail with the launch id so the new status and bottom bar are
     * shown.
     */
    @Override
    public void setWaiveAppealOrder() {
        int intExtra = getIntent().getIntExtra("id", 0);
        scrollView.scrollTo(0, 0);
        sjfPresenter.getAppealOrderDetail(intExtra);
    }

    /**
     * Logs leaving the page so the local log records when the appeal session ended.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalLog.push(Thread.currentThread().getStackTrace(), "离开申诉页面");
    }
}
