package com.daltevia.ailinggong.net.model;

import java.util.List;

/**
 * Bank card OCR result: error code and the recognised items.
 */
public class YoutuResponse {
    private int errorcode;
    private List<ItemsBean> items;

    public int getErrorcode() {
        return errorcode;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One recognised item: its name and its text.
     */
    public static class ItemsBean {
        private String item;
        private String itemstring;

        public String getItem() {
            return item;
        }

        public String getItemstring() {
            return itemstring;
        }
    }
}
