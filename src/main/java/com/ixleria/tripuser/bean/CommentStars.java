package com.ixleria.tripuser.bean;

import java.util.List;

/**
 * One star level of the rating: its slogan and the labels offered at that level.
 */
public class CommentStars {
    private int id;
    private String slogan;
    private List<CommentBanner> labelVoList;

    public int getId() {
        return id;
    }

    public String getSlogan() {
        return slogan;
    }

    public List<CommentBanner> getLabelVoList() {
        return labelVoList;
    }
}
