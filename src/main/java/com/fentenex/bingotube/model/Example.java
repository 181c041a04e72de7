package com.fentenex.bingotube.model;

import java.util.List;

/**
 * One page of the trending chart, as the videos request returns it.
 */
public class Example {
    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }
}
