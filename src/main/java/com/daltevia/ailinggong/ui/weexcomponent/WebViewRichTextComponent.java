package com.daltevia.ailinggong.ui.weexcomponent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltevia.ailinggong.util.StringUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex component "native-webview": shows an HTML fragment (task descriptions with tables, images
 * and styles that the TextView-based rich-text cannot draw) in a WebView. Once the page is laid
 * out, its height in pixels goes to JS so the page can size the component; links open in the
 * browser.
 */
@Component(lazyload = true)
public class WebViewRichTextComponent extends WXComponent<WebView> {

  WXSDKInstance mInstance;

  public WebViewRichTextComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
    this.mInstance = instance;
  }

  public WebViewRichTextComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
    super(instance, parent, type, basicComponentData);
    this.mInstance = instance;
  }

  @Override
  protected WebView initComponentHostView(Context context) {
    WebView webView = new WebView(context);
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    WebSettings settings = webView.getSettings();
    settings.setDefaultTextEncodingName("utf-8");
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(false);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Content links leave the small view and open in the browser.
        try {
          view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
          // No app can open the link.
        }
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Images may still be loading, so the height is measured once the layout has run.
        view.postDelayed(() -> reportHeight(view), 300);
      }
    });
    return webView;
  }

  /**
   * The HTML fragment to show; blank shows nothing.
   */
  @WXComponentProp(name = "content")
  public void setContent(String content) {
    WebView webView = getHostView();
    if (webView == null) {
      return;
    }
    String body = StringUtil.isBlank(content) ? "" : content;
    webView.loadDataWithBaseURL(null, wrapHtml(body), "text/html", "utf-8", null);
  }

  /**
   * Full page around the fragment: device-width viewport, images no wider than the view.
   */
  protected String wrapHtml(String body) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
        + "<style>body{margin:0;padding:0;word-wrap:break-word;color:#333333;font-size:15px;line-height:1.6;}"
        + "img{max-width:100%;height:auto;}table{max-width:100%;}</style>"
        + "</head><body>" + body + "</body></html>";
  }

  /**
   * Name of the global event carrying the height.
   */
  protected String heightEventName() {
    return "nativeWebviewEvent";
  }

  /**
   * Sends the page height in pixels (CSS height × density, e.g. 400 × 3 = 1200) to JS under
   * "webviewHeight".
   */
  private void reportHeight(WebView view) {
    if (mInstance == null) {
      return;
    }
    float density = view.getResources().getDisplayMetrics().density;
    int height = (int) (view.getContentHeight() * density);
    if (height <= 0) {
      height = view.getMeasuredHeight();
    }
    Map<String, Object> params = new HashMap<>();
    params.put("webviewHeight", height);
    mInstance.fireGlobalEventCallback(heightEventName(), params);
  }
}
