package com.daltevia.ailinggong.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.activity.TeachDetailActivity;
import com.daltevia.ailinggong.ui.activity.TeachListActivity;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The help centre page of HelpCenterActivity (help-center.js). The "openQuestion" argument (0 for
 * none, 1-4 for the question group the chat screens link to) is handed to the page as init data.
 * The page's WXHelpCanterEventModule.teachViewEvent calls arrive as TeachViewEvent and open the
 * tutorial list or one tutorial.
 */
public class HelpFragment extends BaseFragment implements IJsRenderListener {

    RelativeLayout helpLayout;
    WXSDKInstance mWXSDKInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        helpLayout = rootView.findViewById(R.id.help_center_layout);
        int openQuestion = getArguments() != null ? getArguments().getInt("openQuestion", 0) : 0;
        // The number is quoted, so 2 gives {"openQuestion":"2"}.
        String initData = "{\"openQuestion\":\"" + openQuestion + "\"}";
        renderJs(helpLayout, AppConfig.HELP_TEACH_VIEW_FILE, initData, "帮助中心", this);
        return rootView;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        helpLayout.addView(view);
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
     * "openTeachList" opens the tutorial list; "openTeachDetail" opens one tutorial, with the
     * page's parameters as its init data (weex_data).
     */
    @Subscribe
    public void onTeachViewEvent(AppEvent.TeachViewEvent event) {
        if (StringUtil.isBlank(event.eventType) || getActivity() == null) {
            return;
        }
        if (event.eventType.equals("openTeachList")) {
            startActivity(new Intent(getActivity(), TeachListActivity.class));
        } else if (event.eventType.equals("openTeachDetail")) {
            Intent intent = new Intent(getActivity(), TeachDetailActivity.class);
            SerializableBaseMap data = new SerializableBaseMap();
            Map<String, Object> params = new HashMap<>();
            if (event.params != null) {
                params.putAll(event.params);
            }
            data.setMap(params);
            Bundle bundle = new Bundle();
            bundle.putSerializable("weex_data", data);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
