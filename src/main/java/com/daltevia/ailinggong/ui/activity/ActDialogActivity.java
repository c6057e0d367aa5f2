/*
 * Shows a popup with a remote image; once the image loads, the content area zooms in, and the
 * launch extras decide what tapping the image does. In share mode a tap hands share data to the
 * WeChat entry screen, and the result comes back as a bus event. A success then starts a
 * background GET to a callback URL built from the extras and the current user. When that call
 * returns JSON with ret 0, the worker thread messages the main-thread handler, which posts an
 * update event and closes the dialog. In image-only mode a tap either does nothing or opens the
 * URL in a web view.
 */
package com.daltevia.ailinggong.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.ImageDisplayOptions;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.thirdpart.WeChatData;
import com.daltevia.ailinggong.wxapi.WXEntryActivity;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ActDialogActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE = "extra_image";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_SHARE_IMG = "extra_share_img";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_CALL_BACK_URL = "extra_call_back_url";
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_ONLY_SHOW_IMG = "extra_only_show_img";
    public static final String EXTRA_CLICK_OPEN_URL = "click_to_open_url";

    /**
     * Message code CallBackThread sends to signal a confirmed callback; handleMessage ignores any
     * other code apart from passing it to super.
     */
    public static final int shareHandleCode = 1362;

    ImageView imgBackground;

    View contentView;

    private String imgUrl;
    private String url;
    private String shareImg;
    private String title;
    private String content;
    private String backUrl;
    private String taskId;
    private boolean onlyShowImage;
    private boolean clickOpenUrl;

    private Context context;

    /**
     * Built during activity construction on the main thread, so the bus post and finish()
     * triggered from CallBackThread run on the UI thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == shareHandleCode){
                BusProvider.getInstance().post(new AppEvent.UpdateActEvent());
                finish();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Share-mode intent: EXTRA_ONLY_SHOW_IMG is left unset, so initParams reads it as false and a
     * tap on the image opens the share flow.
     */
    public static Intent startIntent(Context context, String img, String url, String shareImg, String title, String content, String callUrl, String taskId) {
        Intent intent = new Intent(context, ActDialogActivity.class);
        intent.putExtra(EXTRA_IMAGE, img);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHARE_IMG, shareImg);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_CALL_BACK_URL, callUrl);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        return intent;
    }

    /**
     * Image-only intent with no click action: clickOpenUrl defaults to false, so neither listener
     * in onCreate is attached and only the close button reacts.
     */
    public static Intent startIntent(Context context, String img){
        Intent intent = new Intent(context, ActDialogActivity.class);
        intent.putExtra(EXTRA_IMAGE, img);
        intent.putExtra(EXTRA_ONLY_SHOW_IMG, true);
        return intent;
    }

    /**
     * Image-only intent whose image tap opens url in a web view.
     */
    public static Intent startIntent(Context context, String img, String url){
        Intent intent = new Intent(context, ActDialogActivity.class);
        intent.putExtra(EXTRA_IMAGE, img);
        intent.putExtra(EXTRA_ONLY_SHOW_IMG, true);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CLICK_OPEN_URL, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_dialog);
        ButterKnife.inject(this);
        // Registered here and unregistered in onDestroy, so onWXshareEvent receives share results
        // only while this dialog exists.
        BusProvider.getInstance().register(this);
        initParams();
        // The zoom starts only after the image has loaded; if loading fails, playAnimation is
        // never called and contentView keeps the visibility the layout gives it.
        ImageLoader.getInstance().displayImage(imgUrl, imgBackground, ImageDisplayOptions.defaultOption, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                playAnimation();
            }
        });
        // The two conditions exclude each other, so at most one click listener is set on the
        // image.
        if (!onlyShowImage){
            imgBackground.setOnClickListener(v -> {
                // The share payload is built at tap time from fields filled by initParams, and a
                // fixed callback-type tag is passed along with it.
                WeChatData weChatData = new WeChatData(shareImg,content, title, url);
                Intent intent = new Intent(ActDialogActivity.this, WXEntryActivity.class);
                intent.putExtra("we_chat_data", weChatData);
                intent.putExtra("call_back_type", "source_home_act");
                startActivity(intent);
            });
        }
        if (onlyShowImage && clickOpenUrl){
            imgBackground.setOnClickListener(v -> {
                startActivity(WebviewActivity.getStartIntent(ActDialogActivity.this, url));
            });
        }
    }

    /**
     * Bound only to the close button, so the ID check always matches for clicks that arrive
     * through the view binding.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            finish();
        }
    }

    /**
     * Scales contentView from 0 to 1 on both axes over 200 ms after a 100 ms start delay, so the
     * zoom ends about 300 ms after the image loads. Visibility is switched on at 110 ms, 10 ms
     * into the zoom, while the view is still near zero scale, so it appears to grow rather than
     * pop in.
     */
    private void playAnimation(){
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(contentView,"scaleX",0,1);
        animatorX.setDuration(200);
        animatorX.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(contentView,"scaleY",0,1);
        animatorY.setInterpolator(new DecelerateInterpolator());
        animatorY.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setStartDelay(100);
        animatorSet.start();
        contentView.postDelayed(() -> contentView.setVisibility(View.VISIBLE),110);
    }

    /**
     * Missing extras leave the strings null and both flags false; with the single-argument intent
     * only imgUrl and onlyShowImage are set.
     */
    private void initParams(){
        imgUrl = getIntent().getStringExtra(EXTRA_IMAGE);
        url = getIntent().getStringExtra(EXTRA_URL);
        shareImg = getIntent().getStringExtra(EXTRA_SHARE_IMG);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        content = getIntent().getStringExtra(EXTRA_CONTENT);
        onlyShowImage = getIntent().getBooleanExtra(EXTRA_ONLY_SHOW_IMG, false);
        clickOpenUrl = getIntent().getBooleanExtra(EXTRA_CLICK_OPEN_URL, false);
        backUrl = getIntent().getStringExtra(EXTRA_CALL_BACK_URL);
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops share events from being delivered to the activity once it is
        // being torn down.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onWXshareEvent(AppEvent.WXshareCallback event){
        // A result equal to the first fixed literal shows a success toast and may fire the
        // callback; the second literal shows a cancel toast; anything else, including a blank
        // result, shows a failure toast.
        if (StringUtil.isNotBlank(event.result) && event.result.equals("成功")){
            Toast.makeText(ActDialogActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
            // Example: backUrl "/done" with taskId "7" and user id 42 becomes
            // "/done?&taskid=7&userid=42&sig=…", where sig is signed over the user id alone. A
            // backUrl that already contains "?" gets the parameters appended directly with a
            // leading "&", and a null taskId drops the taskid part.
            if (StringUtil.isNotBlank(backUrl)){
                StringBuilder sb = new StringBuilder(backUrl);
                if (!backUrl.contains("?")) {
                    sb.append("?");
                }
                if (null != taskId) {
                    sb.append("&taskid=");
                    sb.append(taskId);
                }
                User user = BizLogic.getCurrentUser();
                sb.append("&userid=").append(user.userid).
                        append("&sig=" + new SignUtil.SignBuilder()
                                .put("userid", user.userid)
                                .build());
                // The network call runs on its own thread, and its outcome reaches the activity
                // only through handler.
                CallBackThread task = new CallBackThread(sb.toString());
                task.start();
            }
        }else if (StringUtil.isNotBlank(event.result) && event.result.equals("取消")){
            Toast.makeText(ActDialogActivity.this, "取消分享!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ActDialogActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner, non-static thread, so it can reach the activity's handler; it performs one GET and
     * reports success with a shareHandleCode message.
     */
    class CallBackThread extends Thread{

        private String url;

        public CallBackThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            HttpGet get = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            try {
                response = client.execute(get);
                // Only a 200 response body is read. Other statuses, network errors and JSON parse
                // errors are printed or ignored and leave the dialog open.
                if (response.getStatusLine().getStatusCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    String body = "";
                    String line;
                    // Lines are joined without separators, which does not change how JSON parses.
                    while ((line = reader.readLine()) != null) {
                        body += line;
                    }
                    reader.close();
                    Gson gson = new Gson();
                    Response res = gson.fromJson(body, Response.class);
                    // ret 0 is taken as the server accepting the callback; a null parse result,
                    // such as from an empty body, sends nothing.
                    if (res != null && res.ret == 0){
                        Message message = Message.obtain();
                        message.what = shareHandleCode;
                        handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down on every path, including exceptions, to
                // release the client's connections.
                client.getConnectionManager().shutdown();
            }
            super.run();
        }
    }
}
