/*
 * Tests the search path of MainActivity against the stubbed API. A submitted query replaces the
 * chart with its results, and back brings the chart back before it finishes the activity. One test
 * checks that a query with no match makes its two requests and shows an empty list without a
 * toast. Another feeds voice results to the search view and checks that only the first match fills
 * the field, without submitting it.
 */
package com.fentenex.bingotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchListTest extends AppTestBase {

    @Test
    public void aQueryShowsItsResultsWithViewsAndBackRebuildsTrendings() throws Exception {
        MainActivity activity = startMain("GB");
        activity.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(activity.searchView.isSearchOpen());
        activity.searchView.setQuery("cooking pasta", true);
        // Rows show only the channel until the statistics response arrives, so the wait is for the
        // views suffix.
        waitFor(() -> shown(activity).getCount() > 0 && row(shown(activity), 0).endsWith("views"));
        assertEquals(1, shown(activity).getCount());
        assertEquals("Easy Pasta Carbonara in 15 Minutes | Kitchen Corner · 1320000 views", row(shown(activity), 0));

        // Back closes the open search, and the GB chart returns with a full page.
        activity.onBackPressed();
        assertFalse(activity.searchView.isSearchOpen());
        waitFor(() -> shown(activity).getCount() == Trendings.PAGE_SIZE);
        assertEquals("Cat Meets Robot Vacuum | Pet Corner · 4120000 views", row(shown(activity), 0));
        activity.searchView.setQuery("cooking pasta", true);
        waitFor(() -> shown(activity).getCount() == 1);
        // After a second search, back again returns to the chart without finishing; only the next
        // back finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        waitFor(() -> shown(activity).getCount() == Trendings.PAGE_SIZE);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQueryThatMatchesNothingShowsAnEmptyList() throws Exception {
        MainActivity activity = startMain("GB");
        // Counts the HTTP log entries made so far, so that only this query's requests are
        // measured.
        int fetched = ShadowLog.getLogsForTag("Testing HTTP").size();
        activity.searchView.setQuery("zebra unicorn", true);
        // Two new entries are expected: the search, and the statistics request that follows it
        // even when there are no results.
        waitFor(() -> ShadowLog.getLogsForTag("Testing HTTP").size() == fetched + 2);
        assertEquals(fetched + 2, ShadowLog.getLogsForTag("Testing HTTP").size());
        assertEquals(0, shown(activity).getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoiceMatchFillsTheSearchFieldUnsubmitted() throws Exception {
        MainActivity activity = startMain("GB");
        // The child at index 1 is clicked as the voice button, which starts the recognizer for a
        // result.
        activity.searchView.getChildAt(1).performClick();
        ShadowActivity.IntentForResult recognizer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
        assertEquals(MaterialSearchView.REQUEST_VOICE, recognizer.requestCode);

        EditText field = (EditText) activity.searchView.getChildAt(0);
        // Of the two matches, only the first goes into the field.
        heard(activity, recognizer.intent, "robot dog", "robot dig");
        assertEquals("robot dog", field.getText().toString());
        // A result with no matches leaves the field as it was.
        heard(activity, recognizer.intent);
        assertEquals("robot dog", field.getText().toString());
        // The chart is still shown, so a voice match is not submitted.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof Trendings);
    }

    /**
     * Delivers a successful recognizer result carrying the given matches.
     */
    private static void heard(Activity activity, Intent recognizer, String... matches) {
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(matches))));
    }
}
