/*
 * Runs the feedback screen. The back text closes it, and the add-picture image asks whether to use
 * the camera or the gallery. The chosen image is processed and then uploaded by UserPresenter
 * under the "feedback" tag. The activity registers on the event bus in onCreate and unregisters in
 * onDestroy, so those two calls have to stay paired. It also serves as the render listener for a
 * Weex instance created in initWeexView, and onException renders a bundled page after a network
 * error.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.presenter.UserPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IUserView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.opencv.android.OpenCVLoader;

public class FeedbackActivity extends PickPhotoActivity implements IWXRenderListener, IUserView {

    public static final String TAG = "FeedbackActivity";
    /**
     * Passed as the initial JSON data to renderByUrl; initWeexView creates it empty each time.
     */
    private StringBuilder initJsonBuild;

    /**
     * Null until initWeexView runs, which is why onDestroy checks it before forwarding the destroy
     * call.
     */
    WXSDKInstance mWXSDKInstance;

    // back 按钮
    @InjectView(R.id.action_return)
    TextView action_return;
    // 添加图片
    @InjectView(R.id.iv_add_pic)
    ImageView addPic;
    @InjectView(R.id.edit_problem)
    EditText editProblem;
    // 还可以输入多少字
    @InjectView(R.id.tv_word_num)
    TextView tvWordNumHint;
    @InjectView(R.id.btn_commit)
    Button btnCommit;

    private UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feedback);
        ButterKnife.inject(this);
        // Registering lets the @Subscribe method receive AppEvent.BarcodeTaskStepViewEvent posts;
        // onDestroy removes the registration.
        BusProvider.getInstance().register(this);
        presenter = new UserPresenter(this);
    }

    @OnClick({R.id.action_return, R.id.iv_add_pic, R.id.btn_commit})
    public void onClick(View view) {
        if (view.getId() == R.id.action_return) {// 返回按钮
            finish();

        } else if (view.getId() == R.id.iv_add_pic) {// 添加图片
            // cancelClick starts the camera and defineClick opens the gallery. Both results come
            // back through onActivityResult with CODE_TAKE_PHOTO or CODE_PICK_PHOTO.
            showHintDialog(new BaseActivity.DialogClickLinear() {
                @Override
                public void cancelClick() {
                    doTakePhoto();
                }

                @Override
                public void defineClick() {

                    doPickPhotoFromGallery();
                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "请选择图片来源"
                    , SliceApp.CONTEXT.getString(R.string.text_take_photo), SliceApp.CONTEXT.getString(R.string.text_pick_photo)
                    , true);

        } else if (view.getId() == R.id.btn_commit) {// 提交按钮

        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // The Weex instance is told about the destroy only if it was ever created.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the OpenCV library each time the screen resumes.
        OpenCVLoader.initDebug(this);
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK leads to processing and upload. A cancelled camera result sets the
        // "stytemCamera" preference to false, and every other combination goes straight to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_TAKE_PHOTO) {
                // The camera result is read from mUriTemp, which comes from PickPhotoActivity. The
                // upload uses that URI's file path once processing reports back; the Photo
                // argument is not used.
                processPhoto(mUriTemp, new OnImageProcessedListener() {
                    @Override
                    public void onImageProcessed(Photo photo) {
                        presenter.uploadPhoto(mUriTemp.getPath(),"feedback");
                    }

                }, new EvidenceRequest());

            } else if (requestCode == CODE_PICK_PHOTO) {
                Uri pickedUri = data.getData();
                Uri selectedImage = Uri.parse("file://"+ getPath(this, pickedUri));

                processPhoto(selectedImage, new OnImageProcessedListener() {
                    @Override
                    public void onImageProcessed(Photo photo) {
                        presenter.uploadPhoto(selectedImage.getPath(),"feedback");
                    }

                }, new EvidenceRequest());
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == CODE_TAKE_PHOTO) {
                SliceApp.PREF.putBoolean("stytemCamera", false);
            }
        }

        // super runs after the local handling, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initWeexView() {
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        BizLogic.getCurrentUser();
        initJsonBuild = new StringBuilder();
        // Loads task-barcode.js from AppConfig.JS_SERVER_DIR at full screen width, with the height
        // reduced by dip2px(this,56). APPEND_ASYNC is the render strategy.
        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "task-barcode.js"
                , null, initJsonBuild.toString(), WXViewUtils.getScreenWidth(this)
                , WXViewUtils.getScreenHeight(this) - DensityUtil.dip2px(this,56), WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
    }

    /**
     * 页面渲染成功
     *
     * @param instance
     * @param width
     * @param height
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("----------------","渲染成功");
    }

    /**
     * 页面更新成功
     *
     * @param instance
     * @param width
     * @param height
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    /**
     * 渲染状态异常时调用　网络错误时加载本地的 about-me 页面
     *
     * @param instance
     * @param errCode
     * @param msg
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only the "wx_network_error" code triggers the fallback; any other error code is ignored.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")) {
            String updatePath = AppConfig.JS_SERVER_DIR + "about-me.js";

            Map<String, Object> result = new HashMap<String, Object>();
            // The script text is loaded from the app asset modules/about-me.js. The options map
            // still points bundleUrl at the server copy of the same file, and the size matches
            // initWeexView.
            result.put("bundleUrl", updatePath);

            mWXSDKInstance.render(getPackageName(), WXFileUtils.loadAsset(
                    "modules/about-me.js", this),
                    result, null, WXViewUtils.getScreenWidth(this), WXViewUtils.getScreenHeight(this) - DensityUtil.dip2px(this,56),
                    WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * 监听回掉事件
     * @param event
     */
    @Subscribe
    public void onBarcodeTaskStepViewEvent(AppEvent.BarcodeTaskStepViewEvent event) {
    }

    /**
     * 上传图片成功
     * @param photo
     */
    @Override
    public void photoUploadSuccess(String photo) {
    }

    @Override
    public void photoUploadFail() {

    }

    @Override
    public void updateUserShowWeiget() {

    }

    @Override
    public void resetAccountDialog() {

    }
}
