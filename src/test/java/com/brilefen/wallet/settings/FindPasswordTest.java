/*
 * Tests the forgotten-password flow against the AccountRoutes server, with one account registered
 * in setUp. The phone test starts on the login screen and follows the intent it starts for result
 * into the reset screen. It reads back the code the server recorded, sets a new password, then
 * hands the result to the login screen and checks that it closes too. The e-mail test tries an
 * unknown address first and then the registered one, checking the error, the recorded mail and
 * that nobody is logged in.
 */
package com.brilefen.wallet.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.FindPasswordActivity;
import com.brilefen.wallet.model.main.LoginActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a forgotten password reset by phone (code and new password, then logged in) or by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Before
    public void setUp() throws Exception {
        Settings.server();
        AccountRoutes.addAccount(FULL_PHONE, EMAIL, PASSWORD, 1, 0);
    }

    @Test
    public void resetsByPhoneAndEndsLoggedIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // The "+1" comes from the country lookup that Settings.server sets to US; tapping before
        // it arrives would start the reset screen without a country.
        await(() -> text(login, R.id.login_login_country_text).equals("+1"));
        tap(login, R.id.pd_lose_text);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The login screen passes the country it found to the reset screen, which therefore shows
        // "+1".
        assertEquals("US", started.intent.getStringExtra("key_country"));

        FindPasswordActivity find = open(FindPasswordActivity.class, started.intent);
        assertEquals("+1", text(find, R.id.lfind_country_text));
        type(find, R.id.find_phone_text, PHONE);
        tap(find, R.id.find_get_code);
        // Both conditions must hold: the server has recorded a code for the full number, and the
        // get-code button has gone disabled, so the request has been answered before the code is
        // read.
        await(() -> AccountRoutes.lastCode(FULL_PHONE) != null && !find.findViewById(R.id.find_get_code).isEnabled());
        // The code is taken from what the server recorded, so the test never needs to know how
        // codes are made.
        type(find, R.id.find_phone_check_text, AccountRoutes.lastCode(FULL_PHONE));
        type(find, R.id.find_pd_text, "new-pass");
        type(find, R.id.find_pd_confrim_text, "new-pass");
        tap(find, R.id.find_action);
        // The reset screen finishes itself once the reset succeeds; the checks below run only
        // after that.
        await(find::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertEquals(app().getString(R.string.reset_password_success), TestUi.toast());
        // The server now accepts the new password for the full number, and the reset also left a
        // session in place.
        assertTrue(AccountRoutes.checkPassword(FULL_PHONE, "new-pass"));
        assertTrue(UserSession.get(app()).isLoggedIn());
        // Handing RESULT_OK back to the login screen makes it finish with RESULT_OK as well,
        // passing the outcome on to whoever opened it.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void sendsTheResetMailToAKnownAddressOnly() throws Exception {
        // The "key_current_type" extra set to "email" opens the e-mail form instead of the phone
        // form.
        FindPasswordActivity find = open(FindPasswordActivity.class,
                new Intent(app(), FindPasswordActivity.class).putExtra("key_current_type", "email"));
        type(find, R.id.find_email_text, "nobody@mail.example");
        tap(find, R.id.find_action);
        // An unrecognised address shows the error layout. No mail is recorded for it, since the
        // first recorded mail is checked below to be for the known address.
        await(() -> find.findViewById(R.id.find_email_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.email_address_error), text(find, R.id.find_email_error_layout));

        type(find, R.id.find_email_text, EMAIL);
        tap(find, R.id.find_action);
        await(() -> !AccountRoutes.mails().isEmpty());
        // After a mail is sent the action button stays disabled.
        await(() -> !find.findViewById(R.id.find_action).isEnabled());
        // Each recorded mail starts with its recipient and ": ", so the first one must be for the
        // registered address.
        assertTrue(AccountRoutes.mails().get(0).startsWith(EMAIL + ": "));
        assertEquals(app().getString(R.string.find_email_action_success), TestUi.toast());
        // A reset by e-mail does not log the user in.
        assertFalse(UserSession.get(app()).isLoggedIn());
    }
}
