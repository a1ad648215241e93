/*
 * Exercises the home activity end to end: the recommend covers, grade focus filling the subject
 * lists, the top buttons, the VIP pictures and the exit dialog. It also covers the first-run
 * download report, the pending-order resend and the update dialog. start() builds the activity,
 * puts focus back on the recommend button, and waits until the sixth cover carries a tag, the
 * point by which the tests expect the covers to be bound. next() takes the next started intent and
 * checks its target. Replies, scoped by try-with-resources, sets what one endpoint answers and
 * records the forms posted to it. Helper's user id and VIP flag select several branches.
 */
package home;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.LoginActivity;
import com.welsanor.view.gelingtv.MainPageActivity;
import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.UserInfoActivity;
import com.welsanor.view.gelingtv.VIPOrderTwoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;
import java.time.Duration;


import dialog.UpdateDialog;
import testsupport.Replies;
import testsupport.TvTest;
import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home screen on the stand-in's data. */
public class MainPageTest extends TvTest {

    private MainPageActivity start() {
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // onCreate focuses the recommend button; Robolectric's views are in touch mode until attached, a TV's never
        activity.findViewById(R.id.recommend_button_text).requestFocus();
        waitFor(() -> activity.findViewById(R.id.main_recommend_cover6).getTag() != null);
        return activity;
    }

    /**
     * Gives background work real time between looper idles. An interrupt is re-flagged rather than
     * swallowed, so the thread keeps its interrupted state.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Intent next(MainPageActivity activity, Class<?> expected) {
        // Returns null when nothing was started, which makes the getComponent call fail the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theRecommendCoversOpenTheirTargets() {
        MainPageActivity activity = start();
        // Covers 1 and 4 open category screens, with categoryId 13 and xueke_id 1 for the first.
        // Cover 2 opens course 101's detail.
        activity.findViewById(R.id.main_recommend_cover1).performClick();
        Intent intent = next(activity, PrimarySchoolActivity.class);
        assertEquals("13", intent.getStringExtra("categoryId"));
        assertEquals("1", intent.getStringExtra("xueke_id"));
        activity.findViewById(R.id.main_recommend_cover2).performClick();
        assertEquals("101", next(activity, CourseDetailSingleActivity.class).getStringExtra("courseId"));
        activity.findViewById(R.id.main_recommend_cover4).performClick();
        assertEquals("15", next(activity, PrimarySchoolActivity.class).getStringExtra("categoryId"));
    }

    @Test
    public void focusingAGradeFillsTheSubjectListsAndACourseOpensItsDetail() {
        MainPageActivity activity = start();
        // Focus, not a click, on a grade button is what loads that grade's courses.
        activity.findViewById(R.id.class_1).requestFocus();
        RecyclerView chinese = (RecyclerView) activity.findViewById(R.id.chinese_list);
        RecyclerView math = (RecyclerView) activity.findViewById(R.id.math_list);
        RecyclerView english = (RecyclerView) activity.findViewById(R.id.english_list);
        // Counts of two, two and one mean the grade's courses were split across the three subject
        // lists and laid out.
        waitFor(() -> chinese.getChildCount() == 2 && math.getChildCount() == 2 && english.getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.class_Panel).getVisibility());
        // "一年级语文(人教版)" is a book of grade_1to6: its bundled cover; "(北师大)" is none: its icon2
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) chinese.getChildAt(0).findViewById(R.id.imageView)).getScaleType());
        ImageView icon2 = (ImageView) chinese.getChildAt(1).findViewById(R.id.imageView);
        // Picasso batches its results on a delay: let the clock run while the picture loads
        for (int i = 0; i < 100 && icon2.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        // A loaded bitmap with a scale type other than FIT_XY shows the second course went through
        // the icon2 path.
        assertTrue(icon2.getDrawable() instanceof BitmapDrawable);
        assertNotEquals(ImageView.ScaleType.FIT_XY, icon2.getScaleType());

        chinese.getChildAt(0).requestFocus();
        // DPAD_DOWN from the first Chinese row must move focus into the math list. Checking
        // hasFocus or isFocused accepts focus on the row itself or on a view inside it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(math.getChildAt(0).hasFocus() || math.getChildAt(0).isFocused());

        // The first Chinese row is course 101.
        chinese.getChildAt(0).performClick();
        assertEquals("101", next(activity, CourseDetailSingleActivity.class).getStringExtra("courseId"));
    }

    @Test
    public void aGradeShowsOnlyItsSubjectsAndTheKeysPassAMissingOne() {
        // Empty icon fields, and only 语文 and 英语 for the first grade, so the math list has nothing
        // to show.
        String course = "{\"id\":\"%s\",\"name\":\"小学同步精讲：一年级%s(人教版)\",\"icon\":\"\",\"icon2\":\"\",\"icon3\":\"\"}";
        try (Replies grade = new Replies("/index.php/Api2/Course/getCourse", "{\"code\":200,\"lists\":["
                + String.format(course, "101", "语文") + "," + String.format(course, "103", "英语") + "]}")) {
            MainPageActivity activity = start();
            RecyclerView chinese = (RecyclerView) activity.findViewById(R.id.chinese_list);
            RecyclerView math = (RecyclerView) activity.findViewById(R.id.math_list);
            RecyclerView english = (RecyclerView) activity.findViewById(R.id.english_list);
            activity.findViewById(R.id.class_1).requestFocus();
            waitFor(() -> chinese.getChildCount() == 1 && english.getChildCount() == 1);
            // A subject the grade lacks hides its list with GONE, not INVISIBLE.
            assertEquals(View.GONE, math.getVisibility());
            english.getChildAt(0).requestFocus();
            // no math: UP from English goes on up past the hidden list
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            // Focus leaves the English list entirely: UP skips the GONE math list instead of
            // stopping on it.
            assertFalse(english.hasFocus());

            // Setting a new reply before focusing grade 2 makes the next load return 语文 and 数学.
            // That shows math coming back and English now hiding, so visibility is reset on each
            // grade load.
            grade.reply = "{\"code\":200,\"lists\":[" + String.format(course, "101", "语文") + "," + String.format(course, "102", "数学") + "]}";
            activity.findViewById(R.id.class_2).requestFocus();
            waitFor(() -> math.getChildCount() == 1);
            assertEquals(View.GONE, english.getVisibility());
        }
    }

    @Test
    public void theTopButtonsOpenVipLoginOrUserInfo() {
        MainPageActivity activity = start();
        activity.findViewById(R.id.main_page_vip).performClick();
        next(activity, VIPOrderTwoActivity.class);
        activity.findViewById(R.id.main_page_info).performClick();
        // Logged out, the info button opens login with updateActivity 1.
        assertEquals(1, next(activity, LoginActivity.class).getIntExtra("updateActivity", 0));
        Helper.setUserId(1001);
        // After setUserId the same button opens user info, so the login state is read at click
        // time.
        activity.findViewById(R.id.main_page_info).performClick();
        next(activity, UserInfoActivity.class);
    }

    @Test
    public void theSubjectPicturesOpenVipOrAskAVipToBuyAgain() {
        MainPageActivity activity = start();
        // Without VIP, a subject picture opens the VIP order screen.
        activity.findViewById(R.id.yuwen_img).performClick();
        next(activity, VIPOrderTwoActivity.class);
        Helper.setVIP(true);
        activity.findViewById(R.id.shuxue_img).performClick();
        // As a VIP, the picture starts nothing and shows a dialog instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOpensTheExitDialogWhoseCancelClosesAndConfirmQuits() {
        MainPageActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel dismisses the dialog without leaving the activity.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // System.exit would end the test JVM, so a SecurityManager turns checkExit into an
        // exception carrying the status. checkPermission allows everything else so installing it
        // breaks nothing, and the previous manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            fail("confirm did not quit");
        } catch (SecurityException quit) {
            // Confirm exits with status 0.
            assertEquals("exit 0", quit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void theFirstRunPostsAddDownloadOnce() {
        try (Replies downloads = new Replies("/index.php/Api2/Index/addDownload", "{\"code\":200}")) {
            start();
            // The first start posts one report with productid 54.
            waitFor(() -> downloads.forms.size() == 1);
            assertEquals("54", downloads.forms.get(0).get("productid"));
            // A second start posts nothing more, so the first-run mark outlives the activity
            // instance.
            start();
            assertEquals(1, downloads.forms.size());
        }
    }

    @Test
    public void eachResumeResendsThePendingOrderUntilTheServerTakesIt() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Seeds a pending order in the default preferences. commit() writes synchronously, so the
        // keys exist before the activity's setup reads them.
        sp.edit().putString("curl", "http://pay.example/home-test/notify").putString("cuid", "1001")
                .putString("out_trade_no", "T1").commit();
        Helper.setUserId(1001);
        try (Replies notify = new Replies("/home-test/notify", "{\"code\":500}")) {
            ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class).setup();
            // The first send happens during setup and carries out_trade_no and uid from the saved
            // keys.
            waitFor(() -> notify.forms.size() == 1);
            assertEquals("T1", notify.forms.get(0).get("out_trade_no"));
            assertEquals("1001", notify.forms.get(0).get("uid"));
            // Code 500 leaves the order in place, so curl is still stored.
            assertTrue(sp.contains("curl"));

            notify.reply = "{\"code\":200}";
            // Pause then resume sends again. With code 200 the saved keys are removed, which ends
            // the resends.
            home.pause().resume();
            waitFor(() -> !sp.contains("curl") && !sp.contains("out_trade_no"));
        }
    }

    private static Dialog updateDialog() {
        // Searches every shown dialog, since the latest one may not be the update dialog. Returns
        // null until a showing UpdateDialog exists.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseButtonDownloadsAndOpensTheInstaller() {
        // The test treats version 99 as newer. fileurl_new is null, and the download expected
        // below is named after fileurl's last path segment.
        try (Replies version = new Replies("/index.php/Api/Sub/getVersion",
                "{\"data\":{\"version\":99,\"fileurl_new\":null,\"fileurl\":\"apk/app-release.apk\",\"content\":\"新版本\"}}")) {
            MainPageActivity activity = start();
            waitFor(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            dialog.findViewById(R.id.positiveButton).performClick();
            // The installer is expected to point at this file under external storage, in the
            // update-download folder.
            File apk = new File(Environment.getExternalStorageDirectory(), "update-download/app-release.apk");
            waitFor(() -> {
                // Peeking does not remove the intent, so getNextStartedActivity can still read it
                // below. The start is read from the application, not the activity.
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return intent != null && Intent.ACTION_VIEW.equals(intent.getAction());
            });
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // This is the standard MIME type for Android package files, which routes the intent to
            // the installer.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk.getPath(), install.getData().getPath());
            assertTrue(apk.exists());
        }
    }
}
