/*
 * Gates two MainActivity actions behind runtime permissions: the location heartbeat needs fine
 * location and the APK download needs external-storage write. Each WithCheck method runs its
 * action at once if the permission is held and otherwise requests it under its own request code.
 * Results arrive in onRequestPermissionsResult, which matches the code and runs the action or
 * reports the denial. The download keeps its ApkVersion in a static pending request until the
 * result comes; only the location path offers a rationale first. Requests hold the activity
 * through a WeakReference, so a pending one does not keep it alive.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.core.app.ActivityCompat;

import com.daltevia.ailinggong.net.model.ApkVersion;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_STARTLOCATIONHEARTBEAT = 0;
    private static final String[] PERMISSION_STARTLOCATIONHEARTBEAT = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    private MainActivityPermissionsDispatcher() {
    }

    /**
     * The rationale is shown only when the system asks for it; the activity then calls proceed to
     * request or cancel to report denial.
     */
    static void startLocationHeartbeatWithCheck(MainActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONHEARTBEAT)) {
            target.startLocationHeartbeat();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONHEARTBEAT)) {
            target.showRationaleForLocation(new MainActivityPermissionsDispatcher.StartLocationHeartbeatPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONHEARTBEAT, REQUEST_STARTLOCATIONHEARTBEAT);
        }
    }

    /**
     * Passed to showRationaleForLocation; if the activity has been collected, both proceed and
     * cancel do nothing.
     */
    private static final class StartLocationHeartbeatPermissionRequest implements PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private StartLocationHeartbeatPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<MainActivity>(target);
        }

        public void proceed() {
            MainActivity target = (MainActivity)this.weakTarget.get();
            if(target == null)return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONHEARTBEAT, REQUEST_STARTLOCATIONHEARTBEAT);
        }

        public void cancel() {
            MainActivity target = (MainActivity)this.weakTarget.get();
            if(target == null)return;
            target.onLocationDenied();
        }
    }

    private static final int REQUEST_STARTDOWNLOADAPK = 1;

    /**
     * A single shared slot: a second download request made before the result arrives replaces the
     * first one.
     */
    private static GrantableRequest PENDING_STARTDOWNLOADAPK;

    private static final String[] PERMISSION_STARTDOWNLOADAPK = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    static void startDownloadApkWithCheck(MainActivity target, ApkVersion apkVersion) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTDOWNLOADAPK)) {
            target.startDownloadApk(apkVersion);
        } else {
            PENDING_STARTDOWNLOADAPK = new MainActivityPermissionsDispatcher.StartDownloadApkPermissionRequest(target, apkVersion);
            ActivityCompat.requestPermissions(target, PERMISSION_STARTDOWNLOADAPK, REQUEST_STARTDOWNLOADAPK);
        }
    }

    /**
     * When targetSdk is below 23 and the permission is still missing, the grant array is ignored:
     * the download path returns and the location path reports denial. A grant runs the action.
     */
    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTDOWNLOADAPK:
                if((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTDOWNLOADAPK))) {
                    return;
                }
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    if(PENDING_STARTDOWNLOADAPK != null) {
                        PENDING_STARTDOWNLOADAPK.grant();
                    }
                }
                // Cleared even after a denial, so a denied download is dropped and must be started
                // again; the pre-23 early return above skips this clear.
                MainActivityPermissionsDispatcher.PENDING_STARTDOWNLOADAPK = null;
                break;
            case REQUEST_STARTLOCATIONHEARTBEAT:
                if((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONHEARTBEAT))) {
                    target.onLocationDenied();
                    return;
                }
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.startLocationHeartbeat();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONHEARTBEAT)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the ApkVersion so that grant can start the download once the permission is allowed;
     * cancel does nothing.
     */
    private static final class StartDownloadApkPermissionRequest implements GrantableRequest {
        private final WeakReference<MainActivity> weakTarget;
        private final ApkVersion apkVersion;

        private StartDownloadApkPermissionRequest(MainActivity target, ApkVersion apkVersion) {
            this.weakTarget = new WeakReference<MainActivity>(target);
            this.apkVersion = apkVersion;
        }

        public void proceed() {
            MainActivity target = (MainActivity)this.weakTarget.get();
            if(target == null)return;
            ActivityCompat.requestPermissions(target, MainActivityPermissionsDispatcher.PERMISSION_STARTDOWNLOADAPK, REQUEST_STARTDOWNLOADAPK);
        }

        public void cancel() {
        }

        public void grant() {
            MainActivity target = (MainActivity)this.weakTarget.get();
            if(target == null)return;
            target.startDownloadApk(apkVersion);
        }
    }
}
