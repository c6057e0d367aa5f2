/*
 * Lets the user update ID card details, with the screen body rendered by Weex into an injected
 * container view. UpdateIdCardEvent events received on the Otto bus start the ID card scan, and a
 * camera photo returned to this screen is processed and uploaded through UserPresenter. onCreate
 * sets up the views, presenter, bus registration and Weex instance before rendering from the
 * remote script, and falls back to a bundled copy on a network error. A successful upload saves
 * the path on the current user and refreshes the Weex page with that user; onDestroy unregisters
 * from the bus and destroys the Weex instance.
 */
package com.daltevia.ailinggong.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.UserPresenter;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.MyProgressDialog;
import com.daltevia.ailinggong.ui.widget.Toast;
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

public class UpdateIdCardActivity extends PickPhotoActivity implements IUserView, IWXRenderListener {

    /**
     * Created in onCreate and used later for the fallback render and the refresh after upload, so
     * those callbacks rely on onCreate having run.
     */
    WXSDKInstance mWXSDKInstance;

    @InjectView(R.id.modify_idcard_view)
    RelativeLayout modifyBankView;
    
    private UserPresenter presenter;
    private MyProgressDialog myProgressDialog;
    
    /**
     * Request code for the scan screen; it must differ from CODE_TAKE_PHOTO so the switch in
     * onActivityResult can tell the two results apart.
     */
    public static final int SCAN_IDCARD = 1000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_idcard);
        ButterKnife.inject(this);
        presenter = new UserPresenter(this);
        // Registration lets onUpdateIdCardViewEvent receive bus events; it is paired with the
        // unregister in onDestroy.
        BusProvider.getInstance().register(this);
        
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        myProgressDialog = new MyProgressDialog(this);
        // The dialog is only shown when a camera photo comes back in onActivityResult, and the
        // upload callbacks dismiss it.
        myProgressDialog.setMsgText("正在上传");
        mWXSDKInstance.renderByUrl(
        		getPackageName(), 
        		AppConfig.JS_SERVER_DIR + "bank-idcard.js", 
        		null, 
        		null, 
        		WXViewUtils.getScreenWidth(this),
                WXViewUtils.getScreenHeight(this) - DensityUtil.dip2px(this,56),
                WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex hands over its root view here, and it is attached to the injected container, so
        // ButterKnife.inject must have run first.
        modifyBankView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only the wx_network_error code triggers the fallback; any other code, including a blank
        // one, is shown as a toast with the code and message.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")){
            //网络不好
            Map<String, Object> result = new HashMap<>();
            // The remote script path is passed as the bundleUrl option while the script body comes
            // from the bundled asset file.
            result.put("bundleUrl", AppConfig.JS_SERVER_DIR + "bank-idcard.js");
            mWXSDKInstance.render(
            		getPackageName(), 
            		WXFileUtils.loadAsset("modules/bank-idcard.js",this), 
            		result, 
            		null, 
            		WXViewUtils.getScreenWidth(this),
                    WXViewUtils.getScreenHeight(this) - DensityUtil.dip2px(this,56),
                    WXRenderStrategy.APPEND_ASYNC);
        } else
            Toast.makeText(this, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void updateUserShowWeiget() {

    }

    @Subscribe
    public void onUpdateIdCardViewEvent(AppEvent.UpdateIdCardEvent event) {
        // Only events of type pickIdCard act. Without camera permission this method only requests
        // it and does not start the scan.
        if (!StringUtil.isBlank(event.eventType) && event.eventType.equals("pickIdCard")){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }else {
                Intent intent = new Intent(this,ScanIDCardActivity.class);
                this.startActivityForResult(intent,SCAN_IDCARD);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed; a cancelled camera capture instead stores false
        // under the stytemCamera preference, and other cancelled requests are ignored.
        if(resultCode== RESULT_OK){
            switch (requestCode){
                // CODE_TAKE_PHOTO and mUriTemp come from PickPhotoActivity; the progress dialog
                // shown here stays up until photoUploadSuccess or photoUploadFail dismisses it.
                case CODE_TAKE_PHOTO:
                    if(myProgressDialog!=null){
                        myProgressDialog.show();
                    }
                    processPhoto(mUriTemp, new OnImageProcessedListener() {
                        @Override
                        public void onImageProcessed(Photo photo) {
                            // Uploads the processed local file with the type idphoto.
                            presenter.uploadPhoto(photo.getNativePhotoPath(), "idphoto");
                        }
                    },new EvidenceRequest());
                    break;
                case SCAN_IDCARD:
                    // The scan fields are read from the extras and only shown as one dash-joined
                    // toast, such as name-sex-nation-birth-address-id; nothing is saved.
                    String name = data.getStringExtra("name");
                    String sex = data.getStringExtra("sex");
                    String nation = data.getStringExtra("nation");
                    String birth = data.getStringExtra("birth");
                    String address = data.getStringExtra("address");
                    String id = data.getStringExtra("id");
                    toast(name+"-"+sex+"-"+nation+"-"+birth+"-"+address+"-"+id);
                    break;
            }
        }else if (resultCode==RESULT_CANCELED && requestCode ==CODE_TAKE_PHOTO){
            SliceApp.PREF.putBoolean("stytemCamera",false);
        }
    }

    @Override
    public void photoUploadSuccess(String path) {
        // The returned path is written to the current user and saved through BizLogic, and that
        // user is then passed to the Weex page under the key userinfo.
        User user = BizLogic.getCurrentUser();
        user.idcardphotopath = path;
        BizLogic.updateUser(user);

        if(myProgressDialog!=null){
            myProgressDialog.dismiss();
        }
        toast("上传身份证成功");

        final Map<String, Object> params = new HashMap<>();
        params.put("userinfo", user);
        mWXSDKInstance.refreshInstance(params);
    }

    @OnClick({R.id.action_go_back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                // The back action always returns RESULT_OK to the caller, whether or not a photo
                // was uploaded.
                setResult(RESULT_OK);
                finish();
                break;

            default:
        }
    }

    @Override
    public void photoUploadFail() {
        // A failed upload only closes the progress dialog; no message is shown here.
        if(myProgressDialog!=null){
            myProgressDialog.dismiss();
        }
    }

    @Override
    public void resetAccountDialog() {

    }
}
