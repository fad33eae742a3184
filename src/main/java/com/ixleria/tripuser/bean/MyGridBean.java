package com.ixleria.tripuser.bean;

/** A cell of the My tab's grid: its icon (a drawable id) and title. */
public class MyGridBean {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
