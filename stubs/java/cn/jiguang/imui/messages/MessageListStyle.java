// Stand-in for jiguang IMUI (cn.jiguang.imui), which no Maven registry here serves.
// Written from the app's calls: widget/TxtViewHolder receives it in applyStyle and reads nothing
// from it, so it carries no settings.
package cn.jiguang.imui.messages;

/** The look of a message list, handed to each holder through applyStyle. */
public class MessageListStyle {
}
