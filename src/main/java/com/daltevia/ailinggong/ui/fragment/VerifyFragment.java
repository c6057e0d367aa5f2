/*
 * Hosts the Weex report list page inside verifyLayout and keeps the rendered instance. Whenever
 * the tab becomes visible, or the fragment resumes while it is the visible tab, a verifyListChange
 * global event with updateType refreshList is fired into the page so it can reload its list.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The verification tab (核销列表) that MainActivity shows to type "90" users in place of the service
 * tab: the inspection report list Weex page (sjf-report-list.js). The list is asked to refresh
 * whenever the tab comes back into view.
 */
public class VerifyFragment extends BaseFragment implements IJsRenderListener {

    RelativeLayout verifyLayout;
    /**
     * Null until renderJs calls back onViewCreated; before then refreshList does nothing, so a
     * refresh asked for before rendering ends is skipped.
     */
    WXSDKInstance mWXSDKInstance;

    private boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verify, container, false);
        verifyLayout = rootView.findViewById(R.id.verify_layout);
        renderJs(verifyLayout, AppConfig.VERIFY_VIEW_FILE, null, "核销列表", this);
        return rootView;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        verifyLayout.addView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Remembered for onResume, which also runs for a tab that is not the one shown; only the
        // visible tab refreshes there.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            refreshList();
        }
    }

    private void refreshList() {
        if (mWXSDKInstance != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("updateType", "refreshList");
            // The page receives params as the event data; the event name and updateType value must
            // match what the page listens for.
            mWXSDKInstance.fireGlobalEventCallback("verifyListChange", params);
        }
    }
}
