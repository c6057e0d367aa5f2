package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.ApkVersion;

/**
 * Receives the latest app version from the update check.
 */
public interface IUpdateView {

    void getCurrentVersion(ApkVersion apkVersion);

    void serverExecption(String action);

}
