/*
 * Finds the user's location and shows the events near it as markers on a Google map. onCreate sets
 * up rounded image options and the refresh action view from MainActivity's static options menu,
 * then asks for the map; onMapReady stores it and calls locateUser, which checks the network and
 * fine-location permission and either calls requestLocation or shows a rationale dialog.
 * requestLocation starts a LocationFinder; on a fix it stores the coordinates and runs
 * NearbyEventsLoader, whose callback clears the map, adds one marker per event and fits the camera
 * to the user and the events. Markers keep their event's list index in the snippet, and the info
 * window adapter and click listener use that index to look the event up in the events field.
 */
package com.drarevex.eventtus.android.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.NearbyEventsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.LocationCallback;
import com.drarevex.eventtus.android.utils.LocationFinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Map screen that finds the user's location and drops a marker for each event near it.
 */
public class MyMapActivity extends TrackedFragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady; a load that finishes while it is still null draws nothing.
     */
    GoogleMap map;
    TextView refreshIcon;
    ProgressBar refreshProgress;
    /**
     * Rebuilt for each successful load and read again by the deferred layout listener, so it must
     * still hold the current points when that listener runs.
     */
    LatLngBounds.Builder boundsBuilder;
    /**
     * Replaced by every successful nearby load; marker snippets are indexes into this list, so it
     * has to match the markers now on the map.
     */
    ArrayList<Event2> events = null;
    /**
     * latitude and longitude hold the last fix; they are set before fetchNearby is called, so the
     * loader callback reads the current fix when it adds the user's position to the bounds.
     */
    double latitude;
    double longitude;

    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    /**
     * A final int with a constant value, which is why it can serve as a case label in
     * onRequestPermissionsResult.
     */
    private final int locationRequestCode = 1;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images get corners rounded by the padding_2 dimension and are cached in memory and on
        // disk; rounded_background shows while an image is loading.
        builder = builder.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.padding_2)))
                .cacheInMemory(true).cacheOnDisk(true);
        builder.showImageOnLoading(R.drawable.rounded_background);
        // Images are stretched to the view's exact size, and RGB_565 stores 2 bytes per pixel
        // instead of 4 for ARGB_8888, halving bitmap memory.
        imageOptions = builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        setContentView(R.layout.my_map_activity);

        final SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady starts the whole location and loading flow, so nothing runs until the map is
        // ready.
        mapFragment.getMapAsync(this);

        // The refresh button is the action view of MainActivity's static menu; if the menu is not
        // built yet, refreshIcon stays null and the lookup is tried again in onSearchFinished.
        if (MainActivity.optionsMenu != null) {
            RelativeLayout refreshLayout = (RelativeLayout) MenuItemCompat.getActionView(MainActivity.optionsMenu.findItem(R.id.refresh));
            refreshIcon = (TextView) refreshLayout.findViewById(R.id.refresh_icon);
            refreshProgress = (ProgressBar) refreshLayout.findViewById(R.id.progressBar);
            // On KitKat and later the multiply color black zeroes each channel and the white
            // resource is then added, so a channel of 120 becomes 120 times 0 plus 255, giving a
            // white spinner; older versions tint with SRC_IN instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                refreshProgress.getIndeterminateDrawable().setColorFilter(
                        new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.white)));
            else
                refreshProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white),
                        android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Network comes first: without it the user gets a toast and neither the permission check nor a
     * location search happens.
     */
    public void locateUser() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                requestLocation();

            } else {
                // required permissions not granted, ask for them
                showPermissionRationale();
            }
        } else {
            AppUtils.showNoInternetToast(MyMapActivity.this);
        }
    }

    /**
     * The finder's listener swaps the refresh icon for the spinner while searching, and on finish
     * either loads nearby events or reports that no location was found.
     */
    private void requestLocation() {
        final LocationFinder locator = new LocationFinder(MyMapActivity.this);
        locator.listener = new LocationCallback() {
            @Override
            public void onSearchStarted() {
                // Both views are only touched when the menu exists and the lookup in onCreate
                // succeeded.
                if (MainActivity.optionsMenu != null && refreshIcon != null) {
                    refreshIcon.setVisibility(View.GONE);
                    refreshProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSearchFinished() {
                if (locator.hasFix) {
                    Toast.makeText(MyMapActivity.this, getString(R.string.location_detected), Toast.LENGTH_SHORT).show();
                    if (MainActivity.optionsMenu != null) {
                        // Covers the case where the menu was built after onCreate: the views are
                        // looked up now and the spinner is shown while events load.
                        if (refreshIcon == null) {
                            RelativeLayout refreshLayout = (RelativeLayout) MenuItemCompat.getActionView(MainActivity.optionsMenu.findItem(R.id.refresh));
                            refreshIcon = (TextView) refreshLayout.findViewById(R.id.refresh_icon);
                            refreshProgress = (ProgressBar) refreshLayout.findViewById(R.id.progressBar);

                            refreshIcon.setVisibility(View.GONE);
                            refreshProgress.setVisibility(View.VISIBLE);
                        }
                    }
                    // The loader is given the fix's longitude first and latitude second, in that
                    // argument order.
                    final NearbyEventsLoader nearbyLoader = new NearbyEventsLoader(MyMapActivity.this,
                            locator.location.getLongitude(), locator.location.getLatitude());
                    nearbyLoader.setCallback(new BooleanCallback() {

                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                events = nearbyLoader.getNearbyEvents();
                                if (events != null && events.size() > 0) {
                                    if (map != null) {
                                        // Old markers are removed and the bounds start over, so
                                        // each load shows only its own events.
                                        map.clear();
                                        boundsBuilder = new LatLngBounds.Builder();
                                        // If neither fine nor coarse location is granted, the
                                        // rationale is shown and the info window adapter, click
                                        // listener and user's position in the bounds are skipped,
                                        // but the markers below are still added.
                                        if (ActivityCompat.checkSelfPermission(MyMapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MyMapActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            showPermissionRationale();
                                        } else {
                                            map.setMyLocationEnabled(true);

                                            GoogleMap.InfoWindowAdapter adapter = new GoogleMap.InfoWindowAdapter() {
                                                @Override
                                                public View getInfoWindow(Marker marker) {
                                                    // Returning null keeps the map's default window
                                                    // frame and fills it with the view from
                                                    // getInfoContents.
                                                    return null;
                                                }

                                                @Override
                                                public View getInfoContents(Marker marker) {
                                                    // Builds a new view every time a window opens; the
                                                    // map draws it as a static image, which is why a
                                                    // fresh copy is filled in each time.
                                                    View marker_view = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                                                    TextView eventName = (TextView) marker_view.findViewById(R.id.map_event_name);
                                                    TextView eventLocation = (TextView) marker_view.findViewById(R.id.map_event_location);
                                                    ImageView imageView = (ImageView) marker_view.findViewById(R.id.map_event_image);
                                                    TextView dateView = (TextView) marker_view.findViewById(R.id.map_event_date);
                                                    TextView timeView = (TextView) marker_view.findViewById(R.id.map_time_icon);

                                                    eventName.setText(marker.getTitle());
                                                    // The snippet holds the event's list index as text;
                                                    // a marker made with snippet "2" looks up
                                                    // events.get(2) here.
                                                    Event2 event = events.get(Integer.valueOf(marker.getSnippet()));
                                                    eventLocation.setText(event.address);
                                                    // event.website is the URI handed to the image
                                                    // loader for this picture.
                                                    imageLoader.displayImage(event.website, imageView, imageOptions);

                                                    Date date = event.startDate;
                                                    // With the default locale, "dd" gives a two-digit
                                                    // day such as "05" and "MMM" a short month name such
                                                    // as "Mar" in English.
                                                    String day = new SimpleDateFormat("dd").format(date.getTime());
                                                    String month = new SimpleDateFormat("MMM").format(date.getTime());

                                                    timeView.setText(month);
                                                    dateView.setText(day);

                                                    return marker_view;
                                                }
                                            };
                                            map.setInfoWindowAdapter(adapter);
                                            GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
                                                @Override
                                                public void onInfoWindowClick(Marker marker) {
                                                    Intent i = new Intent(MyMapActivity.this, EventDetailsActivity.class);
                                                    i.putExtra(getString(R.string.event_basic), events.get(Integer.valueOf(marker.getSnippet())));
                                                    startActivity(i);
                                                }
                                            };
                                            map.setOnInfoWindowClickListener(onInfoWindowClickListener);
                                            // Adding the user's own position makes the camera
                                            // frame the user and every event together.
                                            LatLng myLocation = new LatLng(latitude, longitude);
                                            boundsBuilder.include(myLocation);
                                        }

                                        int numPlaces = events.size();
                                        for (int i = 0; i < numPlaces; i++) {
                                            Event2 event = events.get(i);
                                            LatLng latLng = event.location.location;
                                            boundsBuilder.include(new LatLng(latLng.latitude, latLng.longitude));
                                            MarkerOptions markerOptions = new MarkerOptions();
                                            markerOptions.position(new LatLng(latLng.latitude, latLng.longitude));

                                            // The event id is the marker title, which the info
                                            // window shows as its name text.
                                            markerOptions.title(event.id);
                                            // store in snippet the place index in the array
                                            markerOptions.snippet(String.valueOf(i));
                                            map.addMarker(markerOptions);
                                        }
                                        try {
                                            // newLatLngBounds with padding 0 throws
                                            // IllegalStateException when the map view has no size
                                            // yet, as before its first layout; the catch waits for
                                            // layout and tries again.
                                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
                                        } catch (IllegalStateException ex) {

                                            final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
                                            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                                    .findFragmentById(R.id.map);
                                            // This asks for the map again, which leads to
                                            // onMapReady and so another locateUser run.
                                            mapFragment.getMapAsync(MyMapActivity.this);
                                            if (mapView.getViewTreeObserver().isAlive()) {
                                                mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                                            @SuppressLint("NewApi")
                                                            // We check which build version we are using.
                                                            @Override
                                                            public void onGlobalLayout() {
                                                                // removeOnGlobalLayoutListener exists only from API
                                                                // 16, so older versions use the older name; removing
                                                                // the listener first makes the camera move happen
                                                                // once.
                                                                if (Build.VERSION.SDK_INT < 16) {
                                                                    mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                } else {
                                                                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                }
                                                                map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(MyMapActivity.this, getString(R.string.maps_no_events), Toast.LENGTH_SHORT).show();

                                }
                            }

                            // Put back the refresh icon whether the load succeeded or not.
                            if (MainActivity.optionsMenu != null) {
                                if (refreshIcon != null) {
                                    refreshIcon.setVisibility(View.VISIBLE);
                                    refreshProgress.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    // Stored after the callback is set but before fetchNearby, so the values are
                    // ready whenever the callback runs.
                    latitude = locator.location.getLatitude();
                    longitude = locator.location.getLongitude();
                    nearbyLoader.fetchNearby();


                } else {
                    // Without a fix nothing is loaded and the map keeps its current markers.
                    Toast.makeText(MyMapActivity.this, getString(R.string.no_location_found), Toast.LENGTH_SHORT).show();
                }

            }
        };
        final Handler handler = new Handler();
        // Queues start on this thread's message loop, so it runs after requestLocation has
        // returned and the listener is in place.
        handler.post(new Runnable() {
            @Override
            public void run() {
                locator.start();
            }
        });
    }


    /**
     * Offers to open the system permission dialog or, on "not now", just shows a toast and leaves
     * the map without location.
     */
    void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyMapActivity.this);
        builder.setMessage(getString(R.string.access_location_permissions_msg));
        builder.setPositiveButton(getString(R.string.continue_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // show permissions management window
                ActivityCompat.requestPermissions(
                        MyMapActivity.this.getParent(),
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        locationRequestCode);
            }
        });
        builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MyMapActivity.this, getString(R.string.location_access_denied_msg), Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only locationRequestCode is handled; if fine location is still not granted the rationale
        // is shown again, so the user keeps being asked until they choose "not now".
        switch (requestCode) {
            case locationRequestCode: {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
                    requestLocation();
                else
                    showPermissionRationale();
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map before locateUser so the loader callback can draw on it.
        map = googleMap;
        locateUser();
    }
}
