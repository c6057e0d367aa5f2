package com.daltevia.ailinggong.net.model;

import java.util.List;

/**
 * Occupation questionnaire: its id, title, text and the occupations to pick from.
 */
public class OccupationQuestionnaire {
    private int id;
    private String title;
    private String detail;
    private List<OccupationsBean> occupations;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public List<OccupationsBean> getOccupations() {
        return occupations;
    }

    /**
     * One occupation: id, name and image.
     */
    public static class OccupationsBean {
        private int id;
        private String name;
        private String image_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
