package com.fentenex.bingotube;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenex.bingotube.utilities.AppSingleton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import youtube.YouTubeApiStub;

/**
 * Runs the app in Robolectric against the YouTube API replacement in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.DeviceGeocoder.class)
public abstract class AppTestBase {
    private static Object server;

    @BeforeClass
    public static void startApi() throws IOException {
        if (server == null) {
            server = YouTubeApiStub.start(URI.create(com.fentenex.bingotube.utilities.Config.YOUTUBE_API_URL).getPort());
        }
    }

    /** The app's singleton lives as long as the process; each test starts as a new process would. */
    @Before
    public void resetApp() {
        AppSingleton app = AppSingleton.getInstance();
        app.setRefresh(true);
        app.setRegion_code(null);
        app.setNextPageToken(null);
        app.getItemList().clear();
        app.getSearchItemList().clear();
        app.getStatisticsItemList().clear();
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** What row i of a video list shows: its title and its details line. */
    static String row(ListView list, int i) {
        android.view.View view = list.getAdapter().getView(i, null, list);
        return view.<TextView>findViewById(R.id.video_title).getText() + " | "
                + view.<TextView>findViewById(R.id.video_details).getText();
    }

    /** A device at this fix, whose geocoder places it in this country, with its GPS on. */
    static void deviceAt(double latitude, double longitude, String countryCode) {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locationManager).simulateLocation(fix);
        Address address = new Address(Locale.getDefault());
        address.setCountryCode(countryCode);
        DeviceGeocoder.answer = Collections.singletonList(address);
    }

    static MainActivity startMain(String countryCode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                countryCode == null ? intent : intent.putExtra("countryCode", countryCode)).setup().get();
        waitFor(() -> shown(activity).getCount() > 0);
        return activity;
    }

    static ListView shown(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        return fragment == null ? new ListView(activity) : (ListView) fragment.getView();
    }

    /** Answers every Geocoder the app makes, as a device's geocoding service would. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> answer;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }
}
