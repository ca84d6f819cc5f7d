package com.drarevex.eventtus.android.network;

import java.net.URI;

/**
 * The one place that reads the server setting, the system property eventtus.server (for example
 * http://127.0.0.1:8123). When it is set, a base URL keeps its own path and takes the setting's
 * scheme, host and port; unset, the URL stays as the code names it.
 */
public final class ServerSetting {

    public static String url(String codeUrl) {
        String server = System.getProperty("eventtus.server");
        if (server == null || server.trim().isEmpty()) {
            return codeUrl;
        }
        URI setting = URI.create(server.trim());
        URI code = URI.create(codeUrl);
        return setting.getScheme() + "://" + setting.getRawAuthority() + code.getRawPath();
    }
}
