/*
 * Declares the typed binding for a task list row. It exposes the row's text views and divider and
 * holds two bindable variables: the TaskListHandler that receives button clicks, and the Task
 * whose data fills the row. The concrete subclass implements both setters, updating the views and
 * forwarding clicks to the handler. Instances come from an inflate overload, or from bind on a
 * view already inflated from R.layout.bind_task_item.
 */
package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.tasklist.TaskListHandler;

public abstract class BindTaskItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView listItemCreateTime;

  @NonNull
  public final TextView listItemLabel;

  @NonNull
  public final TextView listItemMessage;

  @NonNull
  public final TextView listItemText;

  @NonNull
  public final FrameLayout taskListItemDivider;

  /**
   * Kept so the subclass can read it when the row's button is clicked.
   */
  @Bindable
  protected TaskListHandler mHandler;

  /**
   * Its status LiveData is observed by the subclass, so status changes redraw the row without a
   * new setItem.
   */
  @Bindable
  protected Task mItem;

  /**
   * The view arguments arrive in the order the subclass picks them out of its mapped view array.
   */
  protected BindTaskItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView listItemCreateTime, TextView listItemLabel, TextView listItemMessage,
      TextView listItemText, FrameLayout taskListItemDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listItemCreateTime = listItemCreateTime;
    this.listItemLabel = listItemLabel;
    this.listItemMessage = listItemMessage;
    this.listItemText = listItemText;
    this.taskListItemDivider = taskListItemDivider;
  }

  public abstract void setHandler(@Nullable TaskListHandler handler);

  public abstract void setItem(@Nullable Task item);

  @Nullable
  public TaskListHandler getHandler() {
    return mHandler;
  }

  @Nullable
  public Task getItem() {
    return mItem;
  }

  @NonNull
  public static BindTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BindTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BindTaskItemBinding>inflateInternal(inflater, R.layout.bind_task_item, root, attachToRoot, component);
  }

  @NonNull
  public static BindTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BindTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent with attachToRoot false: the root is returned unattached, and the caller adds it
    // to a parent.
    return ViewDataBinding.<BindTaskItemBinding>inflateInternal(inflater, R.layout.bind_task_item, null, false, component);
  }

  public static BindTaskItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BindTaskItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by layout id; the cast holds only for a view inflated from
    // bind_task_item.
    return (BindTaskItemBinding)bind(component, view, R.layout.bind_task_item);
  }
}
