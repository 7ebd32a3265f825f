/*
 * Runs the account screens end to end under Robolectric: each test opens the real activities,
 * types into fields, clicks views and idles the main looper, then checks the backend's users
 * table, the UserSession singleton and the latest toast. The private helpers wrap each UI step so
 * that queued looper work has run before any assertion. The tests that register use newPhone so
 * that each run targets a different number. The known-phone case expects 13800000002 to reach
 * quick login, as an existing account does in the first test.
 */
package com.selsator.xmshu;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.xmshu.fragment.PasswordLoginFragment;
import com.selsator.xmshu.fragment.QuickLoginFragment;
import com.selsator.xmshu.fragment.RegisterFragment;
import com.selsator.xmshu.fragment.VerifyPhoneFragment;
import com.selsator.xmshu.ui.LoginActivity;
import com.selsator.xmshu.ui.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs through the real screens: register (J4), log out (J6), log in by SMS code (J3), the
 * password-login screen (J5), and the checks they rest on.
 */
public class AccountTest extends AppTest {

    /** J4, J6, J3: a new user registers from the main screen, logs out, and logs in again by SMS. */
    @Test
    public void newUserRegistersLogsOutAndLogsInAgain() throws Exception {
        // The number varies with nanoTime, so repeated runs register different phones instead of
        // colliding with an earlier row.
        String phone = newPhone();
        // openMain clears the session user id first, so the main screen starts logged out and its
        // top-left button leads to login.
        MainActivity home = openMain();

        LoginActivity login = openLogin(home);
        assertTrue(current(login) instanceof VerifyPhoneFragment);
        submitPhone(login, phone);
        // An unknown phone moves the flow to registration, and that screen shows the submitted
        // number.
        waitFor(() -> current(login) instanceof RegisterFragment);
        assertEquals(phone, text(login, R.id.tv_login_phone));
        pickUserType(login, "ut_yz");
        // On this step R.id.edit_phone holds the SMS code, because the id is reused by each login
        // fragment; the code is read from the backend for this phone.
        type(login, R.id.edit_phone, backend.smsCode(phone));
        type(login, R.id.edit_password, "abc12345");
        ((CheckBox) login.findViewById(R.id.cb_login_declare)).setChecked(true);
        click(login, R.id.tv_login);
        // Registration completes asynchronously, so this polls the users table until a row with
        // this mobileNo appears.
        waitFor(() -> backend.table("users").stream().anyMatch(u -> phone.equals(u.get("mobileNo").getAsString())));
        JsonObject user = backend.table("users").stream()
                .filter(u -> phone.equals(u.get("mobileNo").getAsString())).findFirst().get();
        assertEquals("ut_yz", user.get("userType").getAsString());
        // The stored password must equal the uppercase hex MD5 of the typed one, which md5
        // recomputes.
        assertEquals(md5("abc12345"), user.get("password").getAsString());
        assertEquals(user.get("userId").getAsString(), UserSession.getInstance().getUserId());
        // Idling one second lets delayed work queued after registration run before the finishing
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(login.isFinishing());
        String name = user.get("userName").getAsString();
        assertEquals(name, text(home, R.id.tv_user_nickname));
        // Picking the ut_yz chip shows up as 业主 on the main screen's user-type button.
        assertEquals("业主", text(home, R.id.rbtn_user_type));

        // Log out: drawer → 设置 → 退出登录
        click(home, R.id.topbar_left_home_button);
        // While logged in, the top-left button opens the drawer, and the settings entry is found
        // there by its title.
        menuItem(home, home.getString(R.string.index_menu_setting)).performClick();
        UserSettingActivity setting = next(UserSettingActivity.class);
        click(setting, R.id.tv_login_exit);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLogin());
        assertNull(AppApplication.getInstance().getUserInfo());
        assertTrue(setting.isFinishing());
        assertEquals("", text(home, R.id.tv_user_nickname));

        // Log in again with the same phone
        LoginActivity again = openLogin(home);
        submitPhone(again, phone);
        // The phone now has an account, so submitting it leads to quick login instead of
        // registration.
        waitFor(() -> current(again) instanceof QuickLoginFragment);
        type(again, R.id.edit_phone, backend.smsCode(phone));
        click(again, R.id.tv_login);
        waitFor(again::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user.get("userId").getAsString(), UserSession.getInstance().getUserId());
        assertEquals(name, text(home, R.id.tv_user_nickname));
    }

    /** J5: the password screen is reached from the SMS screen and back; its login button only tells its name. */
    @Test
    public void passwordLoginScreen() {
        // This builds the login screen directly, with no main screen behind it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, "13800000001");
        // The exchange button swaps fragments and carries the typed phone across.
        click(login, R.id.tv_login_exchange);
        assertTrue(current(login) instanceof PasswordLoginFragment);
        assertEquals("13800000001", text(login, R.id.edit_phone));
        // login waits for a password, and for a valid phone
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        // The button stays disabled for 12345678901 even with a password, so the phone rule also
        // gates it here.
        type(login, R.id.edit_phone, "12345678901");
        type(login, R.id.edit_password, "abc12345");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        type(login, R.id.edit_phone, "13800000001");
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        // The click only shows a toast naming the screen; no session is created and the activity
        // stays open.
        click(login, R.id.tv_login);
        assertEquals("密码登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLogin());
        assertFalse(login.isFinishing());

        click(login, R.id.tv_login_exchange);
        assertTrue(current(login) instanceof VerifyPhoneFragment);
        assertEquals("13800000001", text(login, R.id.edit_phone));
    }

    /** The phone rule, a wrong code, the password rule and the disclaimer. */
    @Test
    public void loginAndRegisterChecks() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty phone keeps the button disabled, and so does a number the phone rule rejects.
        type(login, R.id.edit_phone, "");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        type(login, R.id.edit_phone, "12345678901");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());

        // A known phone with a wrong code
        submitPhone(login, "13800000002");
        waitFor(() -> current(login) instanceof QuickLoginFragment);
        // Types whichever of 1234 and 4321 differs from the issued code: if the backend sent 1234
        // it types 4321, otherwise 1234.
        type(login, R.id.edit_phone, "1234".equals(backend.smsCode("13800000002")) ? "4321" : "1234");
        click(login, R.id.tv_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLogin());
        assertFalse(login.isFinishing());

        // A new phone: the password rule and the disclaimer
        String phone = newPhone();
        LoginActivity register = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitPhone(register, phone);
        waitFor(() -> current(register) instanceof RegisterFragment);
        pickUserType(register, "ut_gr");
        type(register, R.id.edit_phone, backend.smsCode(phone));
        // The button accepts eight letters, but submitting them fails the letters-and-digits rule.
        type(register, R.id.edit_password, "abcdefgh");
        assertTrue(register.findViewById(R.id.tv_login).isEnabled());
        click(register, R.id.tv_login);
        // The disclaimer check comes before the password rule, so the first click is rejected for
        // the disclaimer alone.
        assertEquals("请先同意免责声明！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.cb_login_declare)).setChecked(true);
        click(register, R.id.tv_login);
        waitFor(() -> "请输入6～16位并且由数字和字母组成的密码".equals(ShadowToast.getTextOfLatestToast()));
        // A failed registration must leave no users row for the phone.
        assertFalse(backend.table("users").stream().anyMatch(u -> phone.equals(u.get("mobileNo").getAsString())));
        assertFalse(UserSession.getInstance().isLogin());
    }

    private MainActivity openMain() {
        UserSession.getInstance().setUserId("");
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    /**
     * With no session the top-left button starts LoginActivity, and next returns that started
     * activity.
     */
    private static LoginActivity openLogin(MainActivity home) {
        click(home, R.id.topbar_left_home_button);
        return next(LoginActivity.class);
    }

    private static void submitPhone(Activity login, String phone) {
        type(login, R.id.edit_phone, phone);
        // Asserting the button is enabled makes a phone the rule rejects fail here, instead of
        // letting the click do nothing.
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        click(login, R.id.tv_login);
    }

    /** Waits for the code table's chips and taps the one for the given user type. */
    private static void pickUserType(Activity login, String userType) {
        // The chips are filled after the options load, and each chip is tagged with its
        // OptionsTO.SubOptionsTO; if no codeValue matches, the loop ends and an AssertionError is
        // thrown.
        QMUIFloatLayout types = login.findViewById(R.id.fl_label_container);
        waitFor(() -> types.getChildCount() > 0);
        for (int i = 0; i < types.getChildCount(); i++) {
            View chip = types.getChildAt(i);
            if (userType.equals(((OptionsTO.SubOptionsTO) chip.getTag()).codeValue)) {
                chip.performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + userType);
    }

    /** Types into a field and lets its 250 ms debounce pass. */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idling 300 ms is longer than the 250 ms debounce, so the field's listener has fired
        // before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs only tasks already due and advances no clock time.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static androidx.fragment.app.Fragment current(Activity login) {
        // Returns the fragment currently in login_container; the cast requires the activity to be
        // a LoginActivity.
        return ((LoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    private static View menuItem(Activity activity, String title) {
        // Searches the whole window's decor view for the titled entry, and fails the test if none
        // is found.
        View item = listItem(activity.getWindow().getDecorView(), title);
        assertTrue("no menu item " + title, item != null);
        return item;
    }

    private static String newPhone() {
        // The nanoTime remainder below 100000000 is zero-padded to eight digits, giving eleven in
        // all; a remainder of 42 gives 13900000042.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger(1, …) reads the digest as positive, and %032X pads it to 32 uppercase hex
        // digits, so leading zero bytes keep the length.
        return String.format("%032X", new BigInteger(1, digest));
    }
}
