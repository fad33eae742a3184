/*
 * Binds a caller-supplied list to RecyclerView rows. onCreateViewHolder inflates the one item
 * layout into a BaseRecyclerHolder, and onBindViewHolder hands each holder, its item and its
 * position to the subclass's convert. Attaching to a RecyclerView stores that view and adds a
 * scroll listener that records whether the list is moving; convert receives this flag as
 * isScrolling. The add and clear methods change the shared list in place and then redraw every
 * row.
 */
package com.ixleria.tripuser.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over the caller's own list: each row is inflated from one layout and filled by convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    protected final Context context;
    /**
     * This is the caller's list itself, not a copy: addAll, addToStart and clear change it, and
     * changes the caller makes only appear after a notify call.
     */
    protected final List<T> list;
    private final int itemLayoutId;
    /**
     * Written only by the scroll listener added in onAttachedToRecyclerView, so it stays false if
     * the adapter is never attached.
     */
    private boolean isScrolling;
    private OnItemClickListener listener;
    /**
     * Null until the adapter is attached, and in that case the click handler passes null as the
     * parent.
     */
    private RecyclerView recyclerView;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> list, int itemLayoutId) {
        this.context = context;
        this.list = list;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging and settling both count as moving, so convert sees true for either of
                // them.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        return new BaseRecyclerHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder, final int position) {
        // The click handler is attached while binding, so a listener set later reaches only rows
        // bound after it is set.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside a wrapping adapter (one with header rows) the holder's position is the wrapper's.
                    boolean wrapped = recyclerView != null && recyclerView.getAdapter() != BaseRecyclerAdapter.this;
                    listener.onItemClick(recyclerView, v, wrapped ? position : holder.getAdapterPosition());
                }
            });
        }
        convert(holder, list.get(position), position, isScrolling);
    }

    public abstract void convert(BaseRecyclerHolder holder, T item, int position, boolean isScrolling);

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public T get(int position) {
        return list.get(position);
    }

    public void addAll(List<T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The existing items shift down behind the new ones, and every row is redrawn because no range
     * notify is used.
     */
    public void addToStart(List<T> items) {
        list.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
