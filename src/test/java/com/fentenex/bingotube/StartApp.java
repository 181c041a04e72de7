/*
 * Launches MainActivity once and asserts nothing, leaving the printed title, rows and image for a
 * person to check. The intent and country source are set before buildActivity, because setup()
 * creates the activity at once. The test then waits until the list has rows, prints them through
 * AppTestBase.row and draws the decor view into a bitmap.
 */
package com.fentenex.bingotube;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric, as the host, launches MainActivity as a launcher does, with the extra
 * countryCode (-DcountryCode=XX) or else on a device with the location permission, a fix and the
 * geocoder's country (-Dlocation=LAT,LNG,CC), then prints what the screen shows and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.DeviceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // When countryCode is set, no permission is granted and no location is given, so the
        // location path is not taken at all.
        if (System.getProperty("countryCode") != null) {
            intent.putExtra("countryCode", System.getProperty("countryCode"));
        } else {
            // The property needs three comma-separated parts: "48.85,2.35" alone makes fix[2]
            // throw ArrayIndexOutOfBoundsException.
            String[] fix = System.getProperty("location", "51.5074,-0.1278,GB").split(",");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            AppTestBase.deviceAt(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), fix[2]);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Rows arrive after setup returns, so reading the list at once could print none.
        AppTestBase.waitFor(() -> AppTestBase.shown(activity).getCount() > 0);
        System.out.println(activity.<TextView>findViewById(R.id.title_text_MainActivity).getText());
        ListView list = AppTestBase.shown(activity);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(AppTestBase.row(list, i));
        }
        View window = activity.getWindow().getDecorView();
        // A zero width or height would make createBitmap throw IllegalArgumentException.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target folder must exist, or FileOutputStream throws FileNotFoundException; PNG
        // ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
