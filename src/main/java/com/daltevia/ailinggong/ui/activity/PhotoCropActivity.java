/*
 * Lets the user frame a square part of a photo and saves it as a JPEG. onCreate reads the photo
 * Uri from the intent. loadBitmap decodes it in two passes, first bounds and then a sampled
 * decode, and turns it upright by its EXIF tag before handing it to CropImageView. The view keeps
 * one Matrix from bitmap to screen that drags and pinches change. On confirm, getCroppedBitmap
 * inverts that matrix to find the bitmap area under the frame and scales it down, and saveCrop
 * writes it to disk. A load failure cancels the screen, but a save failure only shows a message
 * and leaves it open.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.exifinterface.media.ExifInterface;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Square crop of a new avatar for ModifyUserInfoActivity. The photo (ModifyUserInfoActivity
 * .CROP_PHOTO_URI_KEY: a file path or uri) is moved and pinch-zoomed under a fixed square frame;
 * "确定" writes the framed part as crop_avatar.jpeg in the temporary cache folder and answers
 * RESULT_OK, "取消" answers RESULT_CANCELED.
 */
public class PhotoCropActivity extends BaseActivity {

    /**
     * Fixed name, so each confirmed crop overwrites the previous file.
     */
    public static final String CROP_FILE_NAME = "crop_avatar.jpeg";
    /**
     * Side of the saved avatar in pixels; smaller crops are kept as they are.
     */
    private static final int OUTPUT_SIZE = 640;
    /**
     * Longest side the photo is decoded at, to keep big camera photos within memory.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Built in code and added to the container in onCreate instead of being declared in the
     * layout.
     */
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        FrameLayout container = findViewById(R.id.crop_container);
        cropImageView = new CropImageView(this);
        container.addView(cropImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.btn_crop_confirm).setOnClickListener(this::onClick);

        // A missing extra or an undecodable photo answers RESULT_CANCELED before the view ever
        // gets a bitmap.
        Uri uri = getIntent().getParcelableExtra(ModifyUserInfoActivity.CROP_PHOTO_URI_KEY);
        Bitmap bitmap = uri == null ? null : loadBitmap(uri);
        if (bitmap == null) {
            toast(getString(R.string.crop_load_failed));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setBitmap(bitmap);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_crop_confirm) {
            Bitmap cropped = cropImageView.getCroppedBitmap(OUTPUT_SIZE);
            // A failed crop or write keeps the screen open so the user can try again.
            if (cropped != null && saveCrop(cropped)) {
                setResult(RESULT_OK);
                finish();
            } else {
                toast(getString(R.string.crop_save_failed));
            }
        }
    }

    /**
     * Writes the crop where ModifyUserInfoActivity reads it back.
     */
    private boolean saveCrop(Bitmap bitmap) {
        // Falls back to the app's own cache folder when no temporary folder is configured; the
        // folder is created if absent.
        File dir = StringUtil.isNotBlank(AppConfig.TEMP_CACHE_DIR) ? new File(AppConfig.TEMP_CACHE_DIR) : getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, CROP_FILE_NAME))) {
            // JPEG at quality 90; the stream is flushed before the try block closes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the photo, scaled down to at most MAX_DECODE_SIZE and turned upright by its EXIF
     * orientation. A uri without a scheme, or with "file", is a path; anything else goes through
     * the content resolver.
     */
    private Bitmap loadBitmap(Uri uri) {
        String scheme = uri.getScheme();
        // A scheme-less or "file" uri is read straight from its path, and every other scheme needs
        // the content resolver.
        boolean isFile = scheme == null || "file".equals(scheme);
        String path = isFile ? uri.getPath() : null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Bounds pass: inJustDecodeBounds fills outWidth and outHeight without allocating
            // pixels.
            decode(uri, path, bounds);
            int sample = 1;
            // Doubles the sample until both sides fit, e.g. 4000x3000: 1 gives 4000 > 2048, 2
            // gives 2000x1500, so sample is 2. Powers of two match what BitmapFactory honours for
            // inSampleSize.
            while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(uri, path, options);
            if (bitmap == null) {
                return null;
            }
            // The orientation is read from its own read of the source, independent of the decode.
            int degrees = readRotation(uri, path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // createBitmap can return the same object when nothing changes, so the original is
                // recycled only when a new bitmap came back.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each call opens its own stream and closes it, so the bounds pass and the pixel pass never
     * share one.
     */
    private Bitmap decode(Uri uri, String path, BitmapFactory.Options options) throws IOException {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Only the three pure rotations are honoured; mirrored and unknown orientations, and any read
     * error, give 0 so the photo stays as decoded.
     */
    private int readRotation(Uri uri, String path) {
        try {
            ExifInterface exif;
            if (path != null) {
                exif = new ExifInterface(path);
            } else {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        return 0;
                    }
                    exif = new ExifInterface(in);
                }
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Shows the photo under a centred square frame (the rest dimmed). The photo can be dragged and
     * pinch-zoomed but always covers the frame.
     */
    static class CropImageView extends View {
        /**
         * Zoom is limited to four times the fit scale that resetMatrix computes.
         */
        private static final float MAX_SCALE_FACTOR = 4f;

        private final Matrix matrix = new Matrix();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF frame = new RectF();
        private final ScaleGestureDetector scaleDetector;
        private Bitmap bitmap;
        private float minScale = 1f;
        /**
         * Last touch point, used to turn each move event into a drag delta.
         */
        private float lastX;
        private float lastY;

        CropImageView(Context context) {
            super(context);
            dimPaint.setColor(Color.argb(160, 0, 0, 0));
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float current = currentScale();
                    float factor = detector.getScaleFactor();
                    // Clamps the new scale to [minScale, 4·minScale], e.g. minScale 0.5, current
                    // 1.8, factor 1.5: 2.7 clamps to 2.0. The matrix is then scaled by 2.0/1.8
                    // around the fingers. Scaling around a focus point can uncover the frame,
                    // hence the shift that follows.
                    float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, current * factor));
                    matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                    keepFrameCovered();
                    invalidate();
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // Before layout the frame is still empty; onSizeChanged performs the reset once the
            // size is known.
            if (getWidth() > 0) {
                resetMatrix();
            }
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float margin = 24 * getResources().getDisplayMetrics().density;
            // Square frame inset by 24dp, at least 1px, e.g. 1080x1920 at density 3: margin 72,
            // side 936, frame (72, 492, 1008, 1428).
            float side = Math.max(1, Math.min(w, h) - 2 * margin);
            frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            resetMatrix();
        }

        /**
         * Fits the photo so that its shorter side fills the frame, centred on it.
         */
        private void resetMatrix() {
            if (bitmap == null || frame.isEmpty()) {
                return;
            }
            // The larger ratio makes the shorter side fill the frame, e.g. frame 936 and photo
            // 2000x1500: 0.468 vs 0.624, so 0.624 and 1248x936 on screen. The translation then is
            // (540−624, 960−468) = (−84, 492).
            minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(minScale, minScale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2,
                    frame.centerY() - bitmap.getHeight() * minScale / 2);
        }

        private float currentScale() {
            float[] values = new float[9];
            matrix.getValues(values);
            // The matrix only ever gets uniform scales and translations, so the X scale is the
            // zoom.
            return values[Matrix.MSCALE_X];
        }

        /**
         * Moves the photo back so that no part of the frame shows past its edges.
         */
        private void keepFrameCovered() {
            // Because the scale never drops below minScale, the photo spans at least the frame on
            // each axis. At most one edge per axis can fall inside it, and that gap is the shift
            // applied.
            RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
            float dx = 0;
            float dy = 0;
            if (shown.left > frame.left) {
                dx = frame.left - shown.left;
            } else if (shown.right < frame.right) {
                dx = frame.right - shown.right;
            }
            if (shown.top > frame.top) {
                dy = frame.top - shown.top;
            } else if (shown.bottom < frame.bottom) {
                dy = frame.bottom - shown.bottom;
            }
            matrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            // The scale detector sees every event first; a drag is applied only when no pinch is
            // running and one finger is down.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepFrameCovered();
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The remaining finger becomes the reference, so the photo does not jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                    break;
                default:
                    break;
            }
            // Claims the whole gesture so the move and pointer events keep arriving.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null) {
                return;
            }
            // Four dim bands around the frame: full width above and below, then left and right
            // between frame.top and frame.bottom, so they do not overlap. The white outline is
            // drawn last.
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
            canvas.drawRect(frame, framePaint);
        }

        /**
         * The part of the photo inside the frame, scaled down to at most maxSize square; null when
         * there is no photo.
         */
        Bitmap getCroppedBitmap(int maxSize) {
            if (bitmap == null) {
                return null;
            }
            // Maps the frame back into bitmap pixels. With the numbers in resetMatrix, frame (72,
            // 492, 1008, 1428) becomes (250, 0, 1750, 1500), a 1500 square, which is then scaled
            // to 640x640.
            Matrix inverse = new Matrix();
            RectF source = new RectF(frame);
            // An empty frame or a matrix that cannot be inverted falls back to the whole photo.
            if (frame.isEmpty() || !matrix.invert(inverse)) {
                source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                inverse.mapRect(source);
            }
            // Clamped to the bitmap against rounding, and the shorter side is used so the crop
            // stays square.
            int left = Math.max(0, Math.round(source.left));
            int top = Math.max(0, Math.round(source.top));
            int right = Math.min(bitmap.getWidth(), Math.round(source.right));
            int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
            int side = Math.max(1, Math.min(right - left, bottom - top));
            Bitmap crop = Bitmap.createBitmap(bitmap, left, top, Math.min(side, bitmap.getWidth() - left),
                    Math.min(side, bitmap.getHeight() - top));
            if (crop.getWidth() > maxSize) {
                Bitmap scaled = Bitmap.createScaledBitmap(crop, maxSize, maxSize * crop.getHeight() / crop.getWidth(), true);
                // The intermediate crop is freed only when it is neither the scaled result nor the
                // loaded photo itself.
                if (scaled != crop && crop != bitmap) {
                    crop.recycle();
                }
                crop = scaled;
            }
            return crop;
        }
    }
}
