/*
 * Holds one evaluation: a star level number, free-text content and a list of label strings, with
 * plain accessors.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

public class DriverEvaluate {
    /**
     * starLevelId : 5
     * labelStrList : ["使用难度低","避免绕行"]
     * content : 很不错
     */

    private int starLevelId;
    private String content;
    /**
     * The list is stored and returned by reference, so changes made through getLabelStrList show
     * up in this object; it stays null until set.
     */
    private List<String> labelStrList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStarLevelId() {
        return starLevelId;
    }

    public void setStarLevelId(int starLevelId) {
        this.starLevelId = starLevelId;
    }

    public List<String> getLabelStrList() {
        return labelStrList;
    }

    public void setLabelStrList(List<String> labelStrList) {
        this.labelStrList = labelStrList;
    }
}
