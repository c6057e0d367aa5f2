/* Stand-in for BGABanner (not served by any registry): a plain FrameLayout, without a ViewPager, that
 * keeps its pages as ImageViews decoded from the given drawables and shows one at a time. A horizontal
 * fling moves to the next or previous page; a tap tells the Delegate which page was clicked. */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page is a stacked child view, and only the current one is VISIBLE while the others are
 * GONE. The banner intercepts every touch, so pages get none. A mostly horizontal fling moves one
 * page, clamped at the first and last, and a tap reports the current page. Unlike the library's
 * banner, it never auto-plays and draws no page indicator.
 */
public class BGABanner extends FrameLayout {

    private final List<ImageView> itemViews = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private int currentPosition;
    private Delegate delegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (delegate != null && currentPosition < itemViews.size()) {
                    delegate.onBannerItemClick(BGABanner.this, itemViews.get(currentPosition),
                            models.get(currentPosition), currentPosition);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                showPage(velocityX < 0 ? currentPosition + 1 : currentPosition - 1);
                return true;
            }
        });
    }

    /** Replaces the pages with one ImageView per drawable, decoded within the given size. */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        removeAllViews();
        itemViews.clear();
        models.clear();
        if (resIds != null) {
            for (int resId : resIds) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(scaleType != null ? scaleType : ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = decode(resId, localImageSize);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageResource(resId);
                }
                itemViews.add(view);
                models.add(resId);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        currentPosition = 0;
        showPage(0);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The ImageView of the page at position, or null when there is none. */
    public ImageView getItemImageView(int position) {
        return position >= 0 && position < itemViews.size() ? itemViews.get(position) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showPage(int position) {
        if (itemViews.isEmpty()) {
            return;
        }
        currentPosition = Math.max(0, Math.min(position, itemViews.size() - 1));
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setVisibility(i == currentPosition ? View.VISIBLE : View.GONE);
        }
    }

    private Bitmap decode(int resId, BGALocalImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.inSampleSize = size.sampleSizeFor(options.outWidth, options.outHeight);
            }
            options.inJustDecodeBounds = false;
        }
        try {
            return BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Told when a page is tapped; model is the page's drawable id. */
    public interface Delegate {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }
}
