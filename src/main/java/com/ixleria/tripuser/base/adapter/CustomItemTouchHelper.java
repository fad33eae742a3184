/*
 * Wraps ItemTouchHelper so one listener argument builds its drag-and-swipe callback, and callers
 * never construct CustomItemTouchHelperCallback themselves.
 */
package com.ixleria.tripuser.base.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 使用 CustomItemTouchHelperCallback 实现列表拖拽和侧滑的 ItemTouchHelper
 */

public class CustomItemTouchHelper extends ItemTouchHelper {

    public CustomItemTouchHelper(CustomItemTouchHelperCallback.OnItemTouchCallbackListener listener) {
        super(new CustomItemTouchHelperCallback(listener));
    }
}
