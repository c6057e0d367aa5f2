package com.daltevia.ailinggong.ui.weexcomponent;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex component "native-webview-title": like "native-webview", but the HTML is a heading (a task
 * or step title with inline styling), drawn larger and bold; its height goes to JS with its own
 * event so a page can hold both components.
 */
@Component(lazyload = true)
public class WebViewRichTitleComponent extends WebViewRichTextComponent {

  public WebViewRichTitleComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  public WebViewRichTitleComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
    super(instance, parent, type, basicComponentData);
  }

  @Override
  protected String wrapHtml(String body) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
        + "<style>body{margin:0;padding:0;word-wrap:break-word;color:#333333;font-size:17px;"
        + "font-weight:bold;line-height:1.4;}img{max-width:100%;height:auto;}</style>"
        + "</head><body>" + body + "</body></html>";
  }

  @Override
  protected String heightEventName() {
    return "nativeWebviewTitleEvent";
  }
}
