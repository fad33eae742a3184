/*
 * Checks the photo pager against the stub social server. The first test has one user post two
 * photos. Another user opens that profile and taps the second photo. The test checks that the
 * started intent carries the whole list with index 1, follows it into the pager, taps the loaded
 * image and counts the saved files before and after. The second test checks that an empty list
 * starts no activity.
 */
package com.ixleria.tripuser.ui.activity.photo;

import static com.ixleria.tripuser.UserSteps.follow;
import static com.ixleria.tripuser.UserSteps.next;
import static com.ixleria.tripuser.UserSteps.open;
import static com.ixleria.tripuser.UserSteps.waitForToast;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.photo;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.post;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.friend.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewPagerActivityTest {

    /**
     * Counts the entries in the tripuser folder under the public pictures directory. While that
     * folder does not exist, list returns null and the count is zero, so the very first save still
     * reads as before plus one.
     */
    private static int saved() {
        String[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tripuser").list();
        return files == null ? 0 : files.length;
    }

    @Test
    public void aPostPhotoOpensInThePagerAndIsSavedToTheGallery() {
        int me = user("看图");
        int her = user("摄影师");
        String second = photo();
        post(her, "日出", Arrays.asList(photo(), second));
        signIn(me);
        UserInfoActivity profile = open(UserInfoActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + her));
        Ui.waitFor(() -> Ui.texts(profile).contains("日出"));
        // The multi-image view's first child is a row of photos, and that row's child 1 is the
        // second photo. That is why the list entry and the index checked below are both 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.multiImagView)).getChildAt(0);
        row.getChildAt(1).performClick();

        Intent shown = next(profile);
        assertEquals(second, shown.getStringArrayListExtra("list").get(1));
        assertEquals(1, shown.getIntExtra("index", -1));
        Activity pager = follow(shown);
        ViewPager pages = pager.findViewById(R.id.view_pager);
        // Waits until the pager has built a page and that page's progress bar is gone, so the tap
        // below acts on a loaded image.
        Ui.waitFor(() -> pages.getChildCount() > 0 && pages.getChildAt(0).findViewById(R.id.pb_progress).getVisibility() == View.GONE);

        int before = saved();
        pages.getChildAt(0).findViewById(R.id.iv_load).performClick();
        waitForToast("已保存到系统相册");
        assertEquals(before + 1, saved());
    }

    @Test
    public void anEmptyListOfPhotosOpensNothing() {
        // A bare Activity is enough to launch from here. A null next-started intent shows that
        // show did nothing for an empty list.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoViewPagerActivity.show(a, new ArrayList<>(), 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
