/*
 * Robolectric tests that drive the login screen by filling the mobile and password fields and
 * clicking login, then check the app's stored user and the toasts shown. setUp prepares the app's
 * backend link and builds a fresh LoginActivity for each test. Server replies are waited for
 * through Backend.await. The empty-field checks assert right after the click, with no wait.
 */
package com.aldelin.linkage.ui;

import android.widget.EditText;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging in from the login screen against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        Backend.pointApp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets both fields before clicking, so each call overwrites whatever an earlier call typed.
     */
    private void submit(String mobile, String password) {
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void seededUserLogsInAndTheSessionIsKept() {
        submit("13800000001", "123456");
        // The login reply arrives later, so the test polls until the activity finishes, which is
        // its sign of a successful login.
        Backend.await(() -> login.isFinishing());

        User user = App.getInstance().getUser();
        assertTrue(user.isLogin());
        assertEquals("1001", user.getId());
        // The server gives the seeded account the id 1001 and a session id, both kept on the app's
        // user.
        assertNotNull(user.getSid());
        // A new User reads the stored session back.
        assertTrue(new User().isLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        submit("13800000001", "000000");
        // Waits for any toast at all, then checks that its text is the server's error message
        // rather than a local validation message.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(App.getInstance().getUser().isLogin());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // There is no await in this test: both toasts must already be showing when performClick
        // returns, which shows that the input was refused before anything was sent.
        submit("", "123456");
        assertEquals(login.getString(R.string.login_mobile_empty), ShadowToast.getTextOfLatestToast());
        submit("13800000001", "");
        assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
