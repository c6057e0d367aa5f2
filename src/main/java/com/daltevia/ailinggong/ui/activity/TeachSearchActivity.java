/*
 * Shows the teaching-center search screen, rendering the help-search.js script through renderJs
 * with the activity as listener and adding the resulting Weex view to a container layout once
 * onViewCreated hands it over. The search field shows a clear icon on the right while its text is
 * non-blank, and tapping that icon empties the field. Text changes and the keyboard's Done action
 * both fire the global "teachSearchChange" event into the Weex instance, but only the Done action
 * sends the keyword. The activity registers on the event bus in onCreate and unregisters in
 * onDestroy.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class TeachSearchActivity extends BaseActivity implements IJsRenderListener {

    RelativeLayout teachSearchLayout;

    EditText editText;

    /**
     * Stays null until onViewCreated runs, so both event paths in onCreate check it and send
     * nothing before the Weex page is ready.
     */
    WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_search);
        // Must follow setContentView, because injection looks the bound views up in the content
        // just set, and teachSearchLayout must exist before onViewCreated adds to it.
        ButterKnife.inject(this);

        BusProvider.getInstance().register(this);

        renderJs("help-search.js", null, "教学中心搜索", this);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compound drawables come back in left, top, right, bottom order, so index 2 is
                // the clear icon that onTextChanged sets only for non-blank text.
                Drawable rightDraw = editText.getCompoundDrawables()[2];

                //如果右侧没绘制图片，不需要处理点击事件
                if (rightDraw == null) {
                    return false;
                }

                //如果不是抬起事件，不需要处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                //判定点击的位置在右侧图片内，将其置空
                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - rightDraw.getIntrinsicWidth()) {
                    editText.setText("");
                }

                // Returning false in every case leaves the touch to the EditText, so focus and
                // cursor placement still work after the clear.
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                Resources res = getResources();
                Drawable closeable = res.getDrawable(R.drawable.ic_search_close);
                // setCompoundDrawables draws nothing for a drawable without bounds, so both icons
                // get bounds from their minimum size first.
                closeable.setBounds(0, 0, closeable.getMinimumWidth(), closeable.getMinimumHeight());
                Drawable iconDrawable = res.getDrawable(R.drawable.ic_search);
                iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                // With blank text the right slot is null, which also makes the touch listener
                // ignore taps on the right edge.
                if (StringUtil.isBlank(editText.getText().toString())) {
                    editText.setCompoundDrawables(iconDrawable, null, null, null);
                } else {
                    editText.setCompoundDrawables(iconDrawable, null, closeable, null);
                }

                // Each non-blank change sends only the update type; blank text, such as after the
                // clear icon empties the field, fires no event.
                if (mWXSDKInstance != null && StringUtil.isNotBlank(editText.getText().toString())) {
                    Map<String, Object> updateData = new HashMap();
                    updateData.put("updateType", "searchClick");
                    mWXSDKInstance.fireGlobalEventCallback("teachSearchChange", updateData);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the Done action is consumed by returning true; any other action returns
                // false so the field's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken() , 0);
                    }
                    // Unlike the change path, this event also carries the current text as the
                    // keyword.
                    if (mWXSDKInstance != null && StringUtil.isNotBlank(editText.getText().toString())) {
                        Map<String, Object> updateData = new HashMap();
                        updateData.put("updateType", "searchClick");
                        updateData.put("keyword",editText.getText().toString());
                        mWXSDKInstance.fireGlobalEventCallback("teachSearchChange", updateData);
                    }

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        teachSearchLayout.addView(view);
    }

    /**
     * The injector wires only tv_cancel to this method, so its id check is the single case
     * handled.
     */
    public void OnClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
