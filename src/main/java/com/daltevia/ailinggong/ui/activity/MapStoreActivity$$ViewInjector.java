/*
 * Binds MapStoreActivity's bottom bar and fragment pager through the ButterKnife Finder, failing
 * if either id is missing or of another class.
 */
package com.daltevia.ailinggong.ui.activity;

import butterknife.ButterKnife;

import com.chaychan.library.BottomBarLayout;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.ControlScrollViewPager;

public class MapStoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MapStoreActivity target, Object source) {
    target.bottomNavigationBar = (BottomBarLayout) finder.findRequiredView(source, R.id.navigation, "field 'bottomNavigationBar'");
    target.viewPager = (ControlScrollViewPager) finder.findRequiredView(source, R.id.fragment_container, "field 'viewPager'");
  }

  /**
   * Clears only the two fields that inject set.
   */
  public static void reset(MapStoreActivity target) {
    target.bottomNavigationBar = null;
    target.viewPager = null;
  }
}
