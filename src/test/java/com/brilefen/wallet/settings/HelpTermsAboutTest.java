/*
 * Tests the help, terms, privacy and about screens. Each help row is checked by what it leaves
 * behind: a dialog, a started intent, the clipboard and a toast. The terms screen is opened with a
 * tag, and its WebView's last loaded URL is compared with a local asset name picked by the stored
 * language; that asset's text is then read straight from the app's assets. The about screen is
 * checked for its header and for its link list once that list has filled.
 */
package com.brilefen.wallet.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.HelpActivity;
import com.brilefen.wallet.model.main.SettingsAboutActivity;
import com.brilefen.wallet.model.main.SettingsTermsOfUseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.confirm;

/** Job 3: help (e-mail, Telegram, the WeChat id), the terms and privacy pages, about. */
@RunWith(RobolectricTestRunner.class)
public class HelpTermsAboutTest {

    @Before
    public void setUp() throws Exception {
        Settings.server();
    }

    /**
     * getLatestDialog returns the most recently shown dialog, so call this right after the tap
     * that opens the dialog to be read.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void helpOffersMailTelegramAndWeChat() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        tap(help, R.id.help_email);
        // Tapping the e-mail row in this environment brings up the dialog titled no_email_title.
        assertEquals(app().getString(R.string.no_email_title), dialogText(R.id.dialog_title));

        tap(help, R.id.help_telegram);
        // The next intent started from the application context is the Telegram view intent with
        // the support link.
        Intent telegram = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/example_support", telegram.getDataString());

        tap(help, R.id.help_weichat);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the WeChat row puts the id on the clipboard before its dialog is confirmed.
        assertEquals("exampleaccount", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        confirm();
        // Confirming the dialog then ends in the help_open_wechat_fail toast here.
        assertEquals(app().getString(R.string.help_open_wechat_fail), TestUi.toast());
    }

    /** Loads the page the screen shows and returns its asset's text. */
    private static String page(int tag, String expectedFile) throws Exception {
        SettingsTermsOfUseActivity screen = Robolectric.buildActivity(SettingsTermsOfUseActivity.class,
                new Intent(app(), SettingsTermsOfUseActivity.class).putExtra("tag", tag)).setup().get();
        // The shadow WebView records the URL last passed to loadUrl, which must be the asset named
        // for this tag and language.
        String url = shadowOf((WebView) screen.findViewById(R.id.terms_of_use_webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + expectedFile, url);
        // Tag 1 is the privacy page, whose title is also checked; for tag 0 only the URL is
        // checked.
        if (tag == 1) {
            assertEquals(screen.getString(R.string.settings_privacy_police), text(screen, R.id.title));
        }
        // try-with-resources closes the asset stream once its text has been read.
        try (InputStream in = app().getAssets().open(expectedFile)) {
            // The "\A" delimiter matches only at the start of input, so next returns the whole
            // file as a single token.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void termsAndPrivacyAreLocalPagesInTheAppLanguage() throws Exception {
        // With no stored language, tag 0 loads the EN terms file and tag 1 the EN privacy file.
        assertTrue(page(0, "Demo App_Terms of Service_EN_BB_20181117.htm").contains("<h2>Terms of Service</h2>"));
        assertTrue(page(1, "Demo App_Privacy Policy_EN_BB_20181117.htm").contains("<h2>Privacy Policy</h2>"));
        // Once "zh" is stored, a newly opened screen with the same tags loads the CN files, so the
        // language is read each time the screen starts.
        AppPrefs.setLanguage(app(), "zh");
        assertTrue(page(0, "Demo App_Terms of Service_CN_BB_20181117.htm").contains("服务条款"));
        assertTrue(page(1, "Demo App_Privacy Policy_CN_BB_20181117.htm").contains("隐私政策"));
    }

    @Test
    public void aboutShowsNameVersionAndLinks() throws Exception {
        SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();
        // The header joins the app name with the version name, here "1.0".
        assertEquals(app().getString(R.string.app_name) + " 1.0", text(about, R.id.header_name));
        RecyclerView links = about.findViewById(R.id.about_recycler);
        // The link list fills after setup, so the test waits until it has three rows before
        // tapping the first.
        await(() -> links.getChildCount() == 3);
        tap(links.getChildAt(0));
        Intent twitter = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://twitter.com/sampleapp_official", twitter.getDataString());
    }
}
