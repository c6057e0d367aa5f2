/*
 * Binds the assistance screen's views to an AssistanceFragment. inject looks up each view by id in
 * the source, stores six of them in the fragment's fields, and gives eight views click listeners
 * that all forward to the fragment's single onClick, which tells them apart by view id. reset
 * undoes only the field assignments. Because inject writes the fields directly, the fragment must
 * keep them non-private and reachable from this package.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class AssistanceFragment$$ViewInjector {
  /**
   * The reused local view holds each lookup long enough to cast it into a field and also attach a
   * listener. The description string passed to findRequiredView names the field or method in the
   * error raised when the id is missing from the layout. Lookup order does not matter, but every
   * id here must exist in the inflated layout or inject fails.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.fragment.AssistanceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_return, "field 'actionReturn' and method 'onClick'");
    target.actionReturn = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    target.title = (TextView) finder.findRequiredView(source, R.id.title_homepage, "field 'title'");
    target.serviceMoreMenuView = (ListView) finder.findRequiredView(source, R.id.service_more_menu, "field 'serviceMoreMenuView'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView' and method 'onClick'");
    target.rootView = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    target.huanxinTip = (LinearLayout) finder.findRequiredView(source, R.id.huanxin_tip, "field 'huanxinTip'");
    target.huanxinTipCount = (TextView) finder.findRequiredView(source, R.id.huanxin_tip_count, "field 'huanxinTipCount'");
    // From here on the views have no field and are only wired for clicks, so the fragment's
    // onClick must check their ids; an id it does not check does nothing.
    view = finder.findRequiredView(source, R.id.action_more, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.look_more_help, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.question1, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.question2, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.question3, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.question4, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Nulls the six stored views only; the listeners set in inject stay attached, and views without
   * fields are left alone.
   */
  public static void reset(com.daltevia.ailinggong.ui.fragment.AssistanceFragment target) {
    target.actionReturn = null;
    target.title = null;
    target.serviceMoreMenuView = null;
    target.rootView = null;
    target.huanxinTip = null;
    target.huanxinTipCount = null;
  }
}
