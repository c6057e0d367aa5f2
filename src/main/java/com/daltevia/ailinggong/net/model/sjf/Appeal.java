package com.daltevia.ailinggong.net.model.sjf;

/**
 * Appeal record of a task, with the reviewer's result.
 */
public class Appeal {
    private ReviewedContent reviewed_content;

    public ReviewedContent getReviewed_content() {
        return reviewed_content;
    }

    /**
     * Reviewer's result of an appeal.
     */
    public static class ReviewedContent {
        private String comment;

        public String getComment() {
            return comment;
        }
    }
}
