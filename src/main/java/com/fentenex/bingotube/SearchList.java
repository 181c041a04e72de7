/*
 * Lists the search results for a query and adds each video's view count once a second request
 * returns. onCreateView starts the search only when the singleton's refresh flag is set, and then
 * clears the flag. searchListResponce appends the results, shows them with the channel only, and
 * requests statistics for all their ids. searchStatisticsResponce then appends the counts and
 * shows the list again. The rows and the adapter are static, so the static responses redraw
 * whichever list view was created last.
 */
package com.fentenex.bingotube;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fentenex.bingotube.model.search_model.Items;
import com.fentenex.bingotube.model.statistics_model.Item;
import com.fentenex.bingotube.utilities.AppSingleton;
import com.fentenex.bingotube.utilities.AsyncTask;
import com.fentenex.bingotube.utilities.Config;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The search results of the argument query (spaces already %20), with the view count of each.
 */
public class SearchList extends Fragment {
    /**
     * The maxResults value of the search request.
     */
    static final int PAGE_SIZE = 20;
    /**
     * The statistics list that AppSingleton holds, under a second name.
     */
    public static List<Item> statisticsList = AppSingleton.getInstance().getStatisticsItemList();
    private static final List<Map<String, String>> rows = new ArrayList<>();
    private static SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new SimpleAdapter(getActivity(), rows, R.layout.video_row, Trendings.ROW_FROM, Trendings.ROW_TO);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match the singleton's search list, because show builds one row per
                // entry in that order.
                Items items = AppSingleton.getInstance().getSearchItemList().get(position);
                PlayerActivity.start(getActivity(), items.getVideoId(), items.getSnippet().getTitle());
            }
        });
        if (AppSingleton.getInstance().isRefresh()) {
            new AsyncTask.SearchListService().execute(Config.YOUTUBE_API_URL + "search?part=snippet&type=video&maxResults="
                    + PAGE_SIZE + "&q=" + getArguments().getString("query") + "&key=" + Config.YOUTUBE_API_KEY);
            // Clearing the flag keeps a recreated view from searching again; show below then
            // redraws it from the stored results.
            AppSingleton.getInstance().setRefresh(false);
        }
        show();
        return listView;
    }

    public static void searchListResponce(String result) {
        List<String> ids = new ArrayList<>();
        for (Items items : parseItems(result, Items[].class)) {
            AppSingleton.getInstance().addToSearchItemList(items);
            ids.add(items.getVideoId());
        }
        // Shows titles and channels right away, before any view count is known.
        show();
        // Ids A and B give id=A,B, so a single request fetches the counts for the whole page.
        new AsyncTask.SearchStatisticsService().execute(Config.YOUTUBE_API_URL + "videos?part=statistics&id="
                + TextUtils.join(",", ids) + "&key=" + Config.YOUTUBE_API_KEY);
    }

    public static void searchStatisticsResponce(String result) {
        for (Item item : parseItems(result, Item[].class)) {
            AppSingleton.getInstance().addToStatisticsItemList(item);
        }
        show();
    }

    /**
     * The items array of a response body.
     */
    static <T> T[] parseItems(String result, Class<T[]> type) {
        // PlayerActivity uses this too, for its statistics and related responses; Gson maps the
        // array to the element type it is asked for.
        return new Gson().fromJson(JsonParser.parseString(result).getAsJsonObject().get("items"), type);
    }

    private static void show() {
        rows.clear();
        for (Items items : AppSingleton.getInstance().getSearchItemList()) {
            // Stays null when no statistics entry matches, so the row shows the channel alone;
            // when several entries match, the last one wins.
            String views = null;
            for (Item item : statisticsList) {
                if (item.getId().equals(items.getVideoId())) {
                    views = item.getStatistics().getViewCount();
                }
            }
            rows.add(Trendings.row(items.getSnippet().getTitle(), items.getSnippet().getChannelTitle(), views));
        }
        // onCreateView sets adapter, so show needs a view to have been created first.
        adapter.notifyDataSetChanged();
    }
}
