/*
 * Looks up the dialog's background image, content container and close button in the given source
 * by ID. It stores the first two on the target and routes close-button clicks to the target's
 * onClick, while reset clears the two stored references.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ActDialogActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActDialogActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg_img, "field 'imgBackground'");
    target.imgBackground = (ImageView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = view;
    // The close button is not kept as a field, so only its click listener holds a reference to the
    // target.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  public static void reset(ActDialogActivity target) {
    target.imgBackground = null;
    target.contentView = null;
  }
}
