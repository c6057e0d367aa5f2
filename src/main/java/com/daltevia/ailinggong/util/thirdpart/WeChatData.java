/*
 * Carries four share fields; being Serializable, it can travel as an Intent extra, and any field
 * may be null.
 */
package com.daltevia.ailinggong.util.thirdpart;

import java.io.Serializable;

/**
 * 微信分享内容：缩略图地址、描述、标题与链接，随 Intent 传给分享页（WXEntryActivity）。
 */
public class WeChatData implements Serializable {

    /**
     * Fixed id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 缩略图地址 */
    public String thumbnail;
    /** 分享描述 */
    public String content;
    /** 分享标题 */
    public String title;
    /** 分享链接 */
    public String url;

    public WeChatData(String thumbnail, String content, String title, String url) {
        this.thumbnail = thumbnail;
        this.content = content;
        this.title = title;
        this.url = url;
    }
}
