package com.brilefen.wallet.model.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.model.market.MarketFragment;

import dagger.android.AndroidInjection;
import unnamed.NetworkConfig;
import unnamed.MainWallerViewModelFactory;
import unnamed.ToastUtil;

import javax.inject.Inject;

/**
 * The main screen: five tabs (wallet, DApps, public sale, market, settings) kept in one container
 * and switched by show/hide, so each keeps its state. They share this activity's
 * MainWallerViewModel.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG_TAB = "main_tab_";
    private static final int[] TAB_IDS = {R.id.main_tab_wallet, R.id.main_tab_dapp, R.id.main_tab_ico,
            R.id.main_tab_market, R.id.main_tab_setting};

    @Inject
    public MainWallerViewModelFactory viewModelFactory;
    private MainWallerViewModel viewModel;
    private int currentTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, which calls initData.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainWallerViewModel.class);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("main_tab", 0));
        viewModel.migrate();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return DappStoreFragment.newInstance();
            case 2:
                return new PublicSaleFragment();
            case 3:
                return MarketFragment.newInstance();
            case 4:
                return SettingFragment.newInstance();
            default:
                return new WalletAssetsFragment();
        }
    }

    private Fragment findTab(int index) {
        return getSupportFragmentManager().findFragmentByTag(TAG_TAB + index);
    }

    /**
     * A tab's fragment is added the first time it is chosen; afterwards it is only shown or
     * hidden.
     */
    public void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = findTab(i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_container, createTab(i), TAG_TAB + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        transaction.commitNow();
        currentTab = index;
    }

    /**
     * The current wallet changed: the tabs get the reloaded wallet through the view model.
     */
    public void onWalletChanged() {
        viewModel.fetchWallet();
    }

    /**
     * The chain or network changed: the DApp and public sale tabs rebuild their lists for the
     * reloaded wallet even when its account type stays the same.
     */
    public void onNetworkChanged() {
        Fragment dapps = findTab(1);
        if (dapps != null) {
            ((DappStoreFragment) dapps).firstLoad = true;
        }
        Fragment publicSale = findTab(2);
        if (publicSale != null) {
            ((PublicSaleFragment) publicSale).needsReload = true;
        }
        viewModel.fetchWallet();
    }

    /**
     * Reached again with CLEAR_TOP after a wallet was created or imported, or after a public sale
     * purchase needed a merge (2003) or a chain switch (2005); key_change_shard says the current
     * shard moved too.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int result = intent.getIntExtra("key_result", 0);
        if (result == 2003 || result == 2005) {
            ToastUtil.showToast(this, R.string.transaction_balance_token_switch_title);
        }
        if (intent.getBooleanExtra("key_change_shard", false)) {
            onNetworkChanged();
        } else {
            onWalletChanged();
        }
    }

    /**
     * The settings tab starts login (2013) and language (2009) through this activity, so their
     * results are passed on to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.REQUEST_ID || requestCode == 2009) {
            Fragment settings = findTab(4);
            if (settings != null) {
                settings.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A language change sets needRefresh when its screen closes; the screen is then rebuilt in the
     * new language.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetworkConfig.needRefresh) {
            NetworkConfig.needRefresh = false;
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("main_tab", currentTab);
    }
}
