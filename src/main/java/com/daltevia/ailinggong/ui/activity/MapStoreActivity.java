/*
 * Hosts two pages, a store map and a user center, in a pager whose selected page is kept in step
 * with a bottom navigation bar. onCreate inflates the layout, binds views, registers with the
 * event bus and then builds the pages. It reuses any fragments the FragmentManager already holds,
 * so a recreated activity does not end up with duplicates. The map fragment reports add-store taps
 * back through AddStoreListener. The activity then opens the store commit screen for a result and,
 * on success, asks the map fragment to refresh.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.fragment.MapStoreFragment;
import com.daltevia.ailinggong.ui.fragment.MapStoreUserCenterFragment;
import com.daltevia.ailinggong.ui.widget.ControlScrollViewPager;
import com.daltevia.ailinggong.util.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class MapStoreActivity extends PickPhotoActivity implements ViewPager.OnPageChangeListener,
        MapStoreFragment.AddStoreListener {
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognize
     * the store commit screen's reply.
     */
    private static final int TO_COMMIT_STORE_REQUEST = 9324;

    BottomBarLayout bottomNavigationBar;
    ControlScrollViewPager viewPager;

    public static final String TAG = MapStoreActivity.class.getSimpleName();

    /**
     * Page order for the adapter: index 0 is the map and index 1 the user center. Bottom bar
     * positions are passed straight to setCurrentItem, so they index this list.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private MapStoreFragment mapStoreFragment;
    private MapStoreUserCenterFragment mapStoreUserCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_store);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);

        createFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void createFragment(){
        // After recreation the FragmentManager already holds the earlier fragments. Picking them
        // up by type keeps the activity's references on the instances that are actually attached.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapStoreUserCenterFragment) {
                mapStoreUserCenterFragment = (MapStoreUserCenterFragment) fragment;
            } else if (fragment instanceof MapStoreFragment) {
                mapStoreFragment = (MapStoreFragment) fragment;
            }
        }
        if (mapStoreFragment == null) {
            mapStoreFragment = new MapStoreFragment();
        }
        if (mapStoreUserCenterFragment == null) {
            mapStoreUserCenterFragment = new MapStoreUserCenterFragment();
        }

        // Filled before setAdapter, since getCount and getItem read this list.
        mFragmentList.add(mapStoreFragment);
        mFragmentList.add(mapStoreUserCenterFragment);

        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        viewPager.setScanScroll(false);
        // A limit of 4 exceeds the two pages, so the pager keeps both pages alive rather than
        // releasing the one not shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);

        bottomNavigationBar.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                // Example: moving from 0 to 1 gives -1 and animates, while a jump from 0 to 2
                // gives -2 and switches without animation. With only two pages, every change is
                // adjacent.
                final int i = previousPosition - currentPosition;
                if (i == 1 || i == -1) {
                    //相邻页面切换带动画
                    viewPager.setCurrentItem(currentPosition);
                } else {
                    //相隔多个页面则不带动画
                    viewPager.setCurrentItem(currentPosition, false);
                }
            }
        });
        // The map fragment's add-store callback reaches this activity only after this call.
        mapStoreFragment.setAddStoreListener(this);
    }

    @Override
    public void onAddStoreClick() {
        startActivityForResult(new Intent(this, StoreCommitActivity.class), TO_COMMIT_STORE_REQUEST);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance, so the pager shows the same two fragment objects
            // instead of creating new ones.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Because super is not called, FragmentStatePagerAdapter neither removes the fragment nor
         * saves its state when the pager drops a page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept instead of being destroyed
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors pager changes back into the bar so both show the same position.
        bottomNavigationBar.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancelled commit or any other request
        // leaves the map as it is.
        if (resultCode == RESULT_OK && requestCode == TO_COMMIT_STORE_REQUEST) {
            if (mapStoreFragment != null) {
                mapStoreFragment.refreshMap();
            }
        }
    }
}
