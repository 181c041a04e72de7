/*
 * Holds five android.os.AsyncTask subclasses that all follow the same pattern. doInBackground
 * fetches urls[0] with GetDataFromWebservice.GET on a worker thread. onPostExecute then runs on
 * the UI thread, logs the body and passes it to a static handler: SearchList for search results
 * and search statistics, PlayerActivity for statistics and related videos, and Trendings for the
 * video list. If a handler throws, the exception becomes a long toast on Config.context, so
 * Config.context must be set before any task finishes. The body is passed on even when it is the
 * empty string that GET returns after a failure.
 */
package com.fentenex.bingotube.utilities;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.fentenex.bingotube.PlayerActivity;
import com.fentenex.bingotube.SearchList;
import com.fentenex.bingotube.Trendings;

public class AsyncTask {

    public static class SearchListService extends android.os.AsyncTask<String, Void, String> {
        String parms;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            // Only the first URL is used and any others are ignored. Calling execute with no
            // arguments throws ArrayIndexOutOfBoundsException on the worker thread, and nothing
            // here catches it.
            return GetDataFromWebservice.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The whole response body is logged at info level, which for a large result can be
            // long.
            Log.i("Testing HTTP", "GET\n" + result);
            try {
                SearchList.searchListResponce(result);
            } catch (Exception e) {
                // Toast.makeText needs a non-null Config.context. It is safe to call here because
                // onPostExecute runs on the UI thread.
                Toast.makeText(Config.context, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    public static class StatisticsService extends android.os.AsyncTask<String, Void, String> {
        String parms;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            // Same single-URL fetch as SearchListService. Only what happens to the result differs.
            return GetDataFromWebservice.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("Testing HTTP", "GET\n" + result);
            try {
                // Statistics from this service go to PlayerActivity, while SearchStatisticsService
                // sends its results to SearchList.
                PlayerActivity.statisticsResponce(result);
            } catch (Exception e) {
                Toast.makeText(Config.context, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static class SearchStatisticsService extends android.os.AsyncTask<String, Void, String> {
        String parms;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            return GetDataFromWebservice.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("Testing HTTP", "GET\n" + result);
            try {
                SearchList.searchStatisticsResponce(result);
            } catch (Exception e) {
                // Unlike the other services, this one also prints the stack trace before showing
                // the toast.
                e.printStackTrace();
                Toast.makeText(Config.context, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static class RelatedVideoListService extends android.os.AsyncTask<String, Void, String> {
        String parms;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            return GetDataFromWebservice.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("Testing HTTP", "GET\n" + result);
            try {
                // If Config.context is not a PlayerActivity, the handler's cast throws
                // ClassCastException, which the catch turns into a toast.
                PlayerActivity.relatedVideoListResponce(result);
            } catch (Exception e) {
                Toast.makeText(Config.context, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static class VideoListService extends android.os.AsyncTask<String, Void, String> {
        String parms;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            return GetDataFromWebservice.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("Testing HTTP", "GET\n" + result);
            try {
                // Trending video list results go to Trendings.
                Trendings.videoListResponce(result);
            } catch (Exception e) {
                Toast.makeText(Config.context, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
