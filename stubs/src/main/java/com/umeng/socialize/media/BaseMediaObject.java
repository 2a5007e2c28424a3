package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's media base (the share SDK is not served here): the thumb, title and
 * description a shared item carries.
 */
public abstract class BaseMediaObject {
    private UMImage thumb;
    private String title;
    private String description;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
