/*
 * Renders a Weex page inside benefitLayout. onCreateView reads the page's script url and optional
 * initial data from the "weex_data" argument, then starts rendering. The render callback
 * onViewCreated keeps the WXSDKInstance and adds the rendered view to the layout.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class BenefitFragment extends BaseFragment implements IJsRenderListener {

    FrameLayout benefitLayout;

    WXSDKInstance mWXSDKInstance;

    /**
     * Stays null unless the arguments carry a non-blank "initData"; it is passed to renderJs in
     * either case.
     */
    private String initJson;
    private String jsUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefit, container, false);
        ButterKnife.inject(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With arguments present, "weex_data" must hold a SerializableBaseMap whose map has a
            // "jsUrl" entry. Without arguments nothing is rendered.
            SerializableBaseMap serializableMap = (SerializableBaseMap) bundle.get("weex_data");
            Map<String,Object> params=serializableMap.getMap();
            if(params.get("initData")!=null&& StringUtil.isNotBlank(params.get("initData").toString())){
                initJson=params.get("initData").toString();
            }
            jsUrl=params.get("jsUrl").toString();
            loadingJsUrl();
        }
        return view;
    }

    /**
     * Called back once rendering produces a view; the kept instance is the only handle to the
     * page.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance,View view) {
        mWXSDKInstance = instance;
        benefitLayout.addView(view);
    }


    /**
     * Nothing is rendered when jsUrl is blank.
     */
    private void loadingJsUrl(){
        if(StringUtil.isNotBlank(jsUrl)){
            // render the last path segment of the js url
            String[] paths=jsUrl.split("/");
            // For example "pages/benefit.js" gives "benefit.js", and a url with no slash is used
            // whole. Because split drops trailing empty strings, "pages/" gives "pages".
            renderJs(benefitLayout, paths[paths.length-1],initJson,"BenefitFragment",this);
        }
    }

}
