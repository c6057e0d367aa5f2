/*
 * Binds the count_down_float_layout layout and exposes its single TextView as time. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with that layout id, and every bind overload
 * ends in ViewDataBinding.bind. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The one-argument inflate always inflates the layout with
 * no parent and unattached.
 */
package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;

public abstract class CountDownFloatLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView time;

  /**
   * Subclasses pass in the time view they have already found; the constructor only stores it.
   */
  protected CountDownFloatLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.time = time;
  }

  @NonNull
  public static CountDownFloatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CountDownFloatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CountDownFloatLayoutBinding>inflateInternal(inflater, R.layout.count_down_float_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CountDownFloatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CountDownFloatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CountDownFloatLayoutBinding>inflateInternal(inflater, R.layout.count_down_float_layout, null, false, component);
  }

  public static CountDownFloatLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CountDownFloatLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's result to this type; the view is expected to be the root of a
    // count_down_float_layout.
    return (CountDownFloatLayoutBinding)bind(component, view, R.layout.count_down_float_layout);
  }
}
