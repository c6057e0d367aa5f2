/*
 * A full-screen overlay added to an activity's decor view. show() posts a task, delayed if a delay
 * is set, that finds the target's centre and size relative to the decor, lays out the text column
 * above or below that circle, and adds the view. dispatchDraw paints a dark cover into an
 * off-screen bitmap, clears the circle out of it, draws it with a ring, then draws the children on
 * top. circleX, circleY and radius are shared by drawing, text placement and the tap test, and
 * only measureTarget sets them. dismiss() removes the view and frees the bitmap.
 */
package com.daltevia.ailinggong.ui.widget.tips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.util.DensityUtil;

/**
 * Guide overlay over a whole screen: darkens it except a ringed circle around the target view,
 * with a title, a description and a button. The button reports gotItClicked, a tap inside the
 * circle reports clickHighView; either closes the tip. Other taps are swallowed.
 */
public class ShowTipsView extends LinearLayout {
    /**
     * When null, there is no hole, no ring and no highlight tap, so only the button closes the
     * tip.
     */
    private View target;
    private String title;
    private String description;
    private String buttonText;
    /**
     * At 0, show() uses post instead of postDelayed, so the tip still appears after the current
     * message.
     */
    private int delay = 0;
    /**
     * 0x44 is 68 of 255, a cover about 27% black.
     */
    private int backgroundAlpha = 0x44;
    private int circleColor = Color.WHITE;
    /**
     * A transparent fill, so by default the button shows only its outline, drawn in the text
     * colour.
     */
    private int closeButtonColor = Color.TRANSPARENT;
    private int closeButtonTextColor = Color.WHITE;
    private ShowTipsViewInterface callback;

    /**
     * In decor coordinates; the overlay fills the decor, so the drawing and touch code use them as
     * their own coordinates.
     */
    private float circleX;
    private float circleY;
    private float radius;
    /**
     * Kept between draws and recreated only when the view's size changes.
     */
    private Bitmap coverBitmap;
    /**
     * Shared by the clearing fill and the ring stroke; the xfermode is reset after the clear so
     * the ring draws normally.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShowTipsView(Context context) {
        super(context);
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setClickable(true);
    }

    /**
     * These setters only store values. Target and texts take effect when show() runs, button
     * colours in buildTexts, circle colour and alpha at each draw.
     */
    void setTarget(View target) {
        this.target = target;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setDelay(int delay) {
        this.delay = delay;
    }

    void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    void setCloseButtonColor(int closeButtonColor) {
        this.closeButtonColor = closeButtonColor;
    }

    void setCloseButtonTextColor(int closeButtonTextColor) {
        this.closeButtonTextColor = closeButtonTextColor;
    }

    void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    void setCallback(ShowTipsViewInterface callback) {
        this.callback = callback;
    }

    /**
     * Adds the tip over the activity's window after the delay. It does nothing once the activity
     * is finishing.
     */
    public void show(final Activity activity) {
        postOrRun(activity.getWindow().getDecorView(), new Runnable() {
            @Override
            public void run() {
                // The activity may finish during the delay; adding the view is then skipped.
                if (activity.isFinishing()) {
                    return;
                }
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                // Must come before buildTexts, which places the text from circleY and radius.
                measureTarget(decor);
                buildTexts();
                // Added as the decor's last child, so it draws and receives touches above all
                // other content.
                decor.addView(ShowTipsView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void postOrRun(View host, Runnable action) {
        if (delay > 0) {
            host.postDelayed(action, delay);
        } else {
            host.post(action);
        }
    }

    /**
     * The circle sits on the target's centre, in the decor view's coordinates, and is as wide as
     * the target's larger side plus a margin.
     */
    private void measureTarget(ViewGroup decor) {
        // Without a target the circle values stay as they were; the drawing and touch code check
        // target themselves.
        if (target == null) {
            return;
        }
        int[] targetLoc = new int[2];
        int[] decorLoc = new int[2];
        target.getLocationInWindow(targetLoc);
        decor.getLocationInWindow(decorLoc);
        // For example, a target at window x 100 with width 60, in a decor at x 0, gives circleX
        // 130.
        circleX = targetLoc[0] - decorLoc[0] + target.getWidth() / 2f;
        circleY = targetLoc[1] - decorLoc[1] + target.getHeight() / 2f;
        // For example, a 60 x 40 px target where 10 dp is 20 px gives radius 30 + 20 = 50.
        radius = Math.max(target.getWidth(), target.getHeight()) / 2f + DensityUtil.dip2px(getContext(), 10);
    }

    /**
     * Title, description and button go just below the circle when it is in the upper half of the
     * screen, otherwise just above it.
     */
    private void buildTexts() {
        // Clears earlier children, so showing the same tip again does not duplicate the texts.
        removeAllViews();
        int screenHeight = DensityUtil.screenHeightInPix(getContext());
        int padding = DensityUtil.dip2px(getContext(), 24);
        int gap = (int) radius + DensityUtil.dip2px(getContext(), 16);
        // With a 1920 px screen, a circle at y 1500, radius 50 and a 32 px gap, the bottom padding
        // is 1920 - 1500 + 82 = 502, so the texts end 32 px above the circle.
        if (circleY < screenHeight / 2f) {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            setPadding(padding, (int) circleY + gap, padding, padding);
        } else {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            setPadding(padding, padding, padding, Math.max(padding, screenHeight - (int) circleY + gap));
        }

        // Null or empty texts add nothing, so each part is optional.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(getContext());
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(20);
            tvTitle.setGravity(Gravity.CENTER);
            addView(tvTitle);
        }
        if (!TextUtils.isEmpty(description)) {
            TextView tvDescription = new TextView(getContext());
            tvDescription.setText(description);
            tvDescription.setTextColor(Color.WHITE);
            tvDescription.setTextSize(16);
            tvDescription.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dip2px(getContext(), 8);
            addView(tvDescription, params);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            Button button = new Button(getContext());
            button.setText(buttonText);
            button.setTextColor(closeButtonTextColor);
            // Replaces the button's default background with a flat fill, a 1 dp outline in the
            // text colour and 4 dp corners.
            GradientDrawable background = new GradientDrawable();
            background.setColor(closeButtonColor);
            background.setStroke(DensityUtil.dip2px(getContext(), 1), closeButtonTextColor);
            background.setCornerRadius(DensityUtil.dip2px(getContext(), 4));
            button.setBackground(background);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removed before the callback runs, so the callback sees the tip already gone.
                    dismiss();
                    if (callback != null) {
                        callback.gotItClicked();
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dip2px(getContext(), 16);
            addView(button, params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Decided on ACTION_UP. Squared distances skip the square root: centre (130, 70), radius
        // 50 and a lift at (160, 110) give 900 + 1600 = 2500 ≤ 2500, which counts as inside.
        if (event.getAction() == MotionEvent.ACTION_UP && target != null) {
            float dx = event.getX() - circleX;
            float dy = event.getY() - circleY;
            if (dx * dx + dy * dy <= radius * radius) {
                dismiss();
                if (callback != null) {
                    callback.clickHighView();
                }
            }
        }
        // Everything under the cover stays untouchable while the tip is up.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            if (coverBitmap == null || coverBitmap.getWidth() != width || coverBitmap.getHeight() != height) {
                if (coverBitmap != null) {
                    // The old bitmap is freed before a new one of the new size replaces it.
                    coverBitmap.recycle();
                }
                coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            // The cover is drawn off screen so the circle can be cut out of it, then the ring.
            coverBitmap.eraseColor(Color.argb(backgroundAlpha, 0, 0, 0));
            if (target != null) {
                Canvas cover = new Canvas(coverBitmap);
                paint.setStyle(Paint.Style.FILL);
                // CLEAR makes the circle's pixels fully transparent, so the screen shows through
                // the hole.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                cover.drawCircle(circleX, circleY, radius, paint);
                paint.setXfermode(null);
            }
            canvas.drawBitmap(coverBitmap, 0, 0, null);
            if (target != null) {
                // Drawn on the real canvas after the cover, so the ring is not cleared. The stroke
                // is centred on the radius, so half of it lies inside the hole.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 3));
                paint.setColor(circleColor);
                canvas.drawCircle(circleX, circleY, radius, paint);
            }
        }
        // Children are drawn last, so the title, description and button sit on top of the cover.
        super.dispatchDraw(canvas);
    }

    /**
     * Safe to call twice: the second call finds no parent and no bitmap. A later draw would create
     * a new bitmap.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }
}
