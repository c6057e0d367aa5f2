/*
 * Draws the view's drawable as a circle. The constructor and each setImage call turn the current
 * drawable into a bitmap held in a clamped BitmapShader, whose matrix centre-crops it to the inner
 * circle, and onSizeChanged recomputes that matrix when the size changes. onDraw then paints, from
 * back to front, the fill disc, the image disc and the border ring. The ready flag keeps this work
 * from running before the constructor has finished.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.daltevia.ailinggong.R;

/**
 * ImageView drawn as a circle: the image centre-cropped into the circle, over an optional fill
 * colour and inside an optional border ring. XML: civ_border_width, civ_border_color,
 * civ_fill_color.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Side in pixels of the bitmap made for a ColorDrawable, which has no intrinsic size; the
     * shader matrix then stretches it to cover the circle.
     */
    private static final int COLORDRAWABLE_DIMENSION = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private int fillColor = Color.TRANSPARENT;

    private Bitmap bitmap;
    // Left false (no initialiser) while the ImageView constructor may already set an XML src.
    private boolean ready;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
            fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        ready = true;
        // Picks up any src that the ImageView constructor set while ready was still false.
        initBitmap();
    }

    public void setBorderColor(int borderColor) {
        if (this.borderColor == borderColor) {
            return;
        }
        this.borderColor = borderColor;
        // Only a redraw is needed, because colours do not affect the shader matrix.
        invalidate();
    }

    public void setFillColor(int fillColor) {
        if (this.fillColor == fillColor) {
            return;
        }
        this.fillColor = fillColor;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each way of setting an image rebuilds the shader, so the circle never keeps drawing the
        // previous bitmap.
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before ready is set, the paint and matrix fields are not yet assigned.
        if (ready) {
            updateShaderMatrix();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 100×100 view with no padding and border 4 gives outer 50 and inner 46; the
        // border stroke is centred at 48, so it covers 46 to 50.
        float outer = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (outer <= 0) {
            return;
        }
        float inner = outer - borderWidth;
        // The fill is painted first and the border last, so the border ring covers the edge of the
        // image.
        if (fillColor != Color.TRANSPARENT) {
            fillPaint.setColor(fillColor);
            canvas.drawCircle(cx, cy, inner, fillPaint);
        }
        if (bitmap != null) {
            canvas.drawCircle(cx, cy, inner, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }

    private void initBitmap() {
        // The super constructor can call setImageDrawable before this class's field initialisers
        // run, when bitmapPaint is still null; returning here keeps that call from touching it.
        if (!ready) {
            return;
        }
        bitmap = getBitmapFromDrawable(getDrawable());
        if (bitmap != null) {
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            bitmapPaint.setShader(null);
        }
        updateShaderMatrix();
        invalidate();
    }

    /**
     * Scales the bitmap to cover the inner circle's square and centres it (centre crop).
     */
    private void updateShaderMatrix() {
        if (bitmap == null || bitmapPaint.getShader() == null) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2f * borderWidth;
        // Before layout the width is 0, so nothing is set here; onSizeChanged calls this again
        // once the size is known.
        if (size <= 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Example: with the 100×100 view above, size is 92; a 200×100 bitmap gives scale 0.92 and
        // becomes 184×92, so dx = (100−184)/2 = −42 and dy = 4, cropping 42 pixels from each side.
        float scale = size / Math.min(bw, bh);
        float dx = (getWidth() - bw * scale) / 2f;
        float dy = (getHeight() - bh * scale) / 2f;
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap result;
            if (drawable instanceof ColorDrawable) {
                result = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, Bitmap.Config.ARGB_8888);
            } else {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // A drawable with no intrinsic size yields no bitmap, so only the fill and the
                // border are drawn.
                if (w <= 0 || h <= 0) {
                    return null;
                }
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
