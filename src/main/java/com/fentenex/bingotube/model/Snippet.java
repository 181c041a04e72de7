/*
 * The title and channel name shared by trending videos and search results.
 */
package com.fentenex.bingotube.model;

public class Snippet {
    private String title;
    private String channelTitle;

    public String getTitle() {
        return title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }
}
