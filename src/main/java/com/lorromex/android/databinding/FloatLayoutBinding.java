/*
 * Binds float_layout and exposes five views: the root LinearLayout floatyView, two ImageViews
 * image and close, and two TextViews text and time. Inflate overloads end in inflateInternal with
 * that layout id, and bind overloads end in ViewDataBinding.bind. Overloads without a component
 * argument use DataBindingUtil.getDefaultComponent(). Subclasses must pass the five views in the
 * constructor's order: close, floatyView, image, text, time.
 */
package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;

public abstract class FloatLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout floatyView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView time;

  /**
   * Only stores the views; the argument order differs from the layout's slot order, which the
   * implementation class handles.
   */
  protected FloatLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView close, LinearLayout floatyView, ImageView image, TextView text, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.floatyView = floatyView;
    this.image = image;
    this.text = text;
    this.time = time;
  }

  @NonNull
  public static FloatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FloatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FloatLayoutBinding>inflateInternal(inflater, R.layout.float_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FloatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FloatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the layout with no parent and unattached.
    return ViewDataBinding.<FloatLayoutBinding>inflateInternal(inflater, R.layout.float_layout, null, false, component);
  }

  public static FloatLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FloatLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FloatLayoutBinding)bind(component, view, R.layout.float_layout);
  }
}
