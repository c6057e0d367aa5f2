/*
 * Start screen that gates its start button on runtime permissions. On launch and on each click
 * without authorization, it checks four permissions and asks for any that are missing. The answer
 * arrives in onRequestPermissionsResult. When everything is granted on Android R or later, it also
 * asks for all-files access through a settings dialog. The hasAuth field carries the result
 * between these callbacks and the button.
 */
package com.daltevia.ailinggong.montage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;

import com.daltevia.ailinggong.R;

public class CoverActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSION = 1;
    /**
     * True only after every permission in the set is granted; it is reset to false when the
     * all-files dialog is shown, so a later click checks again.
     */
    private boolean hasAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover);
        Button startButton = (Button) findViewById(R.id.cover_start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (hasAuth) {
                    start();
                } else {
                    requestPermission();
                }
            }
        });
        // Runs the check right away, so the permission prompt appears without waiting for a click.
        requestPermission();
    }

    // 请求必要权限
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            // Assumed granted, then cleared at the first denied permission; the break skips the
            // rest, because one denial already triggers a request for the whole set.
            hasAuth = true;
            for (String needPermission : needPermissions) {
                int result = PermissionChecker.checkSelfPermission(this, needPermission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasAuth = false;
                    break;
                }
            }
            if (!hasAuth) {
                // The request is asynchronous, so hasAuth stays false here until
                // onRequestPermissionsResult reports the user's choice.
                requestPermissions(needPermissions, REQUEST_PERMISSION);
            }
        } else {
            // Below Android M, permissions are granted at install time, so no runtime check is
            // needed.
            hasAuth = true;
        }

        if (hasAuth) {
            requestAllFilesAccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                boolean auth = grantResults.length > 0;
                // If the results array is empty, auth is false.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        auth = false;
                        break;
                    }
                }

                // One denied entry makes the whole result false, so the next button click repeats
                // the request.
                hasAuth = auth;
                if (auth) {
                    requestAllFilesAccess();
                }

                break;
            default:
                break;
        }
    }

    private void requestAllFilesAccess() {
        // From Android R, ordinary storage permission is not enough for broad SD card access, so
        // managing all files needs its own grant in system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                builder.setMessage("需授权访问SD卡文件");
                // Not cancelable, so the user has to pick one of the two buttons; either one
                // resets hasAuth.
                builder.setCancelable(false);
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hasAuth = false;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        // The settings screen is started from a dialog callback, so it is launched
                        // with a new-task flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hasAuth = false;
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    private void start() {
    }
}
