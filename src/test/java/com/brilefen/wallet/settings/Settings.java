package com.brilefen.wallet.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.LoginActivity;
import com.brilefen.wallet.model.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.AccountRoutes;
import stubserver.CloudRoutes;
import stubserver.StubServer;
import unnamed.AccountDao;
import unnamed.FastClickUtils;
import unnamed.PreferencesAccountKeyStore;
import unnamed.WalletDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings and account screens' test steps: the server, a wallet, the settings tab, taps, typing, waiting. */
final class Settings {

    static final String PHONE = "2015550123", FULL_PHONE = "+12015550123", EMAIL = "ann@mail.example", PASSWORD = "pass1";

    private Settings() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The server stand-in with no accounts; the IP lookup places the device in the US (its default).
     */
    static void server() throws Exception {
        StubServer.start();
        AccountRoutes.reset();
        CloudRoutes.setCountry("US");
        // FastClickUtils keeps the time of the last tap across the tests of one JVM, while each test's clock
        // starts again at the same time: without this, the first taps of a test would count as repeated taps.
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Polls (idling the main looper a frame at a time) until done, at most ~20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets queued work finish for about a second (for checks that nothing more happens). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** A pull to refresh: the listener the screen gave the layout. */
    static void pull(Activity activity, int id) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(id);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A tap a second after the one before (the screens ignore taps in quick succession). */
    static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (ToastUtil shows it in its own layout). */
    static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    /** Waits for the next started activity, checks its class and takes it off the list. */
    static Intent next(Class<? extends Activity> expected) throws InterruptedException {
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A watch wallet of one ETH (2) or QKC (1) account, stored and made current as the import does. */
    static QWWallet wallet(int type, String address) {
        QWWallet wallet = new QWWallet("settings-" + address);
        wallet.setType(type);
        wallet.setCurrentAddress(address);
        wallet.setIsBackup(1);
        wallet.setIsWatch(1);
        new WalletDao(app()).prepareWallet(app(), wallet);
        QWAccount account = new QWAccount(address);
        account.setKey(wallet.getKey());
        account.setType(type);
        new AccountDao(app()).add(account);
        new PreferencesAccountKeyStore(app()).setCurrentAccountKey(wallet.getKey());
        wallet.setCurrentAccount(new AccountDao(app()).findByAddress(address));
        return wallet;
    }

    /** The main screen showing its settings tab. */
    static MainActivity settingsTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.main_tab_setting);
        await(() -> ((RecyclerView) main.findViewById(R.id.main_settings_recycler2)).getChildCount() > 0);
        return main;
    }

    /** The row of a settings list named by a string. */
    static View row(Activity activity, int listId, int nameRes) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        String name = activity.getString(nameRes);
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (name.equals(((TextView) child.findViewById(R.id.settings_name)).getText().toString())) {
                    found[0] = child;
                }
            }
            return found[0] != null;
        });
        assertNotNull("no row " + name, found[0]);
        return found[0];
    }

    /** Logs in with the phone and password on the login screen, which closes with RESULT_OK. */
    static void logIn(Intent loginIntent) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, loginIntent);
        await(() -> text(login, R.id.login_login_country_text).equals("+1"));
        type(login, R.id.login_login_name_text, PHONE);
        type(login, R.id.login_password_text, PASSWORD);
        tap(login, R.id.login_sign_action);
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
