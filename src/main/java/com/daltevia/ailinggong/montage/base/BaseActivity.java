/*
 * Base for screens that need a styled status bar. Its final onCreate makes the status bar
 * transparent with dark icons on Android M and later, then hands setup to onDispatchCreate.
 */
package com.daltevia.ailinggong.montage.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.daltevia.ailinggong.util.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity{
    protected final int URL_REQUEST_CODE = 301;
    private String guideLineUrl;
    private boolean isEnableGuide;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.transparencyBar(this);
            StatusBarUtil.StatusBarLightMode(this);
        }

        // Runs after the status bar styling, so subclasses build their views on an already-styled
        // window.
        onDispatchCreate(savedInstanceState);
    }

    protected abstract void onDispatchCreate(Bundle savedInstanceState);

    /**
     * Stores the address and marks the guide as enabled at the same time, so the flag is never
     * true without an address.
     */
    public void setGuideLineUrl(String url) {
        guideLineUrl = url;
        isEnableGuide = true;
    }

    protected void setTitleText(String title) {

    }

    protected void enableGuider() {
    }

    protected void showErrorDialog(String message) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            // Uses request code 99; the result goes to the subclass's onRequestPermissionsResult,
            // and this class does not handle it.
            requestPermissions(needPermissions, 99);
        }
    }
}
