/*
 * Drives LoginActivity's sign-up under Robolectric against AccountRoutes. A wrong code is refused
 * before the code recorded for FULL_PHONE is accepted. On the next step, refused shows a short
 * password and then a mismatched confirmation being turned down, and an invite code completes
 * sign-up. The end checks cover the result code, logging in by e-mail and by phone, the inviter's
 * points and the session's user.
 */
package com.brilefen.wallet.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.AccountRoutes;
import unnamed.UserSession;

import static com.brilefen.wallet.settings.Settings.EMAIL;
import static com.brilefen.wallet.settings.Settings.FULL_PHONE;
import static com.brilefen.wallet.settings.Settings.PHONE;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.text;
import static com.brilefen.wallet.TestUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: signing up (a code sent to the phone and checked, then e-mail, password, confirmation and an invite
 * code), with the rules that a short password and a mismatched confirmation are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of the addAccount call that supplies the invite code.
        Settings.server();
    }

    /**
     * Fills only the two password fields and taps submit, so the e-mail typed earlier stays. It
     * passes when the error layout shows the given message and the screen is still open, meaning
     * nothing was accepted.
     */
    private static void refused(LoginActivity login, String password, String confirm, int message) {
        type(login, R.id.login_sign_pd_text, password);
        type(login, R.id.login_sign_confrim_text, confirm);
        tap(login, R.id.login_sign_action);
        assertEquals(app().getString(message), text(login, R.id.sign_next_error_layout));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signsUpWithACheckedCode() throws Exception {
        // The returned invite code belongs to this existing account, whose points are checked at
        // the end; it is created with 0 as its last argument.
        String inviteCode = AccountRoutes.addAccount("+12015550199", "bob@mail.example", "bob-pass", 1, 0);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class)).setup();
        LoginActivity login = controller.get();
        await(() -> text(login, R.id.login_sign_country_text).equals("+1"));
        tap(login, R.id.login_sign_btn);
        type(login, R.id.login_sign_name_text, PHONE);
        tap(login, R.id.login_sign_get_code);
        // Needs both: AccountRoutes has recorded a code for FULL_PHONE, and the get-code button
        // has gone disabled after the request.
        await(() -> AccountRoutes.lastCode(FULL_PHONE) != null && !login.findViewById(R.id.login_sign_get_code).isEnabled());

        // Picks a code that cannot match the sent one: if 000000 was sent it types 111111,
        // otherwise 000000.
        type(login, R.id.login_sign_check_text, "000000".equals(AccountRoutes.lastCode(FULL_PHONE)) ? "111111" : "000000");
        tap(login, R.id.login_sign_action);
        await(() -> login.findViewById(R.id.login_sign_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.verify_code_error), text(login, R.id.login_sign_error_layout));

        type(login, R.id.login_sign_check_text, AccountRoutes.lastCode(FULL_PHONE));
        tap(login, R.id.login_sign_action);
        await(() -> login.findViewById(R.id.login_sign_next_layout).getVisibility() == View.VISIBLE);

        type(login, R.id.login_sign_email, EMAIL);
        refused(login, "abc", "abc", R.string.password_easy);
        refused(login, "abcd", "abce", R.string.create_password_not_equals);
        // The password field still holds abcd from the mismatch case, so only the confirmation is
        // retyped to make them equal.
        type(login, R.id.login_sign_confrim_text, "abcd");
        type(login, R.id.login_sign_redeem_text, inviteCode);
        tap(login, R.id.login_sign_action);
        await(login::isFinishing);
        controller.pause().stop().destroy();

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountRoutes.checkPassword(EMAIL, "abcd"));
        assertTrue(AccountRoutes.checkPassword(FULL_PHONE, "abcd"));
        // Using the code credits the inviter with exactly REFERRAL_PTS.
        assertEquals(AccountRoutes.REFERRAL_PTS, AccountRoutes.points("bob@mail.example"));
        UserSession session = UserSession.get(app());
        assertTrue(session.isLoggedIn());
        // The session stores the bare PHONE as the account, while AccountRoutes is queried with
        // FULL_PHONE.
        assertEquals(PHONE, session.getUserInfo().account);
        assertEquals(1, session.getUserInfo().status);
    }
}
