/*
 * Hosts a web store page in a WebView. onCreateView binds views and, unless the current user's id
 * is "1", asks DuibaPresenter to log in; the presenter then calls showDuibaUrl with the page to
 * load. showDuibaUrl configures the WebView, hands a few non-http schemes to external apps, drops
 * other non-http links, and shows the back button only while there is history. When the page
 * requests a file, the callback is stored, the camera permission is checked through
 * SjShopFragmentPermissionsDispatcher, and the user picks camera or album. Both pickers are
 * started on the activity, so results arrive there; photoResultCallback is public so they can be
 * passed back and the stored callback answered.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.presenter.DuibaPresenter;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.ImageUtil;
import com.daltevia.ailinggong.view.IDuibaView;

import java.io.File;

public class SjShopFragment extends BaseFragment implements IDuibaView {
    /**
     * Request code for camera capture; it is passed to the activity's startActivityForResult, so
     * the activity must recognise it and call photoResultCallback.
     */
    public static int PICKER_RESPONSE_CODE = 10002;

    /**
     * Request code for the album pick, started on the activity in the same way as the camera
     * request.
     */
    public static int SELECT_RESPONSE_CODE = 10003;

    LinearLayout actionGoBack;
    WebView storeWebView;

    private DuibaPresenter duibaPresenter;

    /**
     * Camera output path set by takePhoto; photoResultCallback rebuilds a URI from it when no URI
     * is given, so it must still hold the last capture path at that point.
     */
    public String picPath = "";
    /**
     * Pending file-chooser callback from onShowFileChooser, answered in photoResultCallback with
     * the compressed image or null.
     */
    ValueCallback<Uri[]> mUploadCallbackAboveL = null;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sj_store, container, false);
        ButterKnife.inject(this, view);
        // Runs after inject so storeWebView and actionGoBack are bound before the presenter can
        // call showDuibaUrl.
        loginDuiba();
        return view;
    }

    private void loginDuiba() {
        duibaPresenter = new DuibaPresenter(this);
        // A current user whose id is "1" never triggers the login, so showDuibaUrl is not called
        // and the WebView stays empty.
        if (!BizLogic.getCurrentUser().userid.equals("1")) {
            duibaPresenter.loginDuiba();
        }
    }

    @Override
    public void showDuibaUrl(String url) {
        // All settings are applied before loadUrl at the end; LOAD_NO_CACHE makes every load go to
        // the network rather than the cache.
        storeWebView.getSettings().setJavaScriptEnabled(true);
        storeWebView.getSettings().setDomStorageEnabled(true);
        storeWebView.getSettings().setBuiltInZoomControls(false);

        storeWebView.getSettings().setJavaScriptEnabled(true);

        storeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        storeWebView.getSettings().setDomStorageEnabled(true);
        storeWebView.getSettings().setAllowFileAccess(true);

        storeWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Held in a final local so the dialog button listeners below can start activities
                // with it.
                final Activity context = getActivity();
                // Any URL starting with "alipay" (which also matches "alipays:") goes to an
                // external VIEW activity; if none can start, a dialog offers a download page.
                // Returning true keeps the WebView from loading the URL itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }
                else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // 拦截自定义scheme的链接
                else if (url.startsWith("tbopen://")) {
                    // Here installation of the package is checked before launching, rather than
                    // catching a launch failure as in the first branch.
                    if (AndroidUtil.isAppInstalled(getActivity(),"com.taobao.taobao")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到淘宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://mpage.taobao.com/hd/download.html");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }

                    return true;
                }
                else if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
                // http and https URLs fall through to the default, which lets the WebView load
                // them in place.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Re-evaluated after every finished page, so the back button appears as soon as
                // there is one history entry to return to.
                if (storeWebView.canGoBack()) {
                    actionGoBack.setVisibility(View.VISIBLE);
                } else {
                    actionGoBack.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        storeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true means the callback must be answered later with onReceiveValue,
                // otherwise the page cannot open another chooser; photoResultCallback does that.
                mUploadCallbackAboveL = filePathCallback;
                // Opens the camera/album dialog at once if the permission is held; otherwise the
                // dialog opens from onRequestPermissionsResult after a grant.
                SjShopFragmentPermissionsDispatcher.openSystemCameraWithCheck(SjShopFragment.this);
                return true;
            }
        });
        storeWebView.loadUrl(url);
    }

    @Override
    public void serverExecption(String msg, int code, String action) {

    }


    /**
     * Bound to the back button by the view injector.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.action_go_back:
                // Goes back one page, then rechecks, because that step may have emptied the
                // history; the button is hidden in that case.
                if (storeWebView.canGoBack()) {
                    storeWebView.goBack();
                }
                if (!storeWebView.canGoBack()) {
                    actionGoBack.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void openAlbum() {
        Intent intent=  new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent,SELECT_RESPONSE_CODE);
    }

    private void takePhoto(){
        try {
            // The capture only starts when external storage is emulated; otherwise no intent is
            // sent.
            if (Environment.isExternalStorageEmulated()) {
                // Always the same temp.png in the external cache directory, so each capture
                // overwrites the previous one.
                picPath = getActivity().getExternalCacheDir().getAbsolutePath()+"/temp.png";
                Uri imageUri = null;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    imageUri = FileProvider.getUriForFile(getActivity(),
                            "com.daltevia.ailinggong.fileProvider",
                            new File(picPath));
                }else{
                    imageUri = Uri.fromFile(new File(picPath));
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                getActivity().startActivityForResult(intent,PICKER_RESPONSE_CODE);
            }
        } catch (ActivityNotFoundException e) {
            toast(getResources().getString(R.string.text_no_camera));
        }
    }

    /**
     * takePhone true means an image was chosen or captured. A null imageUri means the camera wrote
     * to picPath, so the URI is rebuilt from it; the image is then compressed by ImageUtil to a
     * new file whose path is wrapped in a URI the same version-dependent way.
     */
    public void photoResultCallback(Boolean takePhone, Uri imageUri){
        if(takePhone){
            if(null == imageUri){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(getActivity(),
                            "com.daltevia.ailinggong.fileProvider",
                            new File(picPath));
                }else{
                    imageUri = Uri.fromFile(new File(picPath));
                }
            }
            String savePhone = ImageUtil.imageSizeCompressSave(imageUri,getActivity());
            Uri newUrl = null;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                newUrl = FileProvider.getUriForFile(getActivity(),
                        "com.daltevia.ailinggong.fileProvider",
                        new File(savePhone));
            }else{
                newUrl = Uri.fromFile(new File(savePhone));
            }

            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{newUrl});
            }
        } else {
            // A false result answers the chooser with null, which cancels the file request so the
            // page can ask again.
            Log.d("----------","通知释放");
            mUploadCallbackAboveL.onReceiveValue(null);
        }
    }

    void openSystemCamera(){
        // cancelClick starts the camera and defineClick the album; the two labels follow the title
        // and message.
        this.showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
                takePhoto();
            }
            @Override
            public void defineClick() {
                openAlbum();
            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                "请选择图片来源","拍照","相册", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results so the dispatcher can open the dialog once the camera permission has
        // been granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SjShopFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
