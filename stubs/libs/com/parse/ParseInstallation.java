package com.parse;

import java.util.UUID;

/**
 * Stand-in for the Parse SDK's installation (the push service, which can't be had here): this
 * installation of the app and the device token the push service delivers to. Its pushes reach the
 * app as the com.parse.push.intent.RECEIVE broadcast (the device stand-in sends them).
 */
public class ParseInstallation {

    private static final ParseInstallation CURRENT = new ParseInstallation();

    private final String deviceToken = "push-" + UUID.randomUUID();

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    /** A field of the installation: "deviceToken" is the token pushes are addressed to. */
    public String getString(String key) {
        return "deviceToken".equals(key) ? deviceToken : null;
    }
}
