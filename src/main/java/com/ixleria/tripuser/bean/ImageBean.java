package com.ixleria.tripuser.bean;

/** A picked photo, by its file path. */
public class ImageBean {
    private final String path;

    public ImageBean(String path) {
        this.path = path;
    }

    public ImageBean(ImageBean other) {
        this(other.path);
    }

    public String getPath() {
        return path;
    }
}
