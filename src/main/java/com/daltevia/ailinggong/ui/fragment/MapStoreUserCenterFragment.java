/*
 * Shows the store user center as a rendered script page. The layout is inflated and injected
 * first, renderJs is then given the container and this fragment as listener, and onViewCreated
 * keeps the rendering instance and adds the resulting view to the container. The back action
 * closes the hosting activity.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

public class MapStoreUserCenterFragment extends BaseFragment implements IJsRenderListener {

  WXSDKInstance mWXSDKInstance;

  public MapStoreUserCenterFragment() {
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_map_store_user, container, false);
    // Injection must come before renderJs, otherwise userLayout would still be null when passed to
    // it and later in onViewCreated.
    ButterKnife.inject(this, rootView);
    renderJs(userLayout, "store-me.js", null, "门店个人中心", this);
    return rootView;
  }

  /**
   * Called back because this fragment was passed as the listener to renderJs; the rendered view is
   * placed inside the injected container.
   */
  @Override public void onViewCreated(WXSDKInstance instance, View view) {
    mWXSDKInstance = instance;
    userLayout.addView(view);
  }

  FrameLayout userLayout;

  /**
   * Only the back action triggers anything; other ids fall through without effect.
   */
  public void OnClick(View view){
    if(view.getId() == R.id.action_go_back){
      getActivity().finish();
    }

  }
}
