/*
 * Message-list view holder that passes its item view to the base holder; isSender is not used, and
 * applyStyle and onBind leave the view unchanged, so each item shows what its layout contains.
 */
package com.ixleria.tripuser.widget;

import android.view.View;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.BaseMessageViewHolder;
import cn.jiguang.imui.messages.MessageListStyle;
import cn.jiguang.imui.messages.MsgListAdapter;

public class TxtViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> implements
        MsgListAdapter.DefaultMessageViewHolder {
    /**
     * @param itemView    消息ItemView
     */
    public TxtViewHolder(View itemView, boolean isSender) {
        super(itemView);
    }

    @Override
    public void applyStyle(MessageListStyle messageListStyle) {

    }

    @Override
    public void onBind(MESSAGE message) {

    }
}
