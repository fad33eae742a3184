// Stand-in for AutoFlowLayout (com.example.library), which no Maven registry here serves.
// Written from the app's calls: an adapter over a list whose item views AutoFlowLayout shows.
package com.example.library;

import android.view.View;

import java.util.List;

public abstract class FlowAdapter<T> {
    private final List<T> data;

    public FlowAdapter(List<T> data) {
        this.data = data;
    }

    /** The view of item position; AutoFlowLayout asks once per item in setAdapter. */
    public abstract View getView(int position);

    int count() {
        return data == null ? 0 : data.size();
    }
}
