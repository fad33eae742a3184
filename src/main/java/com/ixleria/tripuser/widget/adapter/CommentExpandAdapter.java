/*
 * Shows comments in an expandable list. Each comment is a group row with its nickname, content and
 * creation time, and each entry of that comment's reply list is a child row under it. Both kinds
 * of rows are single TextViews built in code by row, which reuses a recycled TextView when one is
 * passed in; the two kinds differ only in their left indent. Ids are plain positions and are not
 * stable.
 */
package com.ixleria.tripuser.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixleria.tripuser.bean.CommentDetailsBean.ResultBean.DatasBean;
import com.ixleria.tripuser.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Comments as groups ("nick：text", then the time), their replies as children ("nick 回复：text"). */
public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<DatasBean> list;

    public CommentExpandAdapter(Context context, List<DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DatasBean> replies = list.get(groupPosition).getReplyList();
        // A comment whose reply list is null counts as having no children, so the list asks
        // getChild for none of them.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public DatasBean getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public DatasBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getReplyList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DatasBean c = getGroup(groupPosition);
        // A new formatter is built for each group view. The pattern leaves out the year and the
        // seconds.
        String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(c.getCreateTime());
        return row(convertView, c.getUserNickname() + "：" + c.getContent() + "\n" + time, 16);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DatasBean r = getChild(groupPosition, childPosition);
        return row(convertView, r.getUserNickname() + " 回复：" + r.getContent(), 40);
    }

    private TextView row(View convertView, String text, int indentDp) {
        // Any recycled view that is a TextView is reused and gets new padding and text, so a row
        // recycled from the other kind takes this kind's indent.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = DensityUtil.dp2px(context, 8);
        // The left padding is the indent (16 dp for comments, 40 dp for replies) and the other
        // sides are a fixed 8 dp, all converted to pixels for the screen density.
        tv.setPadding(DensityUtil.dp2px(context, indentDp), pad, pad, pad);
        tv.setText(text);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
