/*
 * Gates opening chat on camera and audio permissions. openChatWithCheck opens chat right away when
 * both are held, and otherwise requests them under code 3. The fragment must forward its
 * permission result to onRequestPermissionsResult, which opens chat if every permission was
 * granted. Otherwise it reports never-ask-again when the system will no longer show a rationale.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class ServiceFragmentPermissionsDispatcher {
    private static final int REQUEST_OPENCHAT = 3;

    private static final String[] PERMISSION_OPENCHAT = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private ServiceFragmentPermissionsDispatcher() {
    }

    static void openChatWithCheck(ServiceFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCHAT)) {
            target.openChat();
        } else {
            target.requestPermissions(PERMISSION_OPENCHAT,REQUEST_OPENCHAT);
        }
    }

    static void onRequestPermissionsResult(ServiceFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCHAT:
                // With a target SDK below 23 the grant results are not relied on; the held
                // permissions are checked directly, and if they are missing nothing happens.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCHAT)) {
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openChat();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_OPENCHAT)) {
                        target.onChatNeverAskAgain();
                    } 
                }
                break;
            default:
                break;
        }
    }
}
