/*
 * Hosts two community areas: a my-community fragment loaded from the launching intent's url, and
 * an external H5 community shown in the SDK's browser activity after a login. Login runs in steps:
 * a tap asks the presenter for encrypted login data, and encryptedSuccess starts a UmengLogin
 * thread that calls the host's login URL. The thread posts the outcome to the handler, which on
 * success stores the cookie and opens the browser. Once a cookie is stored, later taps open the
 * browser directly. serverExecption repeats the login over http, and the share callback stacks a
 * share fragment.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.CommunityLoginPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.MyCommunityFragment;
import com.daltevia.ailinggong.ui.fragment.ShareOtherFragment;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.ICommunityView;
import com.daltevia.ailinggong.view.ILoginUmengView;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.nets.uitls.Utils;
import com.umeng.h5.core.CommunitySDK;
import com.umeng.h5.core.impl.CommunityFactory;
import com.umeng.h5.ui.activities.BrowserActivity;
import com.umeng.h5.ui.fragment.BrowserFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebViewCommunityActivity extends BaseActivity implements ILoginUmengView, ICommunityView {

    @InjectView(R.id.fragment_share_container)
    FrameLayout layoutShare;
    @InjectView(R.id.select_my_comm)
    View selectMyComm;
    @InjectView(R.id.select_umeng_comm)
    View selectUmengComm;
    private CommunityLoginPresenter communityLoginPresenter;
    /**
     * Read once when the activity is created; its userid is what every login request sends.
     */
    private User user = BizLogic.getCurrentUser();
    MyCommunityFragment myCommunityFragment;
    BrowserFragment browserFragment;
    /**
     * Cookie from the last successful login; while it is blank, tapping the external community
     * starts a login instead of opening it.
     */
    private String umengCommunityCookie;
    /**
     * Message code meaning a successful login; the handler treats any other code as a failure,
     * including the 0 the login thread uses for errors.
     */
    private int umengOk = 325;

    /**
     * Created with the activity on the main thread, so the login thread's results are handled
     * there, where toasts and starting activities are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (umengOk == msg.what) {
                // A success message whose cookie is blank is dropped silently: no cookie is
                // stored, no browser opens and no toast appears.
                if (StringUtil.isNotBlank(msg.obj.toString())) {
                    umengCommunityCookie = msg.obj.toString();
                    openUmengCommunity();
                }
            } else {
                // The text after the failure prefix is the response body, the HTTP status code or
                // the exception text, depending on where the login thread stopped.
                toast("登陆失败" + msg.obj.toString());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The url extra is read again each time the my-community tab is tapped.
     */
    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewCommunityActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_community);

        initUmengCommunitySdk();
        ButterKnife.inject(this);
        getIntent().getStringExtra("url");
        // The presenter reports back through this activity's login view callbacks below.
        communityLoginPresenter = new CommunityLoginPresenter(this);
    }

    /**
     * Switches the indicators to my community and shows its fragment. The fragment is built on the
     * first call only and reused after that, so a different url on a later call has no effect.
     */
    private void openMyCommunity(String url) {
        selectMyComm.setVisibility(View.VISIBLE);
        selectUmengComm.setVisibility(View.GONE);
        if (myCommunityFragment == null)
            myCommunityFragment = MyCommunityFragment.newInstance(this, url);
        changeFragment(myCommunityFragment);
    }

    /**
     * Sets the SDK's static constants before fetching and initializing the SDK, so initialization
     * sees this host and these flags.
     */
    private void initUmengCommunitySdk() {
        Constants.UMENG_H5_HOST_URL = AppConfig.UMENG_H5_HOST_URL;
        Constants.UMENG_APPKEY = "1234567890";
        Constants.UMENG_SECRET = "1234567890";
        Constants.IS_LOGOUTBUTTON = false;
        Constants.IS_TITLEBUTTON = true;
        Constants.IS_HASTITLECALLBACK = true;
        CommunitySDK sdk = CommunityFactory.getCommSDK(this);
        sdk.initSDK(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the activity open until the user confirms; cancel
            // leaves everything as it was.
            showHintDialog(new DialogClickLinear() {

                @Override
                public void defineClick() {
                    finish();
                }

                @Override
                public void cancelClick() {

                }
            }, getString(R.string.text_daltevia_hint), "是否退出社区？", getString(R.string.cancel),
                    getString(R.string.confirm), false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.cb_go_back, R.id.cb_umeng_comm, R.id.cb_my_community})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_go_back:
                finish();
                break;

            case R.id.cb_umeng_comm:

                // With a cookie from an earlier login the browser opens straight away; otherwise
                // the presenter starts a login, first over https.
                if (StringUtil.isNotBlank(umengCommunityCookie))
                    openUmengCommunity();
                else
                    communityLoginPresenter.login(user.userid, "https");

                break;
            case R.id.cb_my_community:
                openMyCommunity(getIntent().getStringExtra("url"));
                break;

            default:
                break;
        }

    }

    @Override
    public void encryptedSuccess(String encryptedData) {
        // The login request is network I/O, so it runs on its own thread rather than on the main
        // thread.
        UmengLogin umengLogin = new UmengLogin(encryptedData);
        umengLogin.start();
    }

    @Override
    public void umengLoginFaild(String err) {
        toast(err);
    }

    /**
     * Performs the login request and reports the result to the handler as a Message.
     */
    class UmengLogin extends Thread {
        private String url = AppConfig.UMENG_H5_HOST_URL + "ologin?source=self_account&encrypted_data=";
        private String encrypted_data;

        public UmengLogin(String encrypted_data) {
            this.encrypted_data = encrypted_data;
        }

        @Override
        public void run() {
            HttpGet httpGet = new HttpGet(url + encrypted_data);
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse mHttpResponse = client.execute(httpGet);
                // Only a 200 response is read. Any other status is sent with code 0, so a 404, for
                // example, ends as a toast of the failure prefix followed by 404.
                if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(mHttpResponse.getEntity()
                            .getContent()));
                    String result = "";
                    String line = null;
                    // Lines are joined with no separators, which is enough for the substring check
                    // below.
                    while ((line = bufferedReader.readLine()) != null) {
                        result += line;
                    }
                    Message msg = Message.obtain();
                    // Success needs a non-blank body containing "cookies", but the cookie itself
                    // comes from the first Set-Cookie header. If there is no such header, the
                    // index fails and the catch below reports a failure.
                    if (StringUtil.isNotBlank(result) && result.contains("cookies")) {
                        msg.what = umengOk;
                        msg.obj = mHttpResponse.getHeaders("Set-Cookie")[0].getValue();
                    } else {
                        // what keeps the 0 from Message.obtain(), so the handler shows the body as
                        // a failure.
                        msg.obj = result;
                    }
                    handler.sendMessage(msg);
                } else {
                    handler.sendMessage(Message.obtain(handler, 0,
                            String.valueOf(mHttpResponse.getStatusLine().getStatusCode())));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a network error, reaches the handler as code 0 with the
                // exception's text.
                handler.sendMessage(Message.obtain(handler, 0, String.valueOf(e)));
            }
            super.run();
        }

    }

    @Override
    public void serverExecption(String source) {
        // Retries the login with the http scheme instead of https.
        communityLoginPresenter.login(user.userid, "http");
    }

    @Override
    public void showShareDialog(String url, String imageUrl, String title, String content) {

        layoutShare.setVisibility(View.VISIBLE);

        url = StringUtil.isBlank(url) ? "http://bbs-dev.app.example/" : url;
        imageUrl = StringUtil.isBlank(imageUrl) ? "default" : imageUrl;
        title = StringUtil.isBlank(title) ? "爱零工" : title;
        content = StringUtil.isBlank(content) ? "佣金赚起来!" : content;
        // The fragment goes on the back stack, so popping the stack removes it; the container's
        // visibility is not reset here.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_share_container,
                        ShareOtherFragment.newInstance(url, imageUrl, title, content))
                .addToBackStack(null).commit();

    }

    private void openUmengCommunity() {
        // The cookie is handed to Utils.synCookies for the community host right before the browser
        // activity starts.
        Utils.synCookies(this, AppConfig.UMENG_H5_HOST_URL,
                umengCommunityCookie);

        Intent intent = new Intent(this, BrowserActivity.class);
        startActivity(intent);
    }

    private void changeFragment(Fragment targetFragment) {

        // Replace keeps a single fragment in the community container, and the replaced one is not
        // kept on the back stack.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_comm_container,
                        targetFragment,
                        "fragment")
                .setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
}
