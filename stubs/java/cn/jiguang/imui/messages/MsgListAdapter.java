// Stand-in for jiguang IMUI (cn.jiguang.imui), which no Maven registry here serves.
// Written from the app's calls: the app uses only the nested holder contract below, never the
// adapter itself, so the class holds nothing else.
package cn.jiguang.imui.messages;

public final class MsgListAdapter {
    private MsgListAdapter() {
    }

    /** A holder of the message list that takes the list's style. */
    public interface DefaultMessageViewHolder {
        void applyStyle(MessageListStyle style);
    }
}
