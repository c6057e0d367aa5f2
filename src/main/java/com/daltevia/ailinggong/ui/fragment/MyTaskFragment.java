package com.daltevia.ailinggong.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.Notification;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.model.sjf.AppealCount;
import com.daltevia.ailinggong.presenter.MyTaskPresenter;
import com.daltevia.ailinggong.presenter.NotificationPresenter;
import com.daltevia.ailinggong.ui.activity.SjfAppealActivity;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.daltevia.ailinggong.view.INotificationView;
import com.daltevia.ailinggong.view.ISjfOrderCountView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTaskFragment extends BaseFragment implements IJsRenderListener, INotificationView, ISjfOrderCountView {

    private final MyTaskPresenter myTaskPresenter = new MyTaskPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    WXSDKInstance mWXSDKInstance;
    RelativeLayout myTaskLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mytask, container, false);
        ButterKnife.inject(this, rootView);
        BusProvider.getInstance().register(this);
        renderJs(myTaskLayout, "my-tasklist.js", null, "任务列表", this);
        params = new HashMap<>();
        user = BizLogic.getCurrentUser();
        Log.d("appeal", JSONObject.toJSONString(this.user));
        getAppealCount();
        setCircle();
        return rootView;
    }

    private void getAppealCount() {
        if (user.type != null && user.type.equals("90")) {
            myTaskPresenter.getAppealCount();
        }
    }

    @Override
    public void setAppealCount(AppealCount count) {
        appealCountView.setText(String.valueOf(count.getWaiting_submit()));
    }

    public void setCircle() {
        if (user.type != null && user.type.equals("90")) {
            botEntry.setVisibility(View.VISIBLE);
            Display display = ((WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);

            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) botEntry.getLayoutParams();

            layoutParams.leftMargin = screenWidth - 250;
            layoutParams.topMargin = screenHeight - 900;

            botEntry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(requireContext(), SjfAppealActivity.class);
                    startActivity(intent);
                }
            });

        }
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        myTaskLayout.addView(view);
        getNotReadMsgNumber();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            getNotReadMsgNumber();
        }
        if (user.type != null && user.type.equals("90")) {
            myTaskPresenter.getAppealCount();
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

    private boolean isVisibleToUser;
    Map<String, Object> params;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }

    @Subscribe
    public void onCancelTask(AppEvent.CancelTaskEvent event) {
        noticeWebRefresh();
    }

    public void noticeWebRefresh() {
        if (null == params) {
            return;
        }
        if (mWXSDKInstance != null) {
            params.put("updateType", "onCancelTask");
            mWXSDKInstance.fireGlobalEventCallback("taskListChange", params);
        }
    }

    public void keywordSearchTask(String keyword) {
        if (mWXSDKInstance != null) {
            params.put("updateType", "keywordSearchTask");
            params.put("keyword", keyword);
            mWXSDKInstance.fireGlobalEventCallback("taskListChange", params);
        }
    }

    @Subscribe
    public void onRefreshTaskEvent(AppEvent.RefreshTaskEvent event) {
        if (StringUtil.isNotBlank(event.status)) {
            if (event.status.equals("my_task_list")) {
                if (mWXSDKInstance != null && params != null) {
                    params.put("updateType", "refreshTask");
                    mWXSDKInstance.fireGlobalEventCallback("taskListChange", params);
                }
            }
        }
    }

    public void getNotReadMsgNumber() {
        notificationPresenter = new NotificationPresenter(this);
        notificationPresenter.setNoreadEvent(result -> {
            if (mWXSDKInstance != null) {
                Map<String, Object> param = new HashMap<>();
                param.put("updateType", "refreshMessage");
                param.put("messageCount", result);
                mWXSDKInstance.fireGlobalEventCallback("taskListChange", param);
            }
        });
        notificationPresenter.getNotReadMsgNumber();
    }

    @Override
    public void showNotifications(List<Notification> data, int readCount) {

    }

    @Override
    public void singleMsgReadSuccess(String ids, String msgType) {

    }

    @Override
    public void allSetToReadView() {

    }

    @Override
    public void serverExecption(String errorStr, int errorCode, String where) {

    }

    LinearLayout botEntry;

    TextView appealCountView;
    private User user;
    private NotificationPresenter notificationPresenter;

}
