/*
 * A Weex component that renders its content prop as HTML in a TextView with touchable links, then
 * reports a pixel height estimate to JS. The content goes through TextUtil's two cleanup steps,
 * Html.fromHtml and TextUtil.formatFromHtml, in that order, before it is shown. After layout it
 * fires richComponentEvent with the height under the richLineCount key.
 */
package com.daltevia.ailinggong.ui.weexcomponent;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import com.daltevia.ailinggong.ui.widget.ClickableTextViewOnTouchListener;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.TextUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 富文本组件
 */
@Component(lazyload = true)
public class RichTextComponent extends WXComponent<TextView> {
  /**
   * Kept to fire the global richComponentEvent once the line count is known.
   */
  WXSDKInstance mInstance;
  public RichTextComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
    super(instance, parent, type, basicComponentData);
    this.mInstance = instance;
  }

  @Override
  protected TextView initComponentHostView(Context context) {
    return new TextView(context);
  }

  @WXComponentProp(name = "content")
  public void showRichTextContent(String content) {
    content = TextUtil.html(content);
    content = TextUtil.replaceBr(content);
    Spanned spanned = Html.fromHtml(content);
    Spannable sp = TextUtil.formatFromHtml(spanned);
    getHostView().setText(sp);
    // The touch listener is set on each content update and replaces any earlier one.
    getHostView().setOnTouchListener(new ClickableTextViewOnTouchListener(getHostView()));
    // The line count is known only once the view is laid out, so it is read after that.
    getHostView().post(() -> {
      Map<String, Object> params = new HashMap<>();
      // On screens under 1000 px tall the height uses a fixed 43 per line and ignores the font;
      // for example, 10 lines give 430.
      if(DensityUtil.screenHeightInPix(getContext())<1000){
        int lineHeight=0;
        lineHeight = getHostView().getLineCount()*43;
        params.put("richLineCount", lineHeight);
      }else {
        // Otherwise the height is the line count times getLineHeight, with 16 lines subtracted at
        // 60 lines or more and 8 at 35 or more. For example, 40 lines at 50 px give (40 − 8) × 50
        // = 1600, and 20 lines give 1000.
        if (getHostView().getLineCount() >= 60) {
          params.put("richLineCount", (getHostView().getLineCount() - 16)*getHostView().getLineHeight());
        }else if (getHostView().getLineCount() >= 35){
          params.put("richLineCount", (getHostView().getLineCount() - 8)*getHostView().getLineHeight());
        }else {
          params.put("richLineCount", getHostView().getLineCount() * getHostView().getLineHeight());
        }
      }
      mInstance.fireGlobalEventCallback("richComponentEvent", params);
    });
  }
}
