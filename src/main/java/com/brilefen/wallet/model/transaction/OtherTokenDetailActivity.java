/*
 * Shows one token's balance, fiat value and details and, for some tokens, a paged transaction
 * list, and offers receive, send and, for trx, freeze actions. A caller opens it through one of
 * the two start methods, which pack the wallet, the token and an optional balance into the Intent
 * that initData unpacks to fill the views. onCreate wires a TransactionViewModel and picks which
 * LiveData streams to observe from the token's symbol, type and address, then loads the default
 * wallet. onWalletChanged answers by restoring the paging cursor, showing stored transactions and
 * starting network loads, whose results update the balance, price and list views. Pull-to-refresh,
 * load-more and the freeze screen's result start further view model calls, and changes are posted
 * on RxBus and EventBus. The static NetworkConfig.cursor carries the paging position from
 * onWalletChanged to loadTransactions.
 */
package com.brilefen.wallet.model.transaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.ForeignCollection;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWTokenTransaction;
import com.brilefen.wallet.api.db.table.QWTransaction;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.WalletBitmapAddressActivity;
import com.brilefen.wallet.model.main.viewmodel.WallerManagerViewModel;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.brilefen.wallet.rx.ChangeWalletEvent;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.rx.Subscribe;
import com.brilefen.wallet.rx.ThreadMode;
import com.brilefen.wallet.view.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountBalance;
import unnamed.TransactionPage;
import unnamed.TransactionViewModelFactory;
import unnamed.Analytics;
import unnamed.AddressUtils;
import unnamed.NetworkUtils;
import unnamed.AddressResolver;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import unnamed.DensityUtils;
import unnamed.ToastUtil;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import dagger.android.AndroidInjection;
import javax.inject.Inject;
import org.greenrobot.eventbus.EventBus;
import unnamed.NetworkConfig;
import unnamed.AccountDao;
import unnamed.TokenTxDao;
import android.arch.lifecycle.ViewModelProviders;

public class OtherTokenDetailActivity extends BaseActivity {


    /**
     * Replaced by the view model's default wallet in onWalletChanged; onAccountChanged and
     * onTransactionsChanged later swap its current account.
     */
    private QWWallet wallet;
    /**
     * Set from the Intent in initData and replaced by the token inside each tokenBalance result;
     * the checks for "eth" and "trx" on its symbol decide the branch in most methods.
     */
    private QWToken token;
    private TextView tokenCountView;
    private TextView totalPriceView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewPager transactionPager;

    /**
     * Pixel cap for the transaction pager height, computed in initData only when the transaction
     * section is set up; otherwise it stays 0.
     */
    private int transactionListMaxHeight;

    /**
     * Filled by AndroidInjection.inject in onCreate, which must run before ViewModelProviders
     * reads it.
     */
    @Inject
    public TransactionViewModelFactory viewModelFactory;
    private TransactionViewModel transactionViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_token_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_transaction_detail_title;
    }


    /**
     * Also passes the balance, so initData can show a real count at once rather than the "0"
     * fallback.
     */
    public static void start(Activity activity, QWWallet wallet, AccountBalance balance) {
        Intent intent = new Intent(activity, OtherTokenDetailActivity.class);
        intent.putExtra("key_wallet", wallet);
        intent.putExtra("key_token", balance.getToken());
        intent.putExtra("key_balance", balance.getBalance());
        activity.startActivity(intent);
    }

    /**
     * Sends no key_balance extra, so initData reads null for it and shows a zero count until a
     * balance result arrives.
     */
    public static void start(Activity activity, QWWallet wallet, QWToken token) {
        Intent intent = new Intent(activity, OtherTokenDetailActivity.class);
        intent.putExtra("key_wallet", wallet);
        intent.putExtra("key_token", token);
        activity.startActivity(intent);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Reads the wallet and token from the Intent and fills the header views; the token extra must
     * be present, because its symbol is dereferenced right away.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(this::onBackClicked);
        findViewById(R.id.transaction_receive).setOnClickListener(this::onReceiveClicked);
        findViewById(R.id.transaction_send).setOnClickListener(this::onSendClicked);
        wallet = getIntent().getParcelableExtra("key_wallet");
        token = getIntent().getParcelableExtra("key_token");
        String title = token.getSymbol().toUpperCase();
        // eth and trx keep the layout's default title; any other token shows its uppercased
        // symbol, for example "usdt" becomes "USDT".
        if (!"eth".equals(token.getSymbol()) && !"trx".equals(token.getSymbol())) {
            ((TextView) findViewById(R.id.title)).setText(title);
            setPageName(title);
        }
        // Only trx gets the freeze button; TRC10 tokens share its address label, and other tokens
        // whose address passes isTrxAddress show the trc20_transaction_empty view instead.
        if ("trx".equals(token.getSymbol())) {
            View providerView = findViewById(R.id.trx_freeze);
            providerView.setVisibility(View.VISIBLE);
            providerView.setOnClickListener(this::onFreezeClicked);
            ((TextView) findViewById(R.id.token_smart_address_title)).setText(R.string.trx_trc10_token_detail_address);
        } else if (AddressUtils.isTrc10Address(token.getAddress())) {
            ((TextView) findViewById(R.id.token_smart_address_title)).setText(R.string.trx_trc10_token_detail_address);
        } else if (AddressUtils.isTrxAddress(token.getAddress())) {
            findViewById(R.id.trc20_transaction_empty).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(token.getIconPath())) {
            final ImageView imageView = (ImageView) findViewById(R.id.token_detail_img);
            Glide.with(this)
                    .asBitmap()
                    .load(token.getIconPath())
                    .into(imageView);
        }

        TextView tokenNameView = (TextView) findViewById(R.id.token_detail_name);
        tokenNameView.setText(title);


        tokenCountView = (TextView) findViewById(R.id.token_detail_count);
        totalPriceView = (TextView) findViewById(R.id.transaction_total_token_price);

        // The balance extra is present only after the AccountBalance overload of start; the count
        // is formatted with the token's unit and then priced by FastClickUtils.formatPrice.
        QWBalance balance = getIntent().getParcelableExtra("key_balance");
        if (balance != null) {
            String count = AddressResolver.formatBalance(balance.getBalance(), token.getTokenUnit());
            tokenCountView.setText(count);
            String total = FastClickUtils.formatPrice(getApplicationContext(), token.getSymbol(), count);
            totalPriceView.setText(total);
        } else {
            tokenCountView.setText("0");
            String total = FastClickUtils.formatPrice(getApplicationContext(), token.getSymbol(), "0");
            totalPriceView.setText(total);
        }

        TextView tokenDetailUrl = (TextView) findViewById(R.id.token_detail_website);
        TextView tokenDetailAddress = (TextView) findViewById(R.id.token_detail_address);
        TextView descriptionView = (TextView) findViewById(R.id.token_detail_des);
        // With no website, the field shows the none string in the message color, and the auto-link
        // mask is cleared so the placeholder is not turned into a link.
        if (TextUtils.isEmpty(token.getUrl())) {
            tokenDetailUrl.setTextColor(getResources().getColor(R.color.text_message));
            tokenDetailUrl.setText(R.string.none);
            tokenDetailUrl.setAutoLinkMask(0);
        } else {
            tokenDetailUrl.setText(token.getUrl());
        }

        tokenDetailAddress.setText(token.getAddress());
        if (FastClickUtils.isChinese(this)) {
            descriptionView.setText(token.getDescriptionCn());
        } else {
            descriptionView.setText(token.getDescriptionEn());
        }
        // Checked after the text is set, so both a null and an empty description hide the text and
        // its divider line.
        if (TextUtils.isEmpty(descriptionView.getText())) {
            findViewById(R.id.token_detail_line).setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.transaction_swipe_view);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        // The pager and load-more footer are set up only for eth, trx, type 2 tokens and TRC10
        // addresses; for any other token transactionPager and smartRefreshLayout stay null and the
        // transaction layout is not made visible here.
        if ("eth".equals(token.getSymbol()) ||
                token.getType() == 2 || "trx".equals(token.getSymbol()) || AddressUtils.isTrc10Address(token.getAddress())) {
            transactionPager = (ViewPager) findViewById(R.id.wallet_transaction_view_page);
            transactionPager.setOffscreenPageLimit(1);
            String[] titles = getResources().getStringArray(R.array.wallet_transaction_tag);

            // The native coins get an adapter without a token, while the other tokens here pass
            // the token to the adapter.
            if ("eth".equals(token.getSymbol()) || "trx".equals(token.getSymbol())) {
                TransactionPagerAdapter traPagerAdapter = new TransactionPagerAdapter(
                        getSupportFragmentManager(), titles);
                transactionPager.setAdapter(traPagerAdapter);
            } else {
                TransactionPagerAdapter traPagerAdapter = new TransactionPagerAdapter(
                        getSupportFragmentManager(), titles, token);
                transactionPager.setAdapter(traPagerAdapter);
            }
            SlidingTabLayout transactionSlideTabView = (SlidingTabLayout) findViewById(R.id.transaction_tab_view);
            transactionSlideTabView.setEndHasMargin(false);
            transactionSlideTabView.setViewPager(transactionPager, titles);
            transactionSlideTabView.setCurrentTab(0);


            // Screen height minus the status bar and 78 + 70 + 35 + 56 + 5 = 244 dp. Example: a
            // 1920 px screen with a 72 px status bar at density 3 gives 1920 - 72 - 732 = 1116 px.
            transactionListMaxHeight = (int) (getResources().getDisplayMetrics().heightPixels
                    - getStatusBarHeight()
                    - DensityUtils.dpToPx(78.0F)
                    - DensityUtils.dpToPx(70.0F)
                    - DensityUtils.dpToPx(35.0F)
                    - DensityUtils.dpToPx(56.0F)
                    - DensityUtils.dpToPx(5.0F)
            );
            findViewById(R.id.other_token_transaction_layout).setVisibility(View.VISIBLE);

            smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.detail_tx_swipe);
            // Pull-to-refresh belongs to swipeRefreshLayout, so this layout only loads more pages
            // when the end of the list is reached; each load goes through onLoadMore.
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setEnableOverScrollDrag(true);
            smartRefreshLayout.setEnableAutoLoadMore(true);
            smartRefreshLayout.setFooterHeight(30.0F);
            smartRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        }
    }

    private void onReceiveClicked(View view) {
        openReceive();
    }

    private void onSendClicked(View view) {

        openSend();
    }

    private void onFreezeClicked(View view) {
        openTrxFreeze();
    }

    /**
     * The footer's loading state is ended later by onTransactionPageLoaded or onSmartRefreshError.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadTransactions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection has to come before the view model lookup below, since viewModelFactory is read
        // there.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        transactionViewModel = ViewModelProviders.of(this, viewModelFactory).get(TransactionViewModel.class);
        transactionViewModel.defaultWallet().observe(this, this::onWalletChanged);

        // token must already be set here, and among the shown code only initData sets it before
        // this point. The streams observed match the branches in onRefresh and onWalletChanged:
        // account results for eth and trx, transaction lists for type 3 tokens with a TRC10
        // address or type 2 tokens (&& binds tighter than ||), and single token balances for the
        // rest.
        if ("eth".equals(token.getSymbol()) || "trx".equals(token.getSymbol())) {
            transactionViewModel.getAccountLiveData().observe(this, this::onAccountChanged);
            transactionViewModel.getBalanceErrorLiveData().observe(this, this::onAccountError);
        } else {
            if (token.getType() == 3 && AddressUtils.isTrc10Address(token.getAddress()) || token.getType() == 2) {
                transactionViewModel.getTransactionListLiveData().observe(this, this::onTransactionsChanged);
                transactionViewModel.getBalanceErrorLiveData().observe(this, this::onTransactionError);
            } else {
                transactionViewModel.tokenBalance().observe(this, this::onTokenBalanceChanged);
                transactionViewModel.tokenBalanceError().observe(this, this::onTokenBalanceError);
            }
        }

        transactionViewModel.getRefreshLiveData().observe(this, this::onPriceRefresh);

        transactionViewModel.getTransactionsLiveData().observe(this, this::onTransactionPageLoaded);
        transactionViewModel.getErrorLiveData().observe(this, this::onSmartRefreshError);


        // Starts the chain: the default wallet arrives in onWalletChanged, which triggers the
        // first balance and price loads.
        transactionViewModel.loadDefaultWallet();

        // Registration enables rxBusEventToken; onDestroy removes it.
        RxBus.get().register(this);
    }


    private void onAccountError(Throwable throwable) {
        cancelRefreshing();
    }

    private void onTransactionError(Throwable throwable) {
        cancelRefreshing();
    }


    private void onTokenBalanceError(Throwable throwable) {
        stopRefreshing();
    }

    /**
     * A new price only reprices the count already shown; the count itself is not reloaded.
     */
    private void onPriceRefresh(Boolean aBoolean) {
        updateTotalPrice();
    }


    /**
     * A loaded page and a failed load both end the footer's loading state, so load-more can fire
     * again.
     */
    private void onTransactionPageLoaded(TransactionPage transactionPage) {
        finishLoadMore();
    }

    private void onSmartRefreshError(Throwable throwable) {
        finishLoadMore();
    }

    /**
     * Does nothing without a wallet or when isWatchWalletBlocked returns true. eth and trx open
     * the plain address screen, other tokens also pass their address and chain id; analytics logs
     * a token receive event and then a general receive event.
     */
    private void openReceive() {
        if (wallet == null)
            return;

        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            return;
        }

        if ("eth".equals(token.getSymbol())) {
            WalletBitmapAddressActivity.start(OtherTokenDetailActivity.this, wallet);
            Analytics.logReceiveToken(getApplicationContext(), "eth");
        } else if ("trx".equals(token.getSymbol())) {
            WalletBitmapAddressActivity.start(OtherTokenDetailActivity.this, wallet);
            Analytics.logReceiveToken(getApplicationContext(), "trx");
        } else {
            WalletBitmapAddressActivity.startWithToken(OtherTokenDetailActivity.this, wallet, token.getAddress(), token.getChainId());
            Analytics.logReceiveToken(getApplicationContext(), token.getSymbol());
        }
        Analytics.logReceive(getApplicationContext(), token.getSymbol(), wallet.getCurrentAddress());
    }

    private void openSend() {
        if (wallet == null)
            return;
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, OtherTokenDetailActivity.this)) {
            return;
        }
        // The token extra is added only for non-native tokens, so for eth and trx the create
        // screen gets just the account address. Request code 0 is not 2012, so returning from this
        // screen posts a refresh event in onActivityResult.
        Intent intent = new Intent(this, TransactionCreateActivity.class);
        intent.putExtra("current_account_address", wallet.getCurrentAddress());
        if (!"eth".equals(token.getSymbol()) && !"trx".equals(token.getSymbol()))
            intent.putExtra("key_token", token);
        startActivityForResult(intent, 0);
        Analytics.logSend(getApplicationContext(), token.getSymbol(), wallet.getCurrentAddress());
    }

    private void openTrxFreeze() {
        // onActivityResult matches 2012 to reload the account after a successful freeze.
        startActivityForResult(new Intent(this, TRXFreezeActivity.class), 2012);
    }

    private void onRefresh() {
        // Offline, the spinner stops at once and a toast is shown, and no view model call is made.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(getApplicationContext(), R.string.network_error);
            return;
        }

        if ("eth".equals(token.getSymbol()) || "trx".equals(token.getSymbol())) {
            transactionViewModel.loadAccount(wallet.getCurrentAccount());
        } else {
            // Type 3 tokens with a TRC10 address use mode 0 of refreshTokenBalance and type 2
            // tokens mode 1; other non-native tokens use fetchTokenBalance. The price reload below
            // runs in every online case.
            if (token.getType() == 3 && AddressUtils.isTrc10Address(token.getAddress())){
                transactionViewModel.refreshTokenBalance(wallet.getCurrentAccount(),token,0);
            } else if (token.getType() == 2){
                transactionViewModel.refreshTokenBalance(wallet.getCurrentAccount(),token,1);
            }else{
                transactionViewModel.fetchTokenBalance(wallet.getCurrentAccount(),token);
            }
        }
        transactionViewModel.loadPrice(token.getSymbol());

    }

    /**
     * Chooses a token sync or an account sync per chain, paging from NetworkConfig.cursor as last
     * restored in onWalletChanged. QKC syncs by token only for native tokens, Eth for any token
     * but eth, TRX only for TRC10 tokens other than trx; accounts of none of these chains load
     * nothing.
     */
    private void loadTransactions() {
        if (wallet.getCurrentAccount().isQKC()) {
            if (token != null && token.isNative()) {
                transactionViewModel.syncTokenBalance(wallet.getCurrentAccount(), token, NetworkConfig.cursor);
            } else {
                transactionViewModel.syncAccountBalance(wallet.getCurrentAccount(), NetworkConfig.cursor);
            }

        } else if (wallet.getCurrentAccount().isEth()) {
            if (token != null && !"eth".equals(token.getSymbol())) {
                transactionViewModel.syncTokenBalance(wallet.getCurrentAccount(), token, NetworkConfig.cursor);
            } else {
                transactionViewModel.syncAccountBalance(wallet.getCurrentAccount(), NetworkConfig.cursor);
            }

        } else if (wallet.getCurrentAccount().isTRX()) {
            if (token != null && !"trx".equals(token.getSymbol()) && AddressUtils.isTrc10Address(token.getAddress())) {
                transactionViewModel.syncTokenBalance(wallet.getCurrentAccount(), token, NetworkConfig.cursor);
            } else {
                transactionViewModel.syncAccountBalance(wallet.getCurrentAccount(), NetworkConfig.cursor);
            }
        }
    }

    private void onTokenBalanceChanged(AccountBalance balance) {
        // Adopts the token from the result, so the formatting below and later calls use its unit
        // and symbol.
        this.token = balance.getToken();
        QWBalance accountBalance = balance.getBalance();
        String price = FastClickUtils.getCurrencySymbol(AppPrefs.getCoinCode(getApplicationContext()));
        if (accountBalance != null) {
            String count = AddressResolver.formatBalance(accountBalance.getBalance(), token.getTokenUnit());
            tokenCountView.setText(count);
            String total = FastClickUtils.formatPrice(getApplicationContext(), token.getSymbol(), count);
            totalPriceView.setText(total);
        } else {
            tokenCountView.setText("0");
            // A null balance shows "0" and a zero price built from the currency symbol of the
            // saved coin code, for example "≈$0" when that symbol is "$".
            String total = "≈" + price + "0";
            totalPriceView.setText(total);
        }
        swipeRefreshLayout.setRefreshing(false);
        postRefreshEvent();
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reprices whatever count is on screen; an empty count leaves the price text as it was.
     */
    private void updateTotalPrice() {
        CharSequence countSequence = tokenCountView.getText();
        if (!TextUtils.isEmpty(countSequence)) {
            String total = FastClickUtils.formatPrice(getApplicationContext(), token.getSymbol(), countSequence.toString());
            totalPriceView.setText(total);
        }
    }

    /**
     * Assigned only in initData's transaction branch.
     */
    private SmartRefreshLayout smartRefreshLayout;

    private void finishLoadMore() {
        smartRefreshLayout.finishLoadMore();
    }

    private void onWalletChanged(QWWallet qwWallet) {
        this.wallet = qwWallet;
        if ("eth".equals(token.getSymbol()) || "trx".equals(token.getSymbol())) {
            // NetworkConfig.cursor is shared static state. It must be restored here before
            // any load-more call reads it.
            NetworkConfig.cursor = AppPrefs.getCurrentPage(getApplicationContext(), wallet.getCurrentAddress());
            // Shows the stored balance and sizes the list before any network reply arrives.
            refreshBalances();
            transactionViewModel.setTransactions(new ArrayList<>(qwWallet.getCurrentAccount().getTransactions()));
            // The spinner is shown only when a network load actually starts; the results come back
            // through onAccountChanged or onAccountError.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                swipeRefreshLayout.setRefreshing(true);
                transactionViewModel.loadAccount(wallet.getCurrentAccount());
                transactionViewModel.loadPrice(token.getSymbol());
            }
        } else {
            if (token.getType() == 3 && AddressUtils.isTrc10Address(token.getAddress()) || token.getType() == 2) {
                // Token lists page on their own: the cursor key appends the token address to the
                // account address, so each token keeps its own page position.
                NetworkConfig.cursor = AppPrefs.getCurrentPage(getApplicationContext(), wallet.getCurrentAddress() + token.getAddress());

                // Stored token transactions are converted to QWTransaction so they go through the
                // same sizing and list code as native transactions.
                TokenTxDao tokenTxDao = new TokenTxDao(getApplicationContext());
                List<QWTokenTransaction> tokenTransactions = tokenTxDao.findByAccountAndAddress(getApplicationContext(), qwWallet.getCurrentAccount(), token.getAddress());
                List<QWTransaction> transactions = convertTransactions(tokenTransactions);
                updateListHeight(transactions);
                transactionViewModel.setTransactions(transactions);
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    swipeRefreshLayout.setRefreshing(true);
                    // type 3 reaches here only with a TRC10 address and maps to mode 0, type 2 to
                    // mode 1, as in onRefresh.
                    if (token.getType() == 3) {
                        transactionViewModel.refreshTokenBalance(wallet.getCurrentAccount(), token, 0);
                    } else if (token.getType() == 2) {
                        transactionViewModel.refreshTokenBalance(wallet.getCurrentAccount(), token, 1);
                    }
                    transactionViewModel.loadPrice(token.getSymbol());
                }
            }
        }
    }


    private void refreshBalances() {
        updateBalanceViews();
        updateTransactionViews();
    }

    /**
     * Scans every stored balance and writes the one that matches this screen; if several match,
     * the last one iterated wins. eth uses the default formatBalance, trx formatTrxBalance, other
     * tokens the token's unit. With no balances the views keep their current text.
     */
    private void updateBalanceViews() {
        ForeignCollection<QWBalance> balances = wallet.getCurrentAccount().getBalances();
        if (balances == null || balances.isEmpty())
            return;
        for (QWBalance balance : balances) {
            if (wallet.getCurrentAccount().isEth()
                    && (token == null || "eth".equals(token.getSymbol()))
                    && balance.getQWToken() != null
                    && "eth".equals(balance.getQWToken().getSymbol())) {
                String count = AddressResolver.formatBalance(balance.getBalance());
                tokenCountView.setText(count);
                String total = FastClickUtils.formatPrice(getApplicationContext(), "eth", count);
                totalPriceView.setText(total);
            } else if (wallet.getCurrentAccount().isTRX()
                    && (token == null || "trx".equals(token.getSymbol()))
                    && balance.getQWToken() != null
                    && "trx".equals(balance.getQWToken().getSymbol())) {
                String count = AddressResolver.formatTrxBalance(balance.getBalance());
                tokenCountView.setText(count);
                String total = FastClickUtils.formatPrice(getApplicationContext(), "trx", count);
                totalPriceView.setText(total);
            } else {
                if (token != null
                        && balance.getQWToken() != null
                        && TextUtils.equals(token.getSymbol(), balance.getQWToken().getSymbol())) {
                    String count = AddressResolver.formatBalance(balance.getBalance(), token.getTokenUnit());
                    tokenCountView.setText(count);
                    String total = FastClickUtils.formatPrice(getApplicationContext(), token.getSymbol(), count);
                    totalPriceView.setText(total);
                }
            }
        }
    }

    /**
     * Sizes the pager from the account's stored transactions.
     */
    private void updateTransactionViews() {
        if (wallet == null)
            return;
        ForeignCollection<QWTransaction> transactions = wallet.getCurrentAccount().getTransactions();
        updateListHeight(new ArrayList<>(transactions));
    }

    /**
     * Gives each counted transaction a 56 dp row, at least one row and at most
     * transactionListMaxHeight. Eth counts every transaction; TRX counts trx transfers plus those
     * of this token when it has a TRC10 address; other accounts count none and get one row.
     * Example: 5 Eth transactions at density 3 give 5 × 168 = 840 px, kept under a 1116 px cap.
     */
    private void updateListHeight(List<QWTransaction> transactions) {
        if (wallet == null)
            return;
        if (transactions != null && !transactions.isEmpty()) {
            int transactionSize = 0;

            if (wallet.getCurrentAccount().isEth()) {
                for (QWTransaction transaction : transactions) {
                    transactionSize = transactionSize + 1;
                }
            } else if (wallet.getCurrentAccount().isTRX()) {
                for (QWTransaction transaction : transactions) {
                    QWToken currentToken = transaction.getToken();
                    if ("trx".equals(currentToken.getSymbol())) {
                        transactionSize = transactionSize + 1;
                    } else if (AddressUtils.isTrc10Address(token.getAddress()) && TextUtils.equals(token.getSymbol(), currentToken.getSymbol())) {
                        transactionSize = transactionSize + 1;
                    }
                }
            }
            if (transactionSize == 0) {
                transactionSize = 1;
            }
            int currentHeight = (int) (transactionSize * DensityUtils.dpToPx(56.0F));
            if (currentHeight > transactionListMaxHeight) {
                currentHeight = transactionListMaxHeight;
            }
            // Layout params are set only when the measured height differs, since setLayoutParams
            // asks for a new layout pass.
            if (transactionPager.getMeasuredHeight() != currentHeight) {
                ViewGroup.LayoutParams params = transactionPager.getLayoutParams();
                params.height = currentHeight;
                transactionPager.setLayoutParams(params);
            }
        } else {
            // A null or empty list still keeps one 56 dp row.
            ViewGroup.LayoutParams params = transactionPager.getLayoutParams();
            params.height = (int) DensityUtils.dpToPx(56.0F);
            transactionPager.setLayoutParams(params);
        }
    }

    /**
     * Handles an account loaded for eth or trx: it replaces the wallet's current account before
     * the views read it, then its stored transactions go to the view model and a ChangeWalletEvent
     * is posted.
     */
    private void onAccountChanged(QWAccount qwAccount) {

        wallet.setCurrentAccount(qwAccount);
        refreshBalances();
        swipeRefreshLayout.setRefreshing(false);

        transactionViewModel.setTransactions(new ArrayList<>(wallet.getCurrentAccount().getTransactions()));

        postWalletChangeEvent();

    }

    private void onTransactionsChanged(List<QWTransaction> transactions) {
        // The account is read again from the database by address, so updateBalanceViews below sees
        // the balances as currently stored.
        QWAccount account = new AccountDao(getApplication()).findByAddress(wallet.getCurrentAddress());
        wallet.setCurrentAccount(account);

        updateListHeight(transactions);

        transactionViewModel.setTransactions(transactions);

        updateBalanceViews();
        swipeRefreshLayout.setRefreshing(false);
        postWalletChangeEvent();
    }

    private void cancelRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2012 && resultCode == RESULT_OK) {
            swipeRefreshLayout.setRefreshing(true);
            transactionViewModel.loadAccount(wallet.getCurrentAccount());
        } else {
            postRefreshEvent();
        }
    }

    private void postRefreshEvent() {
        RxBus.get().send(1112, "");
    }

    /**
     * Posts on EventBus, unlike postRefreshEvent, which uses RxBus; the event carries only the
     * current address.
     */
    private void postWalletChangeEvent() {
        ChangeWalletEvent event = new ChangeWalletEvent(wallet.getCurrentAddress());
        EventBus.getDefault().post(event);
    }

    /**
     * Runs on the main thread with a two-element array: ids[0] is compared with each transaction
     * id in the current page, and each match gets ids[1] as its cost. The same page is pushed back
     * through setTransactionResult; nothing happens when no page has loaded.
     */
    @Subscribe(code = 1113, threadMode = ThreadMode.MAIN)
    public void rxBusEventToken(String[] ids) {
        if (ids != null) {
            TransactionPage<QWTransaction> page = transactionViewModel.getTransactionsLiveData().getValue();
            if (page != null) {
                List<QWTransaction> transactions = page.getTransactions();
                for (QWTransaction transaction1 : transactions) {
                    if (transaction1.getTxId().equals(ids[0])) {
                        transaction1.setCost(ids[1]);
                    }
                }
                transactionViewModel.setTransactionResult(page);
            }
        }

    }

    /**
     * Unregisters from RxBus, so the 1113 subscription ends with the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(this);
    }

    /**
     * Keeps the input's order and size; each entry is converted by parseTransactionList.
     */
    private List<QWTransaction> convertTransactions(List<QWTokenTransaction> tokenTransactions) {
        List<QWTransaction> transactions = new ArrayList<>();
        for (QWTokenTransaction qwTokenTransaction : tokenTransactions) {
            transactions.add(qwTokenTransaction.parseTransactionList());
        }
        return transactions;
    }
}
