/*
 * Hosts one fragment container, main_frame, which shows either a Trendings fragment for a region
 * code or a SearchList fragment for a typed or spoken query. The region code comes from an intent
 * extra, from the device location through GPSTracker and Geocoder, or from a picker dialog over a
 * built-in country list. Each of these paths stores the code in AppSingleton and then puts a new
 * Trendings into main_frame. The picker filters a working list (countriesDataArrayList) against a
 * full copy (temp_list), so loadCountries must run before the popup or filter is used. Back from
 * SearchList rebuilds Trendings from the stored code, and searches reset shared lists and a
 * refresh flag in AppSingleton before swapping fragments.
 */
package com.fentenex.bingotube;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenex.bingotube.adapter.PopupAdapter;
import com.fentenex.bingotube.model.CountriesData;
import com.fentenex.bingotube.utilities.AppSingleton;
import com.fentenex.bingotube.utilities.Config;
import com.fentenex.bingotube.utilities.GPSTracker;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The same permission string is both requested and checked in checkLocationPermission.
     */
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Matched in onRequestPermissionsResult; results that arrive with any other request code are
     * ignored there.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Assigned anew on every checkLocationPermission call and used only inside that method.
     */
    private LocationManager locationManager;
    /**
     * Working list shown by PopupAdapter. The popup and filter clear and refill it in place, so
     * the adapter, which holds this same reference, shows the change after notifyDataSetChanged.
     */
    ArrayList<CountriesData> countriesDataArrayList;
    /**
     * Full, unfiltered copy made at the end of loadCountries. Nothing modifies it later, so it is
     * the source for every refill of the working list.
     */
    ArrayList<CountriesData> temp_list;
    /**
     * Created anew each time the popup opens. filter calls notifyDataSetChanged on it, so filter
     * may only run after countriesListPopup has set it.
     */
    PopupAdapter popupAdapter;
    /**
     * Set in onCreate and tied to the toolbar menu in onCreateOptionsMenu; onBackPressed and
     * onActivityResult both read it.
     */
    MaterialSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Publishes this activity through the static Config.context field before any fragment is
        // added below.
        Config.context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the toolbar shows the custom TextView set up next.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //setting custom font style for main actibity.
        TextView toolBarText = findViewById(R.id.title_text_MainActivity);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/cursive.ttf");
        toolBarText.setTypeface(typeFace);
        // Tapping the title goes through onClick, which opens the country picker.
        toolBarText.setOnClickListener(this);
        //Loading countries list data.
        loadCountries();

        // Extras mean another screen passed a region code, so the location lookup is skipped. The
        // code is stored in AppSingleton so Back from a search can rebuild this region. add is
        // used because main_frame is empty on first creation; when recreated, the restored
        // fragment stays.
        if (getIntent().getExtras() != null) {
            //Getting extra date from another class.
            String region_code = getIntent().getStringExtra("countryCode");
            // Stored before the fragment is built, so onBackPressed can later rebuild Trendings
            // for the same region.
            AppSingleton.getInstance().setRegion_code(region_code);
            Bundle bundle = new Bundle();
            bundle.putString("countryCode", region_code);
            Fragment fragment = new Trendings();
            fragment.setArguments(bundle);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.main_frame, fragment).commit();
            }
        } else {
            //Checking for  location permission.
            checkLocationPermission();
        }
        //Initializing Search view.
        searchView = findViewById(R.id.search_view);
        searchView.setHint("Search on TrendTube");
        searchView.setHintTextColor(getResources().getColor(R.color.video_cell_text_details));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Raises the shared refresh flag, as the country picker and Back also do, before
                // the fragment is swapped.
                AppSingleton.getInstance().setRefresh(true);
                //Clearing the data from List.
                if (AppSingleton.getInstance().getSearchItemList() != null) {
                    // The previous query's results and SearchList's static statistics are emptied
                    // so the new query starts from empty lists instead of appending to old ones.
                    // The null checks let the first search run before either list exists.
                    AppSingleton.getInstance().getSearchItemList().clear();
                }
                if (SearchList.statisticsList != null) {
                    SearchList.statisticsList.clear();
                }

                // The keyboard is hidden through whichever view holds focus. If no view has focus
                // there is nothing to hide, and the step is skipped.
                View view = MainActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                //Replacing spaces with %20 in the search keyword.
                String q = query.replace(" ", "%20");
                // Only spaces are encoded before the query is passed on, so "new cat" becomes
                // "new%20cat", while other characters such as & pass through unchanged.
                Bundle bundle = new Bundle();
                bundle.putString("query", q);
                Fragment fragment = new SearchList();
                fragment.setArguments(bundle);
                // replace puts SearchList in place of whatever main_frame holds. Nothing is added
                // to the back stack, so Back from here is handled in onBackPressed.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the search view's default handling; nothing
                // runs on each keystroke.
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
        // Spoken results come back through onActivityResult with MaterialSearchView.REQUEST_VOICE.
        searchView.setVoiceSearch(true);

    }

    @Override
    public void onClick(View view) {
        // The toolbar title is the only view that registers this listener, so any click here opens
        // the picker.
        countriesListPopup();

    }

    /**
     * Builds a fresh dialog and adapter on every call. The working list is first reset to the full
     * copy, so a filter typed in an earlier popup does not carry over.
     */
    public void countriesListPopup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        final View popupView = getLayoutInflater().inflate(R.layout.pop_up_list_view, null);
        builder.setView(popupView);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its views are looked up, because an AlertDialog installs its
        // content view only when it is shown; before that, findViewById returns null.
        dialog.show();
        countriesDataArrayList.clear();
        countriesDataArrayList.addAll(temp_list);
        final ListView countriesListView = dialog.findViewById(R.id.listview_pop_up);
        final EditText search_et = dialog.findViewById(R.id.et_countries);
        popupAdapter = new PopupAdapter(MainActivity.this, countriesDataArrayList);
        countriesListView.setAdapter(popupAdapter);
        countriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppSingleton.getInstance().setRefresh(true);
                // The shared item list is emptied so the Trendings built next does not show the
                // previous region's items. This assumes AppSingleton already holds a non-null
                // list.
                AppSingleton.getInstance().getItemList().clear();
                // position indexes the filtered working list, not the full one. After typing
                // "ger", the list holds Algeria, Germany and Nigeria, so tapping position 1 picks
                // Germany and yields "DE".
                String region = countriesDataArrayList.get(position).getCode();
                AppSingleton.getInstance().setRegion_code(region);
                callingFragment(region);
                dialog.dismiss();

            }
        });
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deleting all the text, which brings back the
                // full list.
                String text = search_et.getText().toString().toLowerCase(Locale.getDefault());
                filter(text);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Links the search view to this menu item, so tapping the item opens the search bar.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        // The location item opens the same country picker as tapping the toolbar title.
        MenuItem searchCountries = menu.findItem(R.id.action_location);
        searchCountries.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                countriesListPopup();
                return true;
            }
        });

        // Returning true makes the inflated menu visible.
        return true;
    }


    /**
     * Builds the picker data as display names with two-letter region codes, sorted by name. The
     * code is what reaches Trendings as "countryCode".
     */
    void loadCountries() {
        countriesDataArrayList = new ArrayList<>();
        countriesDataArrayList.add(new CountriesData("Algeria", "DZ"));
        countriesDataArrayList.add(new CountriesData("Argentina", "AR"));
        countriesDataArrayList.add(new CountriesData("Australia", "AU"));
        countriesDataArrayList.add(new CountriesData("Austria", "AT"));
        countriesDataArrayList.add(new CountriesData("Azerbaijan", "AZ"));
        countriesDataArrayList.add(new CountriesData("Bahrain", "BH"));
        countriesDataArrayList.add(new CountriesData("Belarus", "BY"));
        countriesDataArrayList.add(new CountriesData("Belgium", "BE"));
        countriesDataArrayList.add(new CountriesData("Bosnia and Herzegovina", "BA"));
        countriesDataArrayList.add(new CountriesData("Brazil", "BR"));
        countriesDataArrayList.add(new CountriesData("Canada", "CA"));
        countriesDataArrayList.add(new CountriesData("Chile", "CL"));
        countriesDataArrayList.add(new CountriesData("Colombia", "CO"));
        countriesDataArrayList.add(new CountriesData("Croatia", "HR"));
        countriesDataArrayList.add(new CountriesData("Czech Republic", "CZ"));
        countriesDataArrayList.add(new CountriesData("Denmark", "DK"));
        countriesDataArrayList.add(new CountriesData("Egypt", "EG"));
        countriesDataArrayList.add(new CountriesData("Estonia", "EE"));
        countriesDataArrayList.add(new CountriesData("Finland", "FI"));
        countriesDataArrayList.add(new CountriesData("France", "FR"));
        countriesDataArrayList.add(new CountriesData("Georgia", "GE"));
        countriesDataArrayList.add(new CountriesData("Germany", "DE"));
        countriesDataArrayList.add(new CountriesData("Ghana", "GH"));
        countriesDataArrayList.add(new CountriesData("Greece", "GR"));
        countriesDataArrayList.add(new CountriesData("Hong Kong", "HK"));
        countriesDataArrayList.add(new CountriesData("Hungary", "HU"));
        countriesDataArrayList.add(new CountriesData("Iceland", "IS"));
        countriesDataArrayList.add(new CountriesData("India", "IN"));
        countriesDataArrayList.add(new CountriesData("Iraq", "IQ"));
        countriesDataArrayList.add(new CountriesData("Israel", "IL"));
        countriesDataArrayList.add(new CountriesData("Italy", "IT"));
        countriesDataArrayList.add(new CountriesData("Jamaica", "JM"));
        countriesDataArrayList.add(new CountriesData("Japan", "JP"));
        countriesDataArrayList.add(new CountriesData("Jordan", "JO"));
        countriesDataArrayList.add(new CountriesData("Kazakhstan", "KZ"));
        countriesDataArrayList.add(new CountriesData("Kenya", "KE"));
        countriesDataArrayList.add(new CountriesData("Kuwait", "KW"));
        countriesDataArrayList.add(new CountriesData("Latvia", "LV"));
        countriesDataArrayList.add(new CountriesData("Lebanon", "LB"));
        countriesDataArrayList.add(new CountriesData("Libya", "LY"));
        countriesDataArrayList.add(new CountriesData("Lithuania", "LT"));
        countriesDataArrayList.add(new CountriesData("Luxembourg", "LU"));
        countriesDataArrayList.add(new CountriesData("Macedonia", "MK"));
        countriesDataArrayList.add(new CountriesData("Malaysia", "MY"));
        countriesDataArrayList.add(new CountriesData("Mexico", "MX"));
        countriesDataArrayList.add(new CountriesData("Montenegro", "ME"));
        countriesDataArrayList.add(new CountriesData("Morocco", "MA"));
        countriesDataArrayList.add(new CountriesData("Nepal", "NP"));
        countriesDataArrayList.add(new CountriesData("Netherlands", "NL"));
        countriesDataArrayList.add(new CountriesData("New Zealand", "NZ"));
        countriesDataArrayList.add(new CountriesData("Nigeria", "NG"));
        countriesDataArrayList.add(new CountriesData("Norway", "NO"));
        countriesDataArrayList.add(new CountriesData("Oman", "OM"));
        countriesDataArrayList.add(new CountriesData("Pakistan", "PK"));
        countriesDataArrayList.add(new CountriesData("Peru", "PE"));
        countriesDataArrayList.add(new CountriesData("Philippines", "PH"));
        countriesDataArrayList.add(new CountriesData("Poland", "PL"));
        countriesDataArrayList.add(new CountriesData("Portugal", "PT"));
        countriesDataArrayList.add(new CountriesData("Puerto Rico", "PR"));
        countriesDataArrayList.add(new CountriesData("Qatar", "QA"));
        countriesDataArrayList.add(new CountriesData("Romania", "RO"));
        countriesDataArrayList.add(new CountriesData("Russia", "RU"));
        countriesDataArrayList.add(new CountriesData("Saudi Arabia", "SA"));
        countriesDataArrayList.add(new CountriesData("Senegal", "SN"));
        countriesDataArrayList.add(new CountriesData("Serbia", "RS"));
        countriesDataArrayList.add(new CountriesData("Singapore", "SG"));
        countriesDataArrayList.add(new CountriesData("Slovakia", "SK"));
        countriesDataArrayList.add(new CountriesData("Slovenia", "SI"));
        countriesDataArrayList.add(new CountriesData("South Africa", "ZA"));
        countriesDataArrayList.add(new CountriesData("South Korea", "KR"));
        countriesDataArrayList.add(new CountriesData("Spain", "ES"));
        countriesDataArrayList.add(new CountriesData("Sri Lanka", "LK"));
        countriesDataArrayList.add(new CountriesData("Sweden", "SE"));
        countriesDataArrayList.add(new CountriesData("Switzerland", "CH"));
        countriesDataArrayList.add(new CountriesData("Taiwan", "TW"));
        countriesDataArrayList.add(new CountriesData("Tanzania", "TZ"));
        countriesDataArrayList.add(new CountriesData("Thailand", "TH"));
        countriesDataArrayList.add(new CountriesData("Tunisia", "TN"));
        countriesDataArrayList.add(new CountriesData("Turkey", "TR"));
        countriesDataArrayList.add(new CountriesData("Uganda", "UG"));
        countriesDataArrayList.add(new CountriesData("Ukraine", "UA"));
        countriesDataArrayList.add(new CountriesData("United Arab Emirates", "AE"));
        countriesDataArrayList.add(new CountriesData("United Kingdom", "GB"));
        countriesDataArrayList.add(new CountriesData("United States of America", "US"));
        countriesDataArrayList.add(new CountriesData("Viet Nam", "VN"));
        countriesDataArrayList.add(new CountriesData("Yemen", "YE"));
        countriesDataArrayList.add(new CountriesData("Zimbabwe", "ZW"));
        // The copy is taken after every add. It is a separate list holding the same CountriesData
        // objects, so clearing the working list leaves it intact.
        temp_list = new ArrayList<>(countriesDataArrayList);

    }

    /**
     * Refills the working list from temp_list with the entries that match, then redraws the popup
     * through popupAdapter.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        countriesDataArrayList.clear();
        // Empty text restores every country.
        if (charText.length() == 0) {
            countriesDataArrayList.addAll(temp_list);
            popupAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < temp_list.size(); i++) {
                // An entry matches when the text is a substring of its name or its code, ignoring
                // case. For example, "de" matches Denmark and Sweden by name and Germany by its
                // code DE.
                if (temp_list.get(i).getName().toLowerCase(Locale.getDefault()).contains(charText) || temp_list.get(i).getCode().toLowerCase(Locale.getDefault()).contains(charText)) {
                    countriesDataArrayList.add(temp_list.get(i));
                }
            }
            popupAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A region is found only when the GPS provider is enabled and permission is already granted.
     * With GPS off it offers the location settings. Without permission this call only asks for
     * it and reads no location; a grant runs it again. Any exception is
     * printed and swallowed so start-up continues.
     */
    void checkLocationPermission() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // The tracker is built before the provider check, so it is available to the
            // settings-alert branch as well.
            GPSTracker gps = new GPSTracker(MainActivity.this);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(MainActivity.this, mPermission)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{mPermission},
                            REQUEST_CODE_PERMISSION);
                } else if (ActivityCompat.checkSelfPermission(MainActivity.this, mPermission)
                        == PackageManager.PERMISSION_GRANTED) {

                    // If the tracker reports no location, no region is set and this path puts
                    // nothing into main_frame.
                    if (gps.canGetLocation()) {
                        Location location = gps.getLocation();
                        getAddress(location.getLatitude(), location.getLongitude());
                    }
                }
            } else {
                gps.showSettingsAlert();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the country code for a coordinate and, when found, stores it and loads Trendings
     * for it. It returns "" when the geocoder finds nothing or throws. Geocoder.getFromLocation
     * blocks the calling thread, here the UI thread.
     */
    public String getAddress(double lat, double lng) {
        String address = "";
        try {
            Geocoder gcd = new Geocoder(MainActivity.this, Locale.getDefault());
            // Asks for at most one result; only its country code is used.
            List<Address> addresses = gcd.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                // The code is logged at error level but is not an error.
                Log.e("Country: ", addresses.get(0).getCountryCode());
                address = addresses.get(0).getCountryCode();
                //setting country code if loaded from current location.
                AppSingleton.getInstance().setRegion_code(address);
                // Loading happens here as a side effect; the caller in checkLocationPermission
                // ignores the returned string.
                callingFragment(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission is requested. A denial, or
        // an empty result from a cancelled request, leaves the screen without a region.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A grant calls the check again, and this time it reads the location.
            checkLocationPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // setQuery is called with submit set to false, so the spoken text only fills the bar; the
        // search runs when the user submits it.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the recognizer's first match. An empty list or a blank first match changes
            // nothing.
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    searchView.setQuery(searchWrd, false);
                }
            }
        } else {
            // Any other result goes to super, so fragments still receive results for their own
            // requests.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // Reads the fragment currently in main_frame before anything is replaced, so the checks
        // below see the screen as it was when Back was pressed.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_frame);
        if (f instanceof SearchList) {
            //setting Trending videos fragment when back button pressed.
            callingFragment(AppSingleton.getInstance().getRegion_code());
        }
        // Set on every Back press, including the one that finishes the activity.
        AppSingleton.getInstance().setRefresh(true);
        // An open search bar consumes Back, and so does leaving SearchList. Otherwise the default
        // handling runs.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (!(f instanceof SearchList)) {
            super.onBackPressed();
        }

    }
    //Custom method to load fragments.
    void callingFragment(String region_code) {
        // Each call builds a new Trendings with the given code, which may be null if no region was
        // ever stored.
        Bundle bundle = new Bundle();
        bundle.putString("countryCode", region_code);
        Fragment fragment = new Trendings();
        fragment.setArguments(bundle);
        // replace puts the new Trendings in place of whatever main_frame holds without adding to
        // the back stack, so Back from Trendings falls through to the default handling. commit
        // runs the change asynchronously after this call returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
    }

}
