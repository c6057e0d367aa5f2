/*
 * Callback for a click on one tag, with that tag's position.
 */
package com.daltevia.ailinggong.ui.HuanXin.widget.flow;

import android.view.View;

/**
 * 标签点击事件
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
