package com.daltevia.ailinggong.ui.weexcomponent;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltevia.ailinggong.util.StringUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex component "gif-imageview": an image view that plays animated GIFs (a Weex &lt;image&gt;
 * shows only their first frame). Still images load as well.
 */
@Component(lazyload = true)
public class GifComponent extends WXComponent<ImageView> {

  public GifComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  public GifComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
    super(instance, parent, type, basicComponentData);
  }

  @Override
  protected ImageView initComponentHostView(Context context) {
    ImageView imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    return imageView;
  }

  /**
   * Url or local path of the GIF; blank clears the view.
   */
  @WXComponentProp(name = "src")
  public void setSrc(String src) {
    ImageView view = getHostView();
    if (view == null) {
      return;
    }
    if (StringUtil.isBlank(src)) {
      view.setImageDrawable(null);
      return;
    }
    Context context = view.getContext();
    if (context instanceof Activity && ((Activity) context).isFinishing()) {
      return;
    }
    String uri = src.startsWith("/") ? "file://" + src : src;
    // Glide decodes a GIF source into an animated drawable and starts it on display.
    Glide.with(view).load(uri).into(view);
  }
}
