/*
 * Drives the login and bind screens through their own number pad and buttons against the test
 * server, and reads from that server the SMS code it sent. A code has reached the app once
 * AppPrefs holds it as "phone,code". A login is complete once LocalDatabase has a user. The tests
 * check which screen follows, the stored user and the login broadcast. The tear-down sets the Mi
 * login answer back to cancelled, so the next test starts from that default.
 */
package com.peldalor.video.main.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.ui.MainActivity;
import com.peldalor.video.main.utils.AppPrefs;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.zenrarel.module.common.device.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J15 phone and Mi account login (with BindLoginActivity for an unbound Mi account). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Returned by TestDevice.start and reset before each test; it gives the SMS code sent for a
     * phone.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.start();
        server.reset();
    }

    @After
    public void tearDown() {
        MiCommplatform.setLoginAnswer(MiCommplatform.LOGIN_CANCELLED, null);
    }

    private static LoginActivity open(int loginType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // Type 0 adds no extra, as when the screen opens from the welcome screen; the tests use 1
        // for a login from the parent centre.
        if (loginType != 0) {
            intent.putExtra("loginType", loginType);
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types on the screen's own number pad into the field last touched. */
    private static void type(Activity login, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each key on the pad is found by a tag equal to its digit, so only digits can be
            // typed this way.
            login.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    private static void touch(Activity login, int field) {
        // A touch down at (1, 1) marks the field as the one last touched, which the pad then types
        // into.
        login.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Asks for a code for the phone and returns the one the server sent. */
    private String requestCode(Activity login, String phone) {
        touch(login, R.id.et_phone);
        type(login, phone);
        login.findViewById(R.id.btn_mobile_code).performClick();
        // The code has reached the app once it is stored for the phone.
        TestDevice.waitFor(() -> (phone + "," + server.smsCode(phone)).equals(AppPrefs.getLoginCode()));
        return server.smsCode(phone);
    }

    private void logIn(LoginActivity login, String phone) {
        // Requests a code, types it and logs in, returning once a user is stored. Checking the
        // next screen is left to the caller.
        String code = requestCode(login, phone);
        touch(login, R.id.et_code);
        type(login, code);
        login.findViewById(R.id.btn_login).performClick();
        TestDevice.waitFor(() -> LocalDatabase.findUser() != null);
    }

    private static String nextScreen(Activity activity) {
        // Takes the started screen off the queue, so each call sees a later one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean loginBroadcast() {
        // Looks through every broadcast the application has sent for the login action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.peldalor.video.user.login".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void phoneLoginChecksTheCodeAndStoresTheUser() {
        // From the welcome screen: a wrong code is refused, the right one adds a new user.
        LoginActivity login = open(0);
        String code = requestCode(login, "13800001111");
        touch(login, R.id.et_code);
        // Types whichever of 1111 and 2222 differs from the real code, so the code entered is
        // always wrong.
        type(login, code.equals("1111") ? "2222" : "1111");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号码或验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(LocalDatabase.findUser());
        // Four deletes clear the four typed digits before the right code goes in.
        for (int i = 0; i < 4; i++) {
            login.findViewById(R.id.btn_num_del).performClick();
        }
        type(login, code);
        assertEquals(code, ((EditText) login.findViewById(R.id.et_code)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        TestDevice.waitFor(() -> LocalDatabase.findUser() != null);
        assertEquals("13800001111", LocalDatabase.findUser().getUser_id());
        // A new user is sent on to UpdateUserActivity, and the login screen finishes.
        assertEquals(UpdateUserActivity.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());

        // The same phone again: the server's user is found and the home screen follows.
        LocalDatabase.clearUsers();
        LoginActivity again = open(0);
        logIn(again, "13800001111");
        assertEquals(MainActivity.class.getName(), nextScreen(again));

        // A guest's profile goes up with a new login from the parent centre, which hears of it.
        LocalDatabase.clearUsers();
        // A guest's name, sex and birth date wait in SharedPrefs. After the type-1 login they must
        // appear on the new user, which happens asynchronously, hence the wait.
        SharedPrefs.getInstance().putString("name", "豆豆");
        SharedPrefs.getInstance().putString("mSex", "1");
        SharedPrefs.getInstance().putString("birth", "2020-01-02");
        logIn(open(1), "13900002222");
        TestDevice.waitFor(() -> "豆豆".equals(LocalDatabase.findUser().getBaby_name()));
        UserEntity user = LocalDatabase.findUser();
        assertEquals("13900002222", user.getUser_id());
        assertEquals("1", user.getBaby_xingbie());
        assertEquals("2020-01-02", user.getBaby_birthday());
        assertTrue(loginBroadcast());
    }

    @Test
    public void miAccountIsCancelledByDefaultElseFoundOrBound() {
        LoginActivity login = open(0);
        // Under the default cancelled answer, the tap shows the toast and starts no screen.
        login.findViewById(R.id.xmIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A Mi account no user has: bound to a phone on BindLoginActivity.
        MiCommplatform.setLoginAnswer(MiCommplatform.LOGIN_SUCCESS, new MiAccountInfo("mi-77", "宝宝", ""));
        // An account no user has yet: the app starts BindLoginActivity for a result, with request
        // code 18 and the account's uid under EXTRA_UID.
        login.findViewById(R.id.xmIcon).performClick();
        TestDevice.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult bindIntent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(18, bindIntent.requestCode);
        assertEquals("mi-77", bindIntent.intent.getStringExtra(BindLoginActivity.EXTRA_UID));
        BindLoginActivity bind = Robolectric.buildActivity(BindLoginActivity.class, bindIntent.intent).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13700003333");
        // The bind screen's fields are set directly; the code is known once AppPrefs holds it for
        // this phone.
        bind.findViewById(R.id.btn_mobile_code).performClick();
        TestDevice.waitFor(() -> ("13700003333," + server.smsCode("13700003333")).equals(AppPrefs.getLoginCode()));
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.smsCode("13700003333"));
        bind.findViewById(R.id.btn_bind).performClick();
        // Binding stores the user under the phone, returns RESULT_OK and sends the login
        // broadcast.
        TestDevice.waitFor(() -> LocalDatabase.findUser() != null);
        assertEquals("13700003333", LocalDatabase.findUser().getUser_id());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(loginBroadcast());

        // Signed in again with the bound account: its user is found.
        LocalDatabase.clearUsers();
        LoginActivity again = open(0);
        // The success answer is still set, so the bound account logs in again, finds the phone's
        // user and goes on to UpdateUserActivity.
        again.findViewById(R.id.xmIcon).performClick();
        TestDevice.waitFor(() -> LocalDatabase.findUser() != null);
        assertEquals("13700003333", LocalDatabase.findUser().getUser_id());
        assertEquals(UpdateUserActivity.class.getName(), nextScreen(again));
    }
}
