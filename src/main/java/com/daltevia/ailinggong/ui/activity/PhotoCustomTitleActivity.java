/*
 * Shows a two-item popup and closes with a result code for the chosen item: 7770 for save, 7771
 * for decode. A touch that reaches the activity itself, outside the clickable rows, closes it
 * without setting a code.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.util.Logger;

public class PhotoCustomTitleActivity extends Activity {
    /**
     * Used as setResult result codes, not request codes; the caller tells the items apart in
     * onActivityResult.
     */
    public static final int ITEM_SAVE_PHOTO = 7770;
    public static final int ITEM_DECODE = 7771;

    @InjectView(R.id.llayout_save)
    LinearLayout save_photo;
    @InjectView(R.id.llayout_decode)
    LinearLayout decode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_title_popup);
        ButterKnife.inject(this);
    }


    /**
     * Touches the rows consume never arrive here, so only touches elsewhere close the popup; the
     * caller then gets RESULT_CANCELED.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @OnClick({R.id.llayout_save, R.id.llayout_decode})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.llayout_save:
                setResult(ITEM_SAVE_PHOTO);
                finish();
                break;
            case R.id.llayout_decode:
                Logger.d("-----------","点击了");
                setResult(ITEM_DECODE);
                finish();
                break;
        }
    }
}
