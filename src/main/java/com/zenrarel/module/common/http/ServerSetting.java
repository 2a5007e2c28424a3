package com.zenrarel.module.common.http;

/**
 * The one setting that points every server and media address the code names at another host,
 * the system property {@code app.server}, set before the app starts (for example
 * {@code http://127.0.0.1:8080}). Unset, the code's own addresses stay as they are.
 */
public final class ServerSetting {
    public static final String PROPERTY = "app.server";

    private ServerSetting() {
    }

    /** The url with its scheme, host and port replaced by the setting's; the url itself when unset. */
    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }
}
