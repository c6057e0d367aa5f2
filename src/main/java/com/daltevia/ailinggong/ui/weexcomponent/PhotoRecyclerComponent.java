/*
 * A Weex component that shows a horizontal RecyclerView of evidence items (photo paths, record
 * paths or video items), all held in a PhotosAdapter. Props set from the JS page add items to the
 * adapter or replace its lists. After each change the component scrolls to the last item and calls
 * refreshInstance with the adapter's current list under a key such as photoPaths, recordPaths or
 * videoPaths, so the page sees the new data. The adapter's evidence type, set by the type prop,
 * decides which replace-list props take effect and which key a deletion reports. A tap on an item
 * fires the global evidenceEvent, and a delete request first opens a confirmation dialog.
 */
package com.daltevia.ailinggong.ui.weexcomponent;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.ui.adapter.PhotosAdapter;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoRecyclerComponent extends WXComponent<RecyclerView> {

  /**
   * Assigned only in initComponentHostView, so every prop setter and listener relies on the host
   * view having been built first; it holds the lists, the evidence type and the deletable flag.
   */
  private PhotosAdapter adapter;
  /**
   * Kept to fire global events and to send refreshed params back to the JS side through
   * refreshInstance.
   */
  WXSDKInstance mInstance;
  /**
   * Optional extra key under which photo URLs are sent to JS as well; when it is null or blank, no
   * extra entry is added.
   */
  private String refreshPhotosKey;

  public PhotoRecyclerComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
    this.mInstance = instance;
  }

  @Override
  protected RecyclerView initComponentHostView(Context context) {
    // The inflated root is cast to RecyclerView, so the horizontal_recycle_view layout must have a
    // RecyclerView as its root.
    RecyclerView view = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.horizontal_recycle_view, null);
    view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
    view.setBackgroundResource(R.drawable.bg_bank_item);
    // The adapter must exist before initWidget, because initWidget dereferences it to attach the
    // click listener.
    adapter = new PhotosAdapter();
    initWidget();
    view.setAdapter(adapter);
    return view;
  }

  private void initWidget() {
    adapter.setItemClickListener(new PhotosAdapter.ItemClickListener() {
      @Override
      public void onItemClick(String url) {
        // url starts as the tapped value. For video evidence it is replaced by the video URL from
        // pathUrlVideoPair when the tapped value maps to an entry, and otherwise it is left as
        // tapped; count is the adapter's total item count.
        Map<String, Object> photoParams = new HashMap<>();
        photoParams.put("url", url);
        if (url != null && StringUtil.isNotBlank(adapter.getEvidenceType()) && adapter.getEvidenceType().equals("video")) {
          ResultVideo resultVideo = adapter.pathUrlVideoPair.get(url);
          if (resultVideo != null) {
            photoParams.put("url", resultVideo.getVideoUrl());
          }
        }
        photoParams.put("count",adapter.getItemCount() );
        mInstance.fireGlobalEventCallback("evidenceEvent", photoParams);
      }

      @Override
      public void onDelete(int position,String url) {
        // Only one type key is added, chosen by the evidence type, and a blank or unknown type
        // adds none. The refreshPhotosKey entry is still added with the photo URLs whatever the
        // type is.
        Map<String, Object> params = new HashMap<>();
        if (StringUtil.isNotBlank(adapter.getEvidenceType()) && adapter.getEvidenceType().equals("photo")) {
          params.put("updatePhotoPaths", adapter.getNewUrls());
        } else if (StringUtil.isNotBlank(adapter.getEvidenceType()) && adapter.getEvidenceType().equals("video")){
          params.put("updateVideoPaths", adapter.getNewVideos());
        } else if (StringUtil.isNotBlank(adapter.getEvidenceType()) && adapter.getEvidenceType().equals("record")) {
          params.put("updateRecordPaths", adapter.getNewRecord());
        }
        if (StringUtil.isNotBlank(refreshPhotosKey)) {
          params.put(refreshPhotosKey, adapter.getNewUrls());
        }
        // 重新传递参数及相应的值至Js端
        mInstance.refreshInstance(params);
      }

      @Override
      public void onDeleteClick(int position, String url) {
        // Builds a full-screen-styled dialog from the shared hint layout, hiding the single hint
        // button and showing the two-button row.
        AlertDialog.Builder builder = new AlertDialog.Builder(mInstance.getContext(), R.style.Dialog_Fullscreen);
        View v = LayoutInflater.from(mInstance.getContext()).inflate(R.layout.dialog_base_hint, null);
        ((TextView) v.findViewById(R.id.dialog_title)).setText("蜂宝提示");
        ((TextView) v.findViewById(R.id.dialog_msg)).setText("您确定要删除吗?");
        ((TextView) v.findViewById(R.id.dialog_bt_hint)).setVisibility(View.GONE);
        ((LinearLayout) v.findViewById(R.id.dialog_bt_layout)).setVisibility(View.VISIBLE);
        Button cancel = (Button) v.findViewById(R.id.dialog_cancel);
        cancel.setText("取消");
        Button define = (Button) v.findViewById(R.id.dialog_define);
        define.setText("确定");
        builder.setView(v);
        AlertDialog mTipDialog = builder.create();
        mTipDialog.show();

        // The width is set after show() because the dialog's window applies its own layout when it
        // is shown, which would override an earlier width. Example: a 1080 px wide screen gives
        // 1080 × 0.82 = 885.6, which the cast truncates to 885 px.
        WindowManager.LayoutParams params = mTipDialog.getWindow().getAttributes();
        params.width = (int) (DensityUtil.screenWidthInPix(mInstance.getContext()) * 0.82);
        mTipDialog.getWindow().setAttributes(params);
        mTipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancel.setOnClickListener(view -> mTipDialog.dismiss());
        // Confirm dismisses the dialog and then asks the adapter to delete by position and URL.
        // Cancel only dismisses, so the list stays unchanged.
        define.setOnClickListener(v1 -> {
          mTipDialog.dismiss();
          if (adapter != null) {
            adapter.confirmDelete(position,url);
          }
        });
      }
    });
  }

  /**
   * Appends one path and scrolls to the new last item; with three items already present it scrolls
   * to position 3. It then sends photoPaths, plus the refreshPhotosKey entry when that key is set.
   */
  @WXComponentProp(name = "addphoto")
  public void addPhoto(String path) {
    adapter.addPath(path);
    getHostView().scrollToPosition(adapter.getItemCount() - 1);
    Map<String, Object> params = new HashMap<>();
    params.put("photoPaths", adapter.getNewUrls());
    if (StringUtil.isNotBlank(refreshPhotosKey)) {
      params.put(refreshPhotosKey, adapter.getNewUrls());
    }
    // 重新传递参数及相应的值至Js端
    mInstance.refreshInstance(params);
  }
  /**
   * Same flow for a recording path, except that no refreshPhotosKey entry is sent.
   */
  @WXComponentProp(name = "addrecord")
  public void addRecord(String path) {
    adapter.addRecordPath(path);
    getHostView().scrollToPosition(adapter.getItemCount() - 1);
    Map<String, Object> params = new HashMap<>();
    params.put("recordPaths", adapter.getNewRecord());
    // 重新传递参数及相应的值至Js端
    mInstance.refreshInstance(params);
  }

  @WXComponentProp(name = "addvideo")

  public void addVideo(ResultVideo videoItem) {
    if (videoItem == null) {
      return;
    }
    Log.d("---------------","添加一个视频");
    adapter.addVideoPath(videoItem);
    getHostView().scrollToPosition(adapter.getItemCount() - 1);
    Map<String, Object> params = new HashMap<>();
    Log.d("---------------","添加一个视频:"+adapter.getTaskVideos().get(0).getDuration());
    params.put("videoPaths", adapter.getTaskVideos());
    // 重新传递参数及相应的值至Js端
    mInstance.refreshInstance(params);
  }

  /**
   * The list is replaced only when the evidence type is photo. For any other type the prop is
   * ignored, with no scroll and no refresh.
   */
  @WXComponentProp(name = "updatephotos")
  public void updatePhotoList(List<String> pathlists) {
    if (StringUtil.isNotBlank(adapter.getEvidenceType()) && adapter.getEvidenceType().equals("photo")) {
      adapter.setUrls(pathlists);
      getHostView().scrollToPosition(adapter.getItemCount() - 1);
      Map<String, Object> params = new HashMap<>();
      params.put("photoPaths", adapter.getNewUrls());
      if (StringUtil.isNotBlank(refreshPhotosKey)) {
        params.put(refreshPhotosKey, adapter.getNewUrls());
      }
      // 重新传递参数及相应的值至Js端
      mInstance.refreshInstance(params);
    }
  }
  /**
   * Takes effect only when the evidence type is record, and then sends the new record list as
   * recordPaths.
   */
  @WXComponentProp(name = "updaterecords")
  public void updateRecordList(List<String> pathlists){
    if (StringUtil.isNotBlank(adapter.getEvidenceType()) && adapter.getEvidenceType().equals("record")) {
      adapter.setRecordUrls(pathlists);
      getHostView().scrollToPosition(adapter.getItemCount() - 1);
      Map<String, Object> params = new HashMap<>();
      params.put("recordPaths", adapter.getNewRecord());
      // 重新传递参数及相应的值至Js端
      mInstance.refreshInstance(params);
    }
  }
  /**
   * Takes effect only when the evidence type is video, and then sends the task videos as
   * videoPaths.
   */
  @WXComponentProp(name = "updatevideos")
  public void updateVideoList(List<ResultVideo> videoItems) {
    if (StringUtil.isNotBlank(adapter.getEvidenceType()) && adapter.getEvidenceType().equals("video")) {
      adapter.setVideoUrls(videoItems);
      getHostView().scrollToPosition(adapter.getItemCount() - 1);
      Map<String, Object> params = new HashMap<>();
      params.put("videoPaths", adapter.getTaskVideos());
      // 重新传递参数及相应的值至Js端
      mInstance.refreshInstance(params);
    }

  }
  /**
   * A blank or null type is ignored, so the adapter keeps its previous type.
   */
  @WXComponentProp(name = "type")
  public void setEvidenceType(String type) {
    if (StringUtil.isNotBlank(type)) {
      adapter.setEvidenceType(type);
    }
  }

  /**
   * A null list is ignored. Otherwise the paths are appended as a batch and the same photoPaths
   * and refreshPhotosKey refresh as addPhoto is sent.
   */
  @WXComponentProp(name = "addphotos")
  public void addPhotoList(List<String> pathlists) {
    if (pathlists != null) {
      adapter.addPaths((ArrayList<String>) pathlists);
      getHostView().scrollToPosition(adapter.getItemCount() - 1);
      Map<String, Object> params = new HashMap<>();
      params.put("photoPaths", adapter.getNewUrls());
      if (StringUtil.isNotBlank(refreshPhotosKey)) {
        params.put(refreshPhotosKey, adapter.getNewUrls());
      }
      // 重新传递参数及相应的值至Js端
      mInstance.refreshInstance(params);
    }
  }


  /**
   * A null list is ignored; otherwise the videos are appended and videoPaths is sent.
   */
  @WXComponentProp(name = "addvideos")
  public void addVideoList(List<ResultVideo> videoItems) {
    if (videoItems != null) {
      adapter.addVideoPaths((ArrayList<ResultVideo>) videoItems);
      getHostView().scrollToPosition(adapter.getItemCount() - 1);
      Map<String, Object> params = new HashMap<>();
      params.put("videoPaths", adapter.getTaskVideos());
      // 重新传递参数及相应的值至Js端
      mInstance.refreshInstance(params);
    }
  }
  /**
   * true sets VISIBLE and false sets INVISIBLE, and INVISIBLE still keeps the view's layout space.
   */
  @WXComponentProp(name = "hide")
  public void hideComponent(boolean action){
    if (action) {
      getHostView().setVisibility(View.VISIBLE);
    } else {
      getHostView().setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Passes the flag to the adapter, which controls whether items can be deleted.
   */
  @WXComponentProp(name = "interaction")
  public void isDelete(boolean action) {
    adapter.setDeletable(action);
  }

  /**
   * Only the photo paths (addPhoto, addPhotoList, updatePhotoList and onDelete) read this key, so
   * it must be set before those changes for the extra entry to be sent.
   */
  @WXComponentProp(name = "refreshPhotosKey")
  public void setRefreshPhotosKey(String refreshPhotosKey) {
    this.refreshPhotosKey = refreshPhotosKey;
  }
}
