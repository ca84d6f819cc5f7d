package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap: no tiles, it keeps what is put on it (the markers, the
 * camera, the info window adapter and click listener, my-location) for a reader to inspect. On
 * the map's view each marker shows as its title (markers stacked on one spot as one); a tap on it
 * opens its info window (the adapter's view, else the title), a tap on that window reports it.
 */
public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<Marker>();
    public CameraUpdate camera;
    public InfoWindowAdapter infoWindowAdapter;
    public OnInfoWindowClickListener onInfoWindowClickListener;
    public boolean myLocationEnabled;
    /** The map's view, given by SupportMapFragment: the markers, then the open info window. */
    LinearLayout view;
    private final List<String> pinned = new ArrayList<String>();
    private View infoWindow;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        String spot = marker.getTitle() + "@" + marker.getPosition().latitude + ","
                + marker.getPosition().longitude;
        if (view != null && !pinned.contains(spot)) {
            pinned.add(spot);
            TextView pin = new TextView(view.getContext());
            pin.setText(marker.getTitle());
            pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoWindow(marker);
                }
            });
            view.addView(pin, pinned.size() - 1);
        }
        return marker;
    }

    private void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            window = new TextView(view.getContext());
            ((TextView) window).setText(marker.getTitle());
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = window;
        view.addView(window, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Removes the markers and the open info window. */
    public void clear() {
        markers.clear();
        pinned.clear();
        infoWindow = null;
        if (view != null) {
            view.removeAllViews();
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
