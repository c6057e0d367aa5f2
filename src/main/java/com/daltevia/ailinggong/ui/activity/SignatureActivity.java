/*
 * Collects one or more hand-drawn signatures in sequence on a single SignatureView, saving each as
 * a PNG and then clearing the board for the next. signCount fixes how many are needed. signFiles
 * stores the saved paths and, through its size, marks the current step, which showStep reads to
 * pick the title and the button label. Once signFiles reaches signCount the paths go back to the
 * caller and the activity finishes.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Hand-written signature pad for Weex pages (WeexPublicActivity "signatureDrawing"). One
 * signature is drawn per OSS path the page wants filled (or per title, or just one), each under
 * its title; they are saved as PNG files and returned with RESULT_OK as "sign_result", together
 * with the page's "osspaths" and "callbackId", for the caller to upload.
 */
public class SignatureActivity extends BaseActivity {

    /**
     * Result extra holding the saved PNG paths, in drawing order.
     */
    public static final String SIGN_RESULT_KEY = "sign_result";

    private SignatureView signatureView;
    private TextView tvSignTitle;
    private Button btnConfirm;

    private ArrayList<String> ossPaths;
    private ArrayList<String> titles;
    /**
     * Its size is the index of the step being drawn.
     */
    private final ArrayList<String> signFiles = new ArrayList<>();
    /**
     * Number of signatures required; never less than 1.
     */
    private int signCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        tvSignTitle = findViewById(R.id.tv_sign_title);
        btnConfirm = findViewById(R.id.btn_sign_confirm);
        FrameLayout board = findViewById(R.id.signature_board);
        signatureView = new SignatureView(this);
        board.addView(signatureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.action_go_back).setOnClickListener(this::onClick);
        findViewById(R.id.btn_sign_clear).setOnClickListener(this::onClick);
        btnConfirm.setOnClickListener(this::onClick);

        // Either list may be missing from the intent; each is then replaced by an empty list, so
        // later size checks need no null tests.
        ossPaths = getIntent().getStringArrayListExtra(WeexPublicActivity.WEB_OSSPATHS_KEY);
        titles = getIntent().getStringArrayListExtra("titles");
        if (ossPaths == null) {
            ossPaths = new ArrayList<>();
        }
        if (titles == null) {
            titles = new ArrayList<>();
        }
        // OSS paths win over titles: 3 paths give 3 steps whatever the titles, no paths with 2
        // titles give 2, and neither gives 1.
        signCount = Math.max(1, ossPaths.isEmpty() ? titles.size() : ossPaths.size());
        showStep();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_go_back) {
            // Leaving early returns no data, even when some signatures were already saved.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_sign_clear) {
            signatureView.clear();
        } else if (id == R.id.btn_sign_confirm) {
            confirmSignature();
        }
    }

    /**
     * Shows the title of the signature now asked for and the label of the confirm button.
     */
    private void showStep() {
        int step = signFiles.size();
        // There may be fewer titles than steps; a missing or blank title falls back to the plain
        // title string.
        String stepTitle = step < titles.size() ? titles.get(step) : null;
        String titleText = StringUtil.isNotBlank(stepTitle)
                ? getString(R.string.signature_title_named, stepTitle)
                : getString(R.string.signature_title);
        tvSignTitle.setText(titleText);
        // With signCount 3, steps 0 and 1 show "next" and step 2 shows "done"; with a single step
        // it reads "done" at once.
        int confirmText = step < signCount - 1 ? R.string.signature_next : R.string.signature_done;
        btnConfirm.setText(confirmText);
    }

    private void confirmSignature() {
        // A board with no touch-down since the last clear counts as empty.
        if (signatureView.isEmpty()) {
            toast(getString(R.string.signature_empty));
            return;
        }
        String path = saveSignature(signatureView.toBitmap());
        // When the write fails the step is not counted and the drawing stays, so the user can
        // confirm again.
        if (path == null) {
            toast(getString(R.string.signature_save_failed));
            return;
        }
        signFiles.add(path);
        // When this is not the last step, the board is cleared and the next title is shown.
        if (signFiles.size() < signCount) {
            signatureView.clear();
            showStep();
            return;
        }
        Intent data = new Intent();
        // The callbackId is copied back from the starting intent so the caller can match the
        // result to its request.
        data.putExtra(WeexPublicActivity.WEB_CALLBACK_ID, getIntent().getStringExtra(WeexPublicActivity.WEB_CALLBACK_ID));
        data.putStringArrayListExtra(SIGN_RESULT_KEY, signFiles);
        // ossPaths goes back as received, or as an empty list when none came in.
        data.putStringArrayListExtra(WeexPublicActivity.WEB_OSSPATHS_KEY, ossPaths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Writes the signature as a PNG into the temporary cache folder (or the app's cache folder
     * when that is not set up); null when it cannot be written.
     */
    private String saveSignature(Bitmap bitmap) {
        // A folder that cannot be created falls back to the app cache folder.
        File dir = StringUtil.isNotBlank(AppConfig.TEMP_CACHE_DIR) ? new File(AppConfig.TEMP_CACHE_DIR) : getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getCacheDir();
        }
        // Millis plus step index keeps names distinct within one run, e.g.
        // signature_<millis>_0.png and signature_<millis>_1.png.
        File file = new File(dir, "signature_" + System.currentTimeMillis() + "_" + signFiles.size() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Write errors are printed and become a null path for confirmSignature.
            return null;
        } finally {
            // The bitmap is recycled on every path, so the caller must not use it after this call.
            bitmap.recycle();
        }
    }

    /**
     * The drawing surface: black strokes on white, following the finger.
     */
    static class SignatureView extends View {
        /**
         * Shared by onDraw and toBitmap, so the saved image matches what is on screen.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds every stroke drawn since the last clear.
         */
        private final Path path = new Path();
        /**
         * Previous touch point, used as the control point of the next curve segment.
         */
        private float lastX;
        private float lastY;
        /**
         * Cleared by a touch-down and set back by clear().
         */
        private boolean empty = true;

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Width is 6 dp converted to pixels, e.g. 18 px at density 3.
            paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    // A tap alone leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move curves through the last point to the midpoint between it and the
                    // new one: last (10,10) and now (20,30) give a curve ending at (15,20), which
                    // smooths the stroke.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    break;
                case MotionEvent.ACTION_UP:
                    // Ends the stroke at the lift-off point.
                    path.lineTo(x, y);
                    break;
                default:
                    // Other actions are not consumed and do not update the last point.
                    return false;
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        Bitmap toBitmap() {
            // createBitmap rejects a zero size, so a view that has not been laid out still yields
            // a 1x1 image.
            int width = Math.max(1, getWidth());
            int height = Math.max(1, getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's white background is not part of the path, so it is painted here.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
