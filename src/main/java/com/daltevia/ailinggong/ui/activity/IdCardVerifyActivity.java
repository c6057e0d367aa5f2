/*
 * Runs ID-card verification for a Weex page rendered into modifyIDCardView. The page posts an
 * IdVerifyViewEvent on the bus to ask for the front or back of the card. The activity opens the
 * OCR camera, reads the photo with the OCR SDK and returns the parsed fields as an "InfoChange"
 * global event, then uploads the photo through UserPresenter. photoUploadSuccess sends the page a
 * second "InfoChange" carrying the URL, with an updateType picked from the URL text. A
 * face-liveness image that arrives under request code 123 is uploaded the same way. mWXSDKInstance
 * is set only in onViewCreated, so these events need the page to be rendered first.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.IDcardInfo;
import com.daltevia.ailinggong.presenter.UserPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.daltevia.ailinggong.view.IUserView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份认证修改
 */
public class IdCardVerifyActivity extends PickPhotoActivity implements IUserView,IJsRenderListener{

    /**
     * Container that receives the rendered Weex view in onViewCreated; the generated injector
     * fills it during onCreate.
     */
    RelativeLayout modifyIDCardView;

    // 拍照的请求码
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Camera output paths, built in onCreate from PHOTO_DIR; they are static, so all instances
     * share the values written last.
     */
    private static String IDCARD_OUT_FILE_PATH_FRONT; // 正面
    private static String IDCARD_OUT_FILE_PATH_BACK; // 反面
    WXSDKInstance mWXSDKInstance;
    /**
     * Becomes true when the access-token callback in initAccessToken succeeds.
     */
    private boolean hasGotToken = false;
    private UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_verify);
        // Injection must come after setContentView so the ids can be found in the inflated layout.
        ButterKnife.inject(this);
        presenter =  new UserPresenter(this);
        // Registering lets onGetIDcardImage receive requests from the page; onDestroy unregisters
        // it.
        BusProvider.getInstance().register(this);
        // The rendered view comes back asynchronously through onViewCreated, because this activity
        // is passed as the listener.
        renderJs("certification.js",null,"身份认证",this);
        // The token fetch is asynchronous; CameraNativeHelper is initialised only inside its
        // success callback.
        initAccessToken();
        IDCARD_OUT_FILE_PATH_FRONT = PHOTO_DIR + "idcard_front.jpg";
        IDCARD_OUT_FILE_PATH_BACK = PHOTO_DIR + "idcard_back.jpg";
    }

    @Override
    public void onViewCreated(WXSDKInstance instance,View view) {
        // Kept so that later OCR and upload results can fire global events on this page.
        this.mWXSDKInstance=instance;
        modifyIDCardView.addView(view);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from reaching an activity that is being torn down;
        // release frees the helper initialised in initAccessToken.
        BusProvider.getInstance().unregister(this);
        // 释放内存资源
        CameraNativeHelper.release();
        super.onDestroy();
    }

    @Subscribe
    public void onGetIDcardImage(AppEvent.IdVerifyViewEvent event){
        // imageType 0 opens the front shot and 1 the back; a missing key or any other value does
        // nothing. The cast expects an Integer in the map.
        if(event.params.get("imageType") !=null){
            int imageType=(int)event.params.get("imageType");
            if (imageType==0){
                getIdcardFront();
            }
            if (imageType==1){
                getIdcardBack();
            }
        }
    }

    @Override
    public void photoUploadSuccess(String url) {
        // A blank URL counts as failure. "idphoto_back" is tested before "idphoto" because a URL
        // containing the first also contains the second and would otherwise be tagged imgPortrait.
        // A URL with none of the three markers is still sent, with imageUrl only.
        if (StringUtil.isNotBlank(url)){
            Map<String,Object> data = new HashMap<>();
            if(url.contains("idphoto_back")) {
                //后台说的证件背面
                data.put("updateType","imgEmblem");
            }else if(url.contains("idphoto")){
                //后台说的证件正面
                data.put("updateType","imgPortrait");
            }else if(url.contains("face_detection")){
                data.put("updateType","imgFaceDet");
            }
            data.put("imageUrl",url);
            Log.d("---------","face--url-----"+url);
            mWXSDKInstance.fireGlobalEventCallback("InfoChange", data);
        }else {
            toast("图片上传失败，请检查网络设置");
        }
        // Closing the dialog on both branches ends the progress that recognition or the liveness
        // upload started.
        dismissProgressDialog();
    }
    @Override
    public void updateUserShowWeiget() {

    }

    @Override
    public void resetAccountDialog() {

    }

    /**
     * Handler for the back button, bound by the injector; any other id is ignored.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.action_go_back:
                finish();
                break;
        }

    }


    @Override
    public void photoUploadFail() {
        dismissProgressDialog();
        toast("图片上传失败，请检查网络设置");
    }

    /**
     * Fetches the OCR access token with the application context. On success it initialises
     * CameraNativeHelper with the SDK license. Failures at either step are only logged.
     */
    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                hasGotToken = true;
                CameraNativeHelper.init(IdCardVerifyActivity.this, OCR.getInstance(IdCardVerifyActivity.this).getLicense(),
                        new CameraNativeHelper.CameraNativeInitCallback() {
                            @Override
                            public void onError(int errorCode, Throwable e) {
                                String msg;
                                switch (errorCode) {
                                    // Codes 10, 11 and 12 get fixed messages; any other code is
                                    // logged as its number.
                                    case 10:
                                        msg = "加载so失败，请确保apk中存在ui部分的so";
                                        break;
                                    case 11:
                                        msg = "授权本地质量控制token获取失败";
                                        break;
                                    case 12:
                                        msg = "本地质量控制";
                                        break;
                                    default:
                                        msg = String.valueOf(errorCode);
                                }
                                Log.d("----------","CameraNativeHelper 初始化失败"+msg);
                            }
                        });
            }

            @Override
            public void onError(OCRError ocrError) {
                ocrError.printStackTrace();
            }
        }, getApplicationContext());
    }

    /**
     * Opens the OCR camera for the portrait side and writes the shot to the front path; the
     * "contentType" extra comes back in the result and chooses the side to recognise.
     */
    private void getIdcardFront() {
        Intent intent = new Intent(IdCardVerifyActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", IDCARD_OUT_FILE_PATH_FRONT);
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual",
                true);
        intent.putExtra("contentType",
                "IDCardFront");
        // REORDER_TO_FRONT brings an existing camera activity forward instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Same as getIdcardFront but for the emblem side, using the back path and "IDCardBack". Both
     * requests share REQUEST_CODE_CAMERA, so only the returned contentType tells them apart.
     */
    private void getIdcardBack() {
        Intent intent = new Intent(IdCardVerifyActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", IDCARD_OUT_FILE_PATH_BACK);
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual",
                true);
        intent.putExtra("contentType",
                "IDCardBack");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera result goes to recognition for the side named by contentType; an empty or
        // unknown type is dropped.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String contentType = data.getStringExtra("contentType");
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    recIDCard("front", IDCARD_OUT_FILE_PATH_FRONT);
                } else if ("IDCardBack".equals(contentType)) {
                    recIDCard("back", IDCARD_OUT_FILE_PATH_BACK);
                }
            }
        }  else if(requestCode == 123){
            // Request code 123 carries the face-liveness result. Its image path is uploaded with
            // type "face_detection", and photoUploadSuccess later matches that text in the URL to
            // send imgFaceDet. RESULT_ERROR from MyFaceLivenessActivity is reported as a liveness
            // timeout.
            if(resultCode==RESULT_OK){
                String imagePath = data.getStringExtra("face_liveness_image_path_key");
                if(StringUtil.isNotBlank(imagePath)){
                    showProgressDialog();
                    presenter.uploadPhoto(imagePath,"face_detection");
                }
            }else if(resultCode==MyFaceLivenessActivity.RESULT_ERROR){
                //活体超时
                toast("人像识别超时，请重试");
            }
        }
    }

    /**
     * Shows the progress dialog and sends the photo to the OCR SDK with direction detection on and
     * quality 100; the callback comes later. After a successful read the dialog stays up until the
     * upload callbacks close it.
     */
    private void recIDCard(final String idCardSide, final String filePath) {
        showProgressDialog();
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
// 设置身份证正反面
        param.setIdCardSide(idCardSide);
// 设置方向检测
        param.setDetectDirection(true);
// 设置图像参数压缩质量0-100
        param.setImageQuality(100);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    // Front side: each field the SDK returned is copied over, and any missing Word
                    // leaves its field null.
                    if (idCardSide == "front") {
                        //身份证正面
                        IDcardInfo idcardInfo = new IDcardInfo();

                        Word name =  result.getName();
                        if(name!=null) {
                            idcardInfo.realname = name.getWords();
                        }
                        Word idnum = result.getIdNumber();
                        if(idnum!=null) {
                            idcardInfo.idnum = idnum.getWords();
                        }
                        Word nation = result.getEthnic();
                        if(nation!=null) {
                            idcardInfo.nation = nation.getWords();
                        }
                        Word address = result.getAddress();
                        if(address!=null) {
                            idcardInfo.address = address.getWords();
                        }
                        Word gender = result.getGender();
                        if(gender!=null) {
                            idcardInfo.gender = gender.getWords();
                        }
                        Word birth = result.getBirthday();
                        if(birth!=null) {
                            idcardInfo.birthDate = birth.getWords();
                        }

                        //姓名或身份证号未识别出时提示重新拍摄
                        if(StringUtil.isNotBlank(idcardInfo.realname) && StringUtil.isNotBlank(idcardInfo.idnum)){
                            // The page gets the card fields now as imgPortrait, and gets a second
                            // InfoChange with the image URL from photoUploadSuccess once the
                            // upload ends.
                            final Map<String, Object> data = new HashMap<>();
                            data.put("updateType","imgPortrait");
                            data.put("cardInfo",idcardInfo);
                            mWXSDKInstance.fireGlobalEventCallback("InfoChange", data);
                            //上传图片
                            presenter.uploadPhoto(filePath,"idphoto");

                        }else {
                            dismissProgressDialog();
                            showHintDialog(new BaseActivity.DialogDefineClick() {
                                @Override
                                public void defineClick() {

                                }
                            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "无法检测身份信息，请重新拍摄~", "我知道了", false);
                        }


                    } else if (idCardSide == "back") {
                        //身份证反面
                        IDcardInfo idcardInfo = new IDcardInfo();
                        Word agency = result.getIssueAuthority();
                        Word issuedate= result.getSignDate();
                        Word expiredate = result.getExpiryDate();

                        // Back side: a field is set only when its text is non-blank. No field is
                        // required here, so in this branch the info is always sent and the photo
                        // always uploaded.
                        if(agency!=null && StringUtil.isNotBlank(agency.getWords())) {
                            idcardInfo.agency = agency.getWords();
                        }
                        if(issuedate!=null && StringUtil.isNotBlank(issuedate.getWords())) {
                            idcardInfo.issueddate= issuedate.getWords();
                        }
                        if(expiredate!=null && StringUtil.isNotBlank(expiredate.getWords())) {
                            idcardInfo.expiredate = expiredate.getWords();
                        }
                        final Map<String, Object> data = new HashMap<>();
                        data.put("updateType","imgEmblem");
                        data.put("cardInfo", idcardInfo);
                        mWXSDKInstance.fireGlobalEventCallback("InfoChange", data);
                        presenter.uploadPhoto(filePath,"idphoto_back");
                    }
                } else {
                    // A null result only closes the dialog and shows no message.
                    dismissProgressDialog();
                }
            }
            @Override
            public void onError(OCRError error) {
                dismissProgressDialog();

                // Error code 283504 gets the network-failure text; every other error shows the
                // reshoot text.
                String errorMsg  = "无法检测身份信息，请重新拍摄~";
                if(error.getErrorCode()== 283504){
                    errorMsg = "网络连接失败，请重试";
                }

                showHintDialog(new BaseActivity.DialogDefineClick() {
                    @Override
                    public void defineClick() {

                    }
                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), errorMsg, "我知道了", false);


            }
        });
    }
}
