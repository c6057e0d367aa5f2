/*
 * Binds six label and button pairs of the permission screen to PermissionManageActivity fields,
 * and wires each button plus a return view to the activity's OnClick, which picks the permission
 * by view id. The labels are bound only as fields, since the activity recolours them. The return
 * view is bound only for its click. reset clears the twelve fields but leaves every listener in
 * place.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class PermissionManageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.PermissionManageActivity target, Object source) {
    View view;
    // findRequiredView fails injection with the quoted field name when an id is missing, so the
    // layout must contain all thirteen ids looked up here.
    view = finder.findRequiredView(source, R.id.tv_location_permission, "field 'tvLocationPermission'");
    target.tvLocationPermission = (TextView) view;
    // Every listener forwards to the one OnClick method, so a new button id also needs a matching
    // case there.
    view = finder.findRequiredView(source, R.id.bt_location_permission, "field 'btLocationPermission' and method 'OnClick'");
    target.btLocationPermission = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          // Passing p0 on lets OnClick switch on the clicked view's id.
          target.OnClick(p0);
        }
      }
);
    // Lookups go label then button for each permission; the order only decides which missing id is
    // reported first.
    view = finder.findRequiredView(source, R.id.tv_camera_permission, "field 'tvCameraPermission'");
    target.tvCameraPermission = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_camera_permission, "field 'btCameraPermission' and method 'OnClick'");
    target.btCameraPermission = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      }
);
    view = finder.findRequiredView(source, R.id.tv_sdcard_permission, "field 'tvSdcardPermission'");
    target.tvSdcardPermission = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_sdcard_permission, "field 'btSdcardPermission' and method 'OnClick'");
    target.btSdcardPermission = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      }
);
    view = finder.findRequiredView(source, R.id.tv_phonestatus_permission, "field 'tvPhonePermission'");
    target.tvPhonePermission = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_phonestatus_permission, "field 'btPhonePermission' and method 'OnClick'");
    target.btPhonePermission = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      }
);
    view = finder.findRequiredView(source, R.id.tv_record_permission, "field 'tvRecordPermission'");
    target.tvRecordPermission = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_record_permission, "field 'btRecordPermission' and method 'OnClick'");
    target.btRecordPermission = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      }
);
    view = finder.findRequiredView(source, R.id.tv_sms_permission, "field 'tvSmsPermission'");
    target.tvSmsPermission = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_sms_permission, "field 'btSmsPermission' and method 'OnClick'");
    target.btSmsPermission = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      }
);
    // No field receives the return view, which is why reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.action_return, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      }
);
  }

  /**
   * Only the field references are nulled; listeners set by inject stay attached to the views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.PermissionManageActivity target) {
    target.tvLocationPermission = null;
    target.btLocationPermission = null;
    target.tvCameraPermission = null;
    target.btCameraPermission = null;
    target.tvSdcardPermission = null;
    target.btSdcardPermission = null;
    target.tvPhonePermission = null;
    target.btPhonePermission = null;
    target.tvRecordPermission = null;
    target.btRecordPermission = null;
    target.tvSmsPermission = null;
    target.btSmsPermission = null;
  }
}
