/*
 * Builds a horizontal RecyclerView backed by a RequirementPhotosAdapter and fills it from the
 * images prop. A tap opens ViewImageActivity with the adapter's current list, the tapped url and
 * its position.
 */
package com.daltevia.ailinggong.ui.weexcomponent;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.activity.ViewImageActivity;
import com.daltevia.ailinggong.ui.adapter.RequirementPhotosAdapter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.List;

/**
 * Weex component "example-list": a horizontal strip of a step's example images; tapping one opens
 * the image viewer on the whole set at that image.
 */
@Component(lazyload = true)
public class HorizontalListComponent extends WXComponent<RecyclerView> {

  /**
   * Created together with the host view, so it is null until initComponentHostView has run.
   */
  private RequirementPhotosAdapter adapter;

  public HorizontalListComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  public HorizontalListComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
    super(instance, parent, type, basicComponentData);
  }

  @Override
  protected RecyclerView initComponentHostView(final Context context) {
    RecyclerView view = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.horizontal_recycle_view, null);
    view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    adapter = new RequirementPhotosAdapter();
    // The list is read from the adapter at tap time, so the viewer always gets the set from the
    // latest images prop.
    adapter.setItemClickListener((url, position) ->
        context.startActivity(ViewImageActivity.getIntent(context, adapter.getCurrImageList(), url, position, false, true)));
    view.setAdapter(adapter);
    return view;
  }

  /**
   * The example image urls; null or empty empties the strip.
   */
  @WXComponentProp(name = "images")
  public void setImages(List<String> images) {
    // The prop can arrive before the host view and adapter exist; it is then not applied.
    if (getHostView() == null) {
      return;
    }
    adapter.setUrls(images);
    // A new set starts from its first image instead of the old scroll offset.
    getHostView().scrollToPosition(0);
  }
}
