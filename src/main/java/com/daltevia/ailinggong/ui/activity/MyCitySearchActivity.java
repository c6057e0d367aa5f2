/*
 * Shows a city picker whose UI is a Weex page rendered from recu-getcity.js under
 * AppConfig.JS_SERVER_DIR and placed inside citySearchView. The loading and retry manager shows a
 * loading view until rendering succeeds, and a retry view on failure; its retry button runs the
 * same render again. The activity registers on the Otto bus, and a CitySelectEvent of type
 * "retureCitySearchResult" returns the chosen city id and name as the activity result and closes
 * the page. onDestroy unregisters from the bus and tells the Weex instance the activity is gone.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.ui.widget.loading.LoadingAndRetryManager;
import com.daltevia.ailinggong.ui.widget.loading.OnLoadingAndRetryListener;
import com.daltevia.ailinggong.util.AnimationUtil;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;

/**
 * Description: 自由选择城市
 */
public class MyCitySearchActivity extends PickPhotoActivity implements IWXRenderListener {
    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.action_go_back)
    View actionBack;
    @InjectView(R.id.search_city_layout)
    FrameLayout citySearchView;

    private User currentUser;

    LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Set on the first successful render. onException then keeps the content visible on later
     * non-network errors, where the retry view would otherwise appear.
     */
    private boolean rendered;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        // The retry button repeats the initial render call with the same URL, screen size and
        // strategy, after showing the loading view again.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override public void setRetryEvent(View retryView) {
                View operate = retryView.findViewById(R.id.operate);
                operate.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        mLoadingAndRetryManager.showLoading();
                        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-getcity.js", null, null, WXViewUtils.getScreenWidth(MyCitySearchActivity.this), WXViewUtils.getScreenHeight(MyCitySearchActivity.this), WXRenderStrategy.APPEND_ASYNC);
                    }
                });
            }
        });

        mLoadingAndRetryManager.showLoading();
        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-getcity.js", null, null, WXViewUtils.getScreenWidth(this), WXViewUtils.getScreenHeight(this),WXRenderStrategy.APPEND_ASYNC);
        currentUser = BizLogic.getCurrentUser();
        initWidgets();
    }

    @Override public void onDestroy() {
        try {
            // Otto throws IllegalArgumentException when the object is not registered, so the
            // exception is caught to let destruction continue.
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }

    /**
     * Bound by the injector, but initWidgets then replaces the back button's listener with a plain
     * finish, so this animated close does not run on click.
     */
    @OnClick({ R.id.action_go_back }) public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_go_back) AnimationUtil.finishActivityAnimation(this);
    }

    private void initWidgets() {
        // Runs after ButterKnife.inject, so this listener replaces the one the injector set.
        actionBack.setOnClickListener(v -> {finish();});
    }

    @Override public void onViewCreated(WXSDKInstance instance, View view) {
        // The Weex root view is added to the container as soon as the instance creates it, before
        // rendering finishes.
        citySearchView.addView(view);
    }

    @Override public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        rendered = true;
        // The content view is shown 500 ms after success instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                mLoadingAndRetryManager.showContent();
            }
        }, 500);
    }

    @Override public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Network errors get the retry view. Other errors are logged when both code and
        // message are present, then toasted, and the retry view is shown while nothing has rendered.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")) {
            mLoadingAndRetryManager.showRetry();
        } else {
            if (StringUtil.isNotBlank(errCode) && StringUtil.isNotBlank(msg)) {
                // The user id comes from BizLogic at the time of the error, not from the
                // currentUser field.
                umengCustomErrorLog("城市选择页面报错" + "userid="+ BizLogic.getCurrentUser().userid+"code:" + errCode + "msg:" + msg);
            }
            // This toast shows for every error that is not a network error, even after a
            // successful render.
            Toast.makeText(this, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
            if (!rendered) {
                mLoadingAndRetryManager.showRetry();
            }
        }
    }

    /**
     * Events of any other type, or with a blank type, are ignored. The result intent carries
     * "cityId" taken from params "city_id" and "cityName" taken from "city_name", sent back with
     * RESULT_OK.
     */
    @Subscribe public void onCitySearchEvent(AppEvent.CitySelectEvent event) {
        if (!StringUtil.isBlank(event.eventType)) {
            if (event.eventType.equals("retureCitySearchResult")) {
                Intent intent=new Intent();
                intent.putExtra("cityId", (Integer)event.params.get("city_id"));
                intent.putExtra("cityName", (String)event.params.get("city_name"));
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }
}
