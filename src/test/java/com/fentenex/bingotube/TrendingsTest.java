/*
 * Uses AppTestBase's helpers to check two things. The first trending page arrives in descending
 * view order, and reaching the list's end appends the next page. A fetch run directly outside the
 * activity ends in an error toast.
 */
package com.fentenex.bingotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fentenex.bingotube.utilities.AsyncTask;
import com.fentenex.bingotube.utilities.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TrendingsTest extends AppTestBase {

    @Test
    public void showsAPageByViewsAndAppendsTheNextAtTheListsEnd() throws Exception {
        ListView list = shown(startMain("GB"));
        assertEquals(Trendings.PAGE_SIZE, list.getCount());
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(views(list, i - 1) >= views(list, i));
        }
        // Selecting the last row takes the list to its end, which is what loads the second page;
        // 12 rows is the total after it is appended.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getCount() > Trendings.PAGE_SIZE);
        assertEquals(12, list.getCount());
        assertEquals("Chess Endgames Every Player Should Know | Board Room · 298000 views", row(list, 11));
    }

    private static long views(ListView list, int i) {
        // Keeps only the number before " views", so "… · 298000 views" gives 298000; a row without
        // that ending stays whole and parseLong throws.
        return Long.parseLong(row(list, i).replaceAll(".* · (\\d+) views", "$1"));
    }

    @Test
    public void aFailedFetchEndsInTheErrorToast() throws Exception {
        startMain("GB");
        new AsyncTask.VideoListService().execute(Config.YOUTUBE_API_URL + "videos?chart=mostPopular&regionCode=GB");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
    }
}
