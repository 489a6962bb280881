/*
 * Builds one transfer entry for each other shard of the account that holds the token, shows the
 * entries with their total, and hands the list to TransactionViewModel once the user confirms with
 * the wallet password. The wallet loads first, and its stored balances fill the list at once. Each
 * account refresh, refresh failure, gas-price reply or popup edit rebuilds the list, and entries
 * the user edited survive these rebuilds through the edited map. After sending, the view model
 * reports the entries left unsent: if none are left the screen finishes, otherwise only those stay
 * listed.
 */
package com.brilefen.wallet.model.transaction;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.j256.ormlite.dao.ForeignCollection;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import unnamed.AccountDao;
import unnamed.AddressResolver;
import unnamed.BalanceInfo;
import unnamed.HexUtils;
import unnamed.MergeEditPopup;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.TokenDao;
import unnamed.TransactionViewModelFactory;

/**
 * 合并: moves a QKC token's balances on the account's other shards into one shard (the current
 * one, or the shard of wallet_address), one signed transfer per source shard. Each source can be
 * edited (amount, gas, gas token) in a MergeEditPopup. With key_balance (wei) only that much is
 * taken, shard by shard. RESULT_OK once every transfer went through.
 */
public class MergeActivity extends BaseActivity {

    /** The gas a merge transfer is given unless edited (the popup's lowest). */
    private static final BigInteger MERGE_GAS_LIMIT = BigInteger.valueOf(30000);

    @Inject
    public TransactionViewModelFactory viewModelFactory;

    private TransactionViewModel viewModel;
    private WalletPasswordCheck passwordCheck;
    private QWWallet wallet;
    private QWToken token;
    private String targetAddress;
    /**
     * Starts at 10^10 wei (10 gwei) until the node's price arrives.
     */
    private BigInteger gasPrice = BigInteger.TEN.pow(10);
    /**
     * Replaced by buildList and by onMerged; onMergeClick sends whatever it holds at that moment.
     */
    private ArrayList<BalanceInfo> infos = new ArrayList<>();
    /** The entries the user edited, by their shard text: kept when the list is built again. */
    private final Map<String, BalanceInfo> edited = new HashMap<>();

    private LinearLayout listLayout;
    private TextView totalView;
    private View progressLayout;

    /**
     * Request code 2003 lets the caller pick out this screen's result; the token extra is
     * optional, and QKC is used without it.
     */
    public static void start(Activity activity, QWToken token) {
        Intent intent = new Intent(activity, MergeActivity.class);
        if (token != null) {
            intent.putExtra("key_token", token);
        }
        activity.startActivityForResult(intent, 2003);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merge;
    }

    @Override
    public int getTitleResId() {
        return R.string.chains_merge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(v -> finish());
        listLayout = findViewById(R.id.merge_list);
        totalView = findViewById(R.id.merge_total);
        progressLayout = findViewById(R.id.progress_layout);
        findViewById(R.id.merge_action).setOnClickListener(v -> onMergeClick());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must come before super.onCreate and before the factory is used below, or
        // viewModelFactory is still null.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(TransactionViewModel.class);
        // Every observer is registered before loadDefaultWallet, so the wallet reply and the
        // replies it triggers are not missed.
        viewModel.defaultWallet().observe(this, this::onWalletLoaded);
        viewModel.refreshAccountResult().observe(this, ok -> onAccountRefreshed());
        // A failed balance refresh still rebuilds the list, from the balances already stored.
        viewModel.getBalanceErrorLiveData().observe(this, e -> onAccountRefreshed());
        viewModel.gasPrice().observe(this, this::onGasPrice);
        // Once the password passes, the check calls merge with it.
        passwordCheck = new WalletPasswordCheck(this, viewModel, this::merge);
        viewModel.unsentBalances().observe(this, this::onMerged);
        viewModel.sendTransactionError().observe(this, e -> ToastUtil.showToast(this, R.string.transaction_send_fail));
        viewModel.progress().observe(this, show -> progressLayout.setVisibility(show ? View.VISIBLE : View.GONE));
        viewModel.loadDefaultWallet();
    }

    private void onWalletLoaded(QWWallet wallet) {
        if (wallet == null) {
            finish();
            return;
        }
        this.wallet = wallet;
        // The token is read only after the wallet is known, since buildList needs both.
        token = getIntent().getParcelableExtra("key_token");
        if (token == null) {
            token = TokenDao.createQkcToken();
        }
        String address = getIntent().getStringExtra("wallet_address");
        // Without wallet_address the merge goes to the wallet's current shard address.
        targetAddress = TextUtils.isEmpty(address) ? wallet.getCurrentShareAddress() : address;
        BigInteger chain = AddressResolver.getChainByAddress(getApplicationContext(), targetAddress);
        BigInteger shard = AddressResolver.getShardByAddress(getApplicationContext(), targetAddress, chain);
        ((TextView) findViewById(R.id.merge_target)).setText(String.format(getString(R.string.send_merge_target),
                chain.toString(), shard.toString(), token.getSymbol().toUpperCase()));
        // The list shows the stored balances at once; the refresh and gas price below rebuild it
        // when they answer. Offline, only this first list is shown.
        buildList();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            viewModel.refreshAccount(wallet.getCurrentAccount());
            viewModel.fetchGasPrice(AddressResolver.getShardId(targetAddress));
        }
    }

    private void onAccountRefreshed() {
        // The refresh writes balances to the database, so the account is read back by address; if
        // it is not found, the old account object stays.
        QWAccount account = new AccountDao(getApplicationContext()).findByAddress(wallet.getCurrentAddress());
        if (account != null) {
            wallet.setCurrentAccount(account);
        }
        buildList();
    }

    private void onGasPrice(String gwei) {
        // A new gas price changes how much a QKC entry can move, so the list is rebuilt; edited
        // entries keep their own price.
        gasPrice = AddressResolver.gweiToWei(gwei);
        buildList();
    }

    /**
     * One entry per other shard holding the token: all of it, less the gas when the token pays
     * its own gas; with key_balance only as much as is still missing.
     */
    private void buildList() {
        infos = new ArrayList<>();
        QWAccount account = wallet.getCurrentAccount();
        BigInteger targetChain = AddressResolver.getChainByAddress(getApplicationContext(), targetAddress);
        BigInteger targetShard = AddressResolver.getShardByAddress(getApplicationContext(), targetAddress, targetChain);
        String need = getIntent().getStringExtra("key_balance");
        // key_balance is a decimal integer in wei; an empty or absent value means no cap.
        BigInteger remaining = TextUtils.isEmpty(need) ? null : new BigInteger(need);
        QWToken qkc = TokenDao.createQkcToken();
        ForeignCollection<QWBalance> balances = account.getBalances();
        if (balances != null) {
            for (QWBalance balance : balances) {
                // Balances with no token, or of another token, are skipped; symbols compare
                // without case.
                if (balance.getQWToken() == null || !token.getSymbol().equalsIgnoreCase(balance.getQWToken().getSymbol())) {
                    continue;
                }
                BigInteger chain = HexUtils.toBigInteger(balance.getChain().getChain());
                BigInteger shard = HexUtils.toBigInteger(balance.getQWShard().getShard());
                // The target shard itself is never a source.
                if (chain.equals(targetChain) && shard.equals(targetShard)) {
                    continue;
                }
                BigInteger amount = HexUtils.toBigInteger(balance.getBalance());
                // When QKC is merged, each source pays its own gas in QKC, so that gas is taken
                // off the amount: a balance of 10^15 wei at 10 gwei and 30000 gas leaves 10^15 − 3
                // × 10^14 = 7 × 10^14.
                if (qkc.getSymbol().equalsIgnoreCase(token.getSymbol())) {
                    amount = amount.subtract(gasPrice.multiply(MERGE_GAS_LIMIT));
                }
                // If nothing is left after gas, or the cap is already met, the shard gets no
                // entry.
                if (amount.signum() <= 0 || remaining != null && remaining.signum() <= 0) {
                    continue;
                }
                if (remaining != null) {
                    // Takes shards until the cap is filled: with key_balance 5 and sources of 3
                    // and 4 in that order, the entries are 3 and 2, and later shards are skipped.
                    amount = amount.min(remaining);
                    remaining = remaining.subtract(amount);
                }
                BalanceInfo info = new BalanceInfo();
                info.balance = balance;
                info.balances = gasBalances(balances, chain, shard);
                // QKC pays the gas unless the user picks another gas token in the popup.
                info.tokenId = qkc.getAddress();
                info.amount = amount;
                info.gasPrice = gasPrice;
                info.gasLimit = MERGE_GAS_LIMIT;
                // A kept edit wins over the freshly computed values but takes the new balance
                // objects, so it points at current data.
                BalanceInfo kept = edited.get(shardText(info));
                if (kept != null) {
                    kept.balance = balance;
                    kept.balances = info.balances;
                    info = kept;
                }
                infos.add(info);
            }
        }
        showList();
    }

    /**
     * The native tokens with funds on a shard: what may pay that shard's gas.
     */
    private static ArrayList<QWBalance> gasBalances(ForeignCollection<QWBalance> balances, BigInteger chain, BigInteger shard) {
        ArrayList<QWBalance> list = new ArrayList<>();
        for (QWBalance balance : balances) {
            if (balance.getQWToken() != null && balance.getQWToken().isNative()
                    && HexUtils.toBigInteger(balance.getBalance()).signum() > 0
                    && HexUtils.toBigInteger(balance.getChain().getChain()).equals(chain)
                    && HexUtils.toBigInteger(balance.getQWShard().getShard()).equals(shard)) {
                list.add(balance);
            }
        }
        return list;
    }

    private void showList() {
        // Rows are rebuilt from scratch each time; the total is the sum of the shown amounts,
        // formatted with the token symbol.
        listLayout.removeAllViews();
        BigInteger total = BigInteger.ZERO;
        for (BalanceInfo info : infos) {
            View row = LayoutInflater.from(this).inflate(R.layout.holder_merge_item, listLayout, false);
            ((TextView) row.findViewById(R.id.merge_item_shard)).setText(shardText(info));
            ((TextView) row.findViewById(R.id.merge_item_amount)).setText(AddressResolver.formatBalance(info.amount.toString())
                    + " " + token.getSymbol().toUpperCase());
            // The click holds this entry object, so the popup edits it in place.
            row.setOnClickListener(v -> edit(info));
            listLayout.addView(row);
            total = total.add(info.amount);
        }
        totalView.setText(AddressResolver.formatBalance(total.toString()) + " " + token.getSymbol().toUpperCase());
    }

    private String shardText(BalanceInfo info) {
        // Chain and shard are stored as hex and shown in decimal. The same text keys the edited
        // map, so two entries with equal chain and shard share one edit.
        return String.format(getString(R.string.send_chain_shard), HexUtils.toBigInteger(info.balance.getChain().getChain()).toString(),
                HexUtils.toBigInteger(info.balance.getQWShard().getShard()).toString());
    }

    private void edit(BalanceInfo info) {
        MergeEditPopup popup = new MergeEditPopup(this);
        popup.setData(info, shardText(info), info.gasPrice.toString(), info.gasLimit.toString(), token.getSymbol().toUpperCase());
        // On confirm, the entry is changed in place and recorded by its shard text, and buildList
        // runs again so the total reflects the edit.
        popup.setOnConfirmListener((amount, gasTokenId, price, limit) -> {
            info.amount = amount.toBigInteger();
            info.tokenId = gasTokenId;
            info.gasPrice = price;
            info.gasLimit = limit;
            edited.put(shardText(info), info);
            buildList();
        });
        popup.show();
    }

    private void onMergeClick() {
        // Nothing is sent if the wallet has not loaded or there are no entries, e.g. when every
        // other shard is empty or short of gas.
        if (wallet == null || infos.isEmpty()) {
            ToastUtil.showToast(this, R.string.send_merge_nothing);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        passwordCheck.ask(wallet);
    }

    private void merge(String password) {
        // Sends every listed entry to the target address; the view model answers through
        // unsentBalances.
        viewModel.mergeBalances(targetAddress, infos, password, token.getAddress());
    }

    /**
     * The entries whose transfer did not go through stay listed.
     */
    private void onMerged(ArrayList<BalanceInfo> unsent) {
        if (unsent.isEmpty()) {
            ToastUtil.showToast(this, R.string.transaction_send_success);
            setResult(RESULT_OK);
            finish();
            return;
        }
        ToastUtil.showToast(this, R.string.transaction_send_fail);
        // Only the failed entries are kept, so a second tap retries just those; the list is not
        // rebuilt from balances here.
        infos = unsent;
        showList();
    }
}
