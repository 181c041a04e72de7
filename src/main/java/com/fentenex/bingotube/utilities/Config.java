package com.fentenex.bingotube.utilities;

import android.content.Context;

import com.fentenex.bingotube.model.Example;

public class Config {
    public static Example modelData=new Example();
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * The API address every request starts from; the system property youtube.api overrides it.
     */
    public static final String YOUTUBE_API_URL = System.getProperty("youtube.api", "https://www.googleapis.com/youtube/v3/");
    /**
     * Static context used by the task error toasts. Set it before any task completes.
     */
    public static Context context;
}
