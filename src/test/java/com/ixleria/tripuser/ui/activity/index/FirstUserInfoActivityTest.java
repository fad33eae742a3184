/*
 * Tests the first profile screen that a new account fills in. Without a photo or a name it refuses
 * with a toast. After logging in with a new number, the app sends the user to this screen, and the
 * photo, name and sex entered there are saved to the stub server's user. pickPhoto drives the real
 * Matisse picker over a temporary gallery folder and returns the picker's result to the screen.
 */
package com.ixleria.tripuser.ui.activity.index;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirstUserInfoActivityTest {

    /** Picks the gallery's only photo through the head image's picker, as the user would. */
    static void pickPhoto(Activity screen, int headView) throws Exception {
        // The gallery folder holds one copy of the app's avatar drawable, and its path is put in
        // the stub.gallery.dir property. The camera and storage permissions are granted before the
        // tap.
        Path gallery = Files.createTempDirectory("gallery");
        Files.copy(Paths.get("src/main/res/drawable/ic_avatar.png"), gallery.resolve("me.png"));
        System.setProperty("stub.gallery.dir", gallery.toString());
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(screen, headView);
        Intent pick = next(screen);
        MatisseActivity picker = (MatisseActivity) follow(pick);
        ListView photos = find(picker.getWindow().getDecorView(), ListView.class);
        // Selects item 0, the only photo, so the picker's confirm button reads "确定(1/1)".
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        tap(picker, "确定(1/1)");
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aMissingPhotoOrNameIsRefused() throws Exception {
        // signIn returns the user's map on the server. Setting isSetting to 0 leaves the profile
        // uncompleted, and the other test expects it to become 1 after saving.
        signIn(null).put("isSetting", 0);
        FirstUserInfoActivity first = open(FirstUserInfoActivity.class);
        type(first, R.id.edit_name, "小红");
        // With a name but no photo, the photo check answers. With a photo and an empty name, the
        // name check answers.
        tap(first, R.id.btn_go);
        assertEquals("头像不能为空", ShadowToast.getTextOfLatestToast());
        pickPhoto(first, R.id.head_image);
        type(first, R.id.edit_name, "");
        tap(first, R.id.btn_go);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAccountCompletesItsFirstProfileAfterLogin() throws Exception {
        String number = mobile();
        Activity main = follow(logIn(number));
        FirstUserInfoActivity first = (FirstUserInfoActivity) follow(next(main));
        // me is the map the stub keeps for this user, so the checks below read what the save
        // request wrote.
        Map<String, Object> me = store().findUser("mobile", number);
        pickPhoto(first, R.id.head_image);
        type(first, R.id.edit_name, "小红");
        tap(first, R.id.female_layout);

        tap(first, R.id.btn_go);

        Ui.waitFor(first::isFinishing);
        assertEquals("小红", me.get("nickName"));
        // female_layout was tapped, so sex is saved as 2. isSetting turns to 1, and head is a URL
        // that serves the uploaded bytes.
        assertEquals(2, me.get("sex"));
        assertEquals(1, me.get("isSetting"));
        try (InputStream in = new URL((String) me.get("head")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
