package com.fentenex.bingotube.model.search_model;

import com.fentenex.bingotube.model.Snippet;

/**
 * A search result: the id holds the videoId.
 */
public class Items {
    private Id id;
    private Snippet snippet;

    public String getVideoId() {
        return id.videoId;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    static class Id {
        String videoId;
    }
}
