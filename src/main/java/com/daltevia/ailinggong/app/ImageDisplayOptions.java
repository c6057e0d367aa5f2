/*
 * Shared Universal Image Loader display options that keep loaded images cached both in memory and
 * on disk.
 */
package com.daltevia.ailinggong.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageDisplayOptions {
    public static DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
