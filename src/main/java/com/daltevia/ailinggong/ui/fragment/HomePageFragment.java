package com.daltevia.ailinggong.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.ApkVersion;
import com.daltevia.ailinggong.net.model.HomePopupInfo;
import com.daltevia.ailinggong.net.model.Notification;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.NotificationPresenter;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.CommonUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.daltevia.ailinggong.view.INotificationView;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BaseFragment implements IJsRenderListener, INotificationView {

    private int lastX;
    private int lastY;

    public void setReplaceFragmentCallback(ReplaceFragmentCallback navCallback) {
        this.navCallback = navCallback;
    }

    public interface ReplaceFragmentCallback {
        void replaceFragment(int taskType);
    }

    private ReplaceFragmentCallback navCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    boolean isDragging = false;

    private int initialX;

    private int initialY;

    public void setBotEntry() {

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        final int entrySize = 120;
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) botEntry.getLayoutParams();

        layoutParams.leftMargin = screenWidth - 250;
        layoutParams.topMargin = screenHeight - 900;

        botEntry.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int dx_padding = 40;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isDragging = false; // 重置标志位
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        initialX = (int) event.getRawX();
                        initialY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        if (dx > 10 || dy > 10) {
                            isDragging = true;
                        }

                        int newLeft = layoutParams.leftMargin + dx;
                        int newTop = layoutParams.topMargin + dy;

                        if (newLeft < 0) {
                            newLeft = 0;
                        } else if (newLeft + dx_padding * 2 + entrySize > screenWidth) {
                            newLeft = screenWidth - dx_padding * 2 - entrySize;
                        }

                        if (newTop < 0) {
                            newTop = 0;
                        } else if (newTop + dx_padding * 2 + entrySize > screenHeight) {
                            newTop = screenHeight - dx_padding * 2 - entrySize;
                        }

                        layoutParams.leftMargin = newLeft;
                        layoutParams.topMargin = newTop;


                        v.setLayoutParams(layoutParams);

                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        // 如果初始点到最终点的距离超过一定的阈值，我们认为这是一个拖动操作
                        if (Math.abs(initialX - lastX) > 10 || Math.abs(initialY - lastY) > 10) {
                            isDragging = true;
                        }
                        break;
                }
                return isDragging;
            }
        });

        botEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == popupInfo) {
                    return;
                }
                if (popupInfo.target_type == 1) {
                    CommonUtil.openBrowser(requireActivity(), popupInfo.target_url);
                } else {
                    if (popupInfo.target_url.equals("customer_service") && null != navCallback) {
                        navCallback.replaceFragment(2);
                    }
                }
            }
        });

    }

    public void showHomePopup(HomePopupInfo popupInfo) {
        this.popupInfo = popupInfo;
        if (!"".equals(this.popupInfo.img_url)) {
            Glide.with(this).load(this.popupInfo.img_url).into(botEntry);
        }
        if (botEntry != null) {
            botEntry.setVisibility(View.VISIBLE);
            setBotEntry();
        }
    }

    WXSDKInstance mWXSDKInstance;
    FrameLayout homeLayout;
    ImageView botEntry;
    private User user;
    private HomePopupInfo popupInfo;

    public interface FragmentCallback {
        void onTaskClicked();

        void onOpenMsg();

        void onHallClicked();

        void onSelectCity();

        void onMeClicked();

        void onGetApkInfo(ApkVersion apkInfo);
    }

    private FragmentCallback fragmentCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setFragmentCallback((FragmentCallback) activity);
    }

    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        ButterKnife.inject(this, rootView);
        renderJs(homeLayout, "home.js", null, "首页", this);
        user = BizLogic.getCurrentUser();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXSDKInstance != null && isVisibleToUser) {
            if (BizLogic.getCurrentUser() != null) {
                getNotReadMsgNumber();
            }
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        homeLayout.addView(view);
        if (BizLogic.getCurrentUser() != null) {
            getNotReadMsgNumber();
        }
    }

    private boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }

    public void getNotReadMsgNumber() {
        notificationPresenter = new NotificationPresenter(this);
        notificationPresenter.setNoreadEvent(result -> {
            if (mWXSDKInstance != null) {
                Map<String, Object> param = new HashMap<>();
                param.put("updateType", "refreshMessage");
                param.put("messageCount", result);
                mWXSDKInstance.fireGlobalEventCallback("homeInfoChange", param);
            }
        });
        notificationPresenter.getNotReadMsgNumber();
    }


    public void refreshHomeTask() {
        if (mWXSDKInstance != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("updateType", "refreshTask");
            mWXSDKInstance.fireGlobalEventCallback("homeInfoChange", param);
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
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

    private NotificationPresenter notificationPresenter;
}
