/*
 * Binds the item_sjf_edit_question layout and exposes eleven of its views as public final fields:
 * an EditText, a Button, a RecyclerView, a RadioGroup, a TextView and six LinearLayouts. It
 * declares no bindable variables and no setters, so it gives typed access to those views and
 * pushes no data into them. Each static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.item_sjf_edit_question. When no component
 * is passed, DataBindingUtil.getDefaultComponent() is used.
 */
package com.lorromex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.android.R;

public abstract class ItemSjfEditQuestionBinding extends ViewDataBinding {
  /**
   * All eleven view fields are final and assigned only in the constructor, so they never change
   * for the life of the binding.
   */
  @NonNull
  public final EditText edittext;

  @NonNull
  public final Button evidenceButton;

  @NonNull
  public final LinearLayout evidenceLayout;

  @NonNull
  public final RecyclerView evidenceList;

  @NonNull
  public final LinearLayout moptionsLayout;

  @NonNull
  public final LinearLayout mtextLayout;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final RadioGroup radioGroupContainer;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Views arrive in the alphabetical order of their field names and are assigned by position, so a
   * subclass must pass them in exactly this sequence or the fields will hold the wrong views.
   */
  protected ItemSjfEditQuestionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edittext, Button evidenceButton, LinearLayout evidenceLayout,
      RecyclerView evidenceList, LinearLayout moptionsLayout, LinearLayout mtextLayout,
      LinearLayout optionsLayout, RadioGroup radioGroupContainer, LinearLayout textLayout,
      TextView title, LinearLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edittext = edittext;
    this.evidenceButton = evidenceButton;
    this.evidenceLayout = evidenceLayout;
    this.evidenceList = evidenceList;
    this.moptionsLayout = moptionsLayout;
    this.mtextLayout = mtextLayout;
    this.optionsLayout = optionsLayout;
    this.radioGroupContainer = radioGroupContainer;
    this.textLayout = textLayout;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public static ItemSjfEditQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static ItemSjfEditQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSjfEditQuestionBinding>inflateInternal(inflater, R.layout.item_sjf_edit_question, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSjfEditQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls through to the component overload below, again with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static ItemSjfEditQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and attachToRoot false, so the caller must attach the returned root, for
    // example inside a list adapter.
    return ViewDataBinding.<ItemSjfEditQuestionBinding>inflateInternal(inflater, R.layout.item_sjf_edit_question, null, false, component);
  }

  public static ItemSjfEditQuestionBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static ItemSjfEditQuestionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding for the given
    // layout id.
    return (ItemSjfEditQuestionBinding)bind(component, view, R.layout.item_sjf_edit_question);
  }
}
