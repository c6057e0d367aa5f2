package com.daltevia.ailinggong.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The "Me" tab of MainActivity: the user centre Weex page (me.js), whose buttons reach the native
 * screens through WXUserCanterEventModule. The host is told once the page is on screen, and the
 * page is asked to reload the user's data when the tab comes back or the profile changed.
 */
public class MeFragment extends BaseFragment implements IJsRenderListener {

    /**
     * Implemented by the activity that hosts the tab.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The user centre page has been rendered and added to the tab.
         */
        void onMeRenderSuccess();
    }

    RelativeLayout meLayout;
    WXSDKInstance mWXSDKInstance;

    private OnFragmentInteractionListener mListener;
    private boolean isVisibleToUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        meLayout = rootView.findViewById(R.id.me_layout);
        renderJs(meLayout, AppConfig.ME_VIEW_FILE, null, "我的", this);
        return rootView;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        meLayout.addView(view);
        if (mListener != null) {
            mListener.onMeRenderSuccess();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            refreshUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            refreshUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException iae) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        super.onDestroy();
    }

    /**
     * Asks the page to load the user's data (balance, profile, counts) again.
     */
    public void refreshUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("updateType", "refreshUserInfo");
        fireMeInfoChange(params);
    }

    /**
     * Balance or profile changed elsewhere (withdrawal, market choice).
     */
    @Subscribe
    public void onProfileChangedEvent(AppEvent.ProfileChangedEvent event) {
        refreshUserInfo();
    }

    /**
     * The market page reports a new count of the user's markets; the page shows it.
     */
    @Subscribe
    public void onModifyMarketViewEvent(AppEvent.ModifyMarketViewEvent event) {
        Map<String, Object> params = new HashMap<>();
        if (event.params != null) {
            params.putAll(event.params);
        }
        params.put("updateType", "updateMarketCount");
        fireMeInfoChange(params);
    }

    private void fireMeInfoChange(Map<String, Object> params) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("meInfoChange", params);
        }
    }
}
