/*
 * Two callbacks a guide overlay fires: one for its confirm button, one for its highlighted view.
 */
package com.daltevia.ailinggong.ui.widget.tips;

/**
 * 引导页面事件接口
 */
public interface ShowTipsViewInterface {
    void gotItClicked();

    void clickHighView();
}
