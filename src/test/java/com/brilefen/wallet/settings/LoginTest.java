/*
 * Tests login against the AccountRoutes server, with one account registered in setUp. The phone
 * test begins at the settings header, logs in through Settings.logIn and returns the result to the
 * main screen. It then checks the session's fields, the server's session count and the header
 * text. The e-mail test first sends a wrong password and then the right one with a trailing space.
 * The last test checks that a phone number which fails validation is refused on the device.
 */
package com.brilefen.wallet.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.LoginActivity;
import com.brilefen.wallet.model.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.AccountRoutes;
import unnamed.UserSession;

import static com.brilefen.wallet.settings.Settings.EMAIL;
import static com.brilefen.wallet.settings.Settings.FULL_PHONE;
import static com.brilefen.wallet.settings.Settings.PASSWORD;
import static com.brilefen.wallet.settings.Settings.PHONE;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.text;
import static com.brilefen.wallet.TestUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.watchWallet;

/** Job 4: logging in by phone (from the settings header, which then shows the user) or by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Settings.server();
        // The last two values come back as the session's status (1) and as the number formatted
        // into the header's setting_user_jif line (120).
        AccountRoutes.addAccount(FULL_PHONE, EMAIL, PASSWORD, 1, 120);
    }

    @Test
    public void logsInByPhoneFromTheSettingsHeader() throws Exception {
        watchWallet(2, "0x5c0a1b2c3d4e5f60718293a4b5c6d7e8f9a0b1c2");
        MainActivity main = Settings.settingsTab();
        // Before login the header shows the login hint instead of a user name.
        assertEquals(app().getString(R.string.setting_user_login_hint), text(main, R.id.setting_user_name));
        tap(main, R.id.setting_user_name);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The header tap starts the login screen for result.
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

        // Settings.logIn types the national number and password on the "+1" login screen, so the
        // server sees the full number.
        Settings.logIn(started.intent);
        UserSession session = UserSession.get(app());
        assertTrue(session.isLoggedIn());
        // The session keeps the account as typed, without "+1", while the server counts sessions
        // under the full number.
        assertEquals(PHONE, session.getUserInfo().account);
        assertEquals(1, session.getUserInfo().status);
        assertNotNull(session.getUserInfo().cookie);
        // Exactly one session was opened for the full number by this login.
        assertEquals(1, AccountRoutes.sessions(FULL_PHONE));

        // Returning RESULT_OK to the main screen makes it redraw the header with the logged-in
        // user.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(PHONE, text(main, R.id.setting_user_name));
        // The header's second line is setting_user_jif formatted with the 120 registered for the
        // account.
        assertEquals(String.format(app().getString(R.string.setting_user_jif), 120), text(main, R.id.setting_user_jif));
    }

    @Test
    public void logsInByEmail() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        tap(login, R.id.login_login_email_btn);
        type(login, R.id.login_email_name_text, EMAIL);
        type(login, R.id.login_email_password_text, "wrong");
        tap(login, R.id.login_sign_action);
        await(() -> login.findViewById(R.id.login_email_error_layout).getVisibility() == View.VISIBLE);
        // The server refuses the wrong password, and its answer shows password_error in the e-mail
        // form's error layout.
        assertEquals(app().getString(R.string.password_error), text(login, R.id.login_email_error_layout));

        // a space typed after the address is not sent
        type(login, R.id.login_email_name_text, EMAIL + " ");
        type(login, R.id.login_email_password_text, PASSWORD);
        tap(login, R.id.login_sign_action);
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The stored account is the address without the trailing space.
        assertEquals(EMAIL, UserSession.get(app()).getUserInfo().account);
    }

    /** The rule: a number libphonenumber does not accept is refused before anything is sent. */
    @Test
    public void refusesAnInvalidPhoneNumber() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // "12345" is too short to be a valid number, so the check fails before any request.
        type(login, R.id.login_login_name_text, "12345");
        type(login, R.id.login_password_text, PASSWORD);
        tap(login, R.id.login_sign_action);
        // No await is needed, because the refusal happens during the tap itself, before anything
        // is sent.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_error_layout).getVisibility());
        assertEquals(app().getString(R.string.phone_number_error), text(login, R.id.login_error_layout));
        assertFalse(login.isFinishing());
        // Zero sessions on the server shows that no login request reached it.
        assertEquals(0, AccountRoutes.sessions(FULL_PHONE));
        assertFalse(UserSession.get(app()).isLoggedIn());
    }
}
