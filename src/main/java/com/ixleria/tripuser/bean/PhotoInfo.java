/*
 * Mutable holder of one photo URL, set and read through plain accessors.
 */
package com.ixleria.tripuser.bean;

public class PhotoInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
