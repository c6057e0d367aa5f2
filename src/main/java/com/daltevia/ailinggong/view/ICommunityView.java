package com.daltevia.ailinggong.view;

/**
 * Lets a community page ask its host screen to show the share dialog.
 */
public interface ICommunityView {

    void showShareDialog(String url, String imageUrl, String title, String content);

}
