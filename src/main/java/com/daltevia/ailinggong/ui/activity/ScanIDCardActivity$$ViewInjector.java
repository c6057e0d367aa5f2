/*
 * Binds the scan screen's views by ID into the activity's fields and sends clicks on the exit
 * button to the activity's onClick. reset clears those field references again.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.zxing.view.ViewfinderIdCardView;

public class ScanIDCardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScanIDCardActivity target, Object source) {
    View view;
    // findRequiredView fails if the ID is not in the layout, and the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.preview_frame, "field 'previewFrame'");
    target.previewFrame = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.preview_view, "field 'surfaceView'");
    target.surfaceView = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.viewfinder_view, "field 'viewfinderView'");
    target.viewfinderView = (ViewfinderIdCardView) view;
    view = finder.findRequiredView(source, R.id.bt_exit_camera, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the three view fields are nulled; the click listener set in inject stays on the button.
   */
  public static void reset(ScanIDCardActivity target) {
    target.previewFrame = null;
    target.surfaceView = null;
    target.viewfinderView = null;
  }
}
