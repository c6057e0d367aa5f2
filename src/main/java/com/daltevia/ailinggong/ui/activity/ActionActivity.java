/*
 * Full-screen launch splash that shows a campaign image with a skip countdown, driven by a handler
 * that re-posts message 111 every second. When the count reaches zero or the skip label is tapped,
 * jump opens the main screen for a logged-in user and the login screen otherwise. Tapping the
 * image opens the campaign URL instead. Both click paths and onDestroy remove pending 111
 * messages, so the countdown cannot trigger a second navigation.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.LauchAction;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;

public class ActionActivity extends Activity{

    ImageView actionImg;
    TextView jumpText;

    private String actionImgUrl;
    private String activityUrl;
    /**
     * Countdown used when no activityBean extra is passed.
     */
    private int time = 5;
    private LauchAction.ActivityBean activityBean;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace with time 5: the first message shows "(5)" and decrements to 4, and ticks one
            // second apart show 4, 3, 2 and 1. The sixth message, about 5 s after start, sees 0
            // and calls jump. A skip time of 0 jumps at once.
            if (msg.what == 111){
                if (time > 0){
                    jumpText.setText("(" + time + ") " + "跳过");
                    time--;
                    handler.sendEmptyMessageDelayed(111, 1000);
                }else {
                    jump();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_action);
        ButterKnife.inject(this);
        activityBean = (LauchAction.ActivityBean) getIntent().getSerializableExtra("activityBean");
        if (activityBean != null){
            time = activityBean.getSkip_time();
            actionImgUrl = activityBean.getImg_url();
            activityUrl = activityBean.getActivity_url();
            Glide.with(this).load(actionImgUrl).into(actionImg);
        }
        handler.sendEmptyMessage(111);
    }

    public void onClick(View view){
        if (view.getId() == R.id.jump){
            handler.removeMessages(111);
            jump();
        }else if (view.getId() == R.id.action_img){
            handler.removeMessages(111);
            startActivity(WebviewActivity.getLaunchStartIntent(ActionActivity.this, activityUrl));
            finish();
        }
    }

    private void jump(){
        Intent intent;
        if (BizLogic.isLogin()) {
            intent = new Intent(ActionActivity.this, MainActivity.class);
        } else {
            // Runs only on the logged-out path, before the login screen opens.
            WXBaseEventModule.writeStorage();
            intent = new Intent(ActionActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(111);
        super.onDestroy();
    }

}
