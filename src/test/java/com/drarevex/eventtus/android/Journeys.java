package com.drarevex.eventtus.android;

import android.widget.ListView;
import android.widget.TextView;

import stubdevice.Device;

/** The first steps every job's test takes, through the app's own screens, and what they read off them. */
public final class Journeys {

    private Journeys() {
    }

    /** Starts the app and logs in from the tour: Get started, Log in, the form, Log in. */
    public static Device loggedIn(String username, String password) {
        return logIn(Device.start(), username, password);
    }

    /** Logs in from the tour on a running app. */
    public static Device logIn(Device device, String username, String password) {
        device.tap("getstarted_btn");
        device.tap("login_btn");
        device.type("username", username);
        device.type("password", password);
        device.tap("login_btn");
        return device;
    }

    /** Logs in and opens the live event, Cairo Tech Summit. */
    public static Device inSummit(String username, String password) {
        Device device = loggedIn(username, password);
        device.tap("Cairo Tech Summit");
        return device;
    }

    /** The text of the TextView with the given id. */
    public static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /** How many rows the adapter of the ListView with the given id holds. */
    public static int rows(Device device, String id) {
        return ((ListView) device.find(id)).getAdapter().getCount();
    }
}
