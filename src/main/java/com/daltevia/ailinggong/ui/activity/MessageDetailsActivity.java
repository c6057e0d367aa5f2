/*
 * Shows one message whose title, content and time arrive as Intent extras, and renders the content
 * as formatted text with a custom touch listener. The return view closes the screen.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.ClickableTextViewOnTouchListener;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TextUtil;

public class MessageDetailsActivity extends BaseActivity {
    TextView tvMsgTitle;
    TextView tvMsgReturn;
    TextView tvMsgContent;
    TextView tvMsgTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_msgdetails);
        init();
    }

    public void init(){
        // Binding comes first because every line after it writes into the injected views.
        ButterKnife.inject(this);
        Intent intent = getIntent();
        String msgTitle = intent.getStringExtra("msgTitle");
        tvMsgTitle.setText(msgTitle);
        String msgContent = intent.getStringExtra("msgContent");

        // The raw time extra is reformatted through DateUtil before it is displayed.
        String msgTime = DateUtil.getCastFormatTime(intent.getStringExtra("msgTime"));

        String msgType = intent.getStringExtra("msgType");
        tvMsgTime.setText(msgTime);
        tvMsgContent.setText(msgContent);
        // Blank content keeps the plain text set just above. Otherwise the text is read back from
        // the view, run through the TextUtil helpers and Html.fromHtml, and replaced with the
        // resulting Spannable.
        if(StringUtil.isNotBlank(msgContent)){
          final Spannable spannable = TextUtil.formatFromHtml(Html.fromHtml(TextUtil.replaceBr(TextUtil.html(tvMsgContent.getText().toString()))));
            tvMsgContent.setText(spannable);
        }
        // Installed even when the content is blank, so the touch handling does not depend on the
        // formatting branch.
        tvMsgContent.setOnTouchListener(new ClickableTextViewOnTouchListener(tvMsgContent));
    }


    public void onClick(View view){
        switch (view.getId()){
            case R.id.msgaction_return://返回
                finish();
                break;
        }
    }
}
