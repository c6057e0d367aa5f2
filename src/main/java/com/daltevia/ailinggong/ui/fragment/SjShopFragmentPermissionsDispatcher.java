/*
 * Gates openSystemCamera behind the CAMERA runtime permission: the check method opens it at once
 * when the permission is held, otherwise requests it with code 19. onRequestPermissionsResult, fed
 * by the fragment, opens it only when every result was granted.
 */
package com.daltevia.ailinggong.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class SjShopFragmentPermissionsDispatcher {
  private static final int REQUEST_OPENSYSTEMCAMERA = 19;

  private static final String[] PERMISSION_OPENSYSTEMCAMERA = {"android.permission.CAMERA"};

  private SjShopFragmentPermissionsDispatcher() {
  }

  static void openSystemCameraWithCheck(SjShopFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENSYSTEMCAMERA)) {
      target.openSystemCamera();
    } else {
      target.requestPermissions( PERMISSION_OPENSYSTEMCAMERA, REQUEST_OPENSYSTEMCAMERA);
    }
  }

  static void onRequestPermissionsResult(SjShopFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENSYSTEMCAMERA:
        // When the app targets an SDK below 23 and the permission is still missing, it returns
        // without opening anything.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENSYSTEMCAMERA)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openSystemCamera();
        }
        break;
      default:
        break;
    }
  }
}
