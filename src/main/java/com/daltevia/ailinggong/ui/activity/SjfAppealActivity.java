/*
 * Shows appeal orders in four tabs (all, pending, in progress, finished), each page a
 * SjfAppealListFragment filtered by an AppealStatus inside a ViewPager2. TabLayout and ViewPager2
 * are kept in step by hand: a tab tap moves the pager, and a page change restyles the tabs and
 * moves the indicator. The search keyword is pushed into a fragment with setSearchText when the
 * keyboard's search action fires, when the clear icon is tapped, at first load, and whenever a
 * swipe settles on a page. Tab position, page position and the index in fragmentList, titles and
 * getTabAppealCount all refer to the same status. Of the ISjfView callbacks, only setAppealCount
 * does anything here, writing the counts into the tab badges.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.sjf.AppealCount;
import com.daltevia.ailinggong.net.model.sjf.AppealDetail;
import com.daltevia.ailinggong.net.model.sjf.AppealItem;
import com.daltevia.ailinggong.net.model.sjf.AppealStatus;
import com.daltevia.ailinggong.presenter.SjfPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.SjfAppealListFragment;
import com.daltevia.ailinggong.view.ISjfView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sjf申诉
 */
public class SjfAppealActivity extends BaseActivity implements ISjfView {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private EditText sjfSearchText;
    private TextView clearButton;

    /**
     * Shared by the adapter and every listener, which cast entries to SjfAppealListFragment by
     * position.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private SjfAppealListFragment sjfAppealListFragment;
    private final SjfPresenter sjfPresenter = new SjfPresenter(this);

    /**
     * The order must match fragmentList and the switch in getTabAppealCount.
     */
    private String[] titles = {"全部申诉", "待申诉", "申诉中", "申诉完成"};
    private boolean isScrolling = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjf_appeal);

        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager2);

        sjfSearchText = findViewById(R.id.sjf_search_text);
        // Typing only toggles the clear icon; filtering happens on the search action, on clear, or
        // on a page change.
        sjfSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The clear button is found after the watcher is attached, which works because adding a
        // watcher does not fire it; afterTextChanged only runs on later edits.
        clearButton = findViewById(R.id.clear_button);
        //点击x图标的触发事件
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sjfSearchText.clearFocus();
                // Setting empty text also fires the watcher, which hides the clear icon.
                sjfSearchText.setText("");
                //点击删除图标过滤一次
                int currentItem = viewPager.getCurrentItem();
                SjfAppealListFragment sjfAppealListFragment = (SjfAppealListFragment) fragmentList.get(currentItem);
                sjfAppealListFragment.setSearchText("");
            }
        });

        fragmentList.add(SjfAppealListFragment.newInstance(AppealStatus.ALL));
        fragmentList.add(SjfAppealListFragment.newInstance(AppealStatus.PENDING_APPEAL));
        fragmentList.add(SjfAppealListFragment.newInstance(AppealStatus.PENDING_REVIEW));
        fragmentList.add(SjfAppealListFragment.newInstance(AppealStatus.APPEAL_APPROVED));
        //重建后使用FragmentManager已恢复的fragment
        for (int i = 0; i < fragmentList.size(); i++) {
            // After recreation, FragmentStateAdapter has already restored fragments tagged "f"
            // plus the item id, which by default is the position. Swapping them in makes the casts
            // and setSearchText calls reach the attached instances rather than the unattached ones
            // just created.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored != null) fragmentList.set(i, restored);
        }
        viewPager.setAdapter(new SjfFragmentAdapter(this));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Stays -1 until the first onPageSelected, so a settle before any selection pushes
            // nothing.
            private int targetPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //在滑动过程中触发，此时处于“dragging”或者状态
                tabLayout.setScrollPosition(position, positionOffset, true, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //在页面状态改变时触发
                //进行到目标页面时才触发loadData
                if (state == ViewPager2.SCROLL_STATE_IDLE && targetPosition != -1) {
                    SjfAppealListFragment fragment = (SjfAppealListFragment) fragmentList.get(targetPosition);
                    viewPager.post(() -> {
                        if (fragment.isAdded()) {
                            fragment.setSearchText(sjfSearchText.getText().toString());
                        }
                    });
                }
            }

            @Override
            public void onPageSelected(int position) {
                //当遇到页面停住时被触发，idle状态(选中)
                targetPosition = position;
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab!=null){
                    updateTitleStyle(tab, R.style.appeal_tab_select_style);
                }

                //更新其他标题为未选中状态
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (i != position) {
                        tab = tabLayout.getTabAt(i);
                        updateTitleStyle(tab, R.style.appeal_tab_normal_style);
                    }
                }

                // Also runs when the page change comes from a tab tap via setCurrentItem, snapping
                // the indicator to the final page.
                tabLayout.setScrollPosition(position, 0f, true, true);
            }
        });

        //添加TabItem
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_title_appeal));
            TextView title = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.title);
            TextView content = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.count);

            title.setText(titles[i]);

            if (i == 0) {
                //初始选中第一个tab
                title.setTextAppearance(this, R.style.appeal_tab_select_style);
                content.setTextAppearance(this, R.style.appeal_tab_select_style);
            } else {
                //未选中的tab
                title.setTextAppearance(this, R.style.appeal_tab_normal_style);
            }
        }
        // A tap goes tab to setCurrentItem to onPageSelected to the IDLE settle, so tap and swipe
        // end in the same search push.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选择后，字体加粗，字号变大
                updateTitleStyle(tab, R.style.appeal_tab_select_style);
                //TabLayout与ViewPager2间的相互关联
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //字没有被选选中时则为正常大小
                updateTitleStyle(tab, R.style.appeal_tab_normal_style);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //点击键盘上“搜索”按钮后响应操作
        sjfSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    sjfSearchText.clearFocus();
                    String keyword = v.getText().toString();

                    setSearchWord(keyword);
                    return true;
                }
                return false;
            }
        });

        // Page 0 is shown without any page change, so this posted call gives it its first load
        // with the current text, which is empty on a fresh start.
        SjfAppealListFragment fragment = (SjfAppealListFragment) fragmentList.get(0);
        viewPager.post(()->{
            if (fragment.isAdded()) {
                //准备工作完成，可以调用
                fragment.setSearchText(sjfSearchText.getText().toString());
            }
        });
    }

    //点击软件盘上搜索图标或TabLayout当前tab后按钮后的触发事件
    private void setSearchWord(String searchString) {
        int currentItem = viewPager.getCurrentItem();
        SjfAppealListFragment sjfAppealListFragment = (SjfAppealListFragment) fragmentList.get(currentItem);
        sjfAppealListFragment.setSearchText(searchString);
    }

    //更新tab标题样式
    private void updateTitleStyle(TabLayout.Tab tab, int styleId) {
        Log.d("------", "updateTitleStyle()");
        // Creates the custom view if it is missing so the title and count lookups below find their
        // views.
        if (tab.getCustomView() == null) tab.setCustomView(R.layout.tab_title_appeal);
        TextView title = tab.getCustomView().findViewById(R.id.title);
        TextView content = tab.getCustomView().findViewById(R.id.count);
        title.setTextAppearance(this, styleId);
        content.setTextAppearance(this, styleId);
    }

    //FragmentAdapter中的自定义adapter
    private class SjfFragmentAdapter extends FragmentStateAdapter {
        public SjfFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }


        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }


    @Override
    public void setAppealCount(AppealCount appealCount) {
        //tab上的数字
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab.getCustomView() == null) tab.setCustomView(R.layout.tab_title_appeal);
            ((TextView) tab.getCustomView().findViewById(R.id.count)).setText(String.valueOf(getTabAppealCount(i, appealCount)));
        }
    }

    //获取每个tab申诉数字
    private int getTabAppealCount(int tabPosition, AppealCount appealCount) {
        switch (tabPosition) {
            case 0:
                return appealCount.getTotal();
            case 1:
                return appealCount.getWaiting_submit();
            case 2:
                return appealCount.getWaiting_appeal();
            case 3:
                return appealCount.getAppeal_finish();
            // Any position past 3 shows 0.
            default:
                return 0;

        }
    }

    @Override
    public void setAppealOrderList(List<AppealItem> appealItemList) {

    }

    @Override
    public void setWaiveAppealOrder() {

    }

    @Override
    public void onUploadSuccess(String imageUrl) {

    }

    @Override
    public void onVideoUploadSuccess(String videoUrl, String videoCover) {

    }

    @Override
    public void setAppealPendingOrderList(List<AppealItem> appealPendingOrderItem) {

    }

    @Override
    public void setAppealOrderDetail(AppealDetail appealDetail) {

    }

    @Override
    public void setSubmitAppealOrderResult(boolean result) {

    }
}
