/*
 * Shows a full-screen, swipeable pager of media items that arrive as JSON, opening at a chosen
 * position. The static launcher serializes any list to a JSON string in an intent extra. onCreate
 * then calls initData, which parses that string back into MediaSwitcherBean objects, before
 * initView, which builds the pager from the parsed list. The adapter creates one
 * MediaSwitcherFragment per item, and a page callback keeps the title counter matched to the
 * visible page.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.MediaSwitcherBean;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.MediaSwitcherFragment;
import com.daltevia.ailinggong.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MediaSwitcherActivity extends BaseActivity {

    private ViewPager2 viewPager2;
    private int currentIndex = 0;
    private List<MediaSwitcherBean> resourcesList = new ArrayList<>();
    private TextView title;

    /**
     * resourcesList is typed Object, so any value that serializes to a JSON array shaped like
     * MediaSwitcherBean can be passed. The index is zero-based.
     */
    public static void startActivity(Context context, Object resourcesList, int index) {
        Intent intent = new Intent(context, MediaSwitcherActivity.class);
        intent.putExtra("resourcesList", JSONObject.toJSONString(resourcesList));
        intent.putExtra("index", index);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_switcher);
        initData();
        initView();
    }

    private void initData() {
        String resourcesListString = getIntent().getStringExtra("resourcesList");
        currentIndex = getIntent().getIntExtra("index", 0);
        Logger.d("currentIndex:" + currentIndex + " resourcesListJson:" + resourcesListString);
        // If the extra is missing, resourcesList keeps its empty initial list, so the pager has no
        // pages and the title reads "（1/0）".
        if (resourcesListString != null) {
            // The Gson TypeToken only supplies the generic List type; fastjson does the actual
            // parsing.
            Type type = new TypeToken<List<MediaSwitcherBean>>() {
            }.getType();
            resourcesList = JSONObject.parseObject(resourcesListString, type);
        } else {
            toast("数据异常");
        }
    }

    private void initView() {
        viewPager2 = findViewById(R.id.viewPager2);
        ViewPager2FragmentAdapter adapter = new ViewPager2FragmentAdapter(this, resourcesList);
        viewPager2.setAdapter(adapter);
        // Passing false skips the scroll animation, so the pager opens directly on the requested
        // item.
        viewPager2.setCurrentItem(currentIndex, false);
        findViewById(R.id.action_return).setOnClickListener(v -> finish());
        title = findViewById(R.id.title);
        // The counter is one-based: an index of 2 in a list of 5 shows "（3/5）".
        title.setText("证据列表（" + (currentIndex + 1) + "/" + resourcesList.size() + "）");
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                title.setText("证据列表（" + (position + 1) + "/" + resourcesList.size() + "）");
            }
        });
    }


    /**
     * The adapter holds the same list instance as the activity, so the page count is that list's
     * size.
     */
    static class ViewPager2FragmentAdapter extends FragmentStateAdapter {

        private final List<MediaSwitcherBean> fragmentDataList;

        public ViewPager2FragmentAdapter(@NonNull FragmentActivity fragmentActivity, List<MediaSwitcherBean> fragmentDataList) {
            super(fragmentActivity);
            this.fragmentDataList = fragmentDataList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // FragmentStateAdapter may recreate fragments by position at any time, so each call
            // builds a new fragment from that position's bean.
            return MediaSwitcherFragment.newInstance(fragmentDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return fragmentDataList.size();
        }
    }

}
