// Stand-in for jiguang IMUI (cn.jiguang.imui), which no Maven registry here serves.
// Written from the app's calls (widget/TxtViewHolder): a RecyclerView holder that binds one message.
package cn.jiguang.imui.messages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;

public abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows message in itemView. */
    public abstract void onBind(MESSAGE message);
}
