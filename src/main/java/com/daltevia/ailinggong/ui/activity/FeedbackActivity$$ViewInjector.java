/*
 * Binds the five views of the feedback screen to FeedbackActivity fields. Clicks on the back text,
 * the add-picture image and the commit button all go to its single onClick, which tells them apart
 * by view id. The problem text box and the word-count hint only get their fields assigned. reset
 * nulls all five fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class FeedbackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.FeedbackActivity target, Object source) {
    View view;
    // Each findRequiredView call gets text naming the field, and the method where one is bound,
    // for its error report. Each cast must match the widget type declared in the layout.
    view = finder.findRequiredView(source, R.id.action_return, "field 'action_return' and method 'onClick'");
    target.action_return = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_add_pic, "field 'addPic' and method 'onClick'");
    target.addPic = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_problem, "field 'editProblem'");
    target.editProblem = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_word_num, "field 'tvWordNumHint'");
    target.tvWordNumHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every field set by inject, so the activity no longer holds the views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.FeedbackActivity target) {
    target.action_return = null;
    target.addPic = null;
    target.editProblem = null;
    target.tvWordNumHint = null;
    target.btnCommit = null;
  }
}
