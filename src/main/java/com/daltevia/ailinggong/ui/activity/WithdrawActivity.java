/*
 * Hosts the withdraw screen, which is rendered from a Weex script, and handles its bus events:
 * opening the bank or Alipay update screens, closing, and playing a success sound. When either
 * update screen returns, an infoChange global event with updateType "all" asks the script to
 * reload. Each exit path (the back action, the back key and the finish event) finishes and posts
 * ProfileChangedEvent, so listeners can refresh profile data.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends BaseActivity implements IJsRenderListener {
  /**
   * Request codes for the child screens; only the bank and Alipay codes are handled in
   * onActivityResult.
   */
  public static final int REQUEST_CODE_UPDATE_BANK = 14002;
  public static final int REQUEST_CODE_UPDATE_ALIPAY = 14003;
  public static final int REQUEST_CODE_UPDATE_ID_CARD = 15002;

  RelativeLayout witdfrawView;

  WXSDKInstance mWXSDKInstance;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_withdraw);
    ButterKnife.inject(this);
    BusProvider.getInstance().register(this);
    renderJs("withdraw.js",null, "提现", this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The result code is not checked, so the script is told to reload even when the child closed
    // without saving.
    switch (requestCode) {
      case REQUEST_CODE_UPDATE_ALIPAY:
      case REQUEST_CODE_UPDATE_BANK:
        try {
          Map<String, Object> params = new HashMap<>();
          params.put("updateType","all");
          mWXSDKInstance.fireGlobalEventCallback("infoChange",params);
        } catch (Exception e) {
          e.getStackTrace();
          // If firing the event throws, for example when onViewCreated has not yet set the
          // instance, the failure is logged with the current user id instead of crashing.
          umengCustomErrorLog("提现页面刷新报错:userid=" + BizLogic.getCurrentUser().userid + "原因:" + e.getMessage());
        }

        break;
    }
  }

  public void onClick(View view) {
    if (view.getId() == R.id.action_go_back) {
      finish();
      BusProvider.getInstance().post(new AppEvent.ProfileChangedEvent());
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed here so it takes the same path as the back action, including
    // ProfileChangedEvent.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      BusProvider.getInstance().post(new AppEvent.ProfileChangedEvent());
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDestroy() {
    BusProvider.getInstance().unregister(this);
    super.onDestroy();
  }


  @Override
  public void onViewCreated(WXSDKInstance instance, View view) {
    mWXSDKInstance = instance;
    witdfrawView.addView(view);
  }

  @Subscribe
  public void onWighdrawViewEvent(AppEvent.WithdrawViewEvent event) {
    if (StringUtil.isBlank(event.eventType)) return;
    if (event.eventType.equals("openBankUpdate")) {
      startActivityForResult(new Intent(WithdrawActivity.this, UpdateBankActivity.class), REQUEST_CODE_UPDATE_BANK);
    } else if (event.eventType.equals("openAliUpdate")) {
      startActivityForResult(new Intent(WithdrawActivity.this, UpdateAliPayActivity.class), REQUEST_CODE_UPDATE_ALIPAY);
    } else if (event.eventType.equals("finish")) {
      finish();
      BusProvider.getInstance().post(new AppEvent.ProfileChangedEvent());
    } else if (event.eventType.equals("playerWithdrawAudio")) {
      // Each event creates its own player, which releases itself on completion, so overlapping
      // events each play their own sound.
      MediaPlayer player = MediaPlayer.create(this, R.raw.whithdraw_success_audio);
      player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          mp.release();
        }
      });
      player.start();
    }

  }
}
