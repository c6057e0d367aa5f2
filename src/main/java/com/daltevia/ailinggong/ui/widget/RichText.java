package com.daltevia.ailinggong.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView for HTML text with pictures: each &lt;img&gt; is loaded by Glide and drawn in place at
 * the size an {@link ImageFixListener} may set, a tap on a picture reports all picture URLs and
 * its index, and a tap on a link goes to the {@link OnURLClickListener} (or, when it does not
 * handle it, to a browser). Set the listeners before setRichText.
 */
public class RichText extends TextView {

    private OnImageClickListener onImageClickListener;
    private OnURLClickListener onURLClickListener;
    private ImageFixListener imageFixListener;
    private List<String> imageUrls = new ArrayList<String>();
    private final List<CustomTarget<Bitmap>> targets = new ArrayList<CustomTarget<Bitmap>>();

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setOnURLClickListener(OnURLClickListener onURLClickListener) {
        this.onURLClickListener = onURLClickListener;
    }

    public void setImageFixListener(ImageFixListener imageFixListener) {
        this.imageFixListener = imageFixListener;
    }

    /**
     * Shows the HTML. Pictures still loading for an earlier text are dropped.
     */
    public void setRichText(String html) {
        for (CustomTarget<Bitmap> target : targets) {
            Glide.with(this).clear(target);
        }
        targets.clear();
        imageUrls = new ArrayList<String>();
        final List<String> urls = imageUrls;

        Spanned spanned = Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadImage(source);
            }
        }, null);
        SpannableStringBuilder builder = spanned instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) spanned : new SpannableStringBuilder(spanned);

        // Html gives the spans in document order, the order the getter saw the pictures in.
        ImageSpan[] imageSpans = builder.getSpans(0, builder.length(), ImageSpan.class);
        for (int i = 0; i < imageSpans.length; i++) {
            final int position = i;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onImageClickListener != null && position < urls.size()) {
                        onImageClickListener.imageClicked(urls, position);
                    }
                }
            }, builder.getSpanStart(imageSpans[i]), builder.getSpanEnd(imageSpans[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (final URLSpan urlSpan : urlSpans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flags = builder.getSpanFlags(urlSpan);
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String url = urlSpan.getURL();
                    if (onURLClickListener == null || !onURLClickListener.urlClicked(url)) {
                        openInBrowser(url);
                    }
                }
            }, start, end, flags);
        }

        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }

    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可以打开链接的应用时不处理
        }
    }

    /**
     * Returns an empty drawable that Glide fills in; the text is laid out again when it arrives.
     */
    private Drawable loadImage(String source) {
        imageUrls.add(source);
        final ImageHolder holder = new ImageHolder();
        final BitmapHolderDrawable drawable = new BitmapHolderDrawable(holder);
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                holder.setWidth(resource.getWidth());
                holder.setHeight(resource.getHeight());
                if (imageFixListener != null) {
                    imageFixListener.onFix(holder);
                }
                drawable.setBitmap(resource);
                setText(getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                drawable.setBitmap(null);
            }
        };
        targets.add(target);
        Glide.with(this).asBitmap().load(source).into(target);
        return drawable;
    }

    public interface OnImageClickListener {
        /**
         * @param imageUrls every picture of the text, in order
         * @param position  index of the tapped one
         */
        void imageClicked(List<String> imageUrls, int position);
    }

    public interface OnURLClickListener {
        /**
         * @return true when the click was handled; false opens the link in a browser
         */
        boolean urlClicked(String url);
    }

    public interface ImageFixListener {
        /**
         * Called when a picture has loaded, with its natural size in the holder; change the
         * holder's size and scale type to draw it differently.
         */
        void onFix(ImageHolder holder);
    }

    /**
     * Size (px) and scale type a picture is drawn with.
     */
    public static class ImageHolder {
        /**
         * The picture is stretched to width × height.
         */
        public static final int DEFAULT = 0;
        /**
         * The picture covers width × height, centred and cut to fit.
         */
        public static final int CENTER_CROP = 1;
        /**
         * The picture fits inside width × height, centred, with its aspect ratio kept; width and
         * height are the room kept for it in the text.
         */
        public static final int FIT_CENTER = 2;

        private int width;
        private int height;
        private int scaleType = DEFAULT;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setScaleType(int scaleType) {
            this.scaleType = scaleType;
        }
    }

    /**
     * Drawable standing in for a picture: empty until the bitmap arrives, then as big as the
     * holder says and drawn by its scale type.
     */
    private static class BitmapHolderDrawable extends Drawable {
        private final ImageHolder holder;
        private Bitmap bitmap;

        BitmapHolderDrawable(ImageHolder holder) {
            this.holder = holder;
            setBounds(0, 0, 0, 0);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (bitmap == null) {
                setBounds(0, 0, 0, 0);
            } else {
                setBounds(0, 0, Math.max(0, holder.getWidth()), Math.max(0, holder.getHeight()));
            }
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            if (bitmap == null || bitmap.isRecycled() || bounds.isEmpty()) {
                return;
            }
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            Rect src = new Rect(0, 0, bw, bh);
            Rect dst = new Rect(bounds);
            if (holder.scaleType == ImageHolder.FIT_CENTER) {
                float scale = Math.min(bounds.width() / (float) bw, bounds.height() / (float) bh);
                int w = Math.round(bw * scale);
                int h = Math.round(bh * scale);
                int left = bounds.left + (bounds.width() - w) / 2;
                int top = bounds.top + (bounds.height() - h) / 2;
                dst.set(left, top, left + w, top + h);
            } else if (holder.scaleType == ImageHolder.CENTER_CROP) {
                float scale = Math.max(bounds.width() / (float) bw, bounds.height() / (float) bh);
                int w = Math.round(bounds.width() / scale);
                int h = Math.round(bounds.height() / scale);
                int left = (bw - w) / 2;
                int top = (bh - h) / 2;
                src.set(left, top, left + w, top + h);
            }
            canvas.drawBitmap(bitmap, src, dst, null);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
