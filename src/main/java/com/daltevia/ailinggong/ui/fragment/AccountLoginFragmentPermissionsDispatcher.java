/*
 * Runs AccountLoginFragment's userLogin only once the phone-state and both storage permissions are
 * all held. If any of them is missing, it asks the system at once, without a rationale step. The
 * fragment must forward its results to onRequestPermissionsResult, which logs in on a full grant.
 * A denial is reported only when the system will not ask again; otherwise nothing happens.
 */
package com.daltevia.ailinggong.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class AccountLoginFragmentPermissionsDispatcher {

	private static final String[] PERMISSION_USERLOGIN = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	/**
	 * Results with any other code are ignored.
	 */
	private static final int REQUEST_USERLOGIN = 4;

	private AccountLoginFragmentPermissionsDispatcher() {
	}

	static void userLoginWithCheck(AccountLoginFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_USERLOGIN)) {
			target.userLogin();
		} else {
			target.requestPermissions(PERMISSION_USERLOGIN, REQUEST_USERLOGIN);
		}
	}

	static void onRequestPermissionsResult(AccountLoginFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_USERLOGIN:
			// Below target SDK 23 the permissions are rechecked directly, and the method returns
			// silently if any of them is missing.
			if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_USERLOGIN))) {
				return;
			}
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.userLogin();
			} else {
				// If a rationale can no longer be shown, the denial is final and is reported
				// through onChatNeverAskAgain.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_USERLOGIN)) {
					target.onChatNeverAskAgain();

				}
			}
			break;
		default:
			break;
		}
	}
}
