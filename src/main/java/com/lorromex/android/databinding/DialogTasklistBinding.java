/*
 * Binds the dialog_tasklist layout to a DialogViewModel item and a DialogViewHandler, and exposes
 * both as bindable properties. The setters are abstract and left to a concrete subclass, while the
 * getters return the protected fields those setters fill. Each static inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or bind with R.layout.dialog_tasklist. Overloads without
 * a component argument supply DataBindingUtil.getDefaultComponent().
 */
package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;
import com.daltevia.ailinggong.montage.ui.dialog.DialogViewHandler;
import com.daltevia.ailinggong.montage.ui.dialog.DialogViewModel;

public abstract class DialogTasklistBinding extends ViewDataBinding {
  /**
   * Returned by getItem; only a subclass setter assigns it and schedules the rebind.
   */
  @Bindable
  protected DialogViewModel mItem;

  @Bindable
  protected DialogViewHandler mHandler;

  /**
   * The local field count tells the base class how many observable values the subclass will watch.
   */
  protected DialogTasklistBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable DialogViewModel item);

  @Nullable
  public DialogViewModel getItem() {
    return mItem;
  }

  public abstract void setHandler(@Nullable DialogViewHandler handler);

  @Nullable
  public DialogViewHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static DialogTasklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static DialogTasklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTasklistBinding>inflateInternal(inflater, R.layout.dialog_tasklist, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTasklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static DialogTasklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view itself.
    return ViewDataBinding.<DialogTasklistBinding>inflateInternal(inflater, R.layout.dialog_tasklist, null, false, component);
  }

  public static DialogTasklistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static DialogTasklistBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding for the given
    // layout id.
    return (DialogTasklistBinding)bind(component, view, R.layout.dialog_tasklist);
  }
}
