package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.android.R;
import com.daltevia.ailinggong.montage.page.tasklist.PageViewModel;

/**
 * Base binding for the task_list layout: the task list RecyclerView and the pageModel variable.
 */
public abstract class TaskListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView taskListRecyclerView;

  @Bindable
  protected PageViewModel mPageModel;

  protected TaskListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView taskListRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.taskListRecyclerView = taskListRecyclerView;
  }

  public abstract void setPageModel(@Nullable PageViewModel pageModel);

  @Nullable
  public PageViewModel getPageModel() {
    return mPageModel;
  }

  @NonNull
  public static TaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static TaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TaskListBinding>inflateInternal(inflater, R.layout.task_list, root, attachToRoot, component);
  }

  @NonNull
  public static TaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static TaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TaskListBinding>inflateInternal(inflater, R.layout.task_list, null, false, component);
  }

  public static TaskListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static TaskListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a task_list inflation, because the result is cast to this type.
    return (TaskListBinding)bind(component, view, R.layout.task_list);
  }
}
