/*
 * Shows the picked photos from a shared list as image cells, each loaded from its file path with
 * Glide, and appends one more cell with the add icon while the list holds fewer than MAX entries.
 * The list is held by reference, so the owner adds photos to it and then notifies the adapter.
 * Tapping the add cell calls the OnItemClick listener.
 */
package com.ixleria.tripuser.ui.activity.friend.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.bean.ImageBean;

import java.io.File;
import java.util.List;

/** The picked photos of a post, then an "add" cell while fewer than nine are picked. */
public class AddCirclrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MAX = 9;
    private final Context context;
    private final List<ImageBean> list;
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void onAddClick();
    }

    public AddCirclrAdapter(Context context, List<ImageBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // The cell height is a third of the parent's width, e.g. 1080 px gives 360; before layout
        // the width is 0, so wrap content is used instead.
        int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        if (position < list.size()) {
            Glide.with(context).load(new File(list.get(position).getPath())).into(image);
            // Holders are recycled, so a cell that once was the add cell must drop its click
            // listener.
            image.setOnClickListener(null);
        } else {
            // Cancels any Glide request on this view first, so a late photo load can't replace the
            // add icon.
            Glide.with(context).clear(image);
            image.setImageResource(R.drawable.add_photo);
            image.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onAddClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Four photos give five cells; nine give nine, with no add cell.
        return list.size() < MAX ? list.size() + 1 : list.size();
    }
}
