package com.daltevia.ailinggong.net.model.sjf;

import java.io.File;

/**
 * A local evidence file to upload: object key, file name, content type and the file.
 */
public class OssEvidence {
    private String key;
    private String fileName;
    private String contentType;
    private File file;

    public OssEvidence(String key, String fileName, String contentType, File file) {
        this.key = key;
        this.fileName = fileName;
        this.contentType = contentType;
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public File getFile() {
        return file;
    }
}
