package com.drarevex.eventtus.android;

import stubdevice.Device;

/** The first steps every job's test takes, through the app's own screens. */
public final class Journeys {

    private Journeys() {
    }

    /** Starts the app and logs in from the tour: Get started, Log in, the form, Log in. */
    public static Device loggedIn(String username, String password) {
        Device device = Device.start();
        device.tap("getstarted_btn");
        device.tap("login_btn");
        device.type("username", username);
        device.type("password", password);
        device.tap("login_btn");
        return device;
    }
}
