/*
 * Runs a BaseActivity's JS load into a Weex instance only once both storage permissions are held.
 * If they are already held, loadJsWithCheck loads at once. Otherwise it stores the call's
 * arguments as a pending request and either lets the activity show a rationale or asks the system.
 * The activity must forward its permission results to onRequestPermissionsResult, which replays
 * the pending load on a grant or reports the denial. Only one pending request is kept, in a static
 * field, so a second call before the result arrives replaces the first.
 */
package com.daltevia.ailinggong.ui.base;

import androidx.core.app.ActivityCompat;

import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseActivityPermissionsDispatcher {

	/**
	 * Checked and requested together as a pair, so a grant of only one of them still counts as not
	 * held.
	 */
	private static final String[] PERMISSION_LOADJS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

	/**
	 * Only results carrying this code are handled; any other request code falls through to the
	 * default case and is ignored.
	 */
	private static final int REQUEST_LOADJS = 18;

	/**
	 * Shared by all activities; it holds the latest deferred load from the time it is stored until
	 * a REQUEST_LOADJS result clears it.
	 */
	private static GrantableRequest PENDING_LOADJS;

	private BaseActivityPermissionsDispatcher() {
	}

	static void loadJsWithCheck(BaseActivity target, WXSDKInstance mWXSDKInstance, final String jsFileName, final String jsonInitData) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADJS)) {
			target.loadJs(mWXSDKInstance, jsFileName, jsonInitData);
		} else {
			// Stored before the rationale or the request, so that a later grant() can replay
			// exactly these arguments.
			PENDING_LOADJS = new LoadJsPermissionRequest(target, mWXSDKInstance, jsFileName, jsonInitData);
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADJS)) {
				// The activity shows its explanation and then calls proceed() to ask again or
				// cancel() to report denial.
				target.showRationaleForWriteRead(PENDING_LOADJS);

			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_LOADJS, REQUEST_LOADJS);
			}
		}
	}

	static void onRequestPermissionsResult(BaseActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_LOADJS:
			// Below target SDK 23 the grant array is not relied on; the permissions are rechecked
			// directly, and a miss returns before the pending request is cleared.
			if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADJS))) {
				target.onWriteReadDenied();
				return;
			}
			if (PermissionUtils.verifyPermissions(grantResults)) {
				if (PENDING_LOADJS != null) {
					PENDING_LOADJS.grant();
				}
			} else {
				// A denial where no rationale may be shown any more is reported as "never ask
				// again" instead of a plain denial.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADJS)) {
					target.onWriteReadNeverAskAgain();
				} else {
					target.onWriteReadDenied();
				}
			}
			// Cleared after either outcome, so a later result cannot replay an old load.
			PENDING_LOADJS = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the load arguments and holds the activity only weakly, so a waiting request does not
	 * keep a finished activity alive; each callback does nothing once the activity is gone.
	 */
	private static final class LoadJsPermissionRequest implements GrantableRequest {
		private final WeakReference<BaseActivity> weakTarget;
		private final WXSDKInstance mWXSDKInstance;
		private final String jsFileName;
		private final String jsonInitData;

		private LoadJsPermissionRequest(BaseActivity target, WXSDKInstance mWXSDKInstance, final String jsFileName, final String jsonInitData) {
			this.weakTarget = new WeakReference<BaseActivity>(target);
			this.mWXSDKInstance = mWXSDKInstance;
			this.jsFileName = jsFileName;
			this.jsonInitData = jsonInitData;
		}

		@Override
		public void proceed() {
			BaseActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			// Uses the same request code, so the answer reaches the REQUEST_LOADJS case above.
			ActivityCompat.requestPermissions(target, PERMISSION_LOADJS, REQUEST_LOADJS);
		}

		@Override
		public void cancel() {
			BaseActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onWriteReadDenied();
		}

		@Override
		public void grant() {
			BaseActivity target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.loadJs(mWXSDKInstance, jsFileName, jsonInitData);
		}
	}
}
