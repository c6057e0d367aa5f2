/*
 * Gates two audio-recording actions of TaskStepsWebActivity behind the RECORD_AUDIO permission.
 * Each WithCheck method runs the action at once if the permission is held. Otherwise it parks the
 * call's arguments in a static pending request and asks the system. The activity must forward its
 * permission result to onRequestPermissionsResult. That method matches the request code, then
 * grants the parked call, reports never-ask-again or reports a refusal, and clears the slot.
 * Pending requests hold the activity only weakly.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.core.app.ActivityCompat;

import com.daltevia.ailinggong.net.model.EvidenceRequest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class TaskStepsWebActivityPermissionsDispatcher {
    /**
     * onRequestPermissionsResult uses request codes 2 and 3 to tell the two flows apart, so they
     * must not collide with other request codes the activity sends to the same callback.
     */
    private static final int REQUEST_OPENFLOATSLICEJOBSRECORD = 2;

    private static final int REQUEST_OPENBACKGROUNDFLOATRECORD = 3;

    /**
     * Both flows ask for the same single permission, RECORD_AUDIO.
     */
    private static final String[] PERMISSION_OPENFLOATSLICEJOBSRECORD = new String[]{"android.permission.RECORD_AUDIO"};

    private static final String[] PERMISSION_OPENBACKGROUNDFLOATRECORD = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * There is one pending slot per flow. A second WithCheck call before the result arrives
     * overwrites the first, so only the latest arguments are granted.
     */
    private static GrantableRequest PENDING_OPENFLOATSLICEJOBSRECORD;

    private static GrantableRequest PENDING_OPENBACKGROUNDFLOATRECORD;

    private TaskStepsWebActivityPermissionsDispatcher() {
    }

    /**
     * If RECORD_AUDIO is already held, the record action runs synchronously here. Otherwise it
     * runs later from onRequestPermissionsResult, or not at all if the permission is denied.
     */
    static void openFloatDalteviaRecordWithCheck(TaskStepsWebActivity target, String stepsname, String missionuuid, EvidenceRequest evidenceRequest, boolean startOnClick) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFLOATSLICEJOBSRECORD)) {
            target.openFloatDalteviaRecord(stepsname, missionuuid, evidenceRequest, startOnClick);
        } else {
            PENDING_OPENFLOATSLICEJOBSRECORD = new OpenFloatDalteviaRecordPermissionRequest(target, stepsname, missionuuid, evidenceRequest, startOnClick);
            ActivityCompat.requestPermissions(target, PERMISSION_OPENFLOATSLICEJOBSRECORD, REQUEST_OPENFLOATSLICEJOBSRECORD);
        }
    }

    /**
     * Follows the same check-or-park flow as openFloatDalteviaRecordWithCheck, carrying only the
     * mission id.
     */
    static void openBackgroundFloatRecordWithCheck(TaskStepsWebActivity target, String missionuuid) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENBACKGROUNDFLOATRECORD)) {
            target.openBackgroundFloatRecord(missionuuid);
        } else {
            PENDING_OPENBACKGROUNDFLOATRECORD = new OpenBackgroundFloatRecordPermissionRequest(target, missionuuid);
            ActivityCompat.requestPermissions(target, PERMISSION_OPENBACKGROUNDFLOATRECORD, REQUEST_OPENBACKGROUNDFLOATRECORD);
        }
    }

    /**
     * Request codes other than 2 and 3 fall to default and are ignored here.
     */
    static void onRequestPermissionsResult(TaskStepsWebActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENFLOATSLICEJOBSRECORD:
                // For apps targeting below API 23, grantResults is not relied on. The permission
                // is re-checked directly, and a missing one counts as a refusal.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFLOATSLICEJOBSRECORD))) {
                    target.refuseRecordAudioPermission();
                    return;
                }
                // verifyPermissions requires every entry in grantResults to be granted before the
                // parked call is replayed.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The null check covers a result that arrives with no parked call; nothing
                    // runs then.
                    if (PENDING_OPENFLOATSLICEJOBSRECORD != null) {
                        PENDING_OPENFLOATSLICEJOBSRECORD.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENFLOATSLICEJOBSRECORD)) {
                    // A denial with no rationale to show means the user chose not to be asked
                    // again, so the activity gets a separate callback for that case.
                    target.onRecordAudioNeverAskAgain();
                } else {
                    target.refuseRecordAudioPermission();
                }
                // Clearing the slot after any outcome keeps a later result from re-running an old
                // call.
                PENDING_OPENFLOATSLICEJOBSRECORD = null;
                break;
            case REQUEST_OPENBACKGROUNDFLOATRECORD:
                if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENBACKGROUNDFLOATRECORD))) {
                    target.refuseRecordAudioPermission();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_OPENBACKGROUNDFLOATRECORD != null) {
                        PENDING_OPENBACKGROUNDFLOATRECORD.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENBACKGROUNDFLOATRECORD)) {
                    target.onRecordAudioNeverAskAgain();
                } else {
                    target.refuseRecordAudioPermission();
                }
                // Same clean-up as the first flow, so each background-record request is answered
                // at most once.
                PENDING_OPENBACKGROUNDFLOATRECORD = null;
                break;
            default:
                break;
        }
    }

    /**
     * Captures the arguments of one deferred openFloatDalteviaRecord call. The activity is held
     * through a WeakReference, so the static pending slot does not keep a finished activity alive.
     */
    private static final class OpenFloatDalteviaRecordPermissionRequest implements GrantableRequest {
        private final WeakReference<TaskStepsWebActivity> weakTarget;

        private final String stepsname;

        private final String missionuuid;

        private final EvidenceRequest evidenceRequest;

        private final boolean startOnClick;

        private OpenFloatDalteviaRecordPermissionRequest(TaskStepsWebActivity target, String stepsname, String missionuuid, EvidenceRequest evidenceRequest, boolean startOnClick) {
            this.weakTarget = new WeakReference<TaskStepsWebActivity>(target);
            this.stepsname = stepsname;
            this.missionuuid = missionuuid;
            this.evidenceRequest = evidenceRequest;
            this.startOnClick = startOnClick;
        }

        /**
         * proceed re-issues the same system request with the same code, so the answer comes back
         * through onRequestPermissionsResult again.
         */
        @Override
        public void proceed() {
            TaskStepsWebActivity target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENFLOATSLICEJOBSRECORD, REQUEST_OPENFLOATSLICEJOBSRECORD);
        }

        /**
         * cancel reports a refusal to the activity without asking the system again.
         */
        @Override
        public void cancel() {
            TaskStepsWebActivity target = weakTarget.get();
            if (target == null)
                return;
            target.refuseRecordAudioPermission();
        }

        /**
         * grant replays the stored arguments. If the activity has been collected, each method here
         * returns silently.
         */
        @Override
        public void grant() {
            TaskStepsWebActivity target = weakTarget.get();
            if (target == null)
                return;
            target.openFloatDalteviaRecord(stepsname, missionuuid, evidenceRequest, startOnClick);
        }
    }

    /**
     * Follows the same deferred-call pattern for openBackgroundFloatRecord, storing only the
     * mission id.
     */
    private static final class OpenBackgroundFloatRecordPermissionRequest implements GrantableRequest {
        private final WeakReference<TaskStepsWebActivity> weakTarget;

        private final String missionuuid;

        private OpenBackgroundFloatRecordPermissionRequest(TaskStepsWebActivity target, String missionuuid) {
            this.weakTarget = new WeakReference<TaskStepsWebActivity>(target);
            this.missionuuid = missionuuid;
        }

        @Override
        public void proceed() {
            TaskStepsWebActivity target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENBACKGROUNDFLOATRECORD, REQUEST_OPENBACKGROUNDFLOATRECORD);
        }

        @Override
        public void cancel() {
            TaskStepsWebActivity target = weakTarget.get();
            if (target == null)
                return;
            target.refuseRecordAudioPermission();
        }

        @Override
        public void grant() {
            TaskStepsWebActivity target = weakTarget.get();
            if (target == null)
                return;
            target.openBackgroundFloatRecord(missionuuid);
        }
    }
}
