/*
 * Binds three views of the evidence screen into the activity's fields by resource id, and clears
 * those fields again. inject must run after the layout is set and before the fields are read.
 */
package com.daltevia.ailinggong.ui.activity;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class SJFShowEvidenceActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, SJFShowEvidenceActivity target, Object source)
  {
    // The string names the field for the error ButterKnife raises when the id is missing from the
    // source.
    target.weexLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.weex_view_layout, "field 'weexLayout'"));
    target.tvWeexTitle = ((TextView)finder.findRequiredView(source, R.id.weex_view_title, "field 'tvWeexTitle'"));
    target.errorDefaultLayout = ((LinearLayout)finder.findRequiredView(source, R.id.network_error_layout, "field 'errorDefaultLayout'"));
  }
  
  /**
   * Nulls each bound field so the activity no longer holds its views.
   */
  public static void reset(SJFShowEvidenceActivity target)
  {
    target.weexLayout = null;
    target.tvWeexTitle = null;
    target.errorDefaultLayout = null;
  }
}
