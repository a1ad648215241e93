/*
 * Tests of the course detail screen, each using its own course id. Tests that like or collect also
 * use their own user id, so one test's counts cannot change another's. open builds the screen and
 * waits for a real title, and the tests then click the watch, related, like, collect and purchase
 * controls and check the intents, dialogs and texts these produce. The last test calls
 * CourseDetail.getListCourse directly, with no screen.
 */
package course;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrevex.tv.greendao.bean.CourseDetail;
import com.welsanor.view.gelingtv.CourseDetailSingleActivity;
import com.welsanor.view.gelingtv.CourseLookSingleActivity;
import com.welsanor.view.gelingtv.LoginActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.VIPOrderTwoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import testsupport.TvTest;
import utils.Helper;
import utils.SendHttpPostUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course detail: Course/courseInfo and Course/courseRelated, the buttons and their login gate. */
public class CourseDetailTest extends TvTest {

    static CourseDetailSingleActivity open(String courseId) {
        CourseDetailSingleActivity activity = Robolectric.buildActivity(CourseDetailSingleActivity.class,
                new Intent().putExtra("courseId", courseId)).setup().get();
        TextView title = activity.findViewById(R.id.title);
        // An empty title and the literal text "null" both count as not yet loaded.
        Ui.waitForUi(() -> title.getText().length() > 0 && !"null".equals(title.getText().toString()));
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title hint of the most recent dialog. If no dialog was ever shown, getLatestDialog
     * returns null and this throws.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.title_hint)).getText().toString();
    }

    @Test
    public void showsTheCourseOpensItsEpisodesAndItsRelatedCourses() {
        Helper.setUserId(-1);
        CourseDetailSingleActivity activity = open("101");
        View root = activity.getWindow().getDecorView();
        assertEquals("一年级语文(人教版)", text(root, R.id.title));
        assertEquals("课程集数：12集", text(root, R.id.course_introduction_hint));
        assertEquals("浏览量：120次", text(root, R.id.course_hits));
        String intro = text(root, R.id.course_introduction);
        // The shown introduction is 53 characters long. The full text in the dialog opened below
        // is compared with it on the first 50 characters only, and it must be longer than 50.
        assertEquals(53, intro.length());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.introduction_all).getVisibility());

        activity.findViewById(R.id.course_introduction_layout).performClick();
        String whole = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
        assertTrue(whole.length() > 50 && whole.startsWith(intro.substring(0, 50)));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.watch).performClick();
        // Watching starts the episode screen for a result with request code 2, passing the same
        // course id.
        ShadowActivity.IntentForResult watch = shadow.getNextStartedActivityForResult();
        assertEquals(CourseLookSingleActivity.class.getName(), watch.intent.getComponent().getClassName());
        assertEquals("101", watch.intent.getStringExtra("courseId"));
        assertEquals(2, watch.requestCode);

        RecyclerView related = activity.findViewById(R.id.course_list);
        Ui.waitForUi(() -> related.getChildCount() > 0);
        // The adapter holds six related courses, but only attached children can be clicked. The
        // first child opens the detail of course 102.
        assertEquals(6, related.getAdapter().getItemCount());
        related.getChildAt(0).performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(CourseDetailSingleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("courseId"));
    }

    @Test
    public void likeAndCollectOpenTheLoginPageWhenLoggedOut() {
        Helper.setUserId(-1);
        CourseDetailSingleActivity activity = open("102");
        // With user id -1, both the like and the collect button start login for a result with
        // request code 6 instead of acting.
        for (int button : new int[]{R.id.likes, R.id.collection}) {
            activity.findViewById(button).performClick();
            ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(6, login.requestCode);
        }
    }

    @Test
    public void aLikeShowsTheSuccessDialogAndA1003ReplyTheAlreadyLikedToast() throws Exception {
        Helper.setUserId(3201);
        CourseDetailSingleActivity activity = open("103");
        activity.findViewById(R.id.likes).performClick();
        // A tab separates the label from the count, so "点赞\t1" means the first click recorded one
        // like.
        Ui.waitForUi(() -> text(activity.getWindow().getDecorView(), R.id.likes_text).equals("点赞\t1"));
        assertEquals("点赞成功", dialogText());

        CourseDetailSingleActivity other = open("104");
        Map<String, String> form = new TreeMap<>();
        form.put("companyid", "8");
        form.put("courseid", "104");
        form.put("uid", "3201");
        // Liking course 104 through the API first makes the button's own request a repeat for user
        // 3201. The screen answers the repeat with a toast rather than the success dialog.
        SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/addCoursePraise", form);
        other.findViewById(R.id.likes).performClick();
        Ui.waitForUi(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectTogglesWithItsDialog() {
        Helper.setUserId(3202);
        CourseDetailSingleActivity activity = open("105");
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.collection).performClick();
        // The first click collects and shows the count 1. The second click removes the collection,
        // and the label is left without a count.
        Ui.waitForUi(() -> text(root, R.id.collection_text).equals("收藏\t1"));
        assertEquals("收藏成功", dialogText());

        activity.findViewById(R.id.collection).performClick();
        Ui.waitForUi(() -> text(root, R.id.collection_text).equals("收藏"));
        assertEquals("已取消收藏", dialogText());
    }

    @Test
    public void purchaseOpensTheVipPageAndAPaidResultMarksTheCourseBought() {
        Helper.setUserId(-1);
        CourseDetailSingleActivity activity = open("106");
        activity.findViewById(R.id.purchase_layout).performClick();
        ShadowActivity.IntentForResult vip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VIPOrderTwoActivity.class.getName(), vip.intent.getComponent().getClassName());
        // Purchase opens the VIP page with request code 1. Feeding result 3 back on that request
        // marks the course as bought at once, with no wait.
        assertEquals(1, vip.requestCode);

        shadowOf(activity).receiveResult(vip.intent, 3, null);
        assertEquals("已购买", text(activity.getWindow().getDecorView(), R.id.purchase_text));
    }

    @Test
    public void aParsedListKeysEachCourseByItsOwnIdForTheStore() {
        List<CourseDetail> courses = CourseDetail.getListCourse("{\"code\":200,\"lists\":[{\"id\":\"102\",\"name\":\"a\","
                + "\"icon\":\"i\"},{\"id\":\"103\",\"name\":\"b\",\"icon\":\"i\"}]}", new ArrayList<CourseDetail>(), "101");
        assertEquals("102", courses.get(0).courseId);
        assertEquals("103", courses.get(1).courseId);
    }
}
