/*
 * Shows one video in a WebView on the embed page, then fills in its counts and its related videos
 * from the two API requests that play starts. onCreate stores the activity in Config.context, and
 * the static response methods cast that field back to PlayerActivity, so they update whichever
 * player was created last. Tapping a related row calls play again in the same activity, which
 * reloads the page, clears the counts and replaces the related list. The autoplay switch saves its
 * state in preferences, and play reads that state each time it builds the URL.
 */
package com.fentenex.bingotube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.fentenex.bingotube.model.Statistics;
import com.fentenex.bingotube.model.search_model.Items;
import com.fentenex.bingotube.utilities.AppSingleton;
import com.fentenex.bingotube.utilities.AsyncTask;
import com.fentenex.bingotube.utilities.Config;
import com.fentenex.bingotube.utilities.MySharedPrefrences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plays one video on YouTube's embed page, with its views and likes and its related videos.
 */
public class PlayerActivity extends AppCompatActivity {
    /**
     * The maxResults value of the related-video search.
     */
    static final int RELATED_SIZE = 10;
    WebView player;
    TextView title;
    TextView stats;
    MySharedPrefrences prefs;
    /**
     * related and rows stay index-aligned: row i of the list shows related item i, so a tap
     * position looks up its video directly.
     */
    List<Items> related = new ArrayList<>();
    List<Map<String, String>> rows = new ArrayList<>();
    SimpleAdapter adapter;

    public static void start(Context context, String videoId, String title) {
        // onCreate reads both extras back to play the first video.
        context.startActivity(new Intent(context, PlayerActivity.class).putExtra("videoId", videoId).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The static response methods and Trendings.row read this field, so it must be set before
        // play starts any request.
        Config.context = this;
        prefs = new MySharedPrefrences(this);
        player = findViewById(R.id.player);
        player.getSettings().setJavaScriptEnabled(true);
        // Lets the embed start without a tap when the URL asks for autoplay.
        player.getSettings().setMediaPlaybackRequiresUserGesture(false);
        title = findViewById(R.id.video_title);
        stats = findViewById(R.id.video_stats);
        Switch autoplay = findViewById(R.id.autoplay);
        autoplay.setChecked(prefs.isAutoplay());
        autoplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the next play reads this; the video already loaded keeps its URL.
                prefs.setAutoplay(isChecked);
            }
        });
        ListView relatedList = findViewById(R.id.related);
        // Rows use the same layout and map keys as the trending list.
        adapter = new SimpleAdapter(this, rows, R.layout.video_row, Trendings.ROW_FROM, Trendings.ROW_TO);
        relatedList.setAdapter(adapter);
        relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Items items = related.get(position);
                play(items.getVideoId(), items.getSnippet().getTitle());
            }
        });
        play(getIntent().getStringExtra("videoId"), getIntent().getStringExtra("title"));
    }

    void play(String videoId, String videoTitle) {
        player.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=" + (prefs.isAutoplay() ? 1 : 0));
        title.setText(videoTitle);
        // Clears the previous video's counts until the new statistics response fills them.
        stats.setText("");
        new AsyncTask.StatisticsService().execute(Config.YOUTUBE_API_URL + "videos?part=statistics&id=" + videoId
                + "&key=" + Config.YOUTUBE_API_KEY);
        new AsyncTask.RelatedVideoListService().execute(Config.YOUTUBE_API_URL + "search?part=snippet&type=video&relatedToVideoId="
                + videoId + "&maxResults=" + RELATED_SIZE + "&key=" + Config.YOUTUBE_API_KEY);
    }

    public static void statisticsResponce(String result) {
        PlayerActivity activity = (PlayerActivity) Config.context;
        // The request names a single id, so the first item holds this video's counts.
        Statistics statistics = SearchList.parseItems(result, com.fentenex.bingotube.model.statistics_model.Item[].class)[0].getStatistics();
        activity.stats.setText(activity.getString(R.string.stats, statistics.getViewCount(), statistics.getLikeCount()));
    }

    public static void relatedVideoListResponce(String result) {
        PlayerActivity activity = (PlayerActivity) Config.context;
        // The list is replaced rather than appended to, so each play shows only the latest video's
        // related videos.
        activity.related.clear();
        activity.related.addAll(Arrays.asList(SearchList.parseItems(result, Items[].class)));
        activity.rows.clear();
        for (Items items : activity.related) {
            // Views are passed as null, so the details line shows the channel alone.
            activity.rows.add(Trendings.row(items.getSnippet().getTitle(), items.getSnippet().getChannelTitle(), null));
        }
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Back returns to MainActivity with the stored region code.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("countryCode", AppSingleton.getInstance().getRegion_code()));
        // finish ends this player, so it does not stay behind the relaunched main screen.
        finish();
    }
}
