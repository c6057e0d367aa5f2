/*
 * Feeds a ViewPager one page per ad. The constructor takes a private copy of the list.
 * instantiateItem builds a fresh ImageView for each page, and the shared ImageLoader fills it
 * asynchronously from the ad's image url. Views are never reused: destroyItem removes a page's
 * view and drops it.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home list's banner: one full-size image per ad, in the order given.
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * A private copy, so later changes to the caller's list cannot change getCount under the
     * pager. A null list gives zero pages.
     */
    private final List<Ad> ads = new ArrayList<>();
    /**
     * One placeholder covers loading, failure and a null or empty url. Memory and disk caching
     * avoid refetching when pages are rebuilt during swiping.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ad_placeholder)
            .showImageOnFail(R.drawable.ad_placeholder)
            .showImageForEmptyUri(R.drawable.ad_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public BannerPagerAdapter(List<Ad> ads) {
        if (ads != null) {
            this.ads.addAll(ads);
        }
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(ads.get(position).getImg_url(), imageView, options);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
