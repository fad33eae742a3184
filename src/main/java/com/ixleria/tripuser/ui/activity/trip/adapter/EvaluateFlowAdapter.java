/*
 * Renders each CommentBanner's description as a tag view for a flow layout, inflating special_item
 * for every position. The list passed to the constructor goes to FlowAdapter, while getView reads
 * the separate list from setList, so setList must be called with matching data before views are
 * requested.
 */
package com.ixleria.tripuser.ui.activity.trip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.library.FlowAdapter;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.CommentBanner;

import java.util.List;

public class EvaluateFlowAdapter extends FlowAdapter {
    private Context context;
    private List<CommentBanner> list;

    public EvaluateFlowAdapter(List data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public View getView(int position) {
        // Casts the context to BaseActivity to get its inflater, so the adapter has to be built
        // with a BaseActivity context.
        View tagView = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.special_item, null);
        ((TextView) tagView.findViewById(R.id.tv_attr_tag)).setText(list.get(position).getDescription());
        return tagView;
    }

    public List<CommentBanner> getList() {
        return list;
    }

    public void setList(List<CommentBanner> list) {
        this.list = list;
    }
}
