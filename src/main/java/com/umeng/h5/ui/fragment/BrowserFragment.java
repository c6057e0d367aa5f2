/*
 * Fragment that shows the community H5 site in an UmengWebView with a progress bar. onCreateView
 * initialises the SDK, inflates the layout, takes the URL from Constants.UMENG_H5_HOST_URL, adds a
 * scheme when the URL starts with "www", and loads it. Back navigation, activity results and
 * teardown are forwarded to the web view.
 */
package com.umeng.h5.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.h5.core.CommunitySDK;
import com.umeng.h5.core.impl.CommunityFactory;
import com.umeng.h5.ui.webview.UmengWebView;

public class BrowserFragment extends Fragment {

    private ProgressBar mProgressBar; // 显示连接进度
    private UmengWebView mWebView;
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initSDK();
        int layoutId = ResFinder.getLayout("umeng_comm_h5_browser_url");
        View view = inflater.inflate(layoutId, container, false);
        // The URL is always this constant; nothing passed to the fragment changes it.
        mUrl = Constants.UMENG_H5_HOST_URL;
        checkUrl();
        initWidgets(view);
        return view;
    }

    /**
     * init sdk
     *
     */
    private void initSDK() {
        //获取CommunitySDK实例
        CommunitySDK commSDK = CommunityFactory.getCommSDK(getActivity());
        commSDK.initSDK(getActivity());
    }

    /**
     * 检验url的合法性
     */
    private void checkUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            getActivity().finish();
        }
        if (mUrl.startsWith("www")) {
            mUrl = "http://" + mUrl;
        }
    }


    /**
     * 初始化控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWidgets(View view) {
        mProgressBar = (ProgressBar) view.findViewById(ResFinder.getId("umeng_comm_progressbar"));
        mWebView = (UmengWebView) view.findViewById(ResFinder.getId("umeng_comm_webview"));
        // The fragment and progress bar are both set before loadUrl, so they are in place when the
        // first page starts loading.
        mWebView.setFragment(this);
        mWebView.setProgressBar(mProgressBar);
        mWebView.loadUrl(mUrl);
    }


    public boolean allowBackPressed() {
        // Returns false after stepping back in web history, and true when there is no history or
        // the view is already destroyed.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the web view unfiltered.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyWebView();
    }

    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.onDestroy();
            // Clearing the reference makes allowBackPressed return true once the view is
            // destroyed.
            mWebView = null;
        }
    }
}
