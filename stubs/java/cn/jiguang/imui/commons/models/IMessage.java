// Stand-in for jiguang IMUI (cn.jiguang.imui), which no Maven registry here serves.
// Written from the app's calls: widget/TxtViewHolder only names this type as the bound of its
// message parameter and calls nothing on it, so it declares no members.
package cn.jiguang.imui.commons.models;

/** A message shown in a message list. */
public interface IMessage {
}
