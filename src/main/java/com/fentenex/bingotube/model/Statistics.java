package com.fentenex.bingotube.model;

/**
 * The API sends its counts as strings.
 */
public class Statistics {
    private String viewCount;
    private String likeCount;

    public String getViewCount() {
        return viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }
}
