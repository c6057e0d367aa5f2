/*
 * Shows an about screen whose content is rendered from a script, and reacts to events posted on
 * the shared Otto bus. onCreate injects the views and then asks renderJs to build the page; the
 * rendered view comes back through onViewCreated, which adds it to the injected container. Bus
 * registration made in onCreate is undone in onDestroy, so bus events reach only a live activity.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AboutUsActivity extends BaseActivity implements IJsRenderListener{

    // bound by AboutUsActivity$$ViewInjector
    RelativeLayout aboutMeView;

    WXSDKInstance mWXSDKInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must come before renderJs so aboutMeView is already set whenever onViewCreated adds the
        // rendered view.
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        renderJs("about-me.js",null,"关于我们",this);
    }
    @Override
    public void onViewCreated(WXSDKInstance mInstance, View view) {
        mWXSDKInstance=mInstance;
        aboutMeView.addView(view);
    }
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.action_return:
                finish();
                break;
        }
    }
    @Subscribe
    public void onAboutUsViewEvent(AppEvent.AboutUsViewEvent event){
        // Blank event types are ignored, and any type other than the two handled below does
        // nothing.
        if(StringUtil.isBlank(event.eventType)){
            return;
        }
        if(event.eventType.equals("cellphone")){
            // ACTION_DIAL only opens the dialer with the number filled in, e.g. a cellphone param
            // of 4000 gives tel:4000; the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+event.params.get("cellphone").toString()));
            startActivity(intent);
        } else if (event.eventType.equals("goMiniprogram")){
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // Uses the event's mini program id when it is present and non-blank, otherwise the
            // fixed default.
            if(event.params.get("miniprogramSouceId") != null && StringUtil.isNotBlank(event.params.get("miniprogramSouceId").toString())){
                req.userName = event.params.get("miniprogramSouceId").toString(); // 填小程序原始id
            }else{
                req.userName = "gh_YOUR_MINIPROGRAM_ID"; // 填小程序原始id
            }

            // 0 selects the release build of the mini program in the WeChat SDK.
            req.miniprogramType = 0;
            api.sendReq(req);
        }
    }
    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
