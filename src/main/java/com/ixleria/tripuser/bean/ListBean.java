package com.ixleria.tripuser.bean;

import java.util.List;

/**
 * One page of a list: its items and the page it is.
 */
public class ListBean<T> {

    private List<T> datas;
    private int pageOffset;

    public List<T> getDatas() {
        return datas;
    }

    public int getPageOffset() {
        return pageOffset;
    }
}
