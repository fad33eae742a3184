/*
 * Exercises commenting on a post as a reader would. A post is put in the store for one user; a
 * second user signs in, opens the author's profile and taps the post to reach its comment page.
 * Each test then types into the send field and checks the line the page shows (nickname,
 * full-width colon, text) and the comments row the stub stored under that post's id. One test also
 * replies to an existing comment and checks the parent link.
 */
package com.ixleria.tripuser.ui.activity.friend;

import static com.ixleria.tripuser.UserSteps.follow;
import static com.ixleria.tripuser.UserSteps.next;
import static com.ixleria.tripuser.UserSteps.open;
import static com.ixleria.tripuser.UserSteps.tap;
import static com.ixleria.tripuser.UserSteps.type;
import static com.ixleria.tripuser.UserSteps.waitForToast;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.findText;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.post;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.settle;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.store;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /** Opens the user's profile and taps the post, as a reader does. */
    private static Activity comments(int author, String content) {
        UserInfoActivity profile = open(UserInfoActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + author));
        // The profile loads posts from the stub, so the text is awaited before its view is looked
        // up; the click then goes to that view's parent row, not to the text itself.
        Ui.waitFor(() -> Ui.texts(profile).contains(content));
        ((View) findText(profile, content).getParent()).performClick();
        // The comment page is whatever activity the row tap started, opened as the system would
        // and settled before use.
        Activity page = follow(next(profile));
        settle();
        return page;
    }

    /**
     * Filters the comments table by topicId with equals, so the id passed must have the boxed type
     * the store holds, as the id returned by post does.
     */
    private static List<Map<String, Object>> commentsOf(Object topicId) {
        return store().table("comments").stream().filter(c -> c.get("topicId").equals(topicId)).collect(Collectors.toList());
    }

    /**
     * True if any visible text on the page starts with the given prefix.
     */
    private static boolean shows(Activity a, String start) {
        return Ui.texts(a).stream().anyMatch(t -> t.startsWith(start));
    }

    @Test
    public void aCommentIsKeptAndCountedOnThePost() {
        int me = user("评论家");
        int her = user("旅行者");
        // The author's post is stored directly; its id is the topicId the comment rows must carry.
        Object topic = post(her, "千岛湖一日游", Collections.emptyList()).get("id");
        signIn(me);
        Activity page = comments(her, "千岛湖一日游");

        type(page, R.id.send_text, "风景真好");
        tap(page, R.id.send);
        // The new comment appears as the commenter's nickname, a full-width colon and the text.
        Ui.waitFor(() -> shows(page, "评论家：风景真好"));
        assertEquals("风景真好", commentsOf(topic).get(0).get("content"));

        UserInfoActivity profile = open(UserInfoActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + her));
        // The author's profile then counts one comment; contentEquals compares against the
        // CharSequence the view returns.
        Ui.waitFor(() -> "1".contentEquals(((android.widget.TextView) profile.findViewById(R.id.comment_number)).getText()));
    }

    @Test
    public void anEmptyCommentIsRefusedOnTheSpot() {
        int me = user("手快");
        int her = user("作者");
        Object topic = post(her, "晚霞", Collections.emptyList()).get("id");
        signIn(me);
        Activity page = comments(her, "晚霞");

        // Sending with an empty field gives only the toast and adds no row to the store.
        tap(page, R.id.send);
        waitForToast("评论数据不能为空");
        assertTrue(commentsOf(topic).isEmpty());
    }

    @Test
    public void tappingACommentRepliesToIt() {
        int me = user("接话");
        int her = user("楼主");
        Object topic = post(her, "求拼车去机场", Collections.emptyList()).get("id");
        // The author comments first so the second user has a comment to reply to; that comment's
        // stored id becomes the expected parent.
        signIn(her);
        Activity first = comments(her, "求拼车去机场");
        type(first, R.id.send_text, "周五早上");
        tap(first, R.id.send);
        Ui.waitFor(() -> shows(first, "楼主：周五早上"));
        Object parent = commentsOf(topic).get(0).get("id");

        signIn(me);
        Activity page = comments(her, "求拼车去机场");
        ExpandableListView list = page.findViewById(R.id.detail_page_lv_comment);
        Ui.waitFor(() -> shows(page, "楼主：周五早上"));
        // Converts group 0 to its flat list position and clicks it; the hint then names the
        // comment's author as the reply target.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        assertEquals("评论：楼主", ((EditText) page.findViewById(R.id.send_text)).getHint().toString());
        type(page, R.id.send_text, "算我一个");
        tap(page, R.id.send);
        // Waits for the second row, which must point at the first comment through parentId.
        Ui.waitFor(() -> commentsOf(topic).size() == 2);
        assertEquals(parent, commentsOf(topic).get(1).get("parentId"));

        // When the page is reopened, the reply shows as the replier's nickname, then 回复： and the
        // text.
        Activity again = comments(her, "求拼车去机场");
        Ui.waitFor(() -> Ui.texts(again).contains("接话 回复：算我一个"));
    }


    @Test
    public void aCommentFromAUserWithoutANicknameIsShownToo() {
        int me = user("未起名");
        // The nickname is removed from the stored user before signing in, so the comment comes
        // from a user with no nickName field.
        store().user(me).remove("nickName");
        int her = user("作家");
        Object topic = post(her, "古镇", Collections.emptyList()).get("id");
        signIn(me);
        Activity page = comments(her, "古镇");

        type(page, R.id.send_text, "想去");
        tap(page, R.id.send);
        // Only the part from the full-width colon on is checked, since this test does not fix the
        // name shown before it.
        Ui.waitFor(() -> Ui.texts(page).stream().anyMatch(t -> t.contains("：想去")));
        assertEquals("想去", commentsOf(topic).get(0).get("content"));
    }
}
