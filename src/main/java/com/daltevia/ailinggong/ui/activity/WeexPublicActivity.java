/*
 * Hosts a Weex page and carries out native requests that the page posts as bus events: QR
 * scanning, camera and album photos, signatures, video, audio and direct file uploads. The page's
 * script name and initial JSON arrive in a SerializableBaseMap extra. Each request stores the
 * page's callback id and OSS target path in fields, then starts another activity. onActivityResult
 * uploads whatever that activity returns through OssUploader and answers the page with
 * WXBridgeManager.callback. Bus events arrive only between onResume and onPause. Every answer uses
 * the mWXSDKInstance stored in onViewCreated. Multi-file uploads run one at a time, each started
 * from the previous one's success.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.SignErrorParams;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.PickImageIntentWrapper;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.zxing.activity.CaptureActivity;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Takes the camera, gallery and video helpers and the CODE_* request codes from PickPhotoActivity.
 * It also listens for that base's camera status, so a failed camera open can clear the page's
 * pending image.
 */
public class WeexPublicActivity extends PickPhotoActivity implements IJsRenderListener, PickPhotoActivity.CameraStatusListener {

    private static final int REQUEST_CODE_STORAGE_PERMISSION = 100;

    /**
     * These are request codes for activities started by this class. onActivityResult checks them
     * next to the base class's CODE_* values, so a value equal to one of those would send a result
     * down the wrong branch.
     */
    public static final int RECORD_ACTIVITY_REQUEST_CODE = 10024;
    public static final int SCAN_ACTIVITY_REQUEST_CODE = 10021;
    public static final int SIGNATURE_ACTIVITY_REQUEST_CODE = 10022;

    /**
     * Filled by the view injector. weexLayout receives the rendered page view, and
     * errorDefaultLayout is the reload screen that loadingJsUrl hides.
     */
    RelativeLayout weexLayout;
    TextView tvWeexTitle;
    LinearLayout errorDefaultLayout;

    /**
     * Per-user scratch folder for multi-shot capture, built in onCreate. The multiple chooseImage
     * branch wipes it and recreates it, and the CODE_CAMERA_PHOTOS result reads the photos back
     * from its Photo subfolder.
     */
    private String PhotoDirPath;
    /**
     * initJson is handed to the page at render time and is also parsed for orderid. The last path
     * segment of jsUrl is the script name that gets rendered.
     */
    private String initJson;
    private String jsUrl;
    private String orderid;

    /**
     * Intent extra keys shared with SignatureActivity. The result bundle is read back with the
     * same literal keys "osspaths" and "callbackId".
     */
    public final static String WEB_OSSPATHS_KEY = "osspaths";
    public final static String WEB_CALLBACK_ID = "callbackId";

    /**
     * Callback ids and OSS targets from the latest request of each kind. A result is answered with
     * whatever is stored here when it arrives, so a second request of the same kind replaces the
     * first one's id. chooseImage and chooseAlbum share pickerCallbackId and ossMultipleImagePath.
     * Only the single-photo camera result reads pickerOssPath, and it uses the first entry.
     */
    public String pickerCallbackId = "";
    public String recordCallbackId = "";
    public String videoCallbackId = "";//视频上传成功回调ID
    private ArrayList<String> pickerOssPath = new ArrayList<>();//选择图片
    private String ossMultipleImagePath;
    private String recordOssPath = "";//录音上传地址
    private String videoOssPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_public);
        ButterKnife.inject(this);
        // The extras must hold a SerializableBaseMap under "weex_data" with "title" and "jsUrl"
        // entries; "initData" is optional.
        Bundle bundle = getIntent().getExtras();
        SerializableBaseMap baseMap = (SerializableBaseMap) bundle.get("weex_data");
        SliceApp.getInstance().addActivity(this);
        Map<String, Object> map = baseMap.getMap();
        if (StringUtil.isNotBlank(map.get("title").toString()))
            tvWeexTitle.setText(map.get("title").toString());
        // initData serves two purposes: it is the page's initial data, and it is parsed as
        // SignErrorParams JSON. Only orderid is kept from the parsed object.
        if (map.get("initData") != null && StringUtil.isNotBlank(map.get("initData").toString())) {
            initJson = map.get("initData").toString();
            SignErrorParams errorParams = new Gson().fromJson(initJson, SignErrorParams.class);
            if (errorParams != null) {
                orderid = errorParams.getOrderid();
            }
        }
        jsUrl = map.get("jsUrl").toString();
        // Rendering starts before the camera listener and the photo folder are set up. Neither is
        // used until the page posts a request.
        loadingJsUrl();
        setCameraStatusListener(this);

        // For example, user id 42 gives TEMP_CACHE_DIR/42-pan_ku_photo.
        PhotoDirPath = AppConfig.TEMP_CACHE_DIR + File.separator + BizLogic.getCurrentUser().userid + "-pan_ku_photo";
    }

    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause limits bus delivery to the visible
        // activity. An event posted while the camera or scanner is on top does not reach this
        // handler.
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Dispatches on eventType; an unrecognised type does nothing. Params come from the page as
     * fastjson values, so arrays arrive as JSONArray and flags arrive as Boolean.
     */
    @Subscribe
    public void PublicViewtEvent(AppEvent.PublicViewtEvent event) {
        if (event.eventType.equals("scanCode")) {

            // A scan starts only when a callback id is present. The permissions dispatcher calls
            // startQrCode once the camera permission is granted.
            if (event.callbackId != null) {
                WeexPublicActivityPermissionsDispatcher.startQrCodeWithCheck(WeexPublicActivity.this, event.callbackId);
            }
        } else if (event.eventType.equals("chooseImage")) {
            if (event.callbackId != null) {
                pickerCallbackId = event.callbackId;
            }
            // Cleared first so paths from an earlier request cannot leak into this one.
            pickerOssPath.clear();
            JSONArray jsonArray = (JSONArray) event.params.get("ossPath");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    pickerOssPath.add(jsonArray.getString(i));
                }
            }
            // multiple chooses between two paths. True starts a fresh multi-shot capture into
            // PhotoDirPath, answered under CODE_CAMERA_PHOTOS. False takes a single photo,
            // answered under CODE_TAKE_PHOTO using pickerOssPath.
            boolean isMultiple = (Boolean) event.params.get("multiple");

            Log.v("isMultiple", "isMultiple :"  + isMultiple);

            if (isMultiple) {
                ossMultipleImagePath = (String) event.params.get("path");
                // Emptying the folder before each session means the result handler uploads only
                // photos taken in this session.
                FileUtil.deleteDir(PhotoDirPath);
                if (FileUtil.createDirIfNotExisted(PhotoDirPath, false)) {
                    FileUtil.createDirIfNotExisted(PhotoDirPath + File.separator + "Thumbnail", false);
                    FileUtil.createDirIfNotExisted(PhotoDirPath + File.separator + "Photo", false);
                }
                EvidenceRequest request = new EvidenceRequest();
                doMyTaskPhoto(PhotoDirPath, request, 0, false);
            } else {
                this.doTakePhoto();
            }

        } else if (event.eventType.equals("signatureDrawing")) {
            // The callback id travels through SignatureActivity and comes back in its result.
            // Target paths and titles are added to the intent only when non-empty.
            Intent intent = new Intent(WeexPublicActivity.this, SignatureActivity.class);
            if (event.callbackId != null) {
                intent.putExtra(WEB_CALLBACK_ID, event.callbackId);
            }
            ArrayList<String> osspaths = new ArrayList<>();
            JSONArray jsonArray = (JSONArray) event.params.get("ossPaths");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String pathName = jsonArray.getString(i);
                    osspaths.add(pathName);
                }
            }
            ArrayList<String> titles = new ArrayList<>();
            JSONArray array = (JSONArray) event.params.get("titles");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    String pathName = array.getString(i);
                    titles.add(pathName);
                }
            }
            if (osspaths.size() > 0)
                intent.putExtra(WEB_OSSPATHS_KEY, osspaths);
            if (titles.size() > 0)
                intent.putExtra("titles", titles);
            startActivityForResult(intent, SIGNATURE_ACTIVITY_REQUEST_CODE);
        } else if (event.eventType.equals("chooseVideo")) {
            if (event.callbackId != null) {
                videoCallbackId = event.callbackId;
            }
            // The recorded video goes to this single OSS path and is answered with
            // videoCallbackId.
            videoOssPath = (String) event.params.get("ossPath");
            String cacheDir = AppConfig.TEMP_CACHE_DIR;
            EvidenceRequest request = new EvidenceRequest();
            request.setOpenMakeSecretInquiries(false);
            cacheTaskVideo(cacheDir, request);
        } else if (event.eventType.equals("chooseAudio")) {

            if (event.callbackId != null) {
                recordCallbackId = event.callbackId;
            }
            recordOssPath = (String) event.params.get("ossPath");
            // The permissions dispatcher calls startRecord once the recording permission is
            // granted. The recorder's result comes back with resultCode RESUNT_RECORD_OK.
            WeexPublicActivityPermissionsDispatcher.startRecordWithCheck(WeexPublicActivity.this);

        } else if (event.eventType.equals("chooseAlbum")) {
            if (event.callbackId != null) {
                pickerCallbackId = event.callbackId;
            }
            ossMultipleImagePath = (String) event.params.get("path");
            // ossMultipleImagePath is the prefix that the CODE_MULTI_PICK result adds to each
            // picked file name.
            doPickPhotoFromTaskGallery(null);
        } else if (event.eventType.equals("goBack")) {
            finish();
        } else if (event.eventType.equals("uploadFile")) {
            // The page names the local file and its OSS path; the url goes back to its callback.
            uploadFile((String) event.params.get("filePath"), (String) event.params.get("ossPath"), event.callbackId);
        }
    }

    /**
     * The callback id comes back in the scanner's result extras, so the scan answer does not
     * depend on a field.
     */
    void startQrCode(String callbackId) {
        Intent intent = new Intent(WeexPublicActivity.this, CaptureActivity.class);
        if (callbackId != null) {
            intent.putExtra("callbackId", callbackId);
        }
        startActivityForResult(intent, SCAN_ACTIVITY_REQUEST_CODE);
    }

    public void refuseCameraPermission() {
        Toast.makeText(this, "摄像头权限被禁止", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result to the dispatcher so it can run the pending startQrCode or
        // startRecord.
        WeexPublicActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * The recording file is named by the current time in milliseconds with an .mp3 suffix. The
     * recorder returns the final path in the "record_result_path" extra.
     */
    void startRecord() {
        String recordPath = AppConfig.TEMP_CACHE_DIR + File.separator + System.currentTimeMillis() + ".mp3";
        EvidenceRequest request = new EvidenceRequest();
        startActivityForResult(PickImageIntentWrapper.getMyRecordIntent(this, recordPath, request), RECORD_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        SliceApp.getInstance().clearActivity();
        super.onDestroy();
    }

    /**
     * Keeps the instance whose id every bridge callback and global event uses, then attaches the
     * rendered view to the container.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        weexLayout.addView(view);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.action_return) {
            finish();
        } else if (v.getId() == R.id.bt_again_load) {
            loadingJsUrl();
        }
    }


    /**
     * Shows the page container and hides the error layout before rendering, so a retry from the
     * reload button starts from the content state. A blank jsUrl leaves the container empty.
     */
    private void loadingJsUrl() {
        weexLayout.setVisibility(View.VISIBLE);
        errorDefaultLayout.setVisibility(View.INVISIBLE);
        if (StringUtil.isNotBlank(jsUrl)) {
            // Only the last segment is rendered, under the name "WeexPublic". For example,
            // a/b/sign.js renders sign.js.
            String[] urlArr = jsUrl.split("/");
            String fileName = urlArr[urlArr.length - 1];
            renderJs(fileName, initJson, "WeexPublic", this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Branches on resultCode first. RESULT_OK is matched against each request code,
        // RESULT_CANCELED from any request sends the page an empty addImage event, and the
        // recorder's own code carries the audio path.
        Log.v("test", "onActivityResult() requestCode " + requestCode + " resultCode:" + resultCode + " intent:" + intent);

        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_CAMERA_PHOTOS) {
                // If the Photo folder is missing or has no file without an underscore, nothing is
                // uploaded and the page gets no answer.
                File file = new File(PhotoDirPath + File.separator + "Photo");
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files.length > 0) {
                        ArrayList<String> nativeFilesList = new ArrayList<>();
                        ArrayList<String> fileNameList = new ArrayList<>();
                        ArrayList<String> urlList = new ArrayList<>();
                        for (File photo : files) {
                            String phtotName = photo.getName();
                            // Files with an underscore in the name are skipped. Each other file
                            // goes to ossMultipleImagePath plus its name; for example, prefix img/
                            // and 123.jpg give img/123.jpg.
                            if (phtotName.indexOf("_") == -1) {
                                String path = photo.getAbsolutePath();
                                phtotName = path.substring(path.lastIndexOf("/") + 1);
                                String ossPath = ossMultipleImagePath + phtotName;
                                nativeFilesList.add(path);
                                fileNameList.add(ossPath);
                            }
                        }
                        if (!nativeFilesList.isEmpty()) {
                            showTextProgressDialog("上传中");
                            uploadFile(nativeFilesList, fileNameList, urlList, 0, pickerCallbackId);
                        }
                    }

                }

            } else if (requestCode == CODE_TAKE_PHOTO) {
                showProgressDialog();
                OssUploader ossUploader = new OssUploader(SliceApp.CONTEXT);
                // Uploads the photo the base class saved at UPLOAD_AVATAR to the first path the
                // page sent. The answer is a one-element "urls" array, the same shape the
                // multi-file upload uses.
                ossUploader.uploadPublicFile(UPLOAD_AVATAR.getAbsolutePath(), pickerOssPath.get(0), new OnUploadListener() {
                    @Override
                    public void onUploadSuccess(String url) {
                        dismissProgressDialog();
                        JSONArray jArray = new JSONArray();
                        jArray.add(url);
                        Map<String, Object> map = new HashMap<>();
                        map.put("urls", jArray);
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), pickerCallbackId, map);
                    }

                    @Override
                    public void onUploadFail(String error) {
                        toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
                        dismissProgressDialog();
                    }

                    @Override
                    public void onUploadProgress(int progress) {
                    }
                });
            } else if (requestCode == SCAN_ACTIVITY_REQUEST_CODE) {
                // The scanner returns the callback id in its extras. Without it, the scan result
                // is dropped.
                Bundle bundle = intent.getExtras();
                String scanResult = bundle.getString("qr_scan_result");
                String callbackId = bundle.getString("callbackId");
                if (callbackId != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("qrcode", scanResult);
                    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, map);
                }
            } else if (requestCode == SIGNATURE_ACTIVITY_REQUEST_CODE) {
                Bundle bundle = intent.getExtras();
                String callbackId = bundle.getString("callbackId");
                // Signature images and their OSS targets arrive as parallel lists and are uploaded
                // index by index under the returned callback id.
                uploadFile(bundle.getStringArrayList("sign_result"), bundle.getStringArrayList("osspaths"), new ArrayList<String>(), 0, callbackId);
            } else if (requestCode == CODE_TAKE_VIDEO) {
                Log.d("-----------------", "视频结果返回了");
                // Only videoPath is uploaded; thumbnailPath is just logged.
                String videoPath = intent.getStringExtra("videoPath");//视频地址
                String thumbnailPath = intent.getStringExtra("thumbnailPath");//视频首帧图地址
                if (videoPath != null) {
                    Log.d("----------------", "videoPath" + videoPath);
                    Log.d("----------------", "videoPath" + thumbnailPath);
                    uploadFile(videoPath, videoOssPath, videoCallbackId);
                }
            } else if (requestCode == CODE_MULTI_PICK){
                // Paths are resolved from the picked URIs. HEIC or HEIF files are converted to
                // JPEG first. If conversion throws, the original path is kept and a toast is
                // shown.
                List<Uri> uriList = Matisse.obtainResult(intent);
                if (uriList != null) {
                    ArrayList<String> nativeFilesList = new ArrayList<>();
                    ArrayList<String> fileNameList = new ArrayList<>();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (int i = 0; i < uriList.size(); i++) {
                        String path = FileUtil.getPath(this, uriList.get(i));
                        if (isHeicOrHeif(path)) {
                            try {
                                path = convertHeicToJpeg(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "图片格式转换失败，将使用原图", Toast.LENGTH_SHORT).show();
                            }
                        }
                        nativeFilesList.add(path);
                    }


                    // The OSS target is the prefix plus the local file name, so a converted
                    // picture uploads under its UUID-based .jpeg name.
                    for (String filePath : nativeFilesList) {
                        String phtotName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        String ossPath = ossMultipleImagePath + phtotName;
                        fileNameList.add(ossPath);
                        Log.v("jArray", "photo getAbsolutePath() :" + filePath);
                        Log.v("jArray", "photo phtotName() ossPath:" + ossPath);
                        Log.v("jArray", "--------------------------------");
                    }

                    showTextProgressDialog("上传中");
                    uploadFile(nativeFilesList, fileNameList, urlList, 0, pickerCallbackId);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the system camera resets the stytemCamera preference. Every cancel, of
            // any request, tells the page that no image was added.
            if (requestCode == CODE_TAKE_PHOTO) {
                SliceApp.PREF.putBoolean("stytemCamera", false);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("updateType", "addImage");
            map.put("imageUrl", "");
            this.mWXSDKInstance.fireGlobalEventCallback("addImage", map);
        } else if (resultCode == ALGRecordActivity.RESUNT_RECORD_OK) {
            // The recorder returns its own result code rather than RESULT_OK, so this branch does
            // not depend on the request code.
            String recordPath = intent.getStringExtra("record_result_path");
            Log.d("-----------------", "录音结果返回了" + recordPath);
            uploadFile(recordPath, recordOssPath, recordCallbackId);
        }
        // The base class sees the result only after this class's branches have started their
        // uploads.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 检查文件是否为 HEIC 或 HEIF 格式。
     *
     * @param filePath 文件路径
     * @return 是否为 HEIC/HEIF 格式
     */
    private boolean isHeicOrHeif(String filePath) {
        // Only the extension is checked, ignoring case. For example, photo.HEIC matches, but a
        // HEIC image saved as photo.jpg does not.
        if (filePath == null) {
            return false;
        }
        // 通过文件扩展名检测格式
        String lowerPath = filePath.toLowerCase();
        return lowerPath.endsWith(".heic") || lowerPath.endsWith(".heif");
    }

    /**
     * 将 HEIC/HEIF 格式的图片转换为 JPEG 格式。
     * 转换后的文件保存在应用缓存目录中。
     *
     * @param heicFilePath 原 HEIC/HEIF 文件路径
     * @return 转换后 JPEG 文件路径
     * @throws Exception 当转换失败时抛出异常
     */
    private String convertHeicToJpeg(String heicFilePath) throws Exception {
        // The output is a new UUID-named .jpeg in the temp cache, written at quality 100. On
        // Android versions before P the decode returns null, which becomes an IOException here,
        // and the caller falls back to the original file.
        String cacheDir = AppConfig.TEMP_CACHE_DIR;
        String fileName = UUID.randomUUID().toString() + ".jpeg";
        String jpegFilePath = cacheDir + File.separator + fileName;

        // 使用系统的 BitmapFactory 解码 HEIC/HEIF 文件
        Bitmap bitmap = decodeHeicImage(heicFilePath);
        if (bitmap == null) {
            throw new IOException("Unable to decode image: " + heicFilePath);
        }

        // 将 Bitmap 保存为 JPEG
        FileOutputStream outputStream = new FileOutputStream(new File(jpegFilePath));
        // The stream is closed in finally, so a failing compress does not leave the file handle
        // open.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } finally {
            outputStream.close();
        }

        return jpegFilePath;
    }

    /**
     * 使用系统 BitmapFactory 解码 HEIC/HEIF 图片。
     *
     * @param filePath HEIC/HEIF 文件路径
     * @return 解码后的 Bitmap，Android P 以下版本返回 null
     */
    private Bitmap decodeHeicImage(String filePath) throws IOException {
        // 确保父目录存在
        File parentDir = new File(filePath).getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        // Android P (API 28) 及以上版本直接使用 BitmapFactory 解码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return BitmapFactory.decodeFile(filePath);
        } else {
            return null;
        }
    }

    /**
     * Uploads one file and answers callbackId with a single "url" entry, unlike the list overload,
     * which sends "urls". On failure only a toast is shown and the page's callback is never
     * called.
     */
    public void uploadFile(String receptacle, String oosPath, final String callbackId) {
        showTextProgressDialog("上传中");
        new OssUploader(SliceApp.CONTEXT).uploadPublicFile(receptacle, oosPath, new OnUploadListener() {
            @Override
            public void onUploadSuccess(String url) {
                dismissProgressDialog();
                Map<String, Object> map = new HashMap<>();
                map.put("url", url);
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, map);
            }

            @Override
            public void onUploadFail(String error) {
                toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
                dismissProgressDialog();
            }

            @Override
            public void onUploadProgress(int progress) {
                // Progress is only logged; the dialog keeps its fixed text.
                Log.e("---------------", "视频进度:" + progress);
            }
        });
    }

    @Override
    public void onCameraOpenFailed() {
        Map<String, Object> map = new HashMap<>();
        map.put("updateType", "addImage");
        map.put("imageUrl", "");
        this.mWXSDKInstance.fireGlobalEventCallback("addImage", map);
    }

    @Override
    public void onCameraOpened() {
    }

    /**
     * 依次上传多个文件，全部完成后回调地址列表
     *
     * @param nativeFilesList native路径
     * @param oosPathList     oss路径
     * @param urlList         上传后返回的地址
     * @param receptacle      当前上传的下标
     * @param callbackId      回调ID
     */
    public void uploadFile(final ArrayList<String> nativeFilesList, final ArrayList<String> oosPathList, final ArrayList<String> urlList, final int receptacle, final String callbackId) {
        // Each call uploads index receptacle and, on success, calls itself with receptacle + 1, so
        // uploads run strictly in order and urlList matches nativeFilesList. For example, three
        // files upload as 0, 1 and 2, and then one callback carries three urls. A failure stops
        // the chain and closes the caller's progress dialog, and the page is not called back. The
        // two path lists must be the same length and non-empty.
        OssUploader ossUploader = new OssUploader(SliceApp.CONTEXT);
        ossUploader.uploadPublicFile(nativeFilesList.get(receptacle), oosPathList.get(receptacle), new OnUploadListener() {
            @Override
            public void onUploadSuccess(String url) {
                urlList.add(url);
                // More files remain while receptacle is below the last index. With a single file,
                // the first success goes straight to the callback.
                if (receptacle < nativeFilesList.size() - 1) {
                    uploadFile(nativeFilesList, oosPathList, urlList, receptacle + 1, callbackId);
                } else {
                    dismissProgressDialog();
                    JSONArray jArray = new JSONArray();
                    for (int i = 0; i < urlList.size(); i++) {
                        jArray.add(urlList.get(i));
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("urls", jArray);
                    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, map);
                }
            }

            @Override
            public void onUploadFail(String error) {
                dismissProgressDialog();
                toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
            }

            @Override
            public void onUploadProgress(int progress) {

            }
        });
    }
}
