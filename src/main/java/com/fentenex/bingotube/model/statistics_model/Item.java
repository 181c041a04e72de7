/*
 * One entry of a statistics response; SearchList matches its id against the search results' video
 * ids.
 */
package com.fentenex.bingotube.model.statistics_model;

import com.fentenex.bingotube.model.Statistics;

/**
 * The statistics of one video.
 */
public class Item {
    private String id;
    private Statistics statistics;

    public String getId() {
        return id;
    }

    public Statistics getStatistics() {
        return statistics;
    }
}
