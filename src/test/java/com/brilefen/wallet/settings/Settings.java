package com.brilefen.wallet.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.LoginActivity;
import com.brilefen.wallet.model.main.MainActivity;

import org.robolectric.Robolectric;

import stubserver.AccountRoutes;
import stubserver.CloudRoutes;

import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.type;
import static com.brilefen.wallet.TestUi.text;
import static com.brilefen.wallet.TestUi.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings and account screens' test steps: the server, the settings tab and its rows, logging in. */
final class Settings {

    static final String PHONE = "2015550123", FULL_PHONE = "+12015550123", EMAIL = "ann@mail.example", PASSWORD = "pass1";

    private Settings() {}

    /**
     * The server stand-in with no accounts; the IP lookup places the device in the US (its default).
     */
    static void server() throws Exception {
        AccountRoutes.reset();
        CloudRoutes.setCountry("US");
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
