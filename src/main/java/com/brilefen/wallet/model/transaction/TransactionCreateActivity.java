/*
 * Collects a transfer from one of the wallet's addresses, then validates it, signs it and hands it
 * on. Once the default wallet loads, the token is taken from the intent or falls back to the
 * chain's coin, stored balances are shown, and the account, token balance and gas price are
 * fetched from the network. Text changes and account refreshes ask the node for a new gas limit.
 * When a submit passes the checks, the password check calls sign, the view model returns the
 * signed hash and raw data, and TransactionSendActivity takes over; its OK result closes this
 * screen too.
 */
package com.brilefen.wallet.model.transaction;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.j256.ormlite.dao.ForeignCollection;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import unnamed.AccountBalance;
import unnamed.AccountDao;
import unnamed.AddressFormatter;
import unnamed.AddressResolver;
import unnamed.AddressTypeUtils;
import unnamed.AddressUtils;
import unnamed.DensityUtils;
import unnamed.HexUtils;
import unnamed.NetworkConfig;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.TokenDao;
import unnamed.TokenPopupWindow;
import unnamed.TransactionViewModelFactory;

/**
 * 创建交易: the recipient, the amount and, on QKC and ETH, the gas (price from the node, limit
 * estimated by it) and on QKC the token paying it. The balance is checked, the password asked and
 * the transfer signed; TransactionSendActivity then shows it and broadcasts it (request 1002), and
 * its result goes back to the caller.
 */
public class TransactionCreateActivity extends BaseActivity {

    /** The gas of a plain transfer, and the most a transfer is given. */
    private static final BigInteger MIN_GAS_LIMIT = BigInteger.valueOf(21000);
    private static final BigInteger MAX_GAS_LIMIT = BigInteger.valueOf(1000000);

    @Inject
    public TransactionViewModelFactory viewModelFactory;

    private TransactionViewModel viewModel;
    private WalletPasswordCheck passwordCheck;
    private QWWallet wallet;
    private QWToken token;
    /**
     * The token paying QKC gas; it starts as QKC and changes through the gas-token popup.
     */
    private QWToken gasToken;
    private String fromAddress;
    /**
     * Native tokens with funds on the sender's shard, rebuilt by showBalance; always empty off
     * QKC.
     */
    private ArrayList<QWBalance> gasBalances = new ArrayList<>();
    /**
     * The token's balance in its smallest unit: taken from stored balances on QKC or for the coin,
     * otherwise from onTokenBalance.
     */
    private BigInteger balance = BigInteger.ZERO;
    /**
     * Balance of the token named by gasSymbol, used for the fee check when it differs from the
     * token sent.
     */
    private BigInteger gasTokenBalance = BigInteger.ZERO;

    private TextView fromView;
    private TextView balanceView;
    private TextView gasTokenView;
    private EditText toEdit;
    private EditText amountEdit;
    private EditText gasPriceEdit;
    private EditText gasLimitEdit;
    private View progressLayout;
    private TokenPopupWindow tokenPopup;

    /**
     * The balances a token popup lists and the symbol shown as chosen.
     */
    public static class TokenSelectData {
        private final ArrayList<QWBalance> balances;
        private final String selectedSymbol;

        public TokenSelectData(ArrayList<QWBalance> balances, String selectedSymbol) {
            this.balances = balances;
            this.selectedSymbol = selectedSymbol;
        }

        public ArrayList<QWBalance> getBalances() {
            return balances;
        }

        public String getSelectedSymbol() {
            return selectedSymbol;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_create;
    }

    @Override
    public int getTitleResId() {
        return R.string.chains_send;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(v -> finish());
        fromView = findViewById(R.id.transaction_from_address);
        balanceView = findViewById(R.id.transaction_balance);
        toEdit = findViewById(R.id.transaction_to_address);
        amountEdit = findViewById(R.id.transaction_send_amount);
        gasPriceEdit = findViewById(R.id.transaction_send_gas);
        gasLimitEdit = findViewById(R.id.transaction_send_gas_limit);
        gasTokenView = findViewById(R.id.tx_gas_token_symbol);
        gasTokenView.setOnClickListener(this::onGasTokenClick);
        progressLayout = findViewById(R.id.progress_layout);
        findViewById(R.id.account_action_next).setOnClickListener(v -> submit());
        // The chain switch and AddToken name the recipient; the chain switch also the shortfall.
        toEdit.setText(getIntent().getStringExtra("wallet_address"));
        amountEdit.setText(getIntent().getStringExtra("key_balance"));
        // Gas price is typed in gwei: gasPrice() moves it nine places, so 10 becomes 10^10 wei.
        gasPriceEdit.setText("10");
        // The watchers below are added after these texts are set, so prefilling starts no
        // estimate.
        gasLimitEdit.setText(MIN_GAS_LIMIT.toString());
        // A new recipient asks the node for the gas again; so does a new amount of an ERC20 token,
        // whose transfer data holds it.
        toEdit.addTextChangedListener(onChange(this::estimateGas));
        amountEdit.addTextChangedListener(onChange(() -> {
            // The wallet check stops estimates before the wallet has loaded.
            if (wallet != null && wallet.getCurrentAccount().isEth() && !isCoin()) {
                estimateGas();
            }
        }));
    }

    /**
     * Wraps a Runnable as a watcher that runs on every text change, so once per keystroke or
     * setText.
     */
    private static TextWatcher onChange(Runnable action) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                action.run();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must run before super.onCreate and before viewModelFactory is used.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(TransactionViewModel.class);
        viewModel.defaultWallet().observe(this, this::onWalletLoaded);
        viewModel.refreshAccountResult().observe(this, ok -> onAccountRefreshed());
        viewModel.getBalanceErrorLiveData().observe(this, e -> onAccountRefreshed());
        viewModel.tokenBalance().observe(this, this::onTokenBalance);
        // The price arrives as text and replaces what the user typed; a later gasLimit reply does
        // the same for the limit.
        viewModel.gasPrice().observe(this, gasPriceEdit::setText);
        viewModel.gasLimit().observe(this, limit -> gasLimitEdit.setText(limit.toString()));
        // Once the password passes, sign is called with it.
        passwordCheck = new WalletPasswordCheck(this, viewModel, this::sign);
        viewModel.sendResult().observe(this, this::openSendScreen);
        viewModel.sendTransactionError().observe(this, e -> ToastUtil.showToast(this, R.string.wallet_transaction_send_fail));
        viewModel.progress().observe(this, show -> progressLayout.setVisibility(show ? View.VISIBLE : View.GONE));
        // All observers exist before the wallet is requested, so no reply is missed.
        viewModel.loadDefaultWallet();
    }

    private void onWalletLoaded(QWWallet wallet) {
        if (wallet == null) {
            finish();
            return;
        }
        this.wallet = wallet;
        QWAccount account = wallet.getCurrentAccount();
        token = getIntent().getParcelableExtra("key_token");
        String tokenAddress = getIntent().getStringExtra("key_token_address");
        // The token comes from the parcel extra, else from the database by key_token_address, else
        // it is the coin of the account's chain.
        if (token == null && !TextUtils.isEmpty(tokenAddress)) {
            token = new TokenDao(getApplicationContext()).findByAddress(tokenAddress);
        }
        if (token == null) {
            token = account.isEth() ? TokenDao.createEthToken() : account.isTRX() ? TokenDao.createTrxToken() : TokenDao.createQkcToken();
        }
        // QKC pays the gas until another native token is chosen.
        gasToken = TokenDao.createQkcToken();
        // The chain switch sends from another shard of the account.
        String from = getIntent().getStringExtra("key_from");
        // Without key_from, the transfer is sent from the wallet's current shard address.
        fromAddress = TextUtils.isEmpty(from) ? wallet.getCurrentShareAddress() : from;
        fromView.setText(AddressFormatter.formatAddress(fromAddress));
        ((TextView) findViewById(R.id.transaction_send_token)).setText(token.getSymbol().toUpperCase());
        // TRX transfers carry no gas fields; only QKC lets the user choose the gas token.
        findViewById(R.id.transaction_gas_layout).setVisibility(account.isTRX() ? View.GONE : View.VISIBLE);
        gasTokenView.setVisibility(account.isQKC() ? View.VISIBLE : View.GONE);
        gasTokenView.setText(gasToken.getSymbol().toUpperCase());
        // Stored balances show at once; the replies to the calls below update them.
        showBalance();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            viewModel.refreshAccount(account);
            // On ETH and TRX a token's balance comes only from this fetch, since showBalance does
            // not set it there.
            if (!account.isQKC() && !isCoin()) {
                viewModel.fetchTokenBalance(account, token);
            }
            if (account.isEth()) {
                viewModel.fetchEthGasPrice();
            } else if (account.isQKC()) {
                // QKC gas price is per shard, so it is requested for the sender's shard.
                viewModel.fetchGasPrice(AddressResolver.getShardId(fromAddress));
            }
        }
    }

    /**
     * The balances as the refresh stored them (or as they were, when it failed).
     */
    private void onAccountRefreshed() {
        // Read back from the database by address; if it is not found, the old account stays.
        QWAccount account = new AccountDao(getApplicationContext()).findByAddress(wallet.getCurrentAddress());
        if (account != null) {
            wallet.setCurrentAccount(account);
        }
        showBalance();
        // Also asks for the gas limit again, once a valid recipient is typed.
        estimateGas();
    }

    /**
     * An ERC20, TRC10 or TRC20 token's balance, read from its chain.
     */
    private void onTokenBalance(AccountBalance accountBalance) {
        QWBalance tokenBalance = accountBalance.getBalance();
        // A missing balance shows as zero.
        balance = tokenBalance == null ? BigInteger.ZERO : HexUtils.toBigInteger(tokenBalance.getBalance());
        showBalanceText();
    }

    /**
     * The sender's balance of the token and of the gas token: on QKC those of the sender's chain
     * and shard, where every native token with funds may pay the gas.
     */
    private void showBalance() {
        QWAccount account = wallet.getCurrentAccount();
        BigInteger chain = null;
        BigInteger shard = null;
        if (account.isQKC()) {
            chain = AddressResolver.getChainByAddress(getApplicationContext(), fromAddress);
            shard = AddressResolver.getShardByAddress(getApplicationContext(), fromAddress, chain);
        }
        BigInteger tokenBalance = BigInteger.ZERO;
        // Both balances and the gas list are reset, so a token absent from the account reads as
        // zero.
        gasTokenBalance = BigInteger.ZERO;
        gasBalances = new ArrayList<>();
        ForeignCollection<QWBalance> balances = account.getBalances();
        if (balances != null) {
            for (QWBalance item : balances) {
                QWToken itemToken = item.getQWToken();
                if (itemToken == null) {
                    continue;
                }
                // On QKC only balances of the sender's chain and shard count; the hex values are
                // decoded before comparing.
                if (account.isQKC() && (!HexUtils.toBigInteger(item.getChain().getChain()).equals(chain)
                        || !HexUtils.toBigInteger(item.getQWShard().getShard()).equals(shard))) {
                    continue;
                }
                BigInteger value = HexUtils.toBigInteger(item.getBalance());
                // Symbols match without case; if the token also pays the gas, both values come
                // from the same balance.
                if (itemToken.getSymbol().equalsIgnoreCase(token.getSymbol())) {
                    tokenBalance = value;
                }
                if (itemToken.getSymbol().equalsIgnoreCase(gasSymbol())) {
                    gasTokenBalance = value;
                }
                if (account.isQKC() && itemToken.isNative() && value.signum() > 0) {
                    gasBalances.add(item);
                }
            }
        }
        // For an ETH or TRX token, balance keeps what onTokenBalance set, since stored balances
        // are not used for it.
        if (account.isQKC() || isCoin()) {
            balance = tokenBalance;
        }
        showBalanceText();
    }

    private void showBalanceText() {
        balanceView.setText(String.format(getString(R.string.send_balance),
                AddressResolver.formatBalance(balance.toString(), token.getTokenUnit()), token.getSymbol().toUpperCase()));
    }

    /**
     * The account's own coin rather than a token on its chain.
     */
    private boolean isCoin() {
        QWAccount account = wallet.getCurrentAccount();
        // E.g. on ETH only the symbol eth counts as the coin; any other token there takes the
        // ERC20 paths.
        return token.getSymbol().equalsIgnoreCase(account.isEth() ? "eth" : account.isTRX() ? "trx" : "qkc");
    }

    /**
     * The token paying the gas: the chosen one on QKC, the coin elsewhere.
     */
    private String gasSymbol() {
        QWAccount account = wallet.getCurrentAccount();
        // TRX gets trx, though its transfers pay no fee here.
        return account.isQKC() ? gasToken.getSymbol() : account.isEth() ? "eth" : "trx";
    }

    private boolean isValidAddress(String address) {
        QWAccount account = wallet.getCurrentAccount();
        // The address format follows the account's chain, not the token.
        return account.isEth() ? AddressTypeUtils.isEthAddress(address)
                : account.isTRX() ? AddressUtils.isTrxAddress(address) : AddressTypeUtils.isQkcAddress(address);
    }

    private void estimateGas() {
        if (wallet == null) {
            return;
        }
        String to = toEdit.getText().toString().trim();
        QWAccount account = wallet.getCurrentAccount();
        // No estimate is made on TRX, for an incomplete or invalid recipient, or offline; the
        // current gas limit stays.
        if (account.isTRX() || !isValidAddress(to) || !NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        if (account.isQKC()) {
            // QKC estimates need the token and the gas token, so choosing a new gas token asks
            // again.
            viewModel.estimateQkcTransferGas(fromAddress, to, token.getAddress(), gasToken.getAddress());
        } else if (isCoin()) {
            viewModel.estimateEthTransferGas(fromAddress, to);
        } else {
            BigInteger amount = toUnits(amountEdit.getText().toString(), token.getTokenUnit());
            // An ERC20 estimate includes the amount; unreadable amount text is sent as zero.
            viewModel.estimateEthTokenGas(fromAddress, to, token.getAddress(), amount == null ? BigInteger.ZERO : amount);
        }
    }

    /**
     * A decimal text (a decimal comma read as a point) in units of 10^-decimals, or null.
     */
    private static BigInteger toUnits(String text, int decimals) {
        try {
            // E.g. 1,5 with 18 decimals is 1.5 × 10^18, and 0.125 with 2 decimals truncates to 12;
            // empty or non-numeric text returns null.
            return new BigDecimal(text.trim().replace(',', '.')).movePointRight(decimals).toBigInteger();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private BigInteger gasPrice() {
        return toUnits(gasPriceEdit.getText().toString(), 9);
    }

    /**
     * Counted in whole gas units; a fraction is dropped, so 21000.9 reads as 21000.
     */
    private BigInteger gasLimit() {
        return toUnits(gasLimitEdit.getText().toString(), 0);
    }

    /**
     * The checks, then the password: a valid recipient, an amount above zero, a gas limit within
     * its range, and a balance that covers the amount and the gas.
     */
    private void submit() {
        if (wallet == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        QWAccount account = wallet.getCurrentAccount();
        // Checks run in order and stop at the first failure, focusing the field concerned.
        if (!isValidAddress(toEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, R.string.send_address_error);
            toEdit.requestFocus();
            return;
        }
        BigInteger amount = toUnits(amountEdit.getText().toString(), token.getTokenUnit());
        // Zero, negative or unreadable amounts are refused.
        if (amount == null || amount.signum() <= 0) {
            ToastUtil.showToast(this, R.string.wallet_transaction_to_amount_error);
            amountEdit.requestFocus();
            return;
        }
        BigInteger fee = BigInteger.ZERO;
        if (!account.isTRX()) {
            BigInteger gasPrice = gasPrice();
            BigInteger gasLimit = gasLimit();
            // The limit must lie between 21000 and 1000000 inclusive.
            if (gasLimit == null || gasLimit.compareTo(MIN_GAS_LIMIT) < 0 || gasLimit.compareTo(MAX_GAS_LIMIT) > 0) {
                ToastUtil.showToast(this, String.format(getString(R.string.send_gas_limit_range), MIN_GAS_LIMIT, MAX_GAS_LIMIT));
                gasLimitEdit.requestFocus();
                return;
            }
            if (gasPrice == null || gasPrice.signum() <= 0) {
                ToastUtil.showToast(this, R.string.send_gas_price_error);
                gasPriceEdit.requestFocus();
                return;
            }
            // Fee in wei: 10 gwei × 21000 gas = 2.1 × 10^14.
            fee = gasPrice.multiply(gasLimit);
        }
        // When the token sent also pays the gas, one balance must cover both.
        boolean sameToken = !account.isTRX() && token.getSymbol().equalsIgnoreCase(gasSymbol());
        // E.g. sending QKC with QKC gas from a balance of 1 QKC: 1 QKC plus the fee is more than
        // 1, so the full balance cannot be sent.
        if (amount.add(sameToken ? fee : BigInteger.ZERO).compareTo(balance) > 0) {
            ToastUtil.showToast(this, R.string.transaction_balance_error_title);
            amountEdit.requestFocus();
            return;
        }
        // A separate gas token must cover the whole fee; on TRX the fee stays zero.
        if (!sameToken && fee.compareTo(gasTokenBalance) > 0) {
            ToastUtil.showToast(this, R.string.wallet_transaction_gas_enough);
            return;
        }
        passwordCheck.ask(wallet);
    }

    private void sign(String password) {
        // Values are read from the fields again, as they stand when the password passes.
        QWAccount account = wallet.getCurrentAccount();
        String to = toEdit.getText().toString().trim();
        BigInteger amount = toUnits(amountEdit.getText().toString(), token.getTokenUnit());
        if (account.isTRX()) {
            // TRX transfers take a double in whole units, so 1500000 with 6 decimals becomes 1.5;
            // the coin itself is sent with an empty token address.
            double value = new BigDecimal(amount).movePointLeft(token.getTokenUnit()).doubleValue();
            viewModel.sendTrxTransaction(password, fromAddress, to, value, isCoin() ? "" : token.getAddress());
        } else if (account.isQKC()) {
            // QKC transfers also carry the network id and the addresses of the token and of the
            // gas token.
            viewModel.sendQkcTransaction(password, fromAddress, to, amount, gasPrice(), gasLimit(),
                    NetworkConfig.qkcNetworkId, token.getAddress(), gasToken.getAddress());
        } else if (isCoin()) {
            viewModel.sendEthTransaction(password, fromAddress, to, amount, gasPrice(), gasLimit());
        } else {
            viewModel.sendEthTokenTransaction(password, fromAddress, token.getAddress(), to, amount, gasPrice(), gasLimit());
        }
    }

    /**
     * The signed transfer {hash, raw} goes to the confirm screen.
     */
    private void openSendScreen(String[] hashes) {
        // Any reply other than exactly two strings is ignored.
        if (hashes == null || hashes.length != 2) {
            return;
        }
        QWAccount account = wallet.getCurrentAccount();
        // The fee shown is read from the gas fields again and formatted from wei; TRX shows 0.
        String fee = account.isTRX() ? "0" : AddressResolver.formatWei(gasPrice().multiply(gasLimit()).toString(), true);
        String amount = amountEdit.getText().toString().trim().replace(',', '.');
        // The amount goes as typed, with a decimal comma turned into a point.
        TransactionSendActivity.start(this, fromAddress, toEdit.getText().toString().trim(), amount, fee, hashes[0], hashes[1], "",
                account.getType(), false, 0, token.getSymbol(), token.getAddress(), account.isQKC() ? gasToken.getSymbol().toUpperCase() : "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the send screen (request 1002) closes this one, passing its data on to
        // the caller; key_not_toast hides the success toast. Other results leave the form open.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (!getIntent().getBooleanExtra("key_not_toast", false)) {
                ToastUtil.showToast(this, R.string.transaction_send_success);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void onGasTokenClick(View view) {
        // Nothing opens when no native token on the shard has funds, which is always the case off
        // QKC.
        if (gasBalances.isEmpty()) {
            return;
        }
        // The popup is built once and reused; its list is refreshed each time it opens.
        if (tokenPopup == null) {
            tokenPopup = new TokenPopupWindow(this);
            tokenPopup.setOnItemSelectedListener(this::onGasTokenSelected);
        }
        tokenPopup.setData(new TokenSelectData(gasBalances, gasToken.getSymbol()));
        tokenPopup.showAt(view, (int) DensityUtils.dpToPx(175));
    }

    private void onGasTokenSelected(int position, Object item) {
        // A new gas token changes gasSymbol, so the balances and the estimate are redone.
        gasToken = ((QWBalance) item).getQWToken();
        gasTokenView.setText(gasToken.getSymbol().toUpperCase());
        showBalance();
        estimateGas();
    }
}
