/*
 * Shows one wallet's balance for a single token, or for the "qkc" coin when no token is given,
 * split into one card per chain and shard, with a tabbed pager of transactions below. Data arrives
 * through TransactionViewModel LiveData observers that onCreate registers. The first onStart asks
 * for the default wallet, and onWalletChanged then seeds the transaction list from local data and
 * starts a network refresh. The selected chain and shard are kept in AppPrefs, keyed by wallet
 * address. refreshBalances, adjustPagerHeight and the picker read that pair back, while a card tap
 * or a dialog choice writes it, clears the list, reloads and posts a ChangeWalletEvent. The paging
 * cursor lives in the static NetworkConfig.cursor: onWalletChanged sets it and loadTransactions
 * reads it on load-more.
 */
package com.brilefen.wallet.model.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.ForeignCollection;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWChain;
import com.brilefen.wallet.api.db.table.QWShard;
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

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import unnamed.AccountBalance;
import unnamed.TransactionPage;
import unnamed.TransactionViewModelFactory;
import unnamed.Analytics;
import unnamed.AddressUtils;
import unnamed.AppConfig;
import unnamed.NetworkUtils;
import unnamed.AddressResolver;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import unnamed.DensityUtils;
import unnamed.ChainShardDialog;
import android.support.v7.widget.DefaultItemAnimator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import dagger.android.AndroidInjection;
import org.greenrobot.eventbus.EventBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.NetworkConfig;
import unnamed.AccountDao;
import unnamed.TokenTxDao;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.HexUtils;
import unnamed.SpaceItemDecoration;
import unnamed.ToastUtil;

/**
 * 钱包详情页面
 */
public class TransactionDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Filled in by AndroidInjection.inject in onCreate, which has to run before ViewModelProviders
     * uses this factory on the following line.
     */
    @Inject
    public TransactionViewModelFactory viewModelFactory;

    /**
     * Created in onCreate; every observer registration and every load request in this screen goes
     * through this instance.
     */
    private TransactionViewModel viewModel;
    // 钱包信息
    private QWWallet wallet;
    // 当前选择币种
    private QWToken token;

    // Token 合并
    private View tokenMergeView;
    // token 总额
    private TextView totalTokenView;
    // token 总额折合
    private TextView totalTokenPriceView;
    // 当前分片信息
    private RecyclerView shardRecyclerView;
    /**
     * Kept so that card taps and chain switches can centre a chosen card with
     * scrollToPositionWithOffset.
     */
    private LinearLayoutManager shardLayoutManager;
    /**
     * Pull-to-refresh for the balances. Its spinner is switched on before each account or token
     * load and switched off by the account callbacks, by onBalanceError, or by reloadData when
     * there is no network.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built with the token from the intent, so each card's price uses that token's symbol, or
     * "qkc" when the token is null.
     */
    private BalanceAdapter balanceAdapter;
    /**
     * Used only for paging more transactions; initData disables pull-to-refresh on it.
     */
    private SmartRefreshLayout smartRefreshLayout;
    // Pager
    private ViewPager viewPager;
    /**
     * Largest pager height in pixels. It is the screen height minus the status bar and
     * 78+70+35+56+5 = 244 dp of fixed chrome, computed once in initData; adjustPagerHeight never
     * exceeds it.
     */
    private int pagerMaxHeight;

    /**
     * Passes the wallet and the balance's token under "key_wallet" and "key_token", which initData
     * reads back. The balance amounts themselves are not passed and are reloaded here.
     */
    public static void start(Activity context, QWWallet wallet, AccountBalance balance) {
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        intent.putExtra("key_wallet", wallet);
        intent.putExtra("key_token", balance.getToken());
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The token may be null; everywhere in this class a null token means the default "qkc"
        // coin.
        wallet = getIntent().getParcelableExtra("key_wallet");
        token = getIntent().getParcelableExtra("key_token");
        // 回退
        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        // 合并
        tokenMergeView = findViewById(R.id.transaction_token_merge);
        // The merge button starts with the layout's visibility; refreshBalances and onItemClick
        // show or hide it from the card count.
        tokenMergeView.setOnClickListener(this::onMergeClick);
        // 切链
        findViewById(R.id.transaction_switch_shard).setOnClickListener(this::onSwitchShardClick);
        // 收款
        findViewById(R.id.transaction_receive).setOnClickListener(this::onReceiveClick);
        // 创建交易
        findViewById(R.id.transaction_send).setOnClickListener(this::onSendClick);
        // Token 总额
        totalTokenView = findViewById(R.id.transaction_total_token);
        // A non-empty placeholder, so updateTotalTokenText can still format a price (from "0")
        // before any balance has been drawn.
        totalTokenView.setText("0");
        // Token 总额 折合总币
        totalTokenPriceView = findViewById(R.id.transaction_total_token_price);
        // Placeholder built from the currency symbol of the user's saved coin code: "≈", then the
        // symbol, then "0".
        totalTokenPriceView.setText("≈" + FastClickUtils.getCurrencySymbol(AppPrefs.getCoinCode(getApplicationContext())) + "0");
        // Token 刷新
        swipeRefreshLayout = findViewById(R.id.transaction_swipe_view);
        // Pulling down calls reloadData, which re-requests the balance and price rather than the
        // next page of transactions.
        swipeRefreshLayout.setOnRefreshListener(this::reloadData);
        // 链水平列表
        balanceAdapter = new BalanceAdapter(token, R.layout.holder_recycler_blance_item, new ArrayList<>());
        // Card taps arrive in onItemClick, which switches the selected chain and shard.
        balanceAdapter.setOnItemClickListener(this);
        shardRecyclerView = findViewById(R.id.transaction_shard_recycler_view);
        shardLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shardRecyclerView.setLayoutManager(shardLayoutManager);
        shardRecyclerView.setAdapter(balanceAdapter);
        // Leaves a 10 dp horizontal gap between balance cards.
        SpaceItemDecoration decoration = new SpaceItemDecoration.Builder(this)
                .setOrientation(LinearLayoutManager.HORIZONTAL)
                .setSize((int) DensityUtils.dpToPx(10))
                .build();
        shardRecyclerView.addItemDecoration(decoration);
        // Animations (150 ms each) are set up only when AppConfig.animationEnabled. onItemClick
        // ignores taps while an animator is running, so the selection cannot change mid-animation.
        if (AppConfig.animationEnabled) {
            shardRecyclerView.setItemAnimator(new DefaultItemAnimator());
            shardRecyclerView.getItemAnimator().setAddDuration(150);
            shardRecyclerView.getItemAnimator().setRemoveDuration(150);
            shardRecyclerView.getItemAnimator().setMoveDuration(150);
            shardRecyclerView.getItemAnimator().setChangeDuration(150);
        }
        // 刷新
        smartRefreshLayout = findViewById(R.id.detail_tx_swipe);
        // Only load-more is enabled. Reaching the bottom triggers onLoadMore, and the footer is
        // closed by delayFinishRefresh once a transaction page or an error arrives.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setFooterHeight(30F);
        smartRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // Fragment
        viewPager = findViewById(R.id.wallet_transaction_view_page);
        viewPager.setOffscreenPageLimit(1);
        // A single string array supplies both the pager adapter's pages and the tab labels, which
        // keeps their counts in step.
        String[] data = getResources().getStringArray(R.array.wallet_transaction_tag);
        // The pager adapter receives the same token (possibly null) that this screen shows.
        TransactionPagerAdapter adapter = new TransactionPagerAdapter(getSupportFragmentManager(), data, token);
        viewPager.setAdapter(adapter);
        SlidingTabLayout tabLayout = findViewById(R.id.transaction_tab_view);
        tabLayout.setEndHasMargin(false);
        tabLayout.setViewPager(viewPager, data);
        tabLayout.setCurrentTab(0);

        // Worked example: on a screen 1920 px tall at density 3 with a 72 px status bar, 244 dp is
        // 732 px, so the cap is 1920 - 72 - 732 = 1116 px.
        pagerMaxHeight = (int) (getResources().getDisplayMetrics().heightPixels - getStatusBarHeight() - DensityUtils.dpToPx(78) -
                DensityUtils.dpToPx(70) - DensityUtils.dpToPx(35) - DensityUtils.dpToPx(56) - DensityUtils.dpToPx(5));

        ((TextView) findViewById(R.id.transaction_total_token_title)).setText(token == null ? "QKC" : token.getSymbol().toUpperCase());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMergeClick(View view) {
        openMerge();
    }

    private void onSwitchShardClick(View view) {
        showChainShardPicker();
    }

    private void onReceiveClick(View view) {
        showReceiveQr();
    }

    private void onSendClick(View view) {
        openCreateTransaction();
    }

    /**
     * Load-more callback. The layout argument is unused; the footer is closed later through
     * onTransactionsLoaded or onLoadError.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadTransactions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come first, because the next line needs the injected viewModelFactory.
        AndroidInjection.inject(this);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(TransactionViewModel.class);
        // The view model is created before super.onCreate, so it already exists while the base
        // class runs its own setup.
        super.onCreate(savedInstanceState);
        // 等待初始化
        needsInitialLoad = true;

        // The default-wallet emission drives the whole first load; a null emission closes the
        // screen.
        viewModel.defaultWallet().observe(this, this::onWalletChanged);
        // Loads of the chain-switch transaction list end here. The account is then re-read from
        // the database.
        viewModel.getTransactionListLiveData().observe(this, this::onTransactionListLoaded);
        viewModel.getAccountLiveData().observe(this, this::onAccountChanged);
        viewModel.getBalanceErrorLiveData().observe(this, this::onBalanceError);
        viewModel.getRefreshLiveData().observe(this, this::onTotalRefresh);
        // Results of loadAccount end here.
        viewModel.getAccountLoadedLiveData().observe(this, this::onAccountLoaded);
        // Pages from the sync calls in loadTransactions end here. Only the load-more footer is
        // handled in this class.
        viewModel.getTransactionsLiveData().observe(this, this::onTransactionsLoaded);
        viewModel.getErrorLiveData().observe(this, this::onLoadError);

        // Registers the @Subscribe methods, such as rxBusEventToken; onDestroy unregisters them.
        RxBus.get().register(this);
    }

    /**
     * A failed balance request only stops the pull spinner, and the cards keep their previous
     * values.
     */
    private void onBalanceError(Throwable throwable) {
        stopRefreshing();
    }

    /**
     * Re-derives the price text from the current total and redraws the cards, for example after
     * loadPrice delivers a new price.
     */
    private void onTotalRefresh(Boolean aBoolean) {
        updateTotalTokenText();
    }

    private void onTransactionsLoaded(TransactionPage result) {
        delayFinishRefresh();
    }

    private void onLoadError(Throwable throwable) {
        delayFinishRefresh();
    }

    /**
     * Set to true in onCreate and cleared by the first onStart, so the default wallet is loaded
     * once per creation, not on every return to the foreground.
     */
    private boolean needsInitialLoad;

    @Override
    public void onStart() {
        super.onStart();
        if (needsInitialLoad) {
            viewModel.loadDefaultWallet();
        }
        needsInitialLoad = false;
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Affects only the balance pull spinner; the load-more footer is closed separately by
        // finishSmartRefresh.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 加载钱包
     */
    private void onWalletChanged(QWWallet wallet) {
        // A null wallet closes the screen, since every later step needs a current account.
        if (wallet == null) {
            finish();
            return;
        }
        // Replaces the wallet from the intent, so later reads of the current account and address
        // use the emitted wallet.
        this.wallet = wallet;
        // 更新显示Balance
        refreshBalances();
        // 更新链列表的位置信息
        scrollToChainShard(
                HexUtils.toBigInteger(AppPrefs.getChainId(getApplicationContext(), this.wallet.getCurrentAddress())),
                HexUtils.toBigInteger(AppPrefs.getShardId(getApplicationContext(), this.wallet.getCurrentAddress())));
        // 加载账号下面交易
        if (token != null) {
            // For tokens, the stored share address is keyed by the wallet share address
            // concatenated with the token address. The value goes into the global
            // NetworkConfig.cursor that loadTransactions uses.
            String shareAddress = wallet.getCurrentShareAddress() + token.getAddress();
            NetworkConfig.cursor = AppPrefs.getCurrentPage(getApplicationContext(), shareAddress);
            // 查询数据库
            TokenTxDao tokenTxDao = new TokenTxDao(getApplicationContext());
            // Cached token transactions for this account and token address are read from the local
            // database. They are converted so that both branches hand setTransactions the same
            // QWTransaction type.
            List<QWTokenTransaction> tokenTransactions = tokenTxDao.findByAccountAndAddress(getApplicationContext(),
                    wallet.getCurrentAccount(), token.getAddress());
            List<QWTransaction> transactions = new ArrayList<>(convertTransactions(tokenTransactions));
            // 放入缓存
            viewModel.setTransactions(new ArrayList<>(transactions));
            // Sizes the pager from the cached list at once; the height is computed again when the
            // network results arrive.
            adjustPagerHeight(transactions);
            // 加载列表
            swipeRefreshLayout.setRefreshing(true);
            // Network refresh of this token's balance. The last argument is 0 here and in
            // reloadData.
            viewModel.refreshTokenBalance(this.wallet.getCurrentAccount(), token, 0);
            // 开始加载价格
            viewModel.loadPrice(token.getSymbol());
        } else {
            // For the coin, the cursor is keyed by the share address alone, without a token
            // address appended.
            NetworkConfig.cursor = AppPrefs.getCurrentPage(getApplicationContext(), this.wallet.getCurrentShareAddress());
            // 加载账号下面交易
            List<QWTransaction> transactions = new ArrayList<>(wallet.getCurrentAccount().getTransactions());
            // 放入缓存
            viewModel.setTransactions(transactions);
            // Same sizing from cached data as the token branch, this time using the account's
            // stored transactions.
            adjustPagerHeight(transactions);
            // 加载列表
            swipeRefreshLayout.setRefreshing(true);
            // The spinner is switched on just before this request and cleared by whichever account
            // callback answers it.
            viewModel.loadAccount(this.wallet.getCurrentAccount());
            // 开始加载价格
            viewModel.loadPrice("qkc");
        }
    }

    /**
     * 转换交易
     *
     * @return 转换后的交易
     */
    private List<QWTransaction> convertTransactions(List<QWTokenTransaction> tokenTransactions) {
        // Keeps the database order; an empty input gives an empty list.
        List<QWTransaction> transactions = new ArrayList<>();
        for (QWTokenTransaction tokenTEx : tokenTransactions) {
            transactions.add(tokenTEx.parseTransactionList());
        }
        return transactions;
    }

    /**
     * Replaces the current account, redraws the cards and the pager height, and hands the view
     * model a new list holding the account's transactions. It then broadcasts, so other screens
     * follow the same account.
     */
    private void onAccountChanged(QWAccount account) {
        swipeRefreshLayout.setRefreshing(false);
        wallet.setCurrentAccount(account);
        List<QWTransaction> transactions = new ArrayList<>(wallet.getCurrentAccount().getTransactions());
        updateBalancesAndList(transactions);
        viewModel.setTransactions(transactions);
        // 通知其他模块
        postWalletChangedEvent();
    }

    /**
     * Ignores any account data that came with the result and re-reads the account by the current
     * address, so the cards are drawn from the stored row. The list given to the view model is the
     * one that was delivered.
     */
    private void onTransactionListLoaded(List<QWTransaction> transactions) {
        swipeRefreshLayout.setRefreshing(false);
        QWAccount account = new AccountDao(getApplication()).findByAddress(this.wallet.getCurrentAddress());
        wallet.setCurrentAccount(account);
        updateBalancesAndList(transactions);
        viewModel.setTransactions(transactions);
        // 通知其他模块
        postWalletChangedEvent();
    }

    /**
     * Unlike the other account callbacks, this one does not redraw the cards, only the pager
     * height and the list.
     */
    private void onAccountLoaded(QWAccount account) {
        swipeRefreshLayout.setRefreshing(false);
        List<QWTransaction> transactions;
        if (account != null) {
            wallet.setCurrentAccount(account);
            transactions = new ArrayList<>(account.getTransactions());
        } else {
            // With no account returned, the cached transactions are cleared in place and the old
            // account object stays current.
            wallet.getCurrentAccount().getTransactions().clear();
            transactions = new ArrayList<>();
        }
        adjustPagerHeight(transactions);
        viewModel.setTransactions(transactions);
        // 通知其他模块
        if (token == null) {
            postWalletChangedEvent();
        }
    }

    /**
     * 更新总额折合价格
     */
    private void updateTotalTokenText() {
        // Reformats only when the total text is non-empty. The cards are redrawn either way,
        // because each card formats its own price.
        CharSequence totalToken = totalTokenView.getText();
        if (!TextUtils.isEmpty(totalToken)) {
            String totalPrice = FastClickUtils.formatPrice(
                    getApplicationContext(), token == null ? "qkc" : token.getSymbol(), totalToken.toString());
            totalTokenPriceView.setText(totalPrice);
        }
        balanceAdapter.notifyDataSetChanged();
    }

    /**
     * 延迟100毫秒 关闭刷新控件
     */
    private void delayFinishRefresh() {
        // The footer closes 100 ms after the result arrives rather than at once.
        smartRefreshLayout.postDelayed(this::finishSmartRefresh, 100);
    }

    /**
     * 停止刷新控件
     */
    private void finishSmartRefresh() {
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * Redraws the cards from the current account, then resizes the pager for the given list.
     */
    private void updateBalancesAndList(List<QWTransaction> transactions) {
        refreshBalances();
        adjustPagerHeight(transactions);
    }

    /**
     * Builds the card list for the shown symbol. Balances with no token, with a different symbol,
     * or whose formatted value is "0" are skipped. Every remaining balance adds its raw value to
     * the total and gets a card. The card on the saved chain and shard is remembered as selected.
     */
    private void refreshBalances() {
        String currentChainId = AppPrefs.getChainId(getApplicationContext(), this.wallet.getCurrentAddress());
        BigInteger currChainID = HexUtils.toBigInteger(currentChainId);
        String currentShardId = AppPrefs.getShardId(getApplicationContext(), this.wallet.getCurrentAddress());
        BigInteger currShardId = HexUtils.toBigInteger(currentShardId);
        ForeignCollection<QWBalance> balances = this.wallet.getCurrentAccount().getBalances();
        List<QWBalance> selfBalances = new ArrayList<>();
        String tokenSymbol = token == null ? "qkc" : token.getSymbol();
        QWBalance selfBalance = null;
        // When the account has no balances, the total and price texts keep whatever they showed
        // before; initially that is "0".
        if (balances != null && !balances.isEmpty()) {
            BigInteger total = BigInteger.ZERO;
            for (QWBalance balance : balances) {
                if (balance.getQWToken() == null) {
                    continue;
                }
                if (!TextUtils.equals(tokenSymbol, balance.getQWToken().getSymbol())) {
                    continue;
                }
                String balanceStr = AddressResolver.formatBalance(balance.getBalance(), balance.getQWToken().getTokenUnit());
                if ("0".equals(balanceStr)) {
                    continue;
                }
                // Sums raw values before formatting. For example, two shards holding 0x10 and 0x20
                // give a raw total of 48, which is formatted once below.
                total = total.add(HexUtils.toBigInteger(balance.getBalance()));
                QWChain chain = balance.getChain();
                BigInteger balanceShard = HexUtils.toBigInteger(balance.getQWShard().getShard());
                BigInteger balanceChain = HexUtils.toBigInteger(chain.getChain());
                if (balanceShard.equals(currShardId) && balanceChain.equals(currChainID)) {
                    selfBalance = balance;
                }
                selfBalances.add(balance);
            }
            // The coin total uses formatBalance's one-argument form, while a token total is
            // formatted with that token's own unit.
            if (token == null) {
                String totalValue = AddressResolver.formatBalance(total.toString());
                totalTokenView.setText(totalValue);
                String price = FastClickUtils.formatPrice(getApplicationContext(), "qkc", totalValue);
                totalTokenPriceView.setText(price);
            } else {
                String totalValue = AddressResolver.formatBalance(total.toString(), token.getTokenUnit());
                totalTokenView.setText(totalValue);
                String price = FastClickUtils.formatPrice(getApplicationContext(), token.getSymbol(), totalValue);
                totalTokenPriceView.setText(price);
            }
        }

        // Ensures the saved chain and shard always have a card. With no balance there, a "0x0"
        // placeholder carrying the saved ids is added.
        if (selfBalance == null) {
            selfBalance = new QWBalance();
            selfBalance.setBalance("0x0");
            QWChain chain = new QWChain();
            chain.setChain(currentChainId);
            selfBalance.setChain(chain);
            QWShard shard = new QWShard();
            shard.setShard(currentShardId);
            selfBalance.setQWShard(shard);
            selfBalances.add(selfBalance);
        }

        // Orders by chain, then shard. For example, (1,0), (0,2), (0,1) become (0,1), (0,2),
        // (1,0).
        Collections.sort(selfBalances, (old, news) -> compareBalances(old, news));

        // Passes the selected pair along with the list, so the adapter can highlight the matching
        // card.
        balanceAdapter.setData(currShardId, currChainID, selfBalances);
        // Merge is offered only when there is more than one card, placeholder included.
        if (selfBalances.size() > 1) {
            // 有合并
            tokenMergeView.setVisibility(View.VISIBLE);
        } else {
            tokenMergeView.setVisibility(View.GONE);
        }

    }

    /**
     * Compares chain ids first and uses the shard ids only to break ties. The result is negative,
     * zero or positive as with compareTo.
     */
    private static int compareBalances(QWBalance old, QWBalance news) {
        BigInteger oldChainID = HexUtils.toBigInteger(old.getChain().getChain());
        BigInteger newsChainID = HexUtils.toBigInteger(news.getChain().getChain());
        int chainCompare = oldChainID.compareTo(newsChainID);
        if (chainCompare == 0) {
            BigInteger oldShardID = HexUtils.toBigInteger(old.getQWShard().getShard());
            BigInteger newShardID = HexUtils.toBigInteger(news.getQWShard().getShard());
            return oldShardID.compareTo(newShardID);
        }
        return chainCompare;
    }

    /**
     * Sizes the pager to one 56 dp row per transaction that is on the saved chain and shard and
     * has the shown symbol. It uses at least one row and never more than pagerMaxHeight. At
     * density 3, three matching rows give 504 px and none give 168 px.
     */
    private void adjustPagerHeight(List<QWTransaction> transactions) {
        // Returns without resizing when no wallet is set yet.
        if (wallet == null) {
            return;
        }
        String currentChainId = AppPrefs.getChainId(getApplicationContext(), this.wallet.getCurrentAddress());
        BigInteger currChainID = HexUtils.toBigInteger(currentChainId);
        String currentShardId = AppPrefs.getShardId(getApplicationContext(), this.wallet.getCurrentAddress());
        BigInteger currShardId = HexUtils.toBigInteger(currentShardId);

        int fixLine = 0;
        if (transactions != null && !transactions.isEmpty()) {
            for (QWTransaction transaction : transactions) {
                QWToken transactionToken = transaction.getToken();
                QWChain chain = transaction.getChain();
                BigInteger transcationShard = HexUtils.toBigInteger(transaction.getShard().getShard());
                BigInteger transactionChain = HexUtils.toBigInteger(chain.getChain());
                if (!transcationShard.equals(currShardId) || !transactionChain.equals(currChainID)) {
                    continue;
                }
                if (token != null) {
                    // Compares symbols only, so any token with the same symbol is counted.
                    if (TextUtils.equals(token.getSymbol(), transactionToken.getSymbol())) {
                        fixLine = fixLine + 1;
                    }
                } else {
                    if (TextUtils.equals("qkc", transactionToken.getSymbol())) {
                        fixLine = fixLine + 1;
                    }
                }
            }
        }

        // An empty list still gets one row of height.
        if (fixLine == 0) {
            fixLine = 1;
        }
        int maxHeight = Math.min((int) (DensityUtils.dpToPx(56) * fixLine), pagerMaxHeight);
        int measuredHeight = viewPager.getMeasuredHeight();
        // Sets new layout params only when the measured height differs, which avoids a needless
        // layout request.
        if (measuredHeight != maxHeight) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = maxHeight;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Offline, it stops the spinner and shows a toast without sending any request.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            swipeRefreshLayout.setRefreshing(false);
            // 没有网络
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }

        // Sends the same network requests as onWalletChanged, but does not re-read the cache or
        // reset the cursor.
        if (token == null) {
            viewModel.loadAccount(this.wallet.getCurrentAccount());
            viewModel.loadPrice("qkc");
        } else {
            viewModel.refreshTokenBalance(this.wallet.getCurrentAccount(), token, 0);
            viewModel.loadPrice(token.getSymbol());
        }
    }

    private void loadTransactions() {
        // Chooses account or token paging by account type, always from NetworkConfig.cursor. For
        // QKC accounts only native tokens use token sync, and ETH accounts use token sync for any
        // token. TRX accounts use account sync when there is no token, the symbol is "trx", or the
        // token address is not a TRX address.
        if (wallet.getCurrentAccount().isQKC()) {
            if (token != null && token.isNative()) {
                viewModel.syncTokenBalance(wallet.getCurrentAccount(), token, NetworkConfig.cursor);
            } else {
                viewModel.syncAccountBalance(wallet.getCurrentAccount(), NetworkConfig.cursor);
            }
        } else if (wallet.getCurrentAccount().isEth()) {
            if (token == null) {
                viewModel.syncAccountBalance(wallet.getCurrentAccount(), NetworkConfig.cursor);
            } else {
                viewModel.syncTokenBalance(wallet.getCurrentAccount(), token, NetworkConfig.cursor);
            }
        } else if (wallet.getCurrentAccount().isTRX()) {
            if (token == null || "trx".equals(token.getSymbol()) || !AddressUtils.isTrxAddress(token.getAddress())) {
                viewModel.syncAccountBalance(wallet.getCurrentAccount(), NetworkConfig.cursor);
            } else {
                viewModel.syncTokenBalance(wallet.getCurrentAccount(), token, NetworkConfig.cursor);
            }
        }
    }

    /**
     * 合并Token
     */
    private void openMerge() {
        // Stops before opening merge when WallerManagerViewModel.isWatchWalletBlocked returns true
        // for this wallet.
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            return;
        }
        MergeActivity.start(this, token);
        // Logs the merge tap with the shown symbol, or "qkc".
        Analytics.trackMergeClick(getApplicationContext(), token == null ? "qkc" : token.getSymbol());
    }

    /**
     * 显示收款 二维码
     */
    private void showReceiveQr() {
        // Returns without doing anything while no wallet is set, and again when the watch-wallet
        // check blocks.
        if (wallet == null) {
            return;
        }
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            return;
        }
        if (token == null) {
            WalletBitmapAddressActivity.start(this, wallet);
            Analytics.logReceiveToken(getApplicationContext(), "qkc");
        } else {
            // For a token, passes the token address and NetworkConfig.DEFAULT_CHAIN_ID, cast to
            // int, instead of the saved chain.
            WalletBitmapAddressActivity.startWithToken(this, wallet, token.getAddress(), (int) NetworkConfig.DEFAULT_CHAIN_ID);
            Analytics.logReceiveToken(getApplicationContext(), token.getSymbol());
        }
        // This receive log always names "qkc", whichever token is shown.
        Analytics.logReceive(getApplicationContext(), "qkc", this.wallet.getCurrentAddress());
    }

    /**
     * 创建交易
     */
    private void openCreateTransaction() {
        if (wallet == null) {
            return;
        }
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            return;
        }
        Intent intent = new Intent(this, TransactionCreateActivity.class);
        // Passes only the current address, plus the token when one is shown.
        intent.putExtra("current_account_address", this.wallet.getCurrentAddress());
        if (token != null) {
            intent.putExtra("key_token", token);
        }
        // Request code 1002 is the one onActivityResult checks in order to reload balances after a
        // send.
        startActivityForResult(intent, 1002);
        Analytics.logSend(getApplicationContext(), "qkc", this.wallet.getCurrentAddress());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A send that returns RESULT_OK with data reloads the balance and price.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            reloadData();
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            // 播报
            ToastUtil.showToast(this, R.string.transaction_balance_token_switch_title);
            // Request code 1004 with RESULT_OK shows a toast and broadcasts the current address
            // again.
            postWalletChangedEvent();
        }
    }

    private void postWalletChangedEvent() {
        // Posted on the EventBus default bus, not on RxBus, and carries only the current address.
        ChangeWalletEvent event = new ChangeWalletEvent(wallet.getCurrentAddress());
        EventBus.getDefault().post(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_transaction_detail_title;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        RxBus.get().unRegister(this);
    }

    @Subscribe(code = 1113, threadMode = ThreadMode.MAIN)
    public void rxBusEventToken(String[] data) {
        if (data == null) {
            return;
        }
        // Works on the page held by the transaction LiveData and does nothing before a page
        // exists.
        TransactionPage<QWTransaction> tx = viewModel.getTransactionsLiveData().getValue();
        if (tx == null) {
            return;
        }
        List<QWTransaction> txs = tx.getTransactions();
        for (QWTransaction t : txs) {
            // data[0] is matched against transaction ids and data[1] becomes the cost, so the
            // array needs at least two entries. Every matching transaction is updated.
            if (t.getTxId().equals(data[0])) {
                t.setCost(data[1]);
            }
        }
        // Re-publishes the same page object, so the observers see the new cost.
        viewModel.setTransactionResult(tx);
    }

    /**
     * 链变化回调
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores taps while an item animation is running, so a selection cannot start
        // mid-animation.
        RecyclerView.ItemAnimator animator = shardRecyclerView.getItemAnimator();
        if (animator != null && animator.isRunning()) {
            // 动画执行中
            return;
        }
        QWBalance balance = balanceAdapter.getData().get(position);
        String chainId = balance.getChain().getChain();
        String shardId = balance.getQWShard().getShard();
        BigInteger chain = HexUtils.toBigInteger(chainId);
        // The tapped pair is saved to prefs before the already-selected check, so tapping the
        // current card rewrites the same values and then returns.
        AppPrefs.setChainId(getApplicationContext(), wallet.getCurrentAddress(), HexUtils.toHex(chain));
        BigInteger shard = HexUtils.toBigInteger(shardId);
        AppPrefs.setShardId(getApplicationContext(), wallet.getCurrentAddress(), HexUtils.toHex(shard));
        // 判断Selected
        if (balanceAdapter.isSelected(chain, shard)) {
            return;
        }
        // 切换链
        balanceAdapter.selectChainShard(chain, shard);
        // 动画
        int offset = (int) ((shardRecyclerView.getWidth() - view.getWidth()) / 2.0F);
        // Centres the tapped card. With a 1080 px list and a 400 px card, the offset is (1080 -
        // 400) / 2 = 340 px.
        shardLayoutManager.scrollToPositionWithOffset(position, offset);
        // 合并按钮显示
        if (balanceAdapter.getItemCount() <= 1) {
            tokenMergeView.setVisibility(View.GONE);
        } else if (balanceAdapter.getItemCount() > 2) {
            tokenMergeView.setVisibility(View.VISIBLE);
        } else if (balanceAdapter.getItemCount() > 1) {
            tokenMergeView.setVisibility(View.GONE);
            QWBalance balance1 = balanceAdapter.getData().get(0);
            QWBalance balance2 = balanceAdapter.getData().get(1);
            if (HexUtils.toBigInteger(balance1.getChain().getChain()).equals(chain) && HexUtils.toBigInteger(balance1.getQWShard().getShard()).equals(shard)) {
                // 选中banlace1
                BigInteger balance2Value = HexUtils.toBigInteger(balance2.getBalance());
                if (BigInteger.ZERO.compareTo(balance2Value) < 0) {
                    tokenMergeView.setVisibility(View.VISIBLE);
                }
            } else if (HexUtils.toBigInteger(balance2.getChain().getChain()).equals(chain) && HexUtils.toBigInteger(balance2.getQWShard().getShard()).equals(shard)) {
                // 选中banlace2
                BigInteger balance1Value = HexUtils.toBigInteger(balance1.getBalance());
                if (BigInteger.ZERO.compareTo(balance1Value) < 0) {
                    tokenMergeView.setVisibility(View.VISIBLE);
                }
            }
        }

        // 交易列表 流程
        viewModel.setTransactions(new ArrayList<>());
        // Offline, the pager collapses to a single 56 dp row and nothing is requested.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // 没有网络 - 直接展开
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = (int) DensityUtils.dpToPx(56);
            viewPager.setLayoutParams(layoutParams);
        } else {
            // Posted, so the request starts after the current layout pass.
            shardRecyclerView.post(this::refreshTransactions);
        }

        // 通知其他广播
        postWalletChangedEvent();
    }

    /**
     * 刷新交易列表
     */
    private void refreshTransactions() {
        // Both branches load the first page for the saved chain and shard.
        swipeRefreshLayout.setRefreshing(true);
        if (token == null) {
            viewModel.loadAccountTransactions(this.wallet.getCurrentAccount());
        } else {
            viewModel.loadTokenTransactions(wallet.getCurrentAccount(), token);
        }
    }

    private void showChainShardPicker() {
        String currentChainId = AppPrefs.getChainId(getApplicationContext(), wallet.getCurrentAddress());
        // Ids are converted with intValue for the dialog; the old pair is captured for the
        // comparison in onChainShardSelected.
        int chainId = HexUtils.toBigInteger(currentChainId).intValue();
        String currentShardId = AppPrefs.getShardId(getApplicationContext(), wallet.getCurrentAddress());
        int shardId = HexUtils.toBigInteger(currentShardId).intValue();
        ChainShardDialog dialog = new ChainShardDialog(this);
        dialog.setSelected(chainId, shardId);
        dialog.setOnChainShardSelectedListener((newChainId, newShardId) -> onChainShardSelected(chainId, shardId, newChainId, newShardId));
        dialog.show();
    }

    private void onChainShardSelected(int oldChain, int oldShard, int newChain, int newShard) {
        // Choosing the pair that is already current does nothing.
        if (oldChain == newChain && oldShard == newShard) {
            return;
        }
        // Builds the ids from decimal ints and stores them through HexUtils.toHex, the same form
        // onItemClick writes.
        BigInteger chain = new BigInteger(String.valueOf(newChain));
        AppPrefs.setChainId(getApplicationContext(), wallet.getCurrentAddress(), HexUtils.toHex(chain));
        BigInteger shard = new BigInteger(String.valueOf(newShard));
        AppPrefs.setShardId(getApplicationContext(), wallet.getCurrentAddress(), HexUtils.toHex(shard));
        // 刷新余额并清空交易列表
        resetTransactionList();
        // 滚动到可见位置
        scrollToChainShard(chain, shard);
        // 刷新列表
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefreshLayout.setRefreshing(true);
            if (token == null) {
                viewModel.loadAccountTransactions(this.wallet.getCurrentAccount());
            } else {
                viewModel.loadTokenTransactions(wallet.getCurrentAccount(), token);
            }
        } else {
            // Offline, the pager collapses to one 56 dp row, as in onItemClick.
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = (int) DensityUtils.dpToPx(56);
            viewPager.setLayoutParams(layoutParams);
        }
        // 通知其他模块
        postWalletChangedEvent();
    }

    /**
     * 重置交易列表
     */
    private void resetTransactionList() {
        // Redraws the cards for the saved pair and empties the shown transactions.
        refreshBalances();
        viewModel.setTransactions(new ArrayList<>());
    }

    private void scrollToChainShard(BigInteger chain, BigInteger shard) {
        // Stays -1 when no card matches, in which case no scroll is posted.
        int anchor = -1;
        int count = balanceAdapter.getItemCount();
        for (int index = 0; index < count; index++) {
            QWBalance balance = balanceAdapter.getItem(index);
            if (balance == null) {
                continue;
            }
            BigInteger balanceShard = HexUtils.toBigInteger(balance.getQWShard().getShard());
            BigInteger balanceChain = HexUtils.toBigInteger(balance.getChain().getChain());
            if (balanceChain.equals(chain) && balanceShard.equals(shard)) {
                anchor = index;
                break;
            }
        }
        if (anchor != -1) {
            // Estimates the card width with the adapter's multi-card formula. On a 1080 px wide
            // screen at density 3, this is (1080 - 240) / 2.3, about 365 px.
            int itemWidth = (int) ((getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(80)) / 2.3F);
            int anchorPosition = anchor;
            // Posted, so the list's measured width is known before the offset is computed.
            shardRecyclerView.post(() -> scrollToPosition(anchorPosition, itemWidth));
        }
    }

    private void scrollToPosition(int index, int width) {
        // The offset centres a card of the given width: half the space left over in the list.
        int offset = (int) ((shardRecyclerView.getWidth() - width) / 2.0F);
        shardLayoutManager.scrollToPositionWithOffset(index, offset);
    }

    /**
     * 链/分片余额列表适配器
     */
    static class BalanceAdapter extends BaseQuickAdapter<QWBalance, BaseViewHolder> {

        /**
         * This field and chainId together form the selected pair. Both are null until setData or
         * selectChainShard fills them, and isSelected returns false until then.
         */
        private BigInteger shardId;
        private BigInteger chainId;
        /**
         * Used only to choose the price symbol; a null token prices in "qkc".
         */
        private QWToken token;

        private BalanceAdapter(QWToken token, int layoutResId, List<QWBalance> data) {
            super(layoutResId, data);
            this.token = token;
        }

        @Override
        public void convert(BaseViewHolder holder, QWBalance balance) {
            // Uses the application context for resources, so no activity reference is kept in the
            // holder.
            Context context = holder.itemView.getContext().getApplicationContext();
            TextView layoutTokenTitle = (TextView) holder.getView(R.id.balance_token_title);
            TextView layoutToken = (TextView) holder.getView(R.id.balance_token);
            TextView layoutTokenPrice = (TextView) holder.getView(R.id.balance_token_price);

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // With several cards, each is about 1/2.3 of the screen minus 80 dp, with
            // left-aligned, smaller text. A single card fills the width with right-aligned, larger
            // text.
            if (getItemCount() > 1) {
                layoutParams.width = (int) ((context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(80)) / 2.3F);

                layoutTokenTitle.setGravity(Gravity.LEFT);
                layoutTokenTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_13));

                layoutToken.setGravity(Gravity.LEFT);
                layoutToken.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_15));

                layoutTokenPrice.setGravity(Gravity.LEFT);
                layoutTokenPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_13));
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutTokenTitle.setGravity(Gravity.RIGHT);
                layoutTokenTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_15));

                layoutToken.setGravity(Gravity.RIGHT);
                layoutToken.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_20));

                layoutTokenPrice.setGravity(Gravity.RIGHT);
                layoutTokenPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_17));
            }
            holder.itemView.setLayoutParams(layoutParams);

            // The card's own ids, compared below against the selected pair.
            BigInteger currentShardId = HexUtils.toBigInteger(balance.getQWShard().getShard());
            BigInteger currentChainId = HexUtils.toBigInteger(balance.getChain().getChain());

            TextView shardIdLabel = ((TextView) holder.getView(R.id.shard_id));
            shardIdLabel.setText(String.format(context.getResources().getString(R.string.wallet_shard_id), currentShardId.toString()));

            TextView chainIdLabel = ((TextView) holder.getView(R.id.chain_id));
            chainIdLabel.setText(String.format(context.getResources().getString(R.string.wallet_chain_id), currentChainId.toString()));

            // 余额
            String centValue = AddressResolver.formatBalance(balance.getBalance());
            layoutToken.setText(centValue);
            // 价格
            String maiPrice = FastClickUtils.formatPrice(context, token == null ? "qkc" : token.getSymbol(), centValue);
            layoutTokenPrice.setText(maiPrice);


            TextView addressTextView = ((TextView) holder.getView(R.id.balance_token_title));
            ImageView tokenLogo = ((ImageView) holder.getView(R.id.switch_chain));
            // The selected card shows a language-specific indicator image, a selected background
            // and white text. The others hide the indicator and use theme colours.
            if (currentChainId.equals(this.chainId) && currentShardId.equals(this.shardId)) {
                if (FastClickUtils.isChinese(context)) {
                    tokenLogo.setImageResource(R.drawable.chain_current_item_cn);
                } else {
                    tokenLogo.setImageResource(R.drawable.chain_current_item_en);
                }
                tokenLogo.setVisibility(View.VISIBLE);
                if (getItemCount() > 1) {
                    holder.getView(R.id.bottom_wallet_token_layout).setBackgroundResource(R.drawable.item_balance_cs_small_select_bg);
                } else {
                    holder.getView(R.id.bottom_wallet_token_layout).setBackgroundResource(R.drawable.item_balance_cs_select_bg);
                }

                shardIdLabel.setTextColor(0xFFFFFFFF);
                chainIdLabel.setTextColor(0xFFFFFFFF);
                addressTextView.setTextColor(0xFFFFFFFF);
                layoutToken.setTextColor(0xFFFFFFFF);
                layoutTokenPrice.setTextColor(0xFFFFFFFF);
            } else {
                tokenLogo.setVisibility(View.GONE);
                if (getItemCount() > 1) {
                    holder.getView(R.id.bottom_wallet_token_layout).setBackgroundResource(R.drawable.item_balance_cs_small_bg);
                } else {
                    holder.getView(R.id.bottom_wallet_token_layout).setBackgroundResource(R.drawable.item_balance_cs_bg);
                }

                shardIdLabel.setTextColor(context.getResources().getColor(R.color.text_title));
                chainIdLabel.setTextColor(context.getResources().getColor(R.color.text_title));
                addressTextView.setTextColor(context.getResources().getColor(R.color.text_message));
                layoutToken.setTextColor(context.getResources().getColor(R.color.text_title));
                layoutTokenPrice.setTextColor(context.getResources().getColor(R.color.text_title));
            }
        }

        private void setData(BigInteger shardId, BigInteger chainId, List<QWBalance> data) {
            // Replaces the adapter's list in place and redraws everything, because card widths
            // depend on the total card count.
            List<QWBalance> balances = getData();
            balances.clear();
            balances.addAll(data);
            this.shardId = shardId;
            this.chainId = chainId;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            mContext = null;
            return holder;
        }

        private void selectChainShard(BigInteger chain, BigInteger shard) {
            // Both positions stay -1 when not found, and then no item is refreshed for them.
            int oldSelected = -1;
            int news = -1;
            for (int index = 0, count = getItemCount(); index < count; index++) {
                QWBalance balance = getItem(index);
                if (balance == null) {
                    continue;
                }
                BigInteger newShard = HexUtils.toBigInteger(balance.getQWShard().getShard());
                BigInteger newChain = HexUtils.toBigInteger(balance.getChain().getChain());
                // Finds the previously selected card, so that only it and the new card are
                // redrawn.
                if (this.chainId != null && this.shardId != null && this.chainId.equals(newChain) && this.shardId.equals(newShard)) {
                    oldSelected = index;
                }
                if (newChain.equals(chain) && newShard.equals(shard)) {
                    news = index;
                }
            }
            // The new pair is stored before the notifications, so both rebinds see the updated
            // selection.
            this.chainId = chain;
            this.shardId = shard;
            if (oldSelected != -1) {
                notifyItemChanged(oldSelected);
            }
            if (news != -1) {
                notifyItemChanged(news);
            }
        }

        public boolean isSelected(BigInteger chain, BigInteger shard) {
            // Requires both ids to be set; until setData or selectChainShard runs this returns
            // false.
            return this.chainId != null && this.shardId != null && this.chainId.equals(chain) && this.shardId.equals(shard);
        }
    }
}
