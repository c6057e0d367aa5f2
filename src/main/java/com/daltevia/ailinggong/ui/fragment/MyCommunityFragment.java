/*
 * Shows a URL inside a WebView, with a progress dialog over each page load. The factory puts the
 * URL in the fragment arguments and keeps the community view callback in a plain field.
 * onCreateView binds the WebView and then configures it before loading that URL. Downloads go to
 * another app through a view intent, JavaScript alerts become the app's hint dialog, and page
 * script can ask the callback for a share dialog through an exposed bridge object. Tearing down
 * the view dismisses the dialog and destroys the WebView.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.ui.widget.MyProgressDialog;
import com.daltevia.ailinggong.view.ICommunityView;

public class MyCommunityFragment extends BaseFragment {

    @InjectView(R.id.web_mycommunity)
    WebView webView;

    private MyProgressDialog myProgressDialog;
    private ICommunityView iCommunityView;

    public static MyCommunityFragment newInstance(ICommunityView iCommunityView, String url) {
        MyCommunityFragment fragment = new MyCommunityFragment();
        // The callback is kept only in memory and not in the arguments, so a fragment the system
        // recreates has it null; the bridge checks for that.
        fragment.iCommunityView = iCommunityView;
        Bundle b = new Bundle();
        b.putString("url", url);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycommunity, container, false);
        ButterKnife.inject(this, view);
        // Assumes arguments exist, which holds only for fragments built through newInstance.
        initWidgets(getArguments().getString("url"));
        return view;
    }

    private void initWidgets(String url) {
        myProgressDialog = new MyProgressDialog(getActivity());
        myProgressDialog.setMsgText(getString(R.string.text_loading));
        // Shown before the first load starts; onPageStarted shows it again for each later
        // navigation, and onPageFinished hides it.
        myProgressDialog.show();
        // Allow remote WebView debugging in debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Bitmask test: any non-zero result means the debuggable flag is set in the
            // application's flags.
            if (0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    // If no app can handle the download URL, the exception is only printed and the
                    // download is dropped.
                    MyCommunityFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the alert is handled, and the page stays
                // blocked until the user taps the button and result.confirm() runs.
                showHintDialog(new BaseFragment.DialogDefineClick() {
                    @Override
                    public void defineClick() {
                        result.confirm();
                    }
                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), message,
                        SliceApp.CONTEXT.getString(R.string.i_know),false);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                myProgressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this fragment.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                myProgressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
        // Page script reaches the bridge under the global name BBSAndroidInterFace, and only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new BBSAndroidIntface(), "BBSAndroidInterFace");
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        if (webView != null) {
            // A default client is swapped in first, so page events fired during destroy no longer
            // show or dismiss the progress dialog.
            webView.setWebViewClient(new WebViewClient());
            webView.destroy();
        }
        super.onDestroyView();
    }

    class BBSAndroidIntface {


        @JavascriptInterface
        public void showShareDialog(String title, String imageSmall, String fULLURL, String webUrl) {
            // Called from page script on a WebView thread, not the main thread; does nothing when
            // the callback was lost on recreation.
            if(iCommunityView!=null){
                iCommunityView.showShareDialog(title,imageSmall,fULLURL,webUrl);
            }
        }
    }
}
