package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.imagelook.TaskImageDetailFragment;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer: one image or a swipeable list of them (remote URLs or local files),
 * each with pinch-zoom (TaskImageDetailFragment); a tap closes the viewer. With several images a
 * "2/5" counter can be shown.
 */
public class ViewImageActivity extends BaseActivity {

    private static final String IMAGE_URLS_KEY = "image_urls";
    private static final String INDEX_KEY = "index";
    private static final String SHOW_INDEX_KEY = "show_index";

    private ViewPager viewPager;
    private TextView tvIndex;
    private ArrayList<String> imageUrls;
    private boolean showIndex;

    /**
     * One remote image.
     */
    public static Intent getIntent(Context context, String url) {
        return getIntent(context, url, false);
    }

    /**
     * One image; isLocal says that url is a path on the device (a "file://" scheme is added when
     * it has none).
     */
    public static Intent getIntent(Context context, String url, boolean isLocal) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        return getIntent(context, urls, url, 0, isLocal, false);
    }

    /**
     * A list of remote images, opened at index, with the counter shown.
     */
    public static Intent getIntent(Context context, List<String> urls, int index) {
        return getIntent(context, urls, null, index, false, true);
    }

    /**
     * A list of images opened at the one given by url (or at index when url is not in the list);
     * isLocal as above, showIndex shows the "n/m" counter.
     */
    public static Intent getIntent(Context context, List<String> urls, String url, int index, boolean isLocal, boolean showIndex) {
        ArrayList<String> list = new ArrayList<>();
        if (urls != null) {
            for (String item : urls) {
                if (item == null) {
                    continue;
                }
                list.add(isLocal && !item.contains("://") ? "file://" + item : item);
            }
        }
        int position = index;
        if (url != null) {
            String wanted = isLocal && !url.contains("://") ? "file://" + url : url;
            int found = list.indexOf(wanted);
            if (found >= 0) {
                position = found;
            }
        }
        if (position < 0 || position >= list.size()) {
            position = 0;
        }
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putStringArrayListExtra(IMAGE_URLS_KEY, list);
        intent.putExtra(INDEX_KEY, position);
        intent.putExtra(SHOW_INDEX_KEY, showIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        viewPager = findViewById(R.id.view_image_pager);
        tvIndex = findViewById(R.id.view_image_index);

        imageUrls = getIntent().getStringArrayListExtra(IMAGE_URLS_KEY);
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        if (imageUrls.isEmpty() || StringUtil.isBlank(imageUrls.get(0))) {
            toast(getString(R.string.view_image_empty));
            finish();
            return;
        }
        int index = getIntent().getIntExtra(INDEX_KEY, 0);
        showIndex = getIntent().getBooleanExtra(SHOW_INDEX_KEY, false) && imageUrls.size() > 1;

        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        viewPager.setCurrentItem(index, false);
        tvIndex.setVisibility(showIndex ? View.VISIBLE : View.GONE);
        updateIndex(index);
    }

    private void updateIndex(int position) {
        if (showIndex) {
            tvIndex.setText((position + 1) + "/" + imageUrls.size());
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ImagePagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return TaskImageDetailFragment.newInstance(imageUrls.get(position));
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }
}
