/*
 * Wires a MapStoreUserCenterFragment to its inflated layout: inject stores the user center
 * container in the fragment and routes clicks on the back action to the fragment's OnClick, and
 * reset clears the stored container.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MapStoreUserCenterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.fragment.MapStoreUserCenterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_center_layout, "field 'userLayout'");
    target.userLayout = (FrameLayout) view;
    // The back action is not stored in a field; it is only looked up so a listener can be
    // attached, which is why reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  public static void reset(com.daltevia.ailinggong.ui.fragment.MapStoreUserCenterFragment target) {
    target.userLayout = null;
  }
}
