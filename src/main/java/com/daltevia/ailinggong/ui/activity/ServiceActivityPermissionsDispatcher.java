/*
 * Guards ServiceActivity.openChat behind the camera and audio-recording permissions.
 * openChatWithCheck calls it directly when both are held and otherwise requests them under code 3.
 * onRequestPermissionsResult, fed the activity's results, opens the chat on a grant or reports a
 * never-ask-again denial.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ServiceActivityPermissionsDispatcher {
    private static final int REQUEST_OPENCHAT = 3;

    private static final String[] PERMISSION_OPENCHAT = new String[]{"android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"};


    private ServiceActivityPermissionsDispatcher() {
    }

    static void openChatWithCheck(ServiceActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCHAT)) {
            target.openChat();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCHAT,
                    REQUEST_OPENCHAT);
        }
    }

    static void onRequestPermissionsResult(ServiceActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCHAT:
                // Below target SDK 23, with the permissions still missing, the result is dropped
                // without opening the chat or reporting a denial.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils
                        .hasSelfPermissions(target, PERMISSION_OPENCHAT)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openChat();
                } else {
                    // A denial after which no rationale can be shown is treated as never ask
                    // again; a plain denial does nothing.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                            PERMISSION_OPENCHAT)) {
                        target.onChatNeverAskAgain();
                    }
                }
                break;
            default:
                break;
        }
    }
}
