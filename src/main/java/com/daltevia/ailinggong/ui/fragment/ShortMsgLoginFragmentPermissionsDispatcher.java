/*
 * Runs ShortMsgLoginFragment's userLogin only once the phone-state and both storage permissions
 * are all held, and otherwise requests them straight away. Results forwarded to
 * onRequestPermissionsResult log in on a full grant. On a denial, onChatNeverAskAgain is called
 * only if the system will no longer show a rationale; any other denial does nothing.
 */
package com.daltevia.ailinggong.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class ShortMsgLoginFragmentPermissionsDispatcher {

	private static final String[] PERMISSION_USERLOGIN = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	/**
	 * Results with any other code are ignored.
	 */
	private static final int REQUEST_USERLOGIN = 5;

	private ShortMsgLoginFragmentPermissionsDispatcher() {
	}

	static void userLoginWithCheck(ShortMsgLoginFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_USERLOGIN)) {
			target.userLogin();
		} else {
			target.requestPermissions(PERMISSION_USERLOGIN, REQUEST_USERLOGIN);
		}
	}

	static void onRequestPermissionsResult(ShortMsgLoginFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_USERLOGIN:
			// Below target SDK 23 the permissions are checked directly; if any is missing the
			// method returns without reporting anything.
			if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_USERLOGIN))) {
				return;
			}
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.userLogin();
			} else {
				// A denial that can no longer be explained is treated as permanent.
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
