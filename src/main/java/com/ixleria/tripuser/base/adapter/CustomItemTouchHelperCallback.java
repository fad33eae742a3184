/*
 * Decides, for each item and each layout manager, which directions a RecyclerView item may be
 * dragged or swiped, and passes the resulting gestures to one OnItemTouchCallbackListener.
 * ItemTouchHelper first calls getMovementFlags, where the listener can veto an item by its layout
 * position. Moves, swipes and the start of a drag then go straight to the listener. Two flags,
 * both on by default, turn long-press drag and swipe off for the whole list.
 */
package com.ixleria.tripuser.base.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 创建CustomItemTouchHelperCallback,
 *
 * 即可实现列表的长按拖拽和侧滑
 */

public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {

    //是否可以拖拽
    private boolean canDrag = true;
    //是否可侧拉删除
    private boolean canSwipe = true;
    //滑动监听
    private OnItemTouchCallbackListener onItemTouchCallbackListener;

    public CustomItemTouchHelperCallback(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }

    /**
     * 根据布局类型返回拖拽和滑动的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // May be null when the RecyclerView has no layout manager; then no instanceof branch
        // matches, both flag sets stay 0, and the item cannot move.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // Without a listener the per-item check is skipped and every item gets the layout's
        // directions.
        if (null != onItemTouchCallbackListener){
            if (!onItemTouchCallbackListener.isItemLongClick(viewHolder.getLayoutPosition())) {
                return makeMovementFlags(0, 0); // 该 item 不允许拖拽和滑动
            }
        }

        // 表示的处理事件
        int dragFlags = 0, // 拖拽的标志
                swipeFlags = 0; // 滑动的标志
        // 判断布局是否为Grid或瀑布流
        if (manager instanceof GridLayoutManager ||
                manager instanceof StaggeredGridLayoutManager) {

            // This grid test must stay ahead of the LinearLayoutManager test, because
            // GridLayoutManager is a subclass of LinearLayoutManager and would otherwise take the
            // linear branch. Grid cells drag in all four directions, so swipe is given none.
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;// 指的是拖动
            swipeFlags = 0;

        } else if (manager instanceof LinearLayoutManager) {
            final int orientation = ((LinearLayoutManager) manager).getOrientation(); // 获取LineManager布局的方式
            // Drag runs along the scroll axis and swipe across it, so a horizontal list drags left
            // and right and swipes up and down.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // HORIZONTAL 水平方向
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;// 指的是拖动
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                // 垂直方向的
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;// 指的是拖动
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;// 指的是滑动
            }
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcviewHolder, RecyclerView.ViewHolder targetViewHolder) {
        // The listener's result is returned as is; ItemTouchHelper treats true as the source item
        // having moved to the target's position.
        return onItemTouchCallbackListener.onMove(recyclerView,srcviewHolder,targetViewHolder);
    }

    /**
     * 选中状态变化时回调，开始拖拽时通知监听
     *
     * @param viewHolder
     * @param actionState
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Only the start of a drag is reported; the start of a swipe and the return to idle, where
        // viewHolder is null, are not forwarded.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            onItemTouchCallbackListener.onStart(viewHolder,actionState);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        onItemTouchCallbackListener.onSwiped(viewHolder, direction);
    }

    /**
     * 重写拖动生效的长按事件是否执行，方法返回true时，
     * 拖动事件的开始取决于长按时间执行
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // When false, a long press no longer starts a drag, and a drag can only begin through
        // ItemTouchHelper.startDrag.
        return canDrag;
    }

    /**
     * 设置是否可以侧拉删除
     *
     * @return 布尔值
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        // When false, no item can be swiped, even if getMovementFlags grants swipe directions.
        return canSwipe;
    }


    public interface OnItemTouchCallbackListener {
        /**
         * 滑动方法
         *
         * @param recyclerView      recyleview
         * @param srcViewHolder    滑动的viewHolder
         * @param targetViewHolder 滑动到的位置
         */
        boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder);

        /**
         * 侧滑删除的监听方法
         *
         * @param viewHolder 删除的ViewHolder
         * @param direction  滑动的方向
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * 开始拖拽时调用
         *
         * @param viewHolder
         * @param actionState
         */
        void onStart(RecyclerView.ViewHolder viewHolder, int actionState);

        /**
         * Called from getMovementFlags with the item's layout position; returning false gives that
         * item no drag and no swipe directions.
         */
        boolean isItemLongClick(int layoutPosition);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }
}
