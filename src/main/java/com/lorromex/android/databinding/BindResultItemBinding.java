/*
 * Declares the typed binding for the result-item layout. It exposes the root row view and holds
 * the bound ResultItem, and the concrete subclass writes that item's fields into the row's text
 * views. Callers get an instance from an inflate overload, or from bind on a view already
 * inflated, and then call setItem. Every path resolves to R.layout.bind_result_item.
 */
package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;
import com.daltevia.ailinggong.montage.model.ResultItem;

public abstract class BindResultItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout displayTableHeader;

  @Bindable
  protected ResultItem mItem;

  /**
   * _localFieldCount goes to ViewDataBinding and counts the observable fields the subclass
   * watches. The concrete subclass passes 0.
   */
  protected BindResultItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout displayTableHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.displayTableHeader = displayTableHeader;
  }

  public abstract void setItem(@Nullable ResultItem item);

  @Nullable
  public ResultItem getItem() {
    return mItem;
  }

  @NonNull
  public static BindResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BindResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BindResultItemBinding>inflateInternal(inflater, R.layout.bind_result_item, root, attachToRoot, component);
  }

  @NonNull
  public static BindResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BindResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, no parent layout params are applied, and the caller must
    // attach the returned root view itself.
    return ViewDataBinding.<BindResultItemBinding>inflateInternal(inflater, R.layout.bind_result_item, null, false, component);
  }

  public static BindResultItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BindResultItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by layout id, so the cast holds only for a view inflated from
    // bind_result_item.
    return (BindResultItemBinding)bind(component, view, R.layout.bind_result_item);
  }
}
