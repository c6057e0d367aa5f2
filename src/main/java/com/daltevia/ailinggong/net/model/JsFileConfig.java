package com.daltevia.ailinggong.net.model;

/**
 * One Weex script file entry: name, MD5, download URL and whether to load it online.
 */
public class JsFileConfig {
    private String fileName;
    private String fileMD5;
    private String downloadUrl;
    public boolean isUseOnline;

    public String getFileName() {
        return fileName;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
