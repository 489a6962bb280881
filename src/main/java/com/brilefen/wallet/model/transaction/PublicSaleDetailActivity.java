/*
 * Shows the detail screen for one public token sale passed in through the intent, and tracks the
 * wallet's balance and the sale's transaction list. initData fills the header and the availability
 * text from that sale and sets up the pager, tabs and refresh layouts. onCreate wires LiveData
 * observers and then loads the wallet. When the wallet arrives, a balance fetch and a first
 * transaction fetch start, and each result updates the views. Pull-to-refresh fetches balances and
 * transactions again, and load-more passes the static NetworkConfig.cursor. RxBus events patch
 * costs in the cached page, and the buy button opens the create-transaction screen.
 */
package com.brilefen.wallet.model.transaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWPublicTokenTransaction;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.WallerManagerViewModel;
import com.brilefen.wallet.model.transaction.viewmodel.PublicSaleDetailViewModel;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.rx.Subscribe;
import com.brilefen.wallet.rx.ThreadMode;
import com.brilefen.wallet.view.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import javax.inject.Inject;

import unnamed.AccountBalance;
import unnamed.TransactionPage;
import unnamed.PublicSaleDetailViewModelFactory;
import unnamed.Analytics;
import unnamed.NetworkUtils;
import unnamed.AddressResolver;
import unnamed.DateFormatUtils;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import unnamed.DensityUtils;
import unnamed.ToastUtil;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import dagger.android.AndroidInjection;
import unnamed.NetworkConfig;
import android.arch.lifecycle.ViewModelProviders;

/**
 * Screen state is split between fields set once in initData from the intent, such as scale,
 * symbol, buyRate and walletAddress, and fields filled later by view-model callbacks, such as
 * wallet.
 */
public class PublicSaleDetailActivity extends BaseActivity {
    /**
     * Set by AndroidInjection.inject in onCreate, which runs before ViewModelProviders reads the
     * factory.
     */
    @Inject
    public PublicSaleDetailViewModelFactory viewModelFactory;
    private PublicSaleDetailViewModel viewModel;

    /**
     * Null until onWalletChanged runs; refreshData and openCreateTransaction return early while it
     * is null.
     */
    private QWWallet wallet;
    /**
     * Read from the "key_token" extra, then dereferenced in initData without a null check, so the
     * activity needs a sale in its intent.
     */
    private QWPublicScale scale;

    private TextView balanceText;
    private TextView availableText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SmartRefreshLayout smartRefreshLayout;

    private ViewPager viewPager;
    /**
     * Holds the address of the sale's token, not of the loaded wallet; it keys transaction
     * fetches, the saved cursor and each pager fragment.
     */
    private String walletAddress;
    /**
     * Upper bound in pixels for the pager height, computed once in initData and applied in
     * onTransactionsChanged.
     */
    private int availableListHeight;
    private String symbol;
    private String buyRate;

    /**
     * The sale goes in as an extra under "key_token", the same key initData reads back with
     * getParcelableExtra.
     */
    public static void start(Activity activity, QWPublicScale item) {
        Intent starter = new Intent(activity, PublicSaleDetailActivity.class);
        starter.putExtra("key_token", item);
        activity.startActivity(starter);
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_transaction_detail_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_public_sale_token_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        findViewById(R.id.public_sale_buy).setOnClickListener(this::onBuyClick);
        scale = getIntent().getParcelableExtra("key_token");

        // Start and end times are numeric strings parsed with Long.parseLong; a null or
        // non-numeric value throws NumberFormatException here.
        String startTime = scale.getStartTime();
        ((TextView) findViewById(R.id.public_sale_start_time)).setText(DateFormatUtils.format(Long.parseLong(startTime), "MM/dd/yyyy HH:mm:ss"));
        String endTime = scale.getEndTime();
        ((TextView) findViewById(R.id.public_sale_end_time)).setText(DateFormatUtils.format(Long.parseLong(endTime), "MM/dd/yyyy HH:mm:ss"));
        symbol = scale.getToken().getSymbol();
        buyRate = scale.getBuyRate();

        QWToken token = scale.getToken();
        String tokenSymbol = token.getSymbol();
        TextView publicSalePrice = (TextView) findViewById(R.id.public_sale_price);
        // Tokens of type 2 use the ETH price string; every other type uses the general one. Both
        // are filled with buyRate and the upper-cased symbol.
        if (!(scale.getToken().getType() == 2)) {
            publicSalePrice.setText(String.format(getString(R.string.public_sale_price), buyRate, tokenSymbol.toUpperCase()));
        } else {
            publicSalePrice.setText(String.format(getString(R.string.public_sale_eth_price), buyRate, tokenSymbol.toUpperCase()));
        }
        String upperCase = token.getSymbol().toUpperCase();
        ((TextView) findViewById(R.id.title)).setText(upperCase);
        setPageName(upperCase);
        String iconPath = token.getIconPath();
        ImageView publicSaleImg = (ImageView) findViewById(R.id.public_sale_img);
        Glide.with(publicSaleImg).asBitmap().load(iconPath).into(publicSaleImg);
        ((TextView) findViewById(R.id.public_sale_name)).setText(upperCase);

        TextView textView = findViewById(R.id.token_detail_des);
        // The description language follows FastClickUtils.isChinese, so only a Chinese locale gets
        // descriptionCn.
        if (FastClickUtils.isChinese(this)) {
            textView.setText(token.getDescriptionCn());
        } else {
            textView.setText(token.getDescriptionEn());
        }
        ((TextView) findViewById(R.id.public_sale_website)).setText(token.getUrl());
        walletAddress = token.getAddress();
        ((TextView) findViewById(R.id.public_sale_address)).setText(walletAddress);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.transaction_swipe_view);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        balanceText = (TextView) findViewById(R.id.public_sale_balance);
        availableText = (TextView) findViewById(R.id.public_sale_available);
        // Starts from the sale's own availability; onBalancesChanged overwrites it when a
        // two-element balance array arrives.
        availableText.setText(AddressResolver.formatBalance(scale.getAvailability()) + " " + symbol.toUpperCase());
        viewPager = findViewById(R.id.public_token_transaction_page);
        // Keeps one page on each side of the current one alive in the adapter.
        viewPager.setOffscreenPageLimit(1);

        // The length of this array sets the number of pages, and its entries are the tab titles.
        String[] pageTags = getResources().getStringArray(R.array.public_sale_transaction_tag);
        PublicTokenTransactionPagerAdapter transactionPagerAdapter =
                new PublicTokenTransactionPagerAdapter(getSupportFragmentManager(), pageTags, walletAddress);
        viewPager.setAdapter(transactionPagerAdapter);

        SlidingTabLayout transactionTab =
                (SlidingTabLayout) findViewById(R.id.public_token_transaction_tab);
        transactionTab.setEndHasMargin(false);
        transactionTab.setViewPager(viewPager, pageTags);
        transactionTab.setCurrentTab(0);
        // Largest height the transaction list may take below the fixed parts of the screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The five dp amounts total 244 dp. At 3 px per dp that is 732 px, so on a 1920 px screen
        // with a 72 px status bar the cap is 1920 - 72 - 732 = 1116 px.
        availableListHeight = (int) (metrics.heightPixels - getStatusBarHeight() -
                DensityUtils.dpToPx(78.0F) - DensityUtils.dpToPx(70.0F) - DensityUtils.dpToPx(35.0F)
                - DensityUtils.dpToPx(56.0F) - DensityUtils.dpToPx(5.0F));

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.detail_tx_swipe);
        // Pull-down refresh belongs to the SwipeRefreshLayout, so this layout only handles
        // automatic load-more with a 30-unit footer.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setFooterHeight(30.0F);
        smartRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onBuyClick(View v) {
        openCreateTransaction();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadTransactions();
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must come before super.onCreate and the ViewModelProviders call, or
        // viewModelFactory would still be null.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(PublicSaleDetailViewModel.class);

        viewModel.getWalletData().observe(this, this::onWalletChanged);
        viewModel.getTokenBalance().observe(this, this::onBalanceChanged);
        viewModel.getTransactions().observe(this, this::onTransactionsChanged);
        viewModel.getBalances().observe(this, this::onBalancesChanged);
        viewModel.getTransactionPage().observe(this, this::onTransactionPageLoaded);
        viewModel.getError().observe(this, this::onTransactionError);
        // The observers are attached before the wallet load so its result reaches onWalletChanged.
        viewModel.loadWallet();
        // Registration lets the @Subscribe method below receive code 1113 events until onDestroy
        // unregisters it.
        RxBus.get().register(this);
    }

    /**
     * Success and error both end the load-more footer, so a failed page does not leave it
     * spinning.
     */
    private void onTransactionPageLoaded(TransactionPage transactionPage) {
        finishLoadMore();
    }

    private void onTransactionError(Throwable throwable) {
        finishLoadMore();
    }

    private void onWalletChanged(QWWallet wallet) {
        this.wallet = wallet;
        // The spinner stays on until onTransactionsChanged or onBalancesChanged turns it off.
        swipeRefreshLayout.setRefreshing(true);
        // The saved page cursor for this address is copied into the static NetworkConfig.cursor,
        // which loadTransactions later passes on for the next page.
        NetworkConfig.cursor = AppPrefs.getCurrentPage(getApplicationContext(),
                walletAddress);
        viewModel.fetchTokenBalance(this.wallet.getCurrentAccount(), scale.getToken());
        viewModel.fetchTransactions(walletAddress, true);
    }

    private void onBalanceChanged(AccountBalance accountBalance) {
        QWBalance walletBalance = accountBalance.getBalance();
        // A missing balance shows as "0" followed by the upper-cased symbol instead of a formatted
        // amount.
        if (walletBalance != null) {
            String balance = AddressResolver.formatBalance(walletBalance.getBalance());
            String stringBuilder = balance + " " + accountBalance.getToken().getSymbol().toUpperCase();
            balanceText.setText(stringBuilder);
        } else {
            String stringBuilder = "0 " +
                    accountBalance.getToken().getSymbol().toUpperCase();
            balanceText.setText(stringBuilder);
        }
    }

    private void onTransactionsChanged(List<QWPublicTokenTransaction> transactions) {
        if (transactions != null && !transactions.isEmpty()) {
            // Each row counts as 56 dp, capped at availableListHeight. For example, 3 rows give
            // 168 dp, while 40 rows at 3 px per dp give 6720 px and are cut to the cap.
            int cellCount = transactions.size();
            float cellsHeight = DensityUtils.dpToPx(56.0F) * cellCount;
            int layoutHeight = (int) cellsHeight;
            layoutHeight = Math.min(layoutHeight, availableListHeight);
            // Layout params are only reset when the height changes, which avoids an extra layout
            // pass.
            if (viewPager.getMeasuredHeight() != layoutHeight) {
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                params.height = layoutHeight;
                viewPager.setLayoutParams(params);
            }
        } else {
            // An empty or null list still keeps one row's height, so the pager does not collapse
            // to zero.
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = (int) DensityUtils.dpToPx(56.0F);
            viewPager.setLayoutParams(params);
        }
        TransactionPage transactionPage = new TransactionPage();
        transactionPage.setTransactions(transactions);
        // A page counts as full at exactly 10 items: 10 means more may follow and 7 means this is
        // the last page. A null list yields a page with a null list and hasMore false.
        transactionPage.setHasMore(transactions != null && transactions.size() == 10);
        viewModel.updateTransactionPage(transactionPage);

        swipeRefreshLayout.setRefreshing(false);
    }

    private void onBalancesChanged(QWBalance[] walletBalances) {
        // Only a two-element array is applied, with [0] as the balance and [1] as the
        // availability. Other lengths just stop the spinner.
        if (walletBalances.length == 2) {
            QWBalance balance = walletBalances[0];
            if (balance != null) {
                String value = AddressResolver.formatBalance(balance.getBalance());
                QWToken token = scale.getToken();
                if (token != null) {
                    value += " " + token.getSymbol().toUpperCase();
                }
                balanceText.setText(value);
            }
            balance = walletBalances[1];
            if (balance != null) {
                String value = AddressResolver.formatBalance(balance.getBalance());
                QWToken token = scale.getToken();
                if (token != null) {
                    value += " " + token.getSymbol().toUpperCase();
                }
                availableText.setText(value);
            }
            // Sends event 1114 with an empty payload once both texts have been processed.
            RxBus.get().send(1114, "");
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    private void finishLoadMore() {
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * Stops the spinner and returns when the wallet is not loaded yet or the network is down,
     * since neither fetch could run.
     */
    private void refreshData() {
        if (wallet == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(getApplicationContext(), R.string.network_error);
            return;
        }
        viewModel.fetchPublicSaleBalances(wallet.getCurrentAccount(), scale.getToken());
        viewModel.fetchTransactions(walletAddress, false);
    }

    private void loadTransactions() {
        // Uses the overload that takes the shared cursor instead of the boolean flag that
        // onWalletChanged and refreshData pass.
        viewModel.fetchTransactions(walletAddress, NetworkConfig.cursor);
    }

    private void openCreateTransaction() {
        if (this.wallet == null) return;
        // Returns without opening the buy screen when WallerManagerViewModel reports the watch
        // wallet as blocked.
        boolean isWalletBlocked = WallerManagerViewModel.isWatchWalletBlocked(this.wallet,
                this);
        if (isWalletBlocked) return;
        Intent intent = new Intent(PublicSaleDetailActivity.this,
                PublicSaleTransactionCreateActivity.class);
        intent.putExtra("wallet_address", walletAddress);
        // Passes buyRate under "key_token_scale", so the create screen receives the price string
        // rather than the sale object.
        intent.putExtra("key_token_scale", buyRate);
        intent.putExtra("key_token_symbol", symbol);
        startActivity(intent);
        Analytics.trackPublicSaleBuy(this.getApplicationContext(), symbol, walletAddress);
    }

    // data[0] is the transaction id, data[1] its new cost
    @Subscribe(code = 1113, threadMode = ThreadMode.MAIN)
    public void rxBusEventToken(String[] data) {
        // Returns when there is no payload or the current account has no transaction list.
        if (data == null || wallet.getCurrentAccount().getTransactions() == null)
            return;
        TransactionPage<QWPublicTokenTransaction> tp = viewModel.getTransactionPage().getValue();
        if (tp == null) return;
        // Every transaction whose id matches gets the new cost, and the objects are changed in
        // place.
        for (QWPublicTokenTransaction tokenTx : tp.getTransactions()) {
            if (tokenTx.getTxId().equals(data[0])) {
                tokenTx.setCost(data[1]);
            }
        }
        // Posts the same page object again so observers of the transaction page see the changed
        // costs.
        viewModel.updateTransactionPage(tp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(this);
    }

    /**
     * Builds one PublicTokenTransactionFragment per tag, passing its position and the sale's token
     * address.
     */
    public static class PublicTokenTransactionPagerAdapter extends FragmentStatePagerAdapter {
        private String[] tags;
        private String walletAddress;

        PublicTokenTransactionPagerAdapter(FragmentManager fm,
                                           String[] tgs, String address) {
            super(fm);
            tags = tgs;
            walletAddress = address;
        }

        @Override
        public Fragment getItem(int position) {
            return PublicTokenTransactionFragment.newInstance(position, walletAddress);
        }

        @Override
        public int getCount() {
            // A null tag array gives zero pages instead of throwing.
            return tags != null ? tags.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags[position];
        }
    }
}
