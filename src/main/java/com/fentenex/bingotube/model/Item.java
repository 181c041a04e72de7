/*
 * A trending-chart video as Gson fills it; its id is the plain video id that the player embeds.
 */
package com.fentenex.bingotube.model;

/**
 * A video of the trending chart.
 */
public class Item {
    private String id;
    private Snippet snippet;
    private Statistics statistics;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public Statistics getStatistics() {
        return statistics;
    }
}
