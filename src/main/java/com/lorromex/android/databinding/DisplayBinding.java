/*
 * Binds the display layout to a PageViewModel and a PageHandler, and exposes five of its views as
 * public fields: an image, a subtitle, a table header, a result list and a save button. The
 * property setters are abstract and left to a subclass, while the getters return the protected
 * fields those setters fill. Each static inflate or bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.display.
 * DataBindingUtil.getDefaultComponent() is used whenever no component is given.
 */
package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.android.R;
import com.daltevia.ailinggong.montage.page.display.PageHandler;
import com.daltevia.ailinggong.montage.page.display.PageViewModel;

public abstract class DisplayBinding extends ViewDataBinding {
  /**
   * The public view fields are assigned once in the constructor from views the subclass locates,
   * so callers reach them without a lookup by id.
   */
  @NonNull
  public final ImageView displayImage;

  @NonNull
  public final TextView displaySubtitle;

  @NonNull
  public final LinearLayout displayTableHeader;

  @NonNull
  public final RecyclerView displayResultList;

  @NonNull
  public final Button saveBtn;

  /**
   * Returned by getPageModel; only a subclass setter changes it.
   */
  @Bindable
  protected PageViewModel mPageModel;

  /**
   * Returned by getHandler and likewise set only through the abstract setter.
   */
  @Bindable
  protected PageHandler mHandler;

  /**
   * The parameter order differs from the order of the field declarations, so a subclass must pass
   * the views in exactly this sequence: image, list, subtitle, header, button.
   */
  protected DisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView displayImage, RecyclerView displayResultList, TextView displaySubtitle,
      LinearLayout displayTableHeader, Button saveBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.displayImage = displayImage;
    this.displayResultList = displayResultList;
    this.displaySubtitle = displaySubtitle;
    this.displayTableHeader = displayTableHeader;
    this.saveBtn = saveBtn;
  }

  public abstract void setPageModel(@Nullable PageViewModel pageModel);

  @Nullable
  public PageViewModel getPageModel() {
    return mPageModel;
  }

  public abstract void setHandler(@Nullable PageHandler handler);

  @Nullable
  public PageHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static DisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static DisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DisplayBinding>inflateInternal(inflater, R.layout.display, root, attachToRoot, component);
  }

  @NonNull
  public static DisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static DisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and attachToRoot false, so the returned root view is not attached to
    // anything.
    return ViewDataBinding.<DisplayBinding>inflateInternal(inflater, R.layout.display, null, false, component);
  }

  public static DisplayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static DisplayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding.
    return (DisplayBinding)bind(component, view, R.layout.display);
  }
}
