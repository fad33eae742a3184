/*
 * Drives the post-writing screen as a signed-in user and checks what the stub server's store holds
 * afterwards. Each test makes a fresh user, signs in, and opens the screen for trip CT42 with
 * camera and storage permissions already granted. The gallery test routes the picker's result back
 * by hand. The two failure tests swap one stub route for a broken HTML answer while the publish
 * tap runs. Success is read from the toast, the screen's result and the posts table; failure from
 * a closed dialog, an open screen and an empty table.
 */
package com.ixleria.tripuser.ui.activity.friend;

import static com.ixleria.tripuser.UserSteps.open;
import static com.ixleria.tripuser.UserSteps.tap;
import static com.ixleria.tripuser.UserSteps.type;
import static com.ixleria.tripuser.UserSteps.waitForToast;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.store;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.settle;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static com.ixleria.tripuser.Ui.withRoute;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.stub.Raw;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.utils.DialogUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AddcircleActivityTest {
    /**
     * Image bytes written into the gallery folder and later compared, byte for byte, with the file
     * the stub stored for the first uploaded URL.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGN4amkKRwzEcQAyMhUxCReApQAAAABJRU5ErkJggg==");

    private static AddcircleActivity postScreen() {
        // Granted on the shadow application before the screen starts, so permission checks made
        // while it sets up already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The trip number passed in this extra is later expected in the stored post's tripNum.
        return open(AddcircleActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), AddcircleActivity.class).putExtra("tripNum", "CT42"));
    }

    /**
     * A gateway error page in HTML rather than the body the app parses; the failure tests return
     * it in place of a real answer.
     */
    private static final Raw BROKEN = new Raw("<html>502 Bad Gateway</html>".getBytes(), "text/html");

    /**
     * Reads the whole posts table on each call. The filter uses equals on the boxed id, so a row
     * counts only if its userId is an Integer of the same value.
     */
    private static List<Map<String, Object>> postsOf(int userId) {
        return store().table("posts").stream().filter(p -> p.get("userId").equals(userId)).collect(Collectors.toList());
    }

    @Test
    public void aPostWithTwoPhotosFromTheGalleryIsPublishedAndShownOnMyProfile() throws Exception {
        // A fresh temp folder per run holds exactly the two images the picker should list.
        File gallery = Files.createTempDirectory("gallery").toFile();
        Files.write(new File(gallery, "a.png").toPath(), PNG);
        Files.write(new File(gallery, "b.png").toPath(), PNG);
        // Set after both files exist and before the picker is built below, so the folder it names
        // already holds both images.
        System.setProperty("stub.gallery.dir", gallery.getPath());
        int me = user("打卡达人");
        signIn(me);
        AddcircleActivity a = postScreen();
        RecyclerView grid = a.findViewById(R.id.rv_list);
        type(a, R.id.text_edit, "今天拼车去乌镇");

        // Cell 0 of the grid starts the picker for a result; the shadow records that start instead
        // of launching anything.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Robolectric does not launch a recorded start by itself, so the picker is built by hand
        // from the recorded intent.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        ListView images = findList(picker.getWindow().getDecorView());
        // Clicks list positions 0 and 1, one for each image in the gallery folder.
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 0);
        // The confirm button's label carries the pick count, so it reads 2/9 only once both clicks
        // took effect; tap fails if no view has exactly this text.
        tap(picker, "确定(2/9)");
        // Hands the picker's result intent back to the post screen under the original request, as
        // the system would when the picker closes.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Expects three items: the two photos plus one more, counting the cell that opened the
        // picker. The count is polled rather than read once.
        Ui.waitFor(() -> grid.getAdapter().getItemCount() == 3);

        tap(a, "发布");
        // Publishing goes through the stub's upload and post routes, so the toast is awaited
        // before the finishing state and RESULT_OK are read.
        waitForToast("发布成功");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The user is new, so their first post is the one just published.
        Map<String, Object> post = postsOf(me).get(0);
        assertEquals("今天拼车去乌镇", post.get("clockContent"));
        assertEquals("CT42", post.get("tripNum"));
        List<?> urls = (List<?>) post.get("clockImgList");
        assertEquals(2, urls.size());
        // Takes what follows the last slash of the first URL (for example, a/b/key.png gives
        // key.png) and expects the stub to have stored exactly the gallery bytes under that key.
        String key = urls.get(0).toString().substring(urls.get(0).toString().lastIndexOf('/') + 1);
        assertArrayEquals(PNG, store().file(key));

        // A fresh profile screen, opened with account p plus the user id, must list the new post's
        // text once its load completes.
        UserInfoActivity profile = open(UserInfoActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + me));
        Ui.waitFor(() -> Ui.texts(profile).contains("今天拼车去乌镇"));
    }

    @Test
    public void aPostWithoutTextIsRefused() {
        int me = user("没写字");
        signIn(me);
        AddcircleActivity a = postScreen();

        // With no text typed, tapping publish must only show the refusal toast; the table check
        // shows that nothing reached the store.
        tap(a, "发布");
        waitForToast("请输入打卡内容");
        assertTrue(postsOf(me).isEmpty());
    }

    @Test
    public void aBrokenAnswerToThePhotoUploadLeavesTheScreenOpen() throws Exception {
        // This test skips the picker and puts a temp file's path straight into the result.
        File png = File.createTempFile("photo", ".png");
        Files.write(png.toPath(), PNG);
        int me = user("传图");
        signIn(me);
        AddcircleActivity a = postScreen();
        type(a, R.id.text_edit, "晒图");
        ((RecyclerView) a.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        ArrayList<String> paths = new ArrayList<>(List.of(png.getPath()));
        // The result carries the path list under the picker's selection-path extra.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
            new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));

        // Only the batch upload route is replaced. Its handler ignores the real one and answers
        // every request with the HTML page while publish runs; withRoute restores the real handler
        // afterwards, even if a step throws.
        withRoute("POST", "user/auth/ossUpload/uploadBatchOSSFile", real -> r -> BROKEN, () -> {
            tap(a, "发布");
            settle();
        });
        // After the broken upload, the loading dialog is gone, the screen stays open, and no post
        // was written.
        assertFalse(DialogUtil.isShowing());
        assertFalse(a.isFinishing());
        assertTrue(postsOf(me).isEmpty());
    }

    @Test
    public void aBrokenAnswerToThePostLeavesTheScreenOpen() {
        int me = user("发帖");
        signIn(me);
        AddcircleActivity a = postScreen();
        type(a, R.id.text_edit, "今天天气好");

        // Here the upload step stays real and only the add-post call answers with the HTML page.
        withRoute("POST", "comment/commentClock/add", real -> r -> BROKEN, () -> {
            tap(a, "发布");
            settle();
        });
        // The dialog must close and the screen must stay open; the posts table is not checked in
        // this case.
        assertFalse(DialogUtil.isShowing());
        assertFalse(a.isFinishing());
    }

    /**
     * Depth-first search for the first ListView under the view, returning null if there is none;
     * it reaches the picker's image list.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
