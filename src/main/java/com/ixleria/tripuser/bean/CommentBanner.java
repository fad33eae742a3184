package com.ixleria.tripuser.bean;

/**
 * A rating label (tag) a passenger can pick for the driver.
 */
public class CommentBanner {
    private Integer id;
    private String description;

    public CommentBanner(String description) {
        this.description = description;
    }

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
