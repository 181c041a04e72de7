/*
 * Performs a blocking HTTP GET and returns the whole response body as one string. Any exception is
 * logged and the method returns an empty string. This covers a malformed URL, a timeout, or a
 * 4xx/5xx status, for which HttpURLConnection.getInputStream throws. On Android, calling it from
 * the main thread throws NetworkOnMainThreadException, which is then caught and logged the same
 * way, so callers run it from a worker thread.
 */
package com.fentenex.bingotube.utilities;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetDataFromWebservice {
    public static String GET(String url) {
        InputStream inputStream = null;
        String result = "";
        HttpURLConnection urlConnection = null;

        // return result in a java String
        try {
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Each limit is 15000 ms, so a server that stalls while connecting or while sending
            // data fails after about 15 seconds per phase.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setRequestMethod("GET");
            inputStream = new BufferedInputStream(urlConnection.getInputStream());

            if (inputStream != null) {
                result = convertInputStreamToString(inputStream);
            } else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        } finally {
            // Disconnecting in finally releases the connection whether the read succeeded or
            // threw.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        return result;
    }

    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // InputStreamReader with no charset decodes using the platform default, which is UTF-8 on
        // Android.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // readLine drops line terminators and the loop joins lines with nothing between them, so a
        // body of "a\nb" comes back as "ab".
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }
}
