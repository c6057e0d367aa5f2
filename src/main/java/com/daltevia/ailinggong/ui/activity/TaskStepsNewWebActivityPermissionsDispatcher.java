/*
 * Runs two activity actions, opening a floating recording and opening a background floating
 * recording, only once audio recording permission is held. If the permission is already granted
 * the action runs at once. Otherwise the call arguments are stored as a pending request and the
 * system is asked for permission. When the result comes back, onRequestPermissionsResult matches
 * it by request code, then runs the stored action or tells the activity it was refused or
 * permanently denied. Each pending request is held in a static field, so only one per action can
 * wait at a time.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.core.app.ActivityCompat;

import com.daltevia.ailinggong.net.model.EvidenceRequest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class TaskStepsNewWebActivityPermissionsDispatcher {
  /**
   * Both actions ask for the same permission but use their own request codes, 0 and 1. The result
   * handler uses the code to pick which pending action to run.
   */
  private static final int REQUEST_OPENFLOATSLICEJOBSRECORD = 0;

  private static final String[] PERMISSION_OPENFLOATSLICEJOBSRECORD = new String[] {"android.permission.RECORD_AUDIO"};

  /**
   * Holds the arguments of the last floating-record call that waited for permission. A new call
   * before the result arrives replaces it.
   */
  private static GrantableRequest PENDING_OPENFLOATSLICEJOBSRECORD;

  private static final int REQUEST_OPENBACKGROUNDFLOATRECORD = 1;

  private static final String[] PERMISSION_OPENBACKGROUNDFLOATRECORD = new String[] {"android.permission.RECORD_AUDIO"};

  private static GrantableRequest PENDING_OPENBACKGROUNDFLOATRECORD;

  private TaskStepsNewWebActivityPermissionsDispatcher() {
  }

  /**
   * On a grant, the four arguments reach openFloatDalteviaRecord unchanged, either right away or
   * later through the stored request.
   */
  static void openFloatDalteviaRecordWithCheck(TaskStepsNewWebActivity target, String stepId,
      String dir, EvidenceRequest request, boolean allowCrossSubjectRecord) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFLOATSLICEJOBSRECORD)) {
      target.openFloatDalteviaRecord(stepId, dir, request, allowCrossSubjectRecord);
    } else {
      PENDING_OPENFLOATSLICEJOBSRECORD = new OpenFloatDalteviaRecordPermissionRequest(target, stepId, dir, request, allowCrossSubjectRecord);
      ActivityCompat.requestPermissions(target, PERMISSION_OPENFLOATSLICEJOBSRECORD, REQUEST_OPENFLOATSLICEJOBSRECORD);
    }
  }

  static void openBackgroundFloatRecordWithCheck(TaskStepsNewWebActivity target, String stepId) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENBACKGROUNDFLOATRECORD)) {
      target.openBackgroundFloatRecord(stepId);
    } else {
      PENDING_OPENBACKGROUNDFLOATRECORD = new OpenBackgroundFloatRecordPermissionRequest(target, stepId);
      ActivityCompat.requestPermissions(target, PERMISSION_OPENBACKGROUNDFLOATRECORD, REQUEST_OPENBACKGROUNDFLOATRECORD);
    }
  }

  /**
   * The requestCode values match the codes sent in the two WithCheck methods. Any other code falls
   * to default and is ignored.
   */
  static void onRequestPermissionsResult(TaskStepsNewWebActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENFLOATSLICEJOBSRECORD:
      // An app targeting an SDK below 23 does not use runtime permission dialogs, so the result
      // array is not checked. The current permission state decides instead, and a missing
      // permission counts as refused.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFLOATSLICEJOBSRECORD)) {
        target.refuseRecordAudioPermission();
        return;
      }
      // The stored action runs only if a pending request exists. It may be null if this result
      // arrives without a matching WithCheck call.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_OPENFLOATSLICEJOBSRECORD != null) {
          PENDING_OPENFLOATSLICEJOBSRECORD.grant();
        }
      } else {
        // After a denial, no rationale to show means the user chose not to be asked again. That
        // case goes to onRecordAudioNeverAskAgain, and a plain denial goes to
        // refuseRecordAudioPermission.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENFLOATSLICEJOBSRECORD)) {
          target.onRecordAudioNeverAskAgain();
        } else {
          target.refuseRecordAudioPermission();
        }
      }
      // The pending request is cleared after a grant or a denial, so a later result cannot run it
      // twice.
      PENDING_OPENFLOATSLICEJOBSRECORD = null;
        break;
      case REQUEST_OPENBACKGROUNDFLOATRECORD:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENBACKGROUNDFLOATRECORD)) {
        target.refuseRecordAudioPermission();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_OPENBACKGROUNDFLOATRECORD != null) {
          PENDING_OPENBACKGROUNDFLOATRECORD.grant();
        }
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENBACKGROUNDFLOATRECORD)) {
          target.onRecordAudioNeverAskAgain();
        } else {
          target.refuseRecordAudioPermission();
        }
      }
      PENDING_OPENBACKGROUNDFLOATRECORD = null;
        break;
      default:
        break;
    }
  }

  /**
   * Stores the floating-record arguments until permission is granted. The activity is held through
   * a WeakReference so a waiting request does not keep a closed activity in memory.
   */
  private static final class OpenFloatDalteviaRecordPermissionRequest implements GrantableRequest {
    private final WeakReference<TaskStepsNewWebActivity> weakTarget;

    private final String stepId;

    private final String dir;

    private final EvidenceRequest evidenceRequest;

    private final boolean allowCrossSubjectRecord;

    private OpenFloatDalteviaRecordPermissionRequest(TaskStepsNewWebActivity target,
        String stepId, String dir, EvidenceRequest evidenceRequest, boolean allowCrossSubjectRecord) {
      this.weakTarget = new WeakReference<TaskStepsNewWebActivity>(target);
      this.stepId = stepId;
      this.dir = dir;
      this.evidenceRequest = evidenceRequest;
      this.allowCrossSubjectRecord = allowCrossSubjectRecord;
    }

    @Override
    public void proceed() {
      // If the activity has been collected, the request does nothing.
      TaskStepsNewWebActivity target = weakTarget.get();
      if (target == null) return;
      // proceed asks again with the same permission and request code, so the answer comes back
      // through the same case in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, TaskStepsNewWebActivityPermissionsDispatcher.PERMISSION_OPENFLOATSLICEJOBSRECORD, TaskStepsNewWebActivityPermissionsDispatcher.REQUEST_OPENFLOATSLICEJOBSRECORD);
    }

    @Override
    public void cancel() {
      TaskStepsNewWebActivity target = weakTarget.get();
      if (target == null) return;
      target.refuseRecordAudioPermission();
    }

    @Override
    public void grant() {
      TaskStepsNewWebActivity target = weakTarget.get();
      if (target == null) return;
      target.openFloatDalteviaRecord(stepId, dir, evidenceRequest, allowCrossSubjectRecord);
    }
  }

  /**
   * Same pattern as the floating-record request, but it carries only the step id for
   * openBackgroundFloatRecord.
   */
  private static final class OpenBackgroundFloatRecordPermissionRequest implements GrantableRequest {
    private final WeakReference<TaskStepsNewWebActivity> weakTarget;

    private final String stepId;

    private OpenBackgroundFloatRecordPermissionRequest(TaskStepsNewWebActivity target,
        String stepId) {
      this.weakTarget = new WeakReference<TaskStepsNewWebActivity>(target);
      this.stepId = stepId;
    }

    @Override
    public void proceed() {
      TaskStepsNewWebActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, TaskStepsNewWebActivityPermissionsDispatcher.PERMISSION_OPENBACKGROUNDFLOATRECORD, TaskStepsNewWebActivityPermissionsDispatcher.REQUEST_OPENBACKGROUNDFLOATRECORD);
    }

    @Override
    public void cancel() {
      TaskStepsNewWebActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling is reported as a refusal, not as a never-ask-again.
      target.refuseRecordAudioPermission();
    }

    @Override
    public void grant() {
      TaskStepsNewWebActivity target = weakTarget.get();
      if (target == null) return;
      target.openBackgroundFloatRecord(stepId);
    }
  }
}
