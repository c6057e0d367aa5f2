/*
 * Declares the typed binding for the camera screen. It exposes the operator area, center button,
 * texture view and main container. It holds two bindable variables: a CameraViewHandler for
 * clicks, and a PageViewModel whose status picks the center button image. The concrete subclass
 * implements both setters and wires the clicks, and instances come from inflate or bind, all tied
 * to R.layout.camera.
 */
package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;
import com.daltevia.ailinggong.montage.page.camera.CameraTextureView;
import com.daltevia.ailinggong.montage.page.camera.CameraViewHandler;
import com.daltevia.ailinggong.montage.page.camera.PageViewModel;

public abstract class CameraBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cameraOperatorArea;

  @NonNull
  public final ImageView cameraOperatorCenterbtn;

  @NonNull
  public final CameraTextureView cameraTexture;

  @NonNull
  public final ConstraintLayout main;

  /**
   * Read by the click listeners; replacing it rewires the back and album buttons on the next pass.
   */
  @Bindable
  protected CameraViewHandler mHandler;

  /**
   * Its status LiveData is observed by the subclass to redraw the center button.
   */
  @Bindable
  protected PageViewModel mPageModel;

  /**
   * The view arguments follow the order the subclass takes them from its mapped view array.
   */
  protected CameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cameraOperatorArea, ImageView cameraOperatorCenterbtn,
      CameraTextureView cameraTexture, ConstraintLayout main) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraOperatorArea = cameraOperatorArea;
    this.cameraOperatorCenterbtn = cameraOperatorCenterbtn;
    this.cameraTexture = cameraTexture;
    this.main = main;
  }

  public abstract void setHandler(@Nullable CameraViewHandler handler);

  public abstract void setPageModel(@Nullable PageViewModel pageModel);

  @Nullable
  public CameraViewHandler getHandler() {
    return mHandler;
  }

  @Nullable
  public PageViewModel getPageModel() {
    return mPageModel;
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CameraBinding>inflateInternal(inflater, R.layout.camera, root, attachToRoot, component);
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Returns the root unattached; the caller adds it to a parent.
    return ViewDataBinding.<CameraBinding>inflateInternal(inflater, R.layout.camera, null, false, component);
  }

  public static CameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CameraBinding bind(@NonNull View view, @Nullable Object component) {
    // Lookup is by layout id, so the view must come from the camera layout.
    return (CameraBinding)bind(component, view, R.layout.camera);
  }
}
