/*
 * Exercises the settings tab and the user info screen against AccountRoutes, with an activated
 * account of 1000 points and a watched wallet added before each test. loggedInSettings logs in
 * through the header by completing the LoginActivity the tab starts for a result. reply reads the
 * dialog a header button shows once the progress layout hides. The tests follow points through
 * check-in and redeem, then the invite share, the cached-then-fetched history, logout, and the
 * refusals for a logged-out or not-yet-activated user.
 */
package com.brilefen.wallet.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.LoginActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.main.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.watchWallet;
import static com.brilefen.wallet.TestUi.type;
import static com.brilefen.wallet.TestUi.confirm;

/**
 * Job 7: the user info screen (cached, then fetched; pull to refresh; log out) and, from the settings tab,
 * check-in, redeem and referral; with the rule that check-in needs a logged-in, activated user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Before
    public void setUp() throws Exception {
        Settings.server();
        // Status 1 and 1000 points; the 1000 is the baseline the point checks below count from.
        AccountRoutes.addAccount(FULL_PHONE, EMAIL, PASSWORD, 1, 1000);
        watchWallet(2, "0x5c0a1b2c3d4e5f60718293a4b5c6d7e8f9a0b1c2");
    }

    /** The main screen's settings tab with the user logged in through the header. */
    private static MainActivity loggedInSettings() throws InterruptedException {
        MainActivity main = Settings.settingsTab();
        tap(main, R.id.setting_user_name);
        // The intent started for a result is captured so the same intent can log in, and RESULT_OK
        // is then delivered back to main as a real login would.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        Settings.logIn(login.intent);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        return main;
    }

    /** Taps a header button and waits for the message its reply shows. */
    private static String reply(MainActivity main, int button) throws InterruptedException {
        tap(main, button);
        // The dialog is read only after the progress layout is gone, so the latest dialog is the
        // one this reply opened.
        await(() -> main.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_tv)).getText().toString();
    }

    @Test
    public void checksInRedeemsAndRefers() throws Exception {
        MainActivity main = loggedInSettings();
        String jif = app().getString(R.string.setting_user_jif);

        assertEquals(String.format(app().getString(R.string.setting_user_qiandao_success), AccountRoutes.CHECKIN_PTS),
                reply(main, R.id.setting_qiandao));
        // 1000 starting points plus CHECKIN_PTS give 1010, and the header shows that total through
        // the setting_user_jif format.
        assertEquals(1010, AccountRoutes.points(FULL_PHONE));
        assertEquals(String.format(jif, 1010), text(main, R.id.setting_user_jif));
        // a second check-in the same day shows its own result, once
        int shown = ShadowDialog.getShownDialogs().size();
        assertEquals(app().getString(R.string.setting_user_qiandao_fail), reply(main, R.id.setting_qiandao));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // Redeeming reports 1000 and takes it off the balance: 1010 − 1000 leaves 10, both in
        // AccountRoutes and in the header.
        assertEquals(String.format(app().getString(R.string.setting_user_redeem), "1000"), reply(main, R.id.setting_redeem));
        assertEquals(10, AccountRoutes.points(FULL_PHONE));
        assertEquals(String.format(jif, 10), text(main, R.id.setting_user_jif));

        tap(main, R.id.setting_duihuan);
        // Read from the session after the tap, so the dialog and shared text are checked against
        // the code the app holds.
        String inviteCode = UserSession.get(app()).getUserInfo().inviteCode;
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_tv)).getText().toString().contains(inviteCode));
        tap(dialog.findViewById(R.id.positive_btn));
        // The chooser is taken from the application's started activities, and the share intent
        // wrapped in it must carry the invite code as its text.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(inviteCode));
    }

    @Test
    public void showsTheAccountCachedThenFetchedAndLogsOut() throws Exception {
        // Logs in directly with a fresh login intent rather than through the header, so the test
        // begins at the user info screen.
        Settings.logIn(new Intent(app(), LoginActivity.class));
        // One award of 20 on top of 1000 gives the 1020 and the single history row checked next.
        AccountRoutes.award(FULL_PHONE, "followTwitterQuark_Chain", 20);
        UserActivity first = open(UserActivity.class, new Intent(app(), UserActivity.class));
        RecyclerView history = first.findViewById(R.id.user_info_list);
        await(() -> history.getAdapter().getItemCount() == 1);
        assertEquals(String.format(app().getString(R.string.user_info_jifen_value), "1020"), text(first, R.id.user_info_jifen_value));
        assertEquals(String.format(app().getString(R.string.user_info_end_time), "29"), text(first, R.id.user_info_end_time));
        first.finish();

        // A second award of 5 is made before AccountRoutes goes down, so it holds 2 rows and 1025
        // points that the next screen cannot fetch yet.
        AccountRoutes.award(FULL_PHONE, "likeTweetQuark_Chain", 5);
        AccountRoutes.setDown(true);
        UserActivity user = open(UserActivity.class, new Intent(app(), UserActivity.class));
        RecyclerView cached = user.findViewById(R.id.user_info_list);
        // After pending work settles, the list still shows the 1 row from the first visit, not the
        // 2 the routes hold.
        TestUi.settle();
        assertEquals(1, cached.getAdapter().getItemCount());
        assertEquals(PHONE, text(user, R.id.user_info_name));

        AccountRoutes.setDown(false);
        // With the routes back up, a pull on the swipe layout refetches: 2 rows and 1020 + 5 =
        // 1025 points.
        TestUi.pull(user, R.id.user_swipe_layout);
        await(() -> cached.getAdapter().getItemCount() == 2);
        assertEquals(String.format(app().getString(R.string.user_info_jifen_value), "1025"), text(user, R.id.user_info_jifen_value));

        tap(user, R.id.login_out_action);
        // Logging out waits on this confirmation. The screen then finishes with RESULT_OK, the
        // local session is cleared and AccountRoutes has 0 sessions for FULL_PHONE.
        confirm();
        await(user::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(user).getResultCode());
        assertFalse(UserSession.get(app()).isLoggedIn());
        assertEquals(0, AccountRoutes.sessions(FULL_PHONE));
    }

    /** The rule: check-in sends a logged-out user to the login screen, and a user not yet activated gets a notice. */
    @Test
    public void checkInNeedsAnActivatedUser() throws Exception {
        MainActivity main = Settings.settingsTab();
        // Logged out, the tap only starts LoginActivity for a result: no progress, no dialog, and
        // the balance stays at 1000.
        tap(main, R.id.setting_qiandao);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.progress_layout).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1000, AccountRoutes.points(FULL_PHONE));

        // A second account with status 0, used to log in as a user who is not yet activated.
        AccountRoutes.addAccount("+12015550199", "new@mail.example", "new-pass", 0, 0);
        // Logs in by e-mail on a separately opened LoginActivity, and main, still open, picks up
        // this user without a result being delivered to it.
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        tap(login, R.id.login_login_email_btn);
        type(login, R.id.login_email_name_text, "new@mail.example");
        type(login, R.id.login_email_password_text, "new-pass");
        tap(login, R.id.login_sign_action);
        await(login::isFinishing);
        // The reply is the setting_enable_btn text, and no points are added.
        assertEquals(app().getString(R.string.setting_enable_btn), reply(main, R.id.setting_qiandao));
        assertEquals(0, AccountRoutes.points("new@mail.example"));
    }
}
