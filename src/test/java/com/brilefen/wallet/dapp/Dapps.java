package com.brilefen.wallet.dapp;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.dapp.DAppChildFragment;
import com.brilefen.wallet.model.main.DappStoreFragment;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.main.view.UpdatableFragmentPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.tap;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The DApp store as MainActivity shows it, and a user's steps on the DApp screens. */
final class Dapps {

    private Dapps() {}

    /** The country is known (no IP lookup). */
    static void server() throws Exception {
        AppPrefs.setCountry(app(), "US");
    }

    /** Polls (running the main looper's clock along) until done, at most a minute. */
    static void await(BooleanSupplier done) throws InterruptedException {
        TestUi.await(25, 2400, done);
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The app's main screen on its DApp tab, once the tabs are there. */
    static MainActivity openStore() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_tab_dapp));
        await(() -> pager(main).getAdapter() != null && pager(main).getAdapter().getCount() > 0);
        return main;
    }

    static DappStoreFragment store(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DappStoreFragment) return (DappStoreFragment) fragment;
        }
        throw new AssertionError("no DApp store tab");
    }

    static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.dapp_view_page);
    }

    static List<String> tabs(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager(main).getAdapter().getCount(); i++) {
            titles.add(pager(main).getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /** Selects the tab and returns its page once shown. */
    static DAppChildFragment page(MainActivity main, int index) throws InterruptedException {
        pager(main).setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        long id = ((UpdatableFragmentPagerAdapter) pager(main).getAdapter()).getItemId(index);
        DAppChildFragment[] found = new DAppChildFragment[1];
        await(() -> {
            for (Fragment fragment : store(main).getChildFragmentManager().getFragments()) {
                if (fragment instanceof DAppChildFragment && ((DAppChildFragment) fragment).getTypeId() == id
                        && fragment.getView() != null) {
                    found[0] = (DAppChildFragment) fragment;
                }
            }
            return found[0] != null;
        });
        assertNotNull("no page " + index, found[0]);
        return found[0];
    }

    /** The list of a store page, laid out so its rows exist. */
    static RecyclerView list(Fragment page) {
        return TestUi.list(page.getView(), R.id.main_dapp_recycler);
    }

    /** Enters the password as a tap, a second after the tap before. */
    static void enterPassword(String password) throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestUi.enterPassword(password);
    }
}
