/*
 * Drives the app's login screens against SERVER, the backend the tests start, and checks what the
 * app keeps afterwards. The helpers open the login screen with Router.route2login and fetch it
 * with nextOf. They fill its fields, tick the protocol when needed and press a button. Callers
 * then await the visible result, such as a toast, a running countdown or a finishing screen.
 * SERVER.smsCode reads the code the server sent, so code logins and password resets need no real
 * SMS. Tests that create or change a user take a fresh number from newPhone, so seeded users keep
 * their passwords.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.SEEDED_PASSWORD;
import static com.dorvinor.dishanv3.testing.AppRun.SEEDED_PHONE;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.dialog;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launchToMain;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.quiet;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.ForgetPswActivity;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.activity.UserInfoActivity;
import com.dorvinor.dishanv3.fragment.UserFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.view.TimerTextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Phones no other test uses: each test gets a user of its own, new to the server. */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(1);

    /**
     * The counter is static and starts at 1, so the first call in a JVM gives "13900000001", the
     * second "13900000002". The %04d pads the count to four digits, and the whole number stays 11
     * digits up to count 9999.
     */
    private static String newPhone() {
        return String.format("1390000%04d", NEXT_PHONE.getAndIncrement());
    }

    /**
     * Tab index 3 is the one holding UserFragment. idle lets the tab switch commit before the
     * fragment list is scanned. If none of the attached fragments is a UserFragment, the call
     * fails with AssertionError instead of returning null.
     */
    static UserFragment userTab(MainActivity main) {
        main.gotoHomeFragment(3);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) return (UserFragment) f;
        }
        throw new AssertionError("no user tab");
    }

    private static void click(LoginActivity login, int id) {
        login.findViewById(id).performClick();
    }

    /**
     * The stored agreement flag is read first, so the protocol check is clicked only while no
     * agreement is recorded. The login button is pressed in both cases.
     */
    private static void acceptProtocolAndLogIn(LoginActivity login) {
        if (!SPUtils.getInstance().getBoolean("procotol_key")) click(login, R.id.check_protocol);
        click(login, R.id.login_btn_new);
    }

    /**
     * Returns as soon as the login button is pressed without waiting for an answer, so callers
     * await their own outcome (a toast or the screen finishing).
     */
    static LoginActivity passwordLogin(String phone, String password) throws Exception {
        Router.route2login();
        LoginActivity login = nextOf(LoginActivity.class);
        ((TextView) login.findViewById(R.id.phone_input)).setText(phone);
        ((TextView) login.findViewById(R.id.password_input)).setText(password);
        acceptProtocolAndLogIn(login);
        return login;
    }

    /** Asks for a code on the code tab of the login screen; returns the screen once the code is sent. */
    private static LoginActivity askCode(String phone) throws Exception {
        Router.route2login();
        LoginActivity login = nextOf(LoginActivity.class);
        click(login, R.id.login_by_code);
        ((TextView) login.findViewById(R.id.phone_input_code)).setText(phone);
        click(login, R.id.get_code_btn);
        // The countdown only starts once the request is accepted, so a running TimerTextView is
        // the sign that the server has a code for this phone.
        await("code sent", () -> ((TimerTextView) login.findViewById(R.id.get_code_btn)).isRun());
        return login;
    }

    static void codeLogin(String phone) throws Exception {
        LoginActivity login = askCode(phone);
        ((TextView) login.findViewById(R.id.code_input)).setText(SERVER.smsCode(phone));
        acceptProtocolAndLogIn(login);
        // Requires the logged-in user to have this phone, not merely any login, so a user left
        // from earlier in the run cannot satisfy the wait.
        await("code login", () -> BaseApplication.checkUserLogin() && phone.equals(BaseApplication.getmUser().getPhone()));
    }

    /** The forgotten-password screen, opened from the login screen. */
    static void resetPassword(String phone, String password) throws Exception {
        Router.route2login();
        nextOf(LoginActivity.class).findViewById(R.id.route_forget).performClick();
        ForgetPswActivity forget = nextOf(ForgetPswActivity.class);
        ((TextView) forget.findViewById(R.id.phone_input)).setText(phone);
        // Like askCode, a running countdown on this screen's code button means the code was
        // issued. Only after that is the code read from SERVER.
        forget.findViewById(R.id.get_code_btn).performClick();
        await("code sent", () -> ((TimerTextView) forget.findViewById(R.id.get_code_btn)).isRun());
        ((TextView) forget.findViewById(R.id.code_input)).setText(SERVER.smsCode(phone));
        ((TextView) forget.findViewById(R.id.new_psw_input)).setText(password);
        forget.findViewById(R.id.psw_get_btn).performClick();
        // The screen finishing is the only signal of success awaited here. The new password itself
        // is checked against SERVER by the caller.
        await("password reset", forget::isFinishing);
    }

    @Test
    public void passwordLoginShowsTheUserInTheUserCentre() throws Exception {
        MainActivity main = launchToMain();
        userTab(main).getView().findViewById(R.id.user_info_Re).performClick();
        LoginActivity login = nextOf(LoginActivity.class);
        ((TextView) login.findViewById(R.id.phone_input)).setText(SEEDED_PHONE);
        ((TextView) login.findViewById(R.id.password_input)).setText(SEEDED_PASSWORD);
        acceptProtocolAndLogIn(login);
        await("login screen closes", login::isFinishing);
        // The user centre shows the phone with its middle digits masked, so the full SEEDED_PHONE
        // is not searched for.
        await("user centre shows the user", () -> shows(main, "测试用户") && shows(main, "138****0001"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        launchToMain();
        LoginActivity login = passwordLogin(SEEDED_PHONE, "wrong-one");
        await("server's message", () -> toasted("账号或密码错误"));
        // A refused password stores no user and leaves the login screen open for another try.
        assertNull(BaseApplication.getmUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedWithoutAsking() throws Exception {
        launchToMain();
        // Both an empty phone and a five-digit one are refused locally with the same fill-in
        // toast. ShadowToast.reset clears the previous round's toast, so each assertion sees only
        // its own.
        for (String phone : new String[]{"", "12345"}) {
            ShadowToast.reset();
            LoginActivity login = passwordLogin(phone, SEEDED_PASSWORD);
            idle();
            assertTrue(toasted("请填写完整信息并同意用户协议"));
            assertFalse(login.isFinishing());
        }
        LoginActivity login = codeTab("12345");
        // On the code tab, a five-digit number gets a format toast. The countdown must not start,
        // because no code was requested.
        assertTrue(toasted("手机号格式不正确"));
        assertFalse(((TimerTextView) login.findViewById(R.id.get_code_btn)).isRun());
        assertNull(BaseApplication.getmUser());
    }

    /**
     * Unlike askCode it only idles and does not wait for the countdown, so it also works for
     * numbers the screen refuses.
     */
    private static LoginActivity codeTab(String phone) throws Exception {
        Router.route2login();
        LoginActivity login = nextOf(LoginActivity.class);
        click(login, R.id.login_by_code);
        ((TextView) login.findViewById(R.id.phone_input_code)).setText(phone);
        click(login, R.id.get_code_btn);
        idle();
        return login;
    }

    @Test
    public void smsCodeIsSentCountsDownAndLogsIn() throws Exception {
        launchToMain();
        String phone = newPhone();
        LoginActivity login = askCode(phone);
        TimerTextView timer = login.findViewById(R.id.get_code_btn);
        assertEquals("60s后重新获取", timer.getText().toString());
        // Advancing the main looper's clock by one second moves the countdown text from 60s to
        // 59s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s后重新获取", timer.getText().toString());
        // a tap during the countdown asks for nothing and finds nothing wrong with the number
        click(login, R.id.get_code_btn);
        // The tap is processed before the toast check, so a format toast raised by it would be
        // caught.
        idle();
        assertFalse(toasted("手机号格式不正确"));
        ((TextView) login.findViewById(R.id.code_input)).setText(SERVER.smsCode(phone));
        acceptProtocolAndLogIn(login);
        await("logged in by code", () -> BaseApplication.checkUserLogin());
        assertEquals(phone, BaseApplication.getmUser().getPhone());
        // The token stored in the app must be the one SERVER issued to this phone.
        assertEquals(BaseApplication.getmUser().getToken(), SERVER.user(phone).getToken());
    }

    @Test
    public void theToggleShowsTheCodeFormThenThePasswordForm() throws Exception {
        launchToMain();
        Router.route2login();
        LoginActivity login = nextOf(LoginActivity.class);
        // Each tap switches form: the first shows the code container and its tip, the second
        // brings back the password container and hides the tip again.
        click(login, R.id.toggle_type);
        idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.code_container).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_login_tip).getVisibility());
        click(login, R.id.toggle_type);
        idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.psw_container).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.phone_login_tip).getVisibility());
    }

    @Test
    public void theLoginFormFragmentsSwitchToEachOtherAndOpenTheUserProtocol() throws Exception {
        MainActivity main = launchToMain();
        // commitNow attaches the code fragment synchronously, so its view exists for the click on
        // the next line.
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.dorvinor.dishanv3.fragment.LoginByCodeFragment()).commitNow();
        main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.to_by_password).performClick();
        idle();
        Fragment password = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(password instanceof com.dorvinor.dishanv3.fragment.LoginByPswFragment);
        password.getView().findViewById(R.id.to_protocol).performClick();
        // The protocol link starts a WebviewActivity whose "url" extra must equal
        // WebPathConfig.path2userProcotol().
        assertEquals(com.dorvinor.dishanv3.webview.WebPathConfig.path2userProcotol(),
                nextOf(com.dorvinor.dishanv3.activity.WebviewActivity.class).getIntent().getStringExtra("url"));
        password.getView().findViewById(R.id.to_code_login).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof com.dorvinor.dishanv3.fragment.LoginByCodeFragment);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        launchToMain();
        String phone = newPhone();
        LoginActivity login = askCode(phone);
        String right = SERVER.smsCode(phone);
        ((TextView) login.findViewById(R.id.code_input)).setText(right.equals("000000") ? "111111" : "000000");
        acceptProtocolAndLogIn(login);
        await("refused", () -> toasted("验证码错误"));
        assertNull(BaseApplication.getmUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplacedByTheNewOne() throws Exception {
        launchToMain();
        String phone = newPhone();
        // A code login first creates the new user on the server, so it exists before its password
        // is reset.
        codeLogin(phone);
        resetPassword(phone, "first111");
        // Two resets in a row: the server must hold the second password, not the first.
        resetPassword(phone, "second22");
        assertEquals("second22", SERVER.user(phone).getPassword());

        // Clearing the stored user logs the app out, so the next password logins run through the
        // login screen as for a new session.
        BaseApplication.setmUser(null);
        passwordLogin(phone, "first111");
        await("old password refused", () -> toasted("账号或密码错误"));
        assertNull(BaseApplication.getmUser());
        LoginActivity login = passwordLogin(phone, "second22");
        await("new password logs in", login::isFinishing);
        assertEquals(phone, BaseApplication.getmUser().getPhone());
    }

    @Test
    public void aRouteThatNeedsALoginOpensTheLoginScreen() throws Exception {
        launchToMain();
        // Settlement with no user logged in must open the login screen instead.
        Router.route2settlement(null);
        nextOf(LoginActivity.class);
        // Drains every started intent still queued and fails if any of them targets
        // SettlementActivity.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(SettlementActivity.class.getName()));
        }
    }

    @Test
    public void anExpiredSessionOpensTheLoginScreen() throws Exception {
        MainActivity main = loggedIn();
        // the server no longer knows the token the app holds (as after a login elsewhere)
        BaseApplication.getmUser().setToken("0123456789abcdef0123456789abcdef");
        // This tap makes a request with the token SERVER does not know, and the app must answer by
        // opening the login screen.
        userTab(main).getView().findViewById(R.id.user_message_Re).performClick();
        nextOf(LoginActivity.class);
    }

    @Test
    public void pushAliasFollowsLoginAndLogout() throws Exception {
        MainActivity main = loggedIn();
        // the login's answer registers the alias on the network thread, just after it stores the user
        await("push alias", () -> "350200000000010001".equals(JPushInterface.getAlias()));
        userTab(main).getView().findViewById(R.id.user_info_Re).performClick();
        UserInfoActivity info = nextOf(UserInfoActivity.class);
        info.findViewById(R.id.login_out).performClick();
        idle();
        // Logout only happens after the confirm button of the CommonDialogFragmet is pressed.
        dialog(info, CommonDialogFragmet.class).getView().findViewById(R.id.confirm_btn).performClick();
        await("logged out", () -> BaseApplication.getmUser() == null && JPushInterface.getAlias() == null);
        // Logging out also clears the seeded user's token on SERVER, not just in the app.
        assertNull(SERVER.user(SEEDED_PHONE).getToken());
    }
}
