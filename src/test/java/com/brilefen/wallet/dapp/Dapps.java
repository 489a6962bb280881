package com.brilefen.wallet.dapp;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.dapp.DAppChildFragment;
import com.brilefen.wallet.model.main.DappStoreFragment;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.main.view.UpdatableFragmentPagerAdapter;
import com.brilefen.wallet.model.wallet.ImportWalletActivity;
import com.brilefen.wallet.model.wallet.ImportWalletFragment;
import com.brilefen.wallet.model.wallet.viewmodel.ImportWalletViewModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AccountDao;
import unnamed.AppPrefs;
import unnamed.WalletDao;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.dialog;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Wallets made by the app's import code, the DApp store as MainActivity shows it, and a user's steps. */
final class Dapps {

    static final String PASSWORD = "Dapp-pass1";
    static final String KEY = "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";

    private Dapps() {}

    /** The country is known (no IP lookup). */
    static void server() throws Exception {
        AppPrefs.setCountry(app(), "US");
    }

    /** Polls (running the main looper's clock along) until done, at most a minute. */
    static void await(BooleanSupplier done) throws InterruptedException {
        TestUi.await(25, 2400, done);
    }

    /** A wallet imported from a private key for a chain (1 QKC, 2 ETH, 3 TRX), made current. */
    static QWWallet importKey(int type) throws InterruptedException {
        ImportWalletActivity screen = Robolectric.buildActivity(ImportWalletActivity.class).setup().get();
        ImportWalletViewModel model = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImportWalletFragment) {
                model = ((ImportWalletFragment) fragment).viewModelFactory.create(ImportWalletViewModel.class);
            }
        }
        ImportWalletViewModel importer = model;
        importer.importPrivateKey(KEY, PASSWORD, "hint", type);
        await(() -> importer.getWallet().getValue() != null || importer.getResultLiveData().getValue() != null);
        if (importer.getWallet().getValue() == null) throw new AssertionError("import failed: " + importer.getResultLiveData().getValue().message);
        QWWallet wallet = new WalletDao(app()).findByKey(importer.getWallet().getValue().getKey());
        wallet.setCurrentAccount(new AccountDao(app()).findByAddress(wallet.getCurrentAddress()));
        return wallet;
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
        RecyclerView list = page.getView().findViewById(R.id.main_dapp_recycler);
        layout(list);
        return list;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of a laid out list. */
    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps OK (or the positive button) of the dialog showing. */
    static void confirm() {
        tap(dialog().findViewById(R.id.positive_btn));
    }

    static void cancel() {
        tap(dialog().findViewById(R.id.negative_btn));
    }

    /** Types the password into the password dialog that is showing and confirms it. */
    static void enterPassword(String password) {
        ((TextView) dialog().findViewById(R.id.personal_nick_name)).setText(password);
        confirm();
    }

    static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) views.add(group.getChildAt(i));
        return views;
    }
}
