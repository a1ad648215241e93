/*
 * Each test fills the phone and password fields, clicks the login button, and then checks the
 * stored user in Helper, the activity result and the next started screen. A correct password and a
 * wrong one are the two cases, and both share the same logIn helper.
 */
package account;

import android.content.Intent;
import android.widget.EditText;

import com.welsanor.view.gelingtv.LoginActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.TvTest;
import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The login against the stand-in's account (13800000000 / 123456). */
public class LoginActivityTest extends TvTest {

    private static LoginActivity logIn(String password) {
        // -1 stands for no logged-in user, so the refused case can show that nothing was stored
        // over it.
        Helper.setUserId(-1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("updateActivity", 1);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void aLoginStoresTheUserReturns6AndOpensThePersonalCentre() {
        LoginActivity activity = logIn("123456");
        // The stored user, the result code and the started screen are checked only after the
        // activity has begun finishing itself.
        waitFor(activity::isFinishing);

        assertEquals(1001, Helper.getUserId());
        assertEquals("测试用户", Helper.getUsername());
        assertEquals(6, shadowOf(activity).getResultCode());
        assertEquals(UserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedLoginStoresNothingAndShowsTheRepliesMessage() {
        LoginActivity activity = logIn("654321");
        // Waiting on the refusal toast makes sure the reply has been handled before the test
        // checks that nothing changed.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(-1, Helper.getUserId());
        assertFalse(activity.isFinishing());
        // Null here means the refused login started no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
