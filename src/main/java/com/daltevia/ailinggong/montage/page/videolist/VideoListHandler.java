package com.daltevia.ailinggong.montage.page.videolist;

import android.view.View;

/**
 * Click callbacks for the video list page's concat and add actions.
 */
public interface VideoListHandler {
    void onConcat(View v);
    void onAdd(View v);
}
