/*
 * Lets a tag layout ask whether a given position starts out selected.
 */
package com.daltevia.ailinggong.ui.HuanXin.widget.flow;

public interface OnInitSelectedPosition {
    /**
     * 默认选中的position集合
     * isSelectedPosition:position 判断该position是否选中，true 表示选中，反之则反之。
     */
    public boolean isSelectedPosition(int position);
}
