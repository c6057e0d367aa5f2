/*
 * Runs a BaseFragment's JS load into a Weex instance only once both storage permissions are held.
 * Permission checks go through the fragment's host activity, while requests are made with the
 * fragment's own requestPermissions. The fragment must forward its results to
 * onRequestPermissionsResult, which replays the stored load on a grant and otherwise calls
 * onWriteReadDenied. One static pending request is shared by all fragments, and a newer call
 * replaces it.
 */
package com.daltevia.ailinggong.ui.base;

import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseFragmentPermissionsDispatcher {

	private static final String[] PERMISSION_LOADJS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

	/**
	 * Results with any other code are ignored by onRequestPermissionsResult.
	 */
	private static final int REQUEST_LOADJS = 6;

	/**
	 * Holds the most recent deferred load until a REQUEST_LOADJS result clears it.
	 */
	private static GrantableRequest PENDING_LOADJS;

	private BaseFragmentPermissionsDispatcher() {
	}

	static void loadJsWithCheck(BaseFragment target, WXSDKInstance mWXSDKInstance, final String jsFileName, final String jsonInitData) {
		// getActivity() supplies the Context for the check, so the fragment has to be attached
		// when this is called.
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOADJS)) {
			target.loadJs(mWXSDKInstance, jsFileName, jsonInitData);
		} else {
			// Saved first so grant(), proceed() or cancel() can act on it after the rationale or
			// the system dialog.
			PENDING_LOADJS = new LoadJsPermissionRequest(target, mWXSDKInstance, jsFileName, jsonInitData);
			if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_LOADJS)) {
				target.showRationaleForWriteRead(PENDING_LOADJS);

			} else {
				// The fragment's own requestPermissions is used so that the result is delivered to
				// the fragment.
				target.requestPermissions(PERMISSION_LOADJS, REQUEST_LOADJS);
			}
		}
	}

	static void onRequestPermissionsResult(BaseFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_LOADJS:
			// Below target SDK 23 the permissions are rechecked directly instead of trusting
			// grantResults; a miss returns early and leaves the pending request in place.
			if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOADJS))) {
				target.onWriteReadDenied();
				return;
			}
			if (PermissionUtils.verifyPermissions(grantResults)) {
				if (PENDING_LOADJS != null) {
					PENDING_LOADJS.grant();
				}
			} else {
				// Every denial takes this path, whether or not a rationale could still be shown.
				target.onWriteReadDenied();
			}
			// Cleared after a grant or a denial so a stale load is never replayed.
			PENDING_LOADJS = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the fragment weakly; each callback returns without effect once the fragment has been
	 * collected.
	 */
	private static final class LoadJsPermissionRequest implements GrantableRequest {
		private final WeakReference<BaseFragment> weakTarget;
		private final WXSDKInstance mWXSDKInstance;
		private final String jsFileName;
		private final String jsonInitData;

		private LoadJsPermissionRequest(BaseFragment target, WXSDKInstance mWXSDKInstance, final String jsFileName, final String jsonInitData) {
			this.weakTarget = new WeakReference<BaseFragment>(target);
			this.mWXSDKInstance = mWXSDKInstance;
			this.jsFileName = jsFileName;
			this.jsonInitData = jsonInitData;
		}

		@Override
		public void proceed() {
			BaseFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.requestPermissions(PERMISSION_LOADJS, REQUEST_LOADJS);
		}

		@Override
		public void cancel() {
			BaseFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onWriteReadDenied();
		}

		@Override
		public void grant() {
			BaseFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.loadJs(mWXSDKInstance, jsFileName, jsonInitData);
		}
	}
}
