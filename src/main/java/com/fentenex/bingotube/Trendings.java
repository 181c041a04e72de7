/*
 * Shows the trending chart for a region and loads further pages as the list is scrolled to its
 * end. fetch records the token it asks for and starts the request. videoListResponce appends the
 * returned page to the singleton's item list, stores the next page token and rebuilds every row.
 * onScroll compares the stored token with the one last requested, so each page is asked for once.
 * Rows and adapter are static and shared with the response, and row also builds the rows of the
 * search and related lists.
 */
package com.fentenex.bingotube;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fentenex.bingotube.model.Example;
import com.fentenex.bingotube.model.Item;
import com.fentenex.bingotube.utilities.AppSingleton;
import com.fentenex.bingotube.utilities.AsyncTask;
import com.fentenex.bingotube.utilities.Config;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trending videos of the region given as the argument countryCode, a page at a time.
 */
public class Trendings extends Fragment {
    /**
     * The maxResults value per page; each response adds up to this many rows.
     */
    static final int PAGE_SIZE = 10;
    /**
     * The map keys of a row and the views they fill, in matching order.
     */
    static final String[] ROW_FROM = {"title", "details"};
    static final int[] ROW_TO = {R.id.video_title, R.id.video_details};
    private static final List<Map<String, String>> rows = new ArrayList<>();
    private static SimpleAdapter adapter;
    /**
     * The page token last asked for, so a page is fetched once however often the end shows.
     */
    private static String requestedToken;
    private String countryCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        countryCode = getArguments().getString("countryCode");
        ListView listView = new ListView(getActivity());
        adapter = new SimpleAdapter(getActivity(), rows, R.layout.video_row, ROW_FROM, ROW_TO);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the item list, because show adds one row per item in order.
                Item item = AppSingleton.getInstance().getItemList().get(position);
                PlayerActivity.start(getActivity(), item.getId(), item.getSnippet().getTitle());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                String token = AppSingleton.getInstance().getNextPageToken();
                // With 10 rows and rows 4 to 9 visible, 4 + 6 reaches 10 and the next page is
                // requested. The count check stops an empty list, where 0 + 0 >= 0, from
                // triggering a fetch.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && token != null && !token.equals(requestedToken)) {
                    fetch(token);
                }
            }
        });
        if (AppSingleton.getInstance().isRefresh()) {
            // A refresh restarts the chart from its first page: the stored items and token are
            // dropped, and the request goes out without a pageToken.
            AppSingleton.getInstance().getItemList().clear();
            AppSingleton.getInstance().setNextPageToken(null);
            fetch(null);
            // Once the flag is cleared, a recreated view only redraws the stored items.
            AppSingleton.getInstance().setRefresh(false);
        }
        show();
        return listView;
    }

    private void fetch(String pageToken) {
        // This is set before the response returns, so scroll events during loading find the same
        // token and do not ask for that page again.
        requestedToken = pageToken;
        new AsyncTask.VideoListService().execute(Config.YOUTUBE_API_URL
                + "videos?part=snippet,statistics&chart=mostPopular&regionCode=" + countryCode
                + "&maxResults=" + PAGE_SIZE + "&key=" + Config.YOUTUBE_API_KEY
                + (pageToken == null ? "" : "&pageToken=" + pageToken));
    }

    public static void videoListResponce(String result) {
        Config.modelData = new Gson().fromJson(result, Example.class);
        for (Item item : Config.modelData.getItems()) {
            // Pages are appended, so the list grows by one page per response.
            AppSingleton.getInstance().addToItemList(item);
        }
        // When a response carries no token, this stays null, which stops further fetches in
        // onScroll.
        AppSingleton.getInstance().setNextPageToken(Config.modelData.getNextPageToken());
        show();
    }

    private static void show() {
        rows.clear();
        for (Item item : AppSingleton.getInstance().getItemList()) {
            rows.add(row(item.getSnippet().getTitle(), item.getSnippet().getChannelTitle(), item.getStatistics().getViewCount()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * One row of R.layout.video_row: the title, and the channel with the views when known.
     */
    static Map<String, String> row(String title, String channel, String views) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        // For example, channel Court Vision with 5230000 views reads "Court Vision · 5230000
        // views"; this needs Config.context to be set.
        row.put("details", views == null ? channel : Config.context.getString(R.string.details, channel, views));
        return row;
    }
}
