/*
 * Shows an image file as a full-width strip of fixed pixel height, framed by a blue border.
 * updateImage stores the path and, once a measure pass has run, decodes the file downsampled to
 * the ImageView's measured size, adds the border and displays it. Before measuring it only stores
 * the path, and onSizeChanged reloads the stored path once the size is known. A missing or
 * undecodable file clears the image.
 */
package com.daltevia.ailinggong.montage.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.logging.Logger;

public class FloatingPreview extends FrameLayout {
   private static final int COLOR_BORDER = Color.parseColor("#1A73E8");
   /**
    * Border width on each side; the bordered bitmap grows by twice this in each dimension.
    */
   private static final int IMAGE_BORDER = 4; // px
   private static final int VIEW_HEIGHT = 250; // px

   private final Logger logger = Logger.getLogger("FloatingPreview");

   private ImageView mImage;
   private String mFilepath;

   private boolean mMeasured;

   public FloatingPreview(Context context) {
      super(context);
      init();
   }

   public FloatingPreview(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public FloatingPreview(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   private void init() {
      mImage = new ImageView(getContext());
      mImage.setScaleType(ImageView.ScaleType.FIT_START);
      addView(mImage);

      mMeasured = false;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The width is taken from the parent's spec whatever its mode, and the height is always
      // VIEW_HEIGHT, so layout height settings have no effect; each child is measured exactly to
      // that size.
      int width = MeasureSpec.getSize(widthMeasureSpec);
      for (int i = 0; i < getChildCount(); i++) {
         View child = getChildAt(i);
         measureChild(child,
                 MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                 MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY)
         );
      }

      setMeasuredDimension(width, VIEW_HEIGHT);

      // Lets updateImage rely on the child's measured size when picking the sample size.
      mMeasured = true;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);

      if (!TextUtils.isEmpty(mFilepath)) {
         updateImage(mFilepath);
      }
   }

   public void updateImage(String filepath) {
      mFilepath = filepath;

      // Before the first measure the child's measured size is zero, so decoding waits; the stored
      // path is loaded from onSizeChanged.
      if (!mMeasured) {
         return;
      }

      final File file = new File(filepath);
      if (!file.exists()) {
         mImage.setImageBitmap(null);
         logger.info("Cleared image as the file doesn't exist: " + file.getAbsolutePath());
         return;
      }

      BitmapFactory.Options opts = new BitmapFactory.Options();
      // This first decode only fills opts.outWidth and opts.outHeight without allocating pixels.
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(filepath, opts);
      opts.inSampleSize = calculateInSampleSize(opts,
              mImage.getMeasuredWidth(), mImage.getMeasuredHeight());
      opts.inJustDecodeBounds = false;

      Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
      if (bitmap == null) {
         mImage.setImageBitmap(null);
         logger.info("Cleared image as the file couldn't be decoded: " + file.getAbsolutePath());
         return;
      }
      bitmap = getBorderedBitmap(bitmap);
      mImage.setImageBitmap(bitmap);

      logger.info("Updated image with the specified file path: " + filepath);
   }

   /**
    * Doubles the sample size while half the height divided by it is at least reqHeight, or half
    * the width is at least reqWidth. Example: a 4000×3000 image with reqWidth 1080 and reqHeight
    * 250 goes 1, 2, 4, 8, stopping at 8 since 1500/8 = 187 and 2000/8 = 250 are both below their
    * targets, giving a 500×375 decode. An image no larger than the request gets 1.
    */
   private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
      final int width = options.outWidth;
      final int height = options.outHeight;
      int inSampleSize = 1;
      if (height > reqHeight || width > reqWidth) {
         final int halfHeight = height / 2;
         final int halfWidth = width / 2;
         while ((halfHeight / inSampleSize) >= reqHeight || (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
         }
      }
      return inSampleSize;
   }

   private Bitmap getBorderedBitmap(Bitmap bitmap) {
      // The new bitmap is filled with the border colour, then the source is drawn offset by
      // IMAGE_BORDER, leaving a band that wide on all four sides; for example 500×375 becomes
      // 508×383. It uses the source's pixel config.
      final int borderWidth = IMAGE_BORDER * 2;
      Bitmap dst = Bitmap.createBitmap(
              bitmap.getWidth() + borderWidth,
              bitmap.getHeight() + borderWidth,
              bitmap.getConfig());
      Canvas canvas = new Canvas(dst);
      canvas.drawColor(COLOR_BORDER);
      canvas.drawBitmap(bitmap,
              (float) (borderWidth / 2),
              (float) (borderWidth / 2),
              null);
      return dst;
   }
   
}
