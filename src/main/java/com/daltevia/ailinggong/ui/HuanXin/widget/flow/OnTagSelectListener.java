/*
 * Callback that receives the list of currently selected tag positions.
 */
package com.daltevia.ailinggong.ui.HuanXin.widget.flow;

import java.util.List;

/**
 * 标签点选事件
 */
public interface OnTagSelectListener {

    public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
