package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's web page item (the share SDK is not served here).
 */
public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
