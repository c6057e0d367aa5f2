package com.daltevia.ailinggong.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Launch page activities returned by the server.
 */
public class LauchAction {
    private List<ActivityBean> activity;

    public List<ActivityBean> getActivity() {
        return activity;
    }

    /**
     * One launch page activity: image, target URL and countdown seconds.
     */
    public static class ActivityBean implements Serializable {
        private String img_url;
        private String activity_url;
        private int skip_time;

        public String getImg_url() {
            return img_url;
        }

        public String getActivity_url() {
            return activity_url;
        }

        public int getSkip_time() {
            return skip_time;
        }
    }
}
