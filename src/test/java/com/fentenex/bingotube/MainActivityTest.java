/*
 * Drives MainActivity through Robolectric against the stubbed API and checks how it picks the
 * region whose chart it shows. The region can come from the device location once the permission is
 * granted, from a countryCode extra, or from the country picker. The tests also check that a
 * settings dialog appears when GPS is off, and that recreating the activity keeps a single
 * fragment. Each expected row has the form "title | details", as AppTestBase.row reads it.
 */
package com.fentenex.bingotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenex.bingotube.utilities.AppSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


public class MainActivityTest extends AppTestBase {

    @Test
    public void startsByLocationOnceThePermissionIsGranted() throws Exception {
        deviceAt(40.71, -74.0, "US");
        // Without the permission nothing loads, so startMain waits out its ten seconds and the
        // list is still empty.
        MainActivity asking = startMain(null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shown(asking).getCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivers the grant the way the system does after the dialog, with the request code as
        // given.
        asking.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shown(asking).getCount() > 0);
        assertEquals("US", AppSingleton.getInstance().getRegion_code());
        // A second start without an extra still ends on the US chart.
        MainActivity activity = startMain(null);
        assertEquals("US", AppSingleton.getInstance().getRegion_code());
        assertEquals("NBA Finals Game 7 Highlights | Court Vision · 5230000 views", row(shown(activity), 0));
    }

    @Test
    public void startsWithTheCountryCodeExtra() throws Exception {
        MainActivity activity = startMain("GB");
        assertEquals("GB", AppSingleton.getInstance().getRegion_code());
        assertEquals("Cat Meets Robot Vacuum | Pet Corner · 4120000 views", row(shown(activity), 0));

        // recreate destroys and rebuilds the activity, as a configuration change does.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup().recreate();
        waitFor(() -> shown(turned.get()).getCount() > 0);
        // Only one fragment may be in the manager after the rebuild, so the activity must not add
        // a second Trendings.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void offersTheLocationSettingsWhenGpsIsOff() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countryPickerFiltersAndLoadsThePickedRegion() throws Exception {
        MainActivity activity = startMain("GB");

        activity.findViewById(R.id.title_text_MainActivity).performClick();
        // "gb" finds United Kingdom by its code, so the filter checks codes as well as names and
        // ignores case.
        ListView countries = pickerFilteredBy("gb");
        assertEquals(1, countries.getCount());
        assertEquals("United Kingdom", ((TextView) countries.getAdapter().getView(0, null, countries)).getText().toString());
        // The same list view is filtered again, so countries now shows no entry.
        pickerFilteredBy("zzz");
        assertEquals(0, countries.getCount());
        shadowOf(pickerFilteredBy("slovenia")).performItemClick(0);
        assertEquals("SI", AppSingleton.getInstance().getRegion_code());
        // Runs the main-thread work that the pick posted before the picker is opened again.
        shadowOf(Looper.getMainLooper()).idle();

        // The toolbar location action opens the same picker.
        activity.<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.action_location, 0);
        shadowOf(pickerFilteredBy("united states")).performItemClick(0);
        waitFor(() -> shown(activity).getCount() > 0);
        assertEquals("US", AppSingleton.getInstance().getRegion_code());
        assertEquals("NBA Finals Game 7 Highlights | Court Vision · 5230000 views", row(shown(activity), 0));
    }

    /**
     * Fails unless the latest dialog is showing; typing into its field filters the list, which is
     * returned for checks or a click.
     */
    private static ListView pickerFilteredBy(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.<EditText>findViewById(R.id.et_countries).setText(text);
        return dialog.findViewById(R.id.listview_pop_up);
    }
}
