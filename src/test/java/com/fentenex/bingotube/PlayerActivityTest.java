/*
 * Follows one path through the player: it taps the first GB trending row, checks the embed URL,
 * the counts and a related row, turns autoplay on, plays a related video, then presses back. The
 * player is built from the intent that MainActivity started, because Robolectric records started
 * activities rather than launching them.
 */
package com.fentenex.bingotube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerActivityTest extends AppTestBase {

    @Test
    public void playsATappedRowWithItsStatisticsAndRelatedVideosAndBackReturnsToTheRegion() throws Exception {
        MainActivity main = startMain("GB");
        shadowOf(shown(main)).performItemClick(0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = player.findViewById(R.id.player);
        TextView stats = player.findViewById(R.id.video_stats);
        ListView related = player.findViewById(R.id.related);
        // autoplay=0 shows that the stored autoplay setting is off at this point.
        assertEquals("https://www.youtube.com/embed/Ty8Kb2Mf6Xe?autoplay=0", shadowOf(web).getLastLoadedUrl());
        waitFor(() -> related.getCount() > 0 && stats.length() > 0);
        assertEquals("4120000 views · 260000 likes", stats.getText().toString());
        assertEquals("Robot Dog Learns to Dance | Tech Lab", row(related, 0));

        // Turns the stored autoplay setting on; the next play reads it, which gives autoplay=1
        // below.
        player.findViewById(R.id.autoplay).performClick();
        shadowOf(related).performItemClick(0);
        assertEquals("https://www.youtube.com/embed/Nh4Ri8Cw3Mf?autoplay=1", shadowOf(web).getLastLoadedUrl());
        // play cleared the counts, so non-empty text means the new video's statistics have
        // arrived.
        waitFor(() -> stats.length() > 0);
        assertEquals("2870000 views · 121000 likes", stats.getText().toString());

        player.onBackPressed();
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("GB", back.getStringExtra("countryCode"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // The rebuilt main screen shows a full first page of ten rows.
        assertEquals(Trendings.PAGE_SIZE, shown(again).getCount());
    }
}
