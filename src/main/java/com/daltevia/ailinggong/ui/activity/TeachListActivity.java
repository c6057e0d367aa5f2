/*
 * Shows the teach list by rendering a Weex script into a container layout. onCreate sets the
 * layout, injects views, registers on the event bus and then starts rendering with this activity
 * as the listener. When the rendered view arrives, it is added to the container and its instance
 * is kept.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

public class TeachListActivity extends BaseActivity implements IJsRenderListener {

  RelativeLayout teachListLayout;
  WXSDKInstance mWXSDKInstance;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_teach_list);
    // Injection must follow setContentView, because the views are looked up in the layout that was
    // just set.
    ButterKnife.inject(this);
    BusProvider.getInstance().register(this);
    renderJs("teach-list.js", null, "教学列表", this);
  }

  @Override
  public void onViewCreated(WXSDKInstance instance, View view) {
    mWXSDKInstance = instance;
    teachListLayout.addView(view);
  }

  public void OnClick(View view) {
    if (view.getId() == R.id.action_go_back) {
      finish();
    }
  }

  @Override
  public void onDestroy() {
    BusProvider.getInstance().unregister(this);
    super.onDestroy();
  }
}
