package com.daltevia.ailinggong.montage.page.videolist;

import android.view.View;

/**
 * Per-item click callbacks for play, retry and delete, each receiving the view.
 */
public interface VideoListItemHandler {
    void onPlay(View view);
    void onRetry(View view);
    void onDelete(View view);
}
