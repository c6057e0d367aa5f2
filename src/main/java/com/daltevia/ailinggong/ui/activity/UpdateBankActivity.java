/*
 * Hosts the bank card update form, which is rendered from a Weex script, and supplies the native
 * services the script asks for over the event bus: choosing a city and scanning a card with the
 * OCR camera. onCreate starts the OCR token and camera helper setup, and onDestroy releases the
 * helper. onActivityResult either passes the chosen city into the Weex instance, or recognises the
 * scanned image, looks up the card's bank and fires a bankInfoChange global event back to the
 * script.
 */
package com.daltevia.ailinggong.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.BankInfoRes;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.OkHttpUtils;
import com.daltevia.ailinggong.util.RecognizeService;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class UpdateBankActivity extends PickPhotoActivity implements IJsRenderListener {
  /**
   * These request codes tell onActivityResult which child activity returned.
   */
  public static final int CHOOSE_CITY = 100;
  public static final int SCAN_BANKCARD = 1001;
  /**
   * The camera activity writes the captured card to this path and the recogniser reads the same
   * file, so both steps rely on this one constant.
   */
  private static final String BANKCARD_OUT_FILE_PATH_FRONT = PHOTO_DIR + "bank_kard.jpg";

  RelativeLayout modifyBankView;
  WXSDKInstance mWXSDKInstance;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_update_bank);
    ButterKnife.inject(this);
    BusProvider.getInstance().register(this);
    renderJs("account-bank.js", null, "上传银行卡", this);
    // Token setup is asynchronous; the camera helper is set up only when the token callback
    // succeeds.
    initAccessToken();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(WXSDKInstance instance, View view) {
    mWXSDKInstance = instance;
    modifyBankView.addView(view);
  }

  @Override
  public void onDestroy() {
    BusProvider.getInstance().unregister(this);
    CameraNativeHelper.release();
    super.onDestroy();
  }

  public void onClick(View view) {
    finish();
  }

  private void initAccessToken() {
    OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
      @Override
      public void onResult(AccessToken result) {
        result.getAccessToken();
        // The native camera helper needs the license that is available after the token request, so
        // it is initialised inside the success callback.
        CameraNativeHelper.init(UpdateBankActivity.this, OCR.getInstance(UpdateBankActivity.this).getLicense(), new CameraNativeHelper.CameraNativeInitCallback() {
          @Override
          public void onError(int errorCode, Throwable e) {
            String msg;
            // Three known codes map to fixed messages; any other code is logged as its number.
            // Failures are only logged, and the screen stays open.
            switch (errorCode) {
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
            Log.d("----------", "CameraNativeHelper 初始化失败" + msg);
          }
        });
      }

      @Override
      public void onError(OCRError error) {
        // A token failure is only printed, and the camera helper is then never initialised.
        error.printStackTrace();
      }
    }, getApplicationContext());
  }


  @Subscribe
  public void onUpdateBankViewEvent(AppEvent.UpdateBankEvent event) {
    // Event types are matched exactly; blank or unknown types do nothing.
    if (StringUtil.isBlank(event.eventType)) return;
    if (event.eventType.equals("finish")) {
      setResult(RESULT_OK);
      finish();
    } else if (event.eventType.equals("chooseCity")) {
      Intent intent = new Intent(UpdateBankActivity.this, ChooseCityActivity.class);
      intent.putExtra("isBankGO", true);
      startActivityForResult(intent, CHOOSE_CITY);
    } else if (event.eventType.equals("getBankcardNum")) {
      if (ContextCompat.checkSelfPermission(UpdateBankActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        // Without camera permission only the request is made; this event does not start a scan, so
        // a later getBankcardNum event is needed once permission is held.
        ActivityCompat.requestPermissions(UpdateBankActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
      } else {
        Intent intent = new Intent(UpdateBankActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", BANKCARD_OUT_FILE_PATH_FRONT);
        intent.putExtra("contentType", "bankCard");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, SCAN_BANKCARD);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Children that end without RESULT_OK are ignored, so data is read only after a successful
    // child.
    if (resultCode != RESULT_OK) return;
    switch (requestCode) {
      case CHOOSE_CITY:
        String city = data.getStringExtra("city");
        Map<String, Object> params = new HashMap<>();
        params.put("bankCity", city);
        // The city reaches the running script under the bankCity key without rebuilding the
        // rendered form.
        mWXSDKInstance.refreshInstance(params);
        break;
      case SCAN_BANKCARD:
        // The progress dialog stays up until recognition returns and is dismissed before the
        // result is checked.
        showProgressDialog();
        RecognizeService.recBankCard(this, BANKCARD_OUT_FILE_PATH_FRONT
          , new RecognizeService.ServiceListener() {
            @Override
            public void onResult(String result) {
              dismissProgressDialog();
              if (StringUtil.isNotBlank(result)) {
                // The app key comes from a string resource and is sent as an APPCODE authorization
                // header.
                Headers headers = new Headers.Builder()
                  .add("Authorization", "APPCODE " + getResources().getString(R.string.bank_appkey))
                  .add("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                  .build();
                List<OkHttpUtils.Param> params = new ArrayList<>();
                // Spaces are stripped only for the lookup: "1234 5678" is sent as "12345678",
                // while the script receives the unstripped "1234 5678" as bankcardNum.
                params.add(new OkHttpUtils.Param("bankcard", result.replace(" ", "")));
                OkHttpUtils.post("https://bankplace.market.alicloudapi.com/bank_place", new OkHttpUtils.ResultCallback<String>() {
                  @Override
                  public void onSuccess(String response) {

                    BankInfoRes bankInfo = new Gson().fromJson(response, BankInfoRes.class);
                    Map<String, Object> params = new HashMap<>();
                    params.put("updateType","bankcard");
                    params.put("bankcardNum",result);
                    // bankName and bankcardCity are added only when the code is 200 and each field
                    // is non-null; otherwise the script gets just the number.
                    if (bankInfo.code==200){
                      if (bankInfo.data.bank!=null)
                        params.put("bankName",bankInfo.data.bank);
                      if (bankInfo.data.city!=null)
                        params.put("bankcardCity",bankInfo.data.city);
                    }
                    mWXSDKInstance.fireGlobalEventCallback("bankInfoChange",params);
                  }

                  @Override
                  public void onFailure(Exception e) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("updateType","bankcard");
                    params.put("bankcardNum",result);
                    mWXSDKInstance.fireGlobalEventCallback("bankInfoChange",params);
                  }
                }, params, headers);

              } else {
                // A blank recognition result shows a rescan toast and fires no event.
                toast("银行卡扫描失败，请重新扫描!");
              }
            }
          });
        break;
    }
  }
}
