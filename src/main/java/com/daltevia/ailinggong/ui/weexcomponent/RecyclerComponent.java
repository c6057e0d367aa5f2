package com.daltevia.ailinggong.ui.weexcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.ui.adapter.CacheResultPhotosAdapter;
import com.daltevia.ailinggong.util.StringUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weex component "evidence-list": the answer evidence of a step in a Weex task page, as a
 * horizontal list of photos, video thumbnails or recordings followed by an "add" cell. Files stay
 * local (the page uploads the task later). Every change is pushed back to JS through
 * refreshInstance under photoPaths / videoPaths / recordPaths; a tap on an item fires
 * "evidenceEvent", a tap on the add cell "addEvidenceEvent".
 */
@Component(lazyload = true)
public class RecyclerComponent extends WXComponent<RecyclerView> {

  private static final String TYPE_PHOTO = "photo";
  private static final String TYPE_VIDEO = "video";
  private static final String TYPE_RECORD = "record";

  private CacheResultPhotosAdapter adapter;
  WXSDKInstance mInstance;
  private String evidenceType = TYPE_PHOTO;

  public RecyclerComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
    this.mInstance = instance;
  }

  public RecyclerComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
    super(instance, parent, type, basicComponentData);
    this.mInstance = instance;
  }

  @Override
  protected RecyclerView initComponentHostView(Context context) {
    RecyclerView view = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.horizontal_recycle_view, null);
    view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    adapter = new CacheResultPhotosAdapter(null, view);
    adapter.setItemClickListener(new CacheResultPhotosAdapter.ItemClickListener() {
      @Override
      public void onItemClick(String url) {
        Map<String, Object> params = new HashMap<>();
        if (url == null) {
          // 添加证据：由页面决定拍照、录像或录音
          params.put("type", evidenceType);
          params.put("count", adapter.getItemCount() - 1);
          mInstance.fireGlobalEventCallback("addEvidenceEvent", params);
          return;
        }
        // For a video the event carries the video file rather than its thumbnail.
        String target = url;
        if (TYPE_VIDEO.equals(evidenceType)) {
          for (ResultVideo video : adapter.getNewVideos()) {
            if (url.equals(video.getThumbUrl()) && StringUtil.isNotBlank(video.getVideoUrl())) {
              target = video.getVideoUrl();
              break;
            }
          }
        }
        params.put("url", target);
        params.put("count", adapter.getItemCount() - 1);
        mInstance.fireGlobalEventCallback("evidenceEvent", params);
      }

      @Override
      public void onDeleteClick(int position, String url) {
        // The adapter has already removed the entry; JS gets the list that remains.
        refreshJs();
      }
    });
    view.setAdapter(adapter);
    return view;
  }

  /**
   * Evidence type of the step: "photo" (default), "video" or "record". Blank is ignored.
   */
  @WXComponentProp(name = "type")
  public void setEvidenceType(String type) {
    if (StringUtil.isNotBlank(type) && getHostView() != null) {
      evidenceType = type;
      adapter.setEvidenceType(type);
    }
  }

  @WXComponentProp(name = "addphoto")
  public void addPhoto(String path) {
    if (StringUtil.isBlank(path) || getHostView() == null) {
      return;
    }
    adapter.addPath(path);
    scrollToEnd();
    refreshJs();
  }

  @WXComponentProp(name = "addphotos")
  public void addPhotoList(List<String> paths) {
    if (paths == null || getHostView() == null) {
      return;
    }
    adapter.addPaths(paths);
    scrollToEnd();
    refreshJs();
  }

  /**
   * A recorded video: videoUrl is the local file, thumbUrl its thumbnail.
   */
  @WXComponentProp(name = "addvideo")
  public void addVideo(ResultVideo video) {
    if (video == null || StringUtil.isBlank(video.getThumbUrl()) || getHostView() == null) {
      return;
    }
    adapter.addVideoPath(video.getVideoUrl(), video.getThumbUrl());
    scrollToEnd();
    refreshJs();
  }

  @WXComponentProp(name = "addrecord")
  public void addRecord(String path) {
    if (StringUtil.isBlank(path) || getHostView() == null) {
      return;
    }
    adapter.addRecordPath(path);
    scrollToEnd();
    refreshJs();
  }

  /**
   * Replaces the list with saved photos (when the page shows an answered step).
   */
  @WXComponentProp(name = "updatephotos")
  public void updatePhotoList(List<String> paths) {
    if (getHostView() == null) {
      return;
    }
    adapter.setUrls(paths);
    refreshJs();
  }

  @WXComponentProp(name = "updatevideos")
  public void updateVideoList(List<ResultVideo> videos) {
    if (getHostView() == null) {
      return;
    }
    adapter.setVideoUrls(videos);
    refreshJs();
  }

  @WXComponentProp(name = "updaterecords")
  public void updateRecordList(List<String> records) {
    if (getHostView() == null) {
      return;
    }
    adapter.setRecordUrls(records);
    refreshJs();
  }

  /**
   * Whether items may be deleted (false for answers that are already approved).
   */
  @WXComponentProp(name = "interaction")
  public void isDelete(boolean deletable) {
    if (getHostView() != null) {
      adapter.setDeletable(deletable);
    }
  }

  /**
   * true shows the list; false makes it INVISIBLE, keeping its layout space.
   */
  @WXComponentProp(name = "hide")
  public void hideComponent(boolean show) {
    if (getHostView() != null) {
      getHostView().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
  }

  private void scrollToEnd() {
    getHostView().scrollToPosition(adapter.getItemCount() - 1);
  }

  /**
   * Sends the current evidence of the shown type back to JS.
   */
  private void refreshJs() {
    if (mInstance == null) {
      return;
    }
    Map<String, Object> params = new HashMap<>();
    if (TYPE_VIDEO.equals(evidenceType)) {
      params.put("videoPaths", adapter.getNewVideos());
    } else if (TYPE_RECORD.equals(evidenceType)) {
      params.put("recordPaths", adapter.getNewRecord());
    } else {
      params.put("photoPaths", adapter.getNewUrls());
    }
    // 重新传递参数及相应的值至Js端
    mInstance.refreshInstance(params);
  }
}
