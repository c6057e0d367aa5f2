/*
 * Shows the state of six runtime permissions and lets the user request the ones not held. On
 * create each permission is checked: a denied one turns its label red and shows its button, a
 * granted one turns it green and hides the button. A button tap requests that single permission,
 * first through a hint dialog when the system says a rationale should be shown. The result
 * callback turns the matching row green once the permission is granted.
 */
package com.daltevia.ailinggong.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;

public class PermissionManageActivity extends BaseActivity {

    /**
     * One request code covers all six permissions; the result handler tells them apart by the
     * permission name it gets back.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    TextView tvLocationPermission;
    Button btLocationPermission;
    TextView tvCameraPermission;
    Button btCameraPermission;
    TextView tvSdcardPermission;
    Button btSdcardPermission;
    TextView tvPhonePermission;
    Button btPhonePermission;
    TextView tvRecordPermission;
    Button btRecordPermission;
    TextView tvSmsPermission;
    Button btSmsPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manage);
        ButterKnife.inject(this);
        // initWidget reads the injected fields, so it has to run after ButterKnife.inject.
        initWidget();
    }

    private void initWidget() {
        // The same two-way pattern repeats for each permission: not granted means a red label and
        // a visible request button, granted means a green label and no button.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            tvLocationPermission.setTextColor(getResources().getColor(R.color.color_bg_red));
            btLocationPermission.setVisibility(View.VISIBLE);
        } else {
            tvLocationPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
            btLocationPermission.setVisibility(View.GONE);
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            tvCameraPermission.setTextColor(getResources().getColor(R.color.color_bg_red));
            btCameraPermission.setVisibility(View.VISIBLE);
        } else {
            tvCameraPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
            btCameraPermission.setVisibility(View.GONE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            tvSdcardPermission.setTextColor(getResources().getColor(R.color.color_bg_red));
            btSdcardPermission.setVisibility(View.VISIBLE);
        } else {

            tvSdcardPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
            btSdcardPermission.setVisibility(View.GONE);
        }
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            tvPhonePermission.setTextColor(getResources().getColor(R.color.color_bg_red));
            btPhonePermission.setVisibility(View.VISIBLE);
        } else {
            tvPhonePermission.setTextColor(getResources().getColor(R.color.color_correct_green));
            btPhonePermission.setVisibility(View.GONE);
        }
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            tvRecordPermission.setTextColor(getResources().getColor(R.color.color_bg_red));
            btRecordPermission.setVisibility(View.VISIBLE);
        } else {
            tvRecordPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
            btRecordPermission.setVisibility(View.GONE);
        }
        if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            tvSmsPermission.setTextColor(getResources().getColor(R.color.color_bg_red));
            btSmsPermission.setVisibility(View.VISIBLE);
        } else {
            tvSmsPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
            btSmsPermission.setVisibility(View.GONE);
        }
    }

    /**
     * Return closes the screen; each request button maps to one permission, and unknown ids fall
     * through with no action.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_return:
                finish();
                break;
            case R.id.bt_camera_permission:
                getPermission(Manifest.permission.CAMERA);
                break;
            case R.id.bt_location_permission:
                getPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case R.id.bt_sdcard_permission:
                getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.bt_phonestatus_permission:
                getPermission(Manifest.permission.READ_PHONE_STATE);
                break;
            case R.id.bt_record_permission:
                getPermission(Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.bt_sms_permission:
                getPermission(Manifest.permission.READ_SMS);
                break;
        }
    }

    private void getPermission(final String permission) {
        // The system reports a rationale when the user denied the permission before without
        // choosing not to be asked again; then a hint dialog is shown and its confirm button makes
        // the request.
        if (shouldShowRequestPermissionRationale(permission)) {
            showHintDialog(new DialogDefineClick() {
                @Override
                public void defineClick() {
                    requestPermissions(new String[]{permission}, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }, "小零提示", "你之前禁止", "确认", false);
        } else {
            // With no rationale the request goes out at once; if the user had chosen not to be
            // asked again, the system answers with a denial without showing a prompt.
            requestPermissions(new String[]{permission}, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // The arrays can come back empty when the request is interrupted, so nothing is
                // updated then.
                if (grantResults.length == 0) {
                    break;
                }
                // Each request here asks for a single permission, so only the first entry is
                // examined.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only a granted result changes a row, and only to green; a permission not
                    // named in the chain below is ignored.
                    if (StringUtil.isNotBlank(permissions[0])) {
                        if (permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            tvLocationPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
                            btLocationPermission.setVisibility(View.GONE);
                        } else if (permissions[0].equals(Manifest.permission.CAMERA)) {
                            tvCameraPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
                            btCameraPermission.setVisibility(View.GONE);
                        } else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            tvSdcardPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
                            btSdcardPermission.setVisibility(View.GONE);
                        } else if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                            tvPhonePermission.setTextColor(getResources().getColor(R.color.color_correct_green));
                            btPhonePermission.setVisibility(View.GONE);
                        } else if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                            tvRecordPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
                            btRecordPermission.setVisibility(View.GONE);
                        } else if (permissions[0].equals(Manifest.permission.READ_SMS)) {
                            tvSmsPermission.setTextColor(getResources().getColor(R.color.color_correct_green));
                            btSmsPermission.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The toast appends the raw result code, which is -1 for
                    // PackageManager.PERMISSION_DENIED; the row stays red with its button shown.
                    toast("你拒绝了权限" + grantResults[0]);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


}
