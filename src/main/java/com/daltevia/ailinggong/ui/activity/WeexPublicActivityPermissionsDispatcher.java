/*
 * Gates two WeexPublicActivity actions behind runtime permissions: QR scanning needs the camera
 * and recording needs the microphone. Each WithCheck method runs its action at once when the
 * permission is held, and otherwise requests it. The activity then passes the result to
 * onRequestPermissionsResult, which runs or refuses the action by request code. The QR path keeps
 * its callback id in a static pending request so it can be replayed on grant.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class WeexPublicActivityPermissionsDispatcher {
  private static final int REQUEST_STARTQRCODE = 4;

  /**
   * This holds at most one pending QR request. A second call before the result replaces the first,
   * and each QR result clears it.
   */
  private static GrantableRequest PENDING_STARTQRCODE;

  private static final String[] PERMISSION_STARTQRCODE = new String[]{"android.permission.CAMERA"};

  private static final int REQUEST_STARTRECORD = 5;

  private static final String[] PERMISSION_STARTRECORD = new String[]{"android.permission.RECORD_AUDIO"};

  private WeexPublicActivityPermissionsDispatcher() {
  }

  static void startQrCodeWithCheck(WeexPublicActivity target, String callbackId) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTQRCODE)) {
      target.startQrCode( callbackId);
    } else {
      PENDING_STARTQRCODE = new StartQrCodePermissionRequest(target, callbackId);
      ActivityCompat.requestPermissions(target, PERMISSION_STARTQRCODE, REQUEST_STARTQRCODE);
    }
  }

  private static final class StartQrCodePermissionRequest implements GrantableRequest {
    /**
     * A weak reference stops the static pending request from keeping a destroyed activity alive;
     * each method returns quietly once the activity has been collected.
     */
    private final WeakReference<WeexPublicActivity> weakTarget;

    private final String callbackId;

    private StartQrCodePermissionRequest(WeexPublicActivity target, String callbackId) {
      this.weakTarget = new WeakReference<WeexPublicActivity>(target);
      this.callbackId = callbackId;
    }

    @Override
    public void proceed() {
      WeexPublicActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTQRCODE, REQUEST_STARTQRCODE);
    }

    @Override
    public void cancel() {
      WeexPublicActivity target = weakTarget.get();
      if (target == null) return;
      target.refuseCameraPermission();
    }

    @Override
    public void grant() {
        WeexPublicActivity target = weakTarget.get();
       if (target == null) return;
      target.startQrCode(callbackId);
    }
  }

  static void startRecordWithCheck(WeexPublicActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORD)) {
      target.startRecord();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORD, REQUEST_STARTRECORD);
    }
  }

  static void onRequestPermissionsResult(WeexPublicActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTQRCODE:
        // Below target SDK 23 the grant array is not relied on: the actual permission state
        // decides, and a missing camera permission is refused.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTQRCODE)) {
          target.refuseCameraPermission();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTQRCODE != null) {
            PENDING_STARTQRCODE.grant();
          }
        } else {
          target.refuseCameraPermission();
        }
        // The request is cleared on every outcome, so a stale callback id is never granted later.
        PENDING_STARTQRCODE = null;
        break;
      case REQUEST_STARTRECORD:
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORD)) {
          // Recording has no pending request or refusal callback, so a denial simply does nothing.
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startRecord();
        }
        break;
      default:
        break;
    }
  }
}
