/*
 * Hosts the Alipay account update form, which is rendered from a Weex script and closed when the
 * script reports it is done. onCreate renders into the container and onViewCreated attaches the
 * result. A bus subscriber listens for update events. A "finish" event sets RESULT_OK before
 * closing, while the back action closes without setting a result.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

public class UpdateAliPayActivity extends PickPhotoActivity implements IJsRenderListener {

  RelativeLayout modifyAliPayView;
  WXSDKInstance mWXSDKInstance;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_update_alipay);
    ButterKnife.inject(this);
    BusProvider.getInstance().register(this);
    renderJs("account-alipay.js", null, "上传支付宝", this);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(WXSDKInstance instance, View view) {
    mWXSDKInstance = instance;
    modifyAliPayView.addView(view);
  }
  @Override
  public void onDestroy() {
    BusProvider.getInstance().unregister(this);
    super.onDestroy();
  }

  public void onClick(View view) {
    finish();
  }

  @Subscribe
  public void onUpdateAlipayViewEvent(AppEvent.UpdateAlipayEvent event) {
    // Blank event types are ignored, and so is any type other than "finish".
    if (StringUtil.isBlank(event.eventType)) return;
    if (event.eventType.equals("finish")) {
      // The calling activity receives RESULT_OK only on this path.
      setResult(RESULT_OK);
      finish();
    }
  }
}
