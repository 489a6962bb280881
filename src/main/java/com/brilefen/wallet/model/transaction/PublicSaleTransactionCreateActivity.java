/*
 * Builds and submits a public-sale purchase transfer to the address passed as "wallet_address",
 * for either an ETH account or a QKC account. The buyer types either the token amount or the total
 * cost, and the other value is derived through the "key_token_scale" factor. initData wires the
 * views and text watchers, onCreate connects the view model's LiveData, and the loaded wallet then
 * supplies the sender, the balances and the gas price. Pressing next runs submitTransaction, which
 * checks funds and shards and may send the user to a chain-switch or merge screen; otherwise the
 * password dialog leads through verifyPassword, prepareTransaction and sendTransaction to
 * openSendScreen. Gas estimates from typing are debounced through RefreshHandler, and their
 * results come back through the gasLimit observer.
 */
package com.brilefen.wallet.model.transaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.dao.ForeignCollection;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWChain;
import com.brilefen.wallet.api.db.table.QWShard;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.brilefen.wallet.view.JustifyTextView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.inject.Inject;

import unnamed.AddressFormatter;
import unnamed.AddressResolver;
import unnamed.AddressTypeUtils;
import dagger.android.AndroidInjection;
import unnamed.AlertDialog;
import unnamed.AppPrefs;
import unnamed.Analytics;
import unnamed.ChainSelectDialog;
import unnamed.DensityUtils;
import unnamed.ErrorDetail;
import unnamed.HexUtils;
import unnamed.NetworkConfig;
import unnamed.NetworkUtils;
import unnamed.PasswordCallbacks;
import unnamed.TokenDao;
import unnamed.TokenPopupWindow;
import unnamed.ToastUtil;
import unnamed.UnitConverter;
import unnamed.TransactionViewModelFactory;
import android.arch.lifecycle.ViewModelProviders;

/**
 * Most methods read wallet, senderAddress, availableBalance and selectedToken, which are filled
 * only after the view model delivers the default wallet, so they assume that load has happened.
 * gasTokenSymbolView is set only for a QKC destination, and tokenBalances only for a non-ETH
 * account.
 */
public class PublicSaleTransactionCreateActivity extends BaseActivity {

    /**
     * Null until onWalletLoaded runs; requestGasEstimate returns early while it is null.
     */
    private QWWallet wallet;

    private TransactionViewModel viewModel;

    private EditText amountEdit;
    private EditText totalCostEdit;
    private EditText gasPriceEdit;
    private EditText gasLimitEdit;
    private View nextButton;
    private TokenPopupWindow tokenPopup;
    private JustifyTextView sendAddressView;
    private JustifyTextView fromAddressView;
    private View progressLayout;

    /**
     * walletAddress is the receiving address taken from the intent. senderAddress is filled by
     * loadSenderBalances: it is the account's current address for ETH, or the address
     * getFromAddress derives from that address and walletAddress for QKC.
     */
    private String walletAddress;
    private String senderAddress;

    /**
     * Sum, parsed from the stored hex balance strings, of the "eth" balance or of the "qkc"
     * balances on the sender's chain and shard; submitTransaction and validateEthTransfer compare
     * amount plus gas against it. It is reset to zero on each loadSenderBalances call.
     */
    private BigInteger availableBalance;
    private TextWatcher totalCostWatcher;
    private TextWatcher amountWatcher;
    private String tokenSymbol;
    /**
     * Decimal string from "key_token_scale": the amount equals the total cost times this value, so
     * every conversion multiplies or divides by new BigDecimal(tokenScale). A null, unparsable or
     * zero value makes those conversions throw.
     */
    private String tokenScale;

    /**
     * Debounces gas estimates triggered by typing; created in onCreate.
     */
    private RefreshHandler refreshHandler;

    private TextView priceSymbolView;
    /**
     * Token whose address is passed as the gas token for QKC sends and estimates. It starts as the
     * QKC token built in initData, which happens only for a QKC destination, and is replaced by
     * onTokenSelected.
     */
    private QWToken selectedToken;
    private TextView gasTokenSymbolView;
    /**
     * Candidate gas tokens for the QKC popup: native type-1 balances on the sender's chain and
     * shard with a positive balance, plus a zero QKC entry when none has that symbol.
     */
    private ArrayList<QWBalance> tokenBalances;
    /**
     * The account's shard address, kept across recreation under the "current_address" key and
     * compared with the destination shard in onActivityResult.
     */
    private String currentAddress;
    /**
     * Gas price text, passed through gweiToWei, that prices the assumed 30000-gas transfer in
     * findUsableBalances and hasEnoughMergeableBalance; it stays "10" until setGasPrice receives a
     * fetched value.
     */
    private String gasPrice = "10";

    @Inject
    public TransactionViewModelFactory viewModelFactory;

    /**
     * The total-cost field is not checked here, but each watcher clears the other field when its
     * own is emptied, so an empty amount already covers that case.
     */
    private void updateNextButton() {
        if (!TextUtils.isEmpty(amountEdit.getText()) && !TextUtils.isEmpty(gasLimitEdit.getText()) && !TextUtils.isEmpty(gasPriceEdit.getText())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_public_sacle_create;
    }

    @Override
    public void initData(Bundle savedInstance) {
        // walletAddress is the destination of every send and estimate, and tokenScale feeds every
        // amount conversion.
        walletAddress = getIntent().getStringExtra("wallet_address");
        tokenScale = getIntent().getStringExtra("key_token_scale");

        // The re_take control only closes the screen.
        findViewById(R.id.re_take).setOnClickListener(view -> onCancelClick(view));
        nextButton = findViewById(R.id.account_action_next);
        nextButton.setOnClickListener(view -> onNextClick(view));
        // Starts disabled; the watchers enable it once amount, gas price and gas limit all hold
        // text.
        nextButton.setEnabled(false);

        TextView sendTokenView = findViewById(R.id.transaction_send_token);
        tokenSymbol = getIntent().getStringExtra("key_token_symbol");
        sendTokenView.setText(tokenSymbol);

        fromAddressView = findViewById(R.id.transaction_from_address);
        sendAddressView = findViewById(R.id.transaction_send_address);
        String targetAddress = AddressFormatter.formatAddress(walletAddress);
        // gasTokenSymbolView and selectedToken are set only in this branch. The QKC paths below
        // (loadSenderBalances, onTokenSelected, submitTransaction) rely on walletAddress being a
        // QKC address.
        if (AddressTypeUtils.isQkcAddress(walletAddress)) {
            // The destination is shown as its formatted address together with the chain and shard
            // resolved from it, using the wallet_transaction_address_chain_shard format.
            BigInteger toChain = AddressResolver.getChainByAddress(this, walletAddress);
            BigInteger toShard = AddressResolver.getShardByAddress(this, walletAddress, toChain);
            String qkcAddress = String.format(getString(R.string.wallet_transaction_address_chain_shard), targetAddress, toChain.toString(), toShard.toString());
            sendAddressView.setText(qkcAddress);

            gasTokenSymbolView = findViewById(R.id.tx_gas_token_symbol);
            gasTokenSymbolView.setText(getString(R.string.qkc));
            gasTokenSymbolView.setOnClickListener(view -> onGasTokenClick(view));
            selectedToken = TokenDao.createQkcToken();

        } else {
            sendAddressView.setText(targetAddress);
        }

        // Each watcher is kept in a field because each one detaches and reattaches both watchers
        // while it writes into the other field.
        totalCostWatcher = new TotalCostWatcher();
        totalCostEdit = findViewById(R.id.transaction_send_total_cost);
        totalCostEdit.addTextChangedListener(totalCostWatcher);
        amountWatcher = new AmountWatcher();
        amountEdit = findViewById(R.id.transaction_send_amount);
        amountEdit.addTextChangedListener(amountWatcher);

        gasPriceEdit = findViewById(R.id.transaction_send_gas);
        gasPriceEdit.addTextChangedListener(new GasWatcher());
        gasLimitEdit = findViewById(R.id.transaction_send_gas_limit);
        gasLimitEdit.addTextChangedListener(new GasWatcher());
        // These setText calls fire the GasWatchers; with the amount still empty, the next button
        // stays disabled. The gasPrice and gasLimit observers may later overwrite both fields.
        gasPriceEdit.setText(AddressResolver.formatWei("10000000000", UnitConverter.EthUnit.GWEI, 0, false));
        gasLimitEdit.setText("1000000");

        priceSymbolView = findViewById(R.id.transaction_send_price_sym);
        progressLayout = findViewById(R.id.progress_layout);
        // Raises the progress overlay by 3dp so it draws above the form.
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3));

    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onNextClick(View v) {
        submitTransaction();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate and before ViewModelProviders reads
        // viewModelFactory, which would otherwise still be null.
        AndroidInjection.inject(this);

        super.onCreate(savedInstanceState);
        // Restores the shard address early; onWalletLoaded replaces it with the wallet's current
        // share address once the wallet arrives.
        if (savedInstanceState != null) {
            currentAddress = savedInstanceState.getString("current_address");
        }
        refreshHandler = new RefreshHandler(this);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(TransactionViewModel.class);
        // The send flow runs through these observers: passwordVerified calls prepareTransaction
        // and sendResult calls openSendScreen. The progress, errorDetail, passwordError and
        // sendTransactionError observers show or hide the overlay, and the gasPrice and gasLimit
        // results fill the gas fields.
        viewModel.defaultWallet().observe(this, wallet -> onWalletLoaded(wallet));
        viewModel.passwordVerified().observe(this, password -> prepareTransaction(password));
        viewModel.passwordError().observe(this, this::onPasswordError);
        viewModel.sendResult().observe(this, hashes -> openSendScreen(hashes));
        viewModel.progress().observe(this, loadingFlag -> setProgressVisible(loadingFlag));
        viewModel.errorDetail().observe(this, errorDetail -> onTransactionSent(errorDetail));
        viewModel.sendTransactionError().observe(this, e -> onSendFailed(e));
        viewModel.gasPrice().observe(this, value -> setGasPrice(value));
        viewModel.gasLimit().observe(this, value -> setGasLimit(value));
        // Started only after every observer above is attached.
        viewModel.loadDefaultWallet();
    }

    private void onPasswordError(Throwable throwable) {
        showPasswordError();
    }

    /**
     * Only hides the overlay; the ErrorDetail content is not read.
     */
    private void onTransactionSent(ErrorDetail response) {
        hideProgress();
    }

    private void onSendFailed(Throwable throwable) {
        setProgressVisible(false);
        ToastUtil.showToast(this, R.string.wallet_transaction_send_fail);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the shard address so a recreated screen can still compare shards in
        // onActivityResult.
        outState.putString("current_address", currentAddress);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentAddress = savedInstanceState.getString("current_address");
    }

    /**
     * The gas price is fetched only when a network is available. ETH accounts use
     * fetchEthGasPrice, and other accounts pass the shard id derived from walletAddress. The value
     * arrives later through the gasPrice observer; offline, the default fields stay.
     */
    private void onWalletLoaded(QWWallet wallet) {
        this.wallet = wallet;
        currentAddress = this.wallet.getCurrentShareAddress();
        loadSenderBalances();

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (this.wallet.getCurrentAccount().isEth()) {
                viewModel.fetchEthGasPrice();
            } else {
                String transactionAddress = AddressResolver.getShardId(walletAddress);
                viewModel.fetchGasPrice(transactionAddress);
            }
        }
    }

    private void loadSenderBalances() {
        // ETH branch: the sender is the account's current address, and only the first balance
        // whose token symbol is "eth" is added before the loop breaks. With no balances,
        // availableBalance stays zero and the method returns early.
        if (this.wallet.getCurrentAccount().isEth()) {
            priceSymbolView.setText(R.string.eth);

            senderAddress = wallet.getCurrentAddress();
            fromAddressView.setText(AddressFormatter.formatAddress(senderAddress));
            sendAddressView.setText(AddressFormatter.formatAddress(walletAddress));
            availableBalance = BigInteger.ZERO;
            ForeignCollection<QWBalance> collection = this.wallet.getCurrentAccount().getBalances();

            if (collection == null || collection.isEmpty()) {
                return;
            }

            for (QWBalance tokenBalance : collection) {

                if (tokenBalance.getQWToken() == null) {
                    continue;
                }

                if ("eth".equals(tokenBalance.getQWToken().getSymbol())) {
                    availableBalance = availableBalance.add(HexUtils.toBigInteger(tokenBalance.getBalance()));

                    break;
                }
            }
        } else {
            // QKC branch: the list is rebuilt on each call, so repeated wallet loads do not
            // duplicate entries.
            tokenBalances = new ArrayList<>();
            senderAddress = AddressResolver.getFromAddress(getApplication(), wallet.getCurrentAddress(), walletAddress);

            // The sender's chain and shard select which stored balances count here; balances on
            // other shards are reached only through findUsableBalances and
            // hasEnoughMergeableBalance.
            BigInteger toChain = AddressResolver.getChainByAddress(this, senderAddress);
            BigInteger toShard = AddressResolver.getShardByAddress(this, senderAddress, toChain);
            String targetAddress = AddressFormatter.formatAddress(senderAddress);
            String qkcAddress = String.format(getString(R.string.wallet_transaction_address_chain_shard), targetAddress, toChain.toString(), toShard.toString());
            fromAddressView.setText(qkcAddress);
            availableBalance = BigInteger.ZERO;
            ForeignCollection<QWBalance> collection = this.wallet.getCurrentAccount().getBalances();

            if (collection != null && !collection.isEmpty()) {
                for (QWBalance tokenBalance : collection) {
                    QWToken token = tokenBalance.getQWToken();

                    if (token == null) {
                        continue;
                    }

                    // Only native tokens of type 1 are considered.
                    if (token.getType() != 1 || !token.isNative()) {
                        continue;
                    }

                    QWChain chain = tokenBalance.getChain();
                    QWShard shard = tokenBalance.getQWShard();

                    // getChain and getQWShard are dereferenced directly, so each balance that
                    // passes the filter above must carry both.
                    BigInteger currentChain = HexUtils.toBigInteger(chain.getChain());
                    BigInteger currentShard = HexUtils.toBigInteger(shard.getShard());

                    // Example on the sender's shard: a "qkc" balance of 0x64 adds 100 to
                    // availableBalance and is listed. Another native token at 0x0 is neither added
                    // nor listed, and one at 0x5 is listed but not added.
                    if (currentChain.equals(toChain) && currentShard.equals(toShard)) {
                        if ("qkc".equals(tokenBalance.getQWToken().getSymbol())) {
                            availableBalance = availableBalance.add(HexUtils.toBigInteger(tokenBalance.getBalance()));
                        }
                        if (BigInteger.ZERO.compareTo(HexUtils.toBigInteger(tokenBalance.getBalance())) < 0) {
                            tokenBalances.add(tokenBalance);
                        }
                    }
                }
            }
            // QKC is offered as a gas token even at zero balance. gasTokenSymbolView was created
            // in initData only for a QKC destination.
            addDefaultTokenBalance();
            gasTokenSymbolView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The symbol match is case-sensitive through TextUtils.equals. The fallback entry gets only
     * the QKC token and a "0x0" balance set here.
     */
    private void addDefaultTokenBalance() {
        QWToken qwToken = TokenDao.createQkcToken();
        boolean result = false;
        for (QWBalance balance : tokenBalances) {
            if (TextUtils.equals(balance.getQWToken().getSymbol(), qwToken.getSymbol())) {
                result = true;
            }
        }

        if (!result) {
            QWBalance balance = new QWBalance();
            balance.setQWToken(qwToken);
            balance.setBalance("0x0");
            tokenBalances.add(balance);
        }
    }

    private void setProgressVisible(boolean showProgress) {
        if (showProgress) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private void onGasTokenClick(View v) {
        // Nothing opens before loadSenderBalances has built the list, which happens only for
        // non-ETH accounts.
        if (tokenBalances == null || tokenBalances.isEmpty()) {
            return;
        }
        showTokenPopup(v);
    }

    /**
     * Heuristic: the keyboard counts as open when the visible frame ends above two thirds of the
     * decor height. Example: a decor height of 1800 gives 1200, so a frame bottom of 1000 returns
     * true and a bottom of 1800 returns false.
     */
    private boolean isKeyboardVisible() {
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int heightDifference = screenHeight * 2 / 3;
        return heightDifference > rect.bottom;
    }

    private void hideKeyboard(EditText editText) {
        // Any failure while hiding the keyboard is only printed, and the caller still posts the
        // delayed popup.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTokenPopup(View anchor) {
        // Created once and reused; its data is refreshed on every call, so it reflects the latest
        // balances and the current gas token.
        if (tokenPopup == null) {
            tokenPopup = new TokenPopupWindow(this);
            tokenPopup.setOnItemSelectedListener((position, item) -> onTokenSelected(position, item));
        }
        tokenPopup.setData(new TransactionCreateActivity.TokenSelectData(tokenBalances, selectedToken.getSymbol()));

        if (isKeyboardVisible()) {
            // let the keyboard close before the popup is positioned
            hideKeyboard(gasPriceEdit);
            gasPriceEdit.postDelayed(() -> showTokenPopupAfterLayout(anchor), 100);
        } else {
            // Both paths place the popup with the same 175dp value passed to showAt.
            tokenPopup.showAt(anchor, (int) DensityUtils.dpToPx(175));
        }
    }

    /**
     * The item is cast to QWBalance because the popup is filled only from tokenBalances. The label
     * shows the symbol upper-cased, and an immediate estimate for the new gas token is requested
     * unless a delayed one is already pending.
     */
    private void onTokenSelected(int position, Object item) {
        QWBalance balance = (QWBalance) item;

        selectedToken = balance.getQWToken();
        gasTokenSymbolView.setText(selectedToken.getSymbol().toUpperCase());
        requestGasEstimate(false);
    }

    private void showTokenPopupAfterLayout(View anchor) {
        tokenPopup.showAt(anchor, (int) DensityUtils.dpToPx(175));
    }

    /**
     * Checks run in order: network, nonzero amount, nonzero total cost, then the per-account funds
     * check. Any failure shows a toast and returns before the password dialog.
     */
    private void submitTransaction() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }

        String sAmount = amountEdit.getText().toString().trim();
        // The watchers normalise the amount text; text that BigDecimal cannot parse throws
        // NumberFormatException here.
        BigDecimal curAmount = new BigDecimal(sAmount);
        if (curAmount.compareTo(BigDecimal.ZERO) == 0) {
            ToastUtil.showToast(this, R.string.wallet_transaction_to_amount_error);
            amountEdit.requestFocus();
            return;
        }

        // The total cost is parsed as a float only for this zero test; since the watchers cut it
        // to four decimals, "0.0000" for example is rejected.
        float amount = Float.valueOf(totalCostEdit.getText().toString());

        if (amount == 0) {
            ToastUtil.showToast(this, R.string.wallet_transaction_to_amount_error);
            amountEdit.requestFocus();
            return;
        }

        if (wallet.getCurrentAccount().isEth()) {
            validateEthTransfer();
        } else {

            // The gas fee is the gas price converted with gweiToWei times the gas limit; for
            // example, a price of P wei with the default limit gives 1000000 × P.
            BigInteger sGasPrice = AddressResolver.gweiToWei(gasPriceEdit.getText().toString());
            BigInteger tGasLimit = new BigInteger(gasLimitEdit.getText().toString().trim());

            BigInteger gasFee = sGasPrice.multiply(tGasLimit);

            // Divides the amount by tokenScale to 4 decimals, rounding up, and then converts from
            // ETHER units. Example: amount 100 with scale 3 gives 33.3334.
            BigDecimal bAmount = curAmount.divide(new BigDecimal(tokenScale), 4, BigDecimal.ROUND_UP);

            BigInteger inputAmount = UnitConverter.toWei(bAmount, UnitConverter.EthUnit.ETHER).toBigInteger();

            boolean isNativeToken = TextUtils.equals("qkc", selectedToken.getSymbol());

            // The from chain and shard come from the stored preferences of the account address,
            // not from senderAddress, and they drive the same-shard test further down.
            String dbFromChainStr = AppPrefs.getChainId(getApplicationContext(), wallet.getCurrentAddress());
            String dbFromShardStr = AppPrefs.getShardId(getApplicationContext(), wallet.getCurrentAddress());
            BigInteger dbFromChain = HexUtils.toBigInteger(dbFromChainStr);
            BigInteger dbFromShard = HexUtils.toBigInteger(dbFromShardStr);

            BigInteger toChain = AddressResolver.getChainByAddress(getApplicationContext(), walletAddress);
            BigInteger toShard = AddressResolver.getShardByAddress(getApplicationContext(), walletAddress, toChain);


            // For the native token the fee adds the gas. For any other gas token only the transfer
            // value is compared with the QKC balance, and the gas is checked against that token's
            // own balance later.
            BigInteger fee = inputAmount;
            if (isNativeToken) {
                fee = fee.add(gasFee);
            } else {
                fee = UnitConverter.toWei(bAmount, UnitConverter.EthUnit.ETHER).toBigInteger();
            }
            // Shortfall handling. Example: a fee of 100 against an availableBalance of 60 gives a
            // shortfall of 40. If one other shard covers it, the chain switch opens (request
            // 2005); otherwise, if the shards combined cover it, the merge screen opens (request
            // 2003); otherwise a toast ends the attempt.
            if (fee.compareTo(availableBalance) > 0) {
                BigInteger balance = fee.subtract(availableBalance);

                String fromAddress = this.senderAddress;

                // This local list shadows the tokenBalances field.
                ArrayList<QWBalance> tokenBalances = findUsableBalances(balance, toChain, toShard);

                if (!tokenBalances.isEmpty()) {
                    String message = String.format(getString(R.string.transaction_balance_public_chain_switch), toChain.toString(), toShard.toString(), AddressResolver.formatWei(balance.toString(), true) + "QKC");
                    showChainSwitchDialog(tokenBalances, fromAddress, AddressResolver.formatWei(balance.toString(), true), message, 2005);
                    return;
                }
                if (hasEnoughMergeableBalance(balance, toChain, toShard)) {
                    AlertDialog dialog = new AlertDialog(this);
                    dialog.setTitle(R.string.transaction_balance_error_title);
                    dialog.setMessage(String.format(getString(R.string.transaction_balance_token_chain_merge), "QKC"));
                    dialog.setNegativeButton(R.string.cancel, view -> cancelBalanceDialog(dialog, view));
                    dialog.setPositiveButton(R.string.ok, view -> onMergeConfirmed(balance, fromAddress, dialog, view));
                    dialog.show();
                    return;
                } else {
                    ToastUtil.showToast(this, R.string.transaction_balance_error_title);
                    return;
                }
            }

            // The destination shard is compared with the stored preference shard, not with
            // senderAddress.
            boolean isSameShard = toChain.equals(dbFromChain) && toShard.equals(dbFromShard);

            // Only the first balance whose symbol matches the gas token is checked, and with no
            // match the check is skipped. The toast names the destination chain and shard when
            // they differ from the stored ones.
            if (!isNativeToken) {
                for (QWBalance balance : tokenBalances) {
                    if (TextUtils.equals(selectedToken.getSymbol(), balance.getQWToken().getSymbol())) {
                        BigInteger gasTokenBalance = TextUtils.isEmpty(balance.getBalance()) ? BigInteger.ZERO : HexUtils.toBigInteger(balance.getBalance());
                        if (gasTokenBalance.compareTo(gasFee) < 0) {
                            if (!isSameShard) {
                                ToastUtil.showToast(this, String.format(amountEdit.getContext().getString(R.string.wallet_transaction_gas_enough_other), toChain.toString(), toShard.toString()));
                            } else {
                                ToastUtil.showToast(this, R.string.wallet_transaction_gas_enough);
                            }
                            return;
                        }
                        break;
                    }
                }
            }

            // Cross-shard sends need confirmation; OK opens the password dialog through
            // onShardDialogConfirmed.
            if (!isSameShard) {
                AlertDialog dialog = new AlertDialog(this);
                dialog.setTitle(R.string.transaction_balance_token_shard_title);
                dialog.setMessage(String.format(getString(R.string.transaction_balance_public_chain_shard_message),
                        dbFromChain.toString(), dbFromShard.toString(), toChain.toString(), toShard.toString(),
                        toChain.toString(), toShard.toString()));

                dialog.setNegativeButton(R.string.cancel, view -> cancelShardDialog(dialog, view));
                dialog.setPositiveButton(R.string.ok, view -> onShardDialogConfirmed(dialog, view));
                dialog.show();
                return;
            }

            if (!isNativeToken) {
                for (QWBalance balance : tokenBalances) {
                    if (TextUtils.equals(selectedToken.getSymbol(), balance.getQWToken().getSymbol())) {
                        BigInteger gasTokenBalance = TextUtils.isEmpty(balance.getBalance()) ? BigInteger.ZERO : HexUtils.toBigInteger(balance.getBalance());
                        if (gasTokenBalance.compareTo(gasFee) < 0) {
                            ToastUtil.showToast(this, R.string.wallet_transaction_gas_enough);
                            return;
                        }
                        break;
                    }
                }
            }
            // Reached only for same-shard sends that passed every check above.
            showPasswordDialog();
        }
    }

    private static void cancelBalanceDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Passes the shortfall and the sender address; onActivityResult handles request 2003 when the
     * merge screen returns.
     */
    private void onMergeConfirmed(BigInteger balance, String fromAddress, AlertDialog dialog, View view) {
        Intent intent = new Intent(this, MergeActivity.class);
        intent.putExtra("key_balance", balance.toString());
        intent.putExtra("wallet_address", fromAddress);
        startActivityForResult(intent, 2003);
        dialog.dismiss();
        Analytics.logPublicSaleBalanceTransfer(getApplicationContext(), wallet.getCurrentAddress(), tokenSymbol);
    }

    private static void cancelShardDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onShardDialogConfirmed(AlertDialog dialog, View view) {
        showPasswordDialog();
        dialog.dismiss();
    }

    /**
     * ETH path: there is no shard or merge handling, only amount plus gas against
     * availableBalance, with the amount rounded as in submitTransaction.
     */
    private void validateEthTransfer() {
        BigInteger sGasPrice = AddressResolver.gweiToWei(gasPriceEdit.getText().toString());
        BigInteger tGasLimit = new BigInteger(gasLimitEdit.getText().toString().trim());

        BigInteger gasFee = sGasPrice.multiply(tGasLimit);

        String sAmount = amountEdit.getText().toString().trim();
        BigDecimal curAmount = new BigDecimal(sAmount);
        BigDecimal bAmount = curAmount.divide(new BigDecimal(tokenScale), 4, BigDecimal.ROUND_UP);
        BigInteger inputAmount = UnitConverter.toWei(bAmount, UnitConverter.EthUnit.ETHER).toBigInteger();

        if (inputAmount.add(gasFee).compareTo(availableBalance) > 0) {
            ToastUtil.showToast(this, R.string.transaction_balance_error_title);
            return;
        }

        showPasswordDialog();
    }

    /**
     * Example: a shortfall of 40 plus an assumed gas cost of 5 needs 45, so a qkc balance of 50 on
     * another shard is listed and one of 30 is not. Any balance on the destination shard is
     * skipped. Reassigning balance here leaves the caller's value unchanged.
     */
    private ArrayList<QWBalance> findUsableBalances(BigInteger balance, BigInteger toChain, BigInteger toShard) {
        // a source shard must also cover the gas of moving the funds over
        BigInteger assumedGasCost = AddressResolver.gweiToWei(gasPrice).multiply(new BigInteger("30000"));
        balance = balance.add(assumedGasCost);
        ArrayList<QWBalance> tokenBalances = new ArrayList<>();
        ForeignCollection<QWBalance> balances = this.wallet.getCurrentAccount().getBalances();
        if (balances != null) {
            for (QWBalance singleBalance : balances) {
                if (singleBalance.getQWToken() != null && "qkc".equals(singleBalance.getQWToken().getSymbol())) {
                    if (balance.compareTo(HexUtils.toBigInteger(singleBalance.getBalance())) <= 0) {
                        QWChain currentChain = singleBalance.getChain();

                        QWShard currentShard = singleBalance.getQWShard();

                        if (HexUtils.toBigInteger(currentChain.getChain()).equals(toChain)
                                && HexUtils.toBigInteger(currentShard.getShard()).equals(toShard)) {
                            continue;
                        }
                        tokenBalances.add(singleBalance);
                    }
                }
            }
        }
        return tokenBalances;
    }

    /**
     * Unlike findUsableBalances, no gas is added to the shortfall itself. Example: a cost of 5
     * with other-shard balances of 50, 30 and 4 yields 45 + 25 + 0 = 70, enough for a shortfall of
     * 40. Destination-shard balances are skipped.
     */
    private boolean hasEnoughMergeableBalance(BigInteger balance, BigInteger toChain, BigInteger toShard) {
        // each merged shard keeps back the gas of its own transfer
        BigInteger assumedGasCost = AddressResolver.gweiToWei(gasPrice).multiply(new BigInteger("30000"));
        BigInteger mergeableBalance = BigInteger.ZERO;
        ForeignCollection<QWBalance> collection = this.wallet.getCurrentAccount().getBalances();
        if (collection != null) {
            for (QWBalance singleBalance : collection) {
                if (singleBalance.getQWToken() != null && "qkc".equals(singleBalance.getQWToken().getSymbol())) {
                    QWChain chain = singleBalance.getChain();
                    QWShard shard = singleBalance.getQWShard();
                    if (HexUtils.toBigInteger(chain.getChain()).equals(toChain)
                            && HexUtils.toBigInteger(shard.getShard()).equals(toShard)) {
                        continue;
                    }
                    BigInteger singleBig = HexUtils.toBigInteger(singleBalance.getBalance());
                    if (assumedGasCost.compareTo(singleBig) < 0) {
                        mergeableBalance = mergeableBalance.add(singleBig.subtract(assumedGasCost));
                    }
                }
            }
        }
        return mergeableBalance.compareTo(balance) >= 0;
    }


    /**
     * Only hands the password to verifyPassword; the outcome arrives through the passwordVerified
     * or passwordError observers.
     */
    private void showPasswordDialog() {
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), wallet, new PasswordCallbacks.PasswordCallback() {
            @Override
            public void onPasswordConfirmed(String password) {
                viewModel.verifyPassword(wallet, password);
            }
        });
    }

    /**
     * Runs after the password is verified and rereads the fields at that moment. The amount is
     * divided by tokenScale to 18 decimals with rounding mode 0 (ROUND_UP) before etherToWei, so
     * the sent value keeps more digits than the 4-decimal value used in the balance check.
     */
    private void prepareTransaction(String password) {
        String gasPrice = gasPriceEdit.getText().toString().trim();
        String gasLimit = gasLimitEdit.getText().toString().trim();
        BigInteger sGasPrice = AddressResolver.gweiToWei(gasPrice);
        BigInteger tGasLimit = new BigInteger(gasLimit);
        String sAmount = amountEdit.getText().toString().trim();
        BigDecimal bigDecimal = new BigDecimal(sAmount);
        bigDecimal = bigDecimal.divide(new BigDecimal(tokenScale), 18, 0);
        BigInteger transferAmount = AddressResolver.etherToWei(bigDecimal.toString());
        sendTransaction(password, sGasPrice, tGasLimit, transferAmount);
    }

    /**
     * Analytics is logged right after the request is handed to the view model; the outcome arrives
     * through sendResult or sendTransactionError.
     */
    private void sendTransaction(String password, BigInteger sGasPrice, BigInteger tGasLimit, BigInteger transferAmount) {
        if (this.wallet.getCurrentAccount().isEth()) {

            viewModel.sendEthTransaction(password, senderAddress, walletAddress, transferAmount, sGasPrice, tGasLimit);
            Analytics.logPublicSaleSend(getApplicationContext(), tokenSymbol, senderAddress);
        } else {

            // The QKC send also passes the configured network id and the selected gas token's
            // address.
            viewModel.sendQkcTransaction(password, senderAddress, walletAddress, transferAmount, sGasPrice, tGasLimit, NetworkConfig.qkcNetworkId, "0x8bb0", selectedToken.getAddress());
            Analytics.logPublicSaleSend(getApplicationContext(), tokenSymbol, senderAddress);
        }
    }

    private void showPasswordError() {
        setProgressVisible(false);
        ToastUtil.showToast(this, R.string.password_error);
    }

    /**
     * Acts only on a result holding exactly two hashes. The fee shown is gas price times limit,
     * formatted by formatWei. The amount is divided by tokenScale to 9 decimals rounding up, with
     * zeros stripped; for example, amount 100 with scale 3 shows 33.333333334.
     */
    private void openSendScreen(String[] hashes) {
        if (hashes != null && hashes.length == 2) {

            BigInteger sGasPrice = AddressResolver.gweiToWei(gasPriceEdit.getText().toString());
            BigInteger tGasLimit = new BigInteger(gasLimitEdit.getText().toString().trim());

            BigInteger gasLimit = sGasPrice.multiply(tGasLimit);

            String sGasLimit = gasLimit.toString();
            sGasLimit = AddressResolver.formatWei(sGasLimit, true);

            String sAmount = amountEdit.getText().toString().trim();
            BigDecimal curAmount = new BigDecimal(sAmount);
            BigDecimal bAmount = curAmount.divide(new BigDecimal(tokenScale), 9, BigDecimal.ROUND_UP);
            sAmount = bAmount.stripTrailingZeros().toPlainString();
            // For ETH accounts the gas token symbol passed on is empty.
            TransactionSendActivity.start(this, senderAddress, walletAddress, sAmount, sGasLimit, hashes[0], hashes[1], "", wallet.getCurrentAccount().getType(), false, 0x0D, tokenSymbol, walletAddress, this.wallet.getCurrentAccount().isEth() ? "" : selectedToken.getSymbol().toUpperCase());
            Analytics.logPublicSaleSendConfirm(getApplicationContext(), wallet.getCurrentAddress(), tokenSymbol);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 2005 (chain switch) and 2003 (merge) return to MainActivity on success,
        // clearing the activities above it. When the destination's chain or shard differs from the
        // account's, the destination values are stored for the account and "key_change_shard" is
        // set.
        if (requestCode == 2005 || requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("key_result", requestCode);
                if (!TextUtils.isEmpty(walletAddress) && !TextUtils.isEmpty(currentAddress)) {
                    BigInteger importChain = AddressResolver.getChainByAddress(getApplicationContext(), walletAddress);
                    BigInteger importShard = AddressResolver.getShardByAddress(getApplicationContext(), walletAddress, importChain);
                    BigInteger accountChain = AddressResolver.getChainByAddress(getApplicationContext(), currentAddress);
                    BigInteger accountShard = AddressResolver.getShardByAddress(getApplicationContext(), currentAddress, accountChain);
                    if (!importChain.equals(accountChain) || !importShard.equals(accountShard)) {
                        AppPrefs.setChainId(getApplicationContext(), currentAddress, HexUtils.toHex(importChain));
                        AppPrefs.setShardId(getApplicationContext(), currentAddress, HexUtils.toHex(importShard));
                        intent.putExtra("key_change_shard", true);
                    }
                }
                startActivity(intent);
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * The listener captures the same list the dialog shows, so the reported index maps back to the
     * chosen balance.
     */
    private void showChainSwitchDialog(ArrayList<QWBalance> tokenBalances, String fromAddress, String balance, String message, int requestCode) {
        ChainSelectDialog chainDialog = new ChainSelectDialog(this);
        chainDialog.setBalances(tokenBalances);
        chainDialog.setMessage(message);
        chainDialog.setOnChainSelectedListener(index -> onChainSwitchSelected(tokenBalances, fromAddress, balance, requestCode, index));
        chainDialog.showDialog();
    }

    /**
     * Builds the account's address on the chosen chain and shard, then opens
     * TransactionCreateActivity to send the shortfall from there to this screen's sender address.
     * Nothing happens if the chosen balance lacks a chain or shard, and the result returns under
     * the given request code.
     */
    private void onChainSwitchSelected(ArrayList tokens, String fromAddress, String balance, int requestCode, int index) {
        QWBalance balanceChecked = (QWBalance) tokens.get(index);
        QWChain chain = balanceChecked.getChain();
        QWShard shard = balanceChecked.getQWShard();

        if (chain != null && shard != null) {
            String address = wallet.getCurrentAddress();
            String qkcAddress = HexUtils.getShardAddress(address, chain.getChain(), shard.getShard());
            String targetAddress = AddressFormatter.formatAddress(qkcAddress);
            Intent intent = new Intent(this, TransactionCreateActivity.class);
            intent.putExtra("key_from", targetAddress);
            intent.putExtra("wallet_address", fromAddress);
            intent.putExtra("key_balance", balance);
            intent.putExtra("key_not_toast", true);
            startActivityForResult(intent, requestCode);
            Analytics.logPublicSaleBalanceTransfer(getApplicationContext(), wallet.getCurrentAddress(), tokenSymbol);
        }
    }

    /**
     * The value is also stored in gasPrice, so the assumed transfer cost follows the fetched
     * price.
     */
    private void setGasPrice(String result) {
        gasPriceEdit.setText(result);
        gasPrice = result;
    }

    /**
     * Writing the field fires GasWatcher, which re-evaluates the next button.
     */
    private void setGasLimit(BigInteger result) {
        String gasString = result.toString();
        gasLimitEdit.setText(gasString);
    }

    /**
     * The method returns early if there is no wallet, no network, a delayed request already
     * pending, or an empty total cost, checked in that order. A delayed call posts message 1 for
     * one second, and RefreshHandler then calls back with false, reading the field as it is at
     * that time. Calls made while that message is pending are dropped, delayed or not, so typing
     * yields at most one estimate per second.
     */
    private void requestGasEstimate(boolean delay) {
        if (wallet == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        if (refreshHandler != null && refreshHandler.hasMessages(1)) {
            return;
        }
        if (TextUtils.isEmpty(totalCostEdit.getText())) {
            return;
        }

        String totalAmount = totalCostEdit.getText().toString();
        // The estimate uses the total-cost field converted with etherToWei, not the amount field.
        BigInteger aramount = AddressResolver.etherToWei(totalAmount);
        if (delay) {
            refreshHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            if (this.wallet.getCurrentAccount().isEth()) {
                viewModel.estimateEthGas(this.wallet.getCurrentAddress(), walletAddress, aramount);
            } else {
                viewModel.estimateQkcGas(this.wallet.getCurrentShareAddress(), walletAddress, aramount, "0x8bb0", selectedToken.getAddress());
            }
        }
    }

    // keeps the amount field in step with the total cost; listeners are detached to avoid feedback
    class TotalCostWatcher implements TextWatcher {

        private TotalCostWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reattachment at the end runs in both branches, and parse failures below are caught,
            // so both watchers are restored after each edit.
            amountEdit.removeTextChangedListener(amountWatcher);
            totalCostEdit.removeTextChangedListener(totalCostWatcher);
            // Clearing the total clears the amount and disables the next button.
            if (TextUtils.isEmpty(s)) {
                nextButton.setEnabled(false);
                amountEdit.setText(null);
            } else {
                String sAmount = s.toString().trim();
                // A decimal comma is taken as the decimal point, so the parses below can read it.
                if (sAmount.contains(",")) {
                    s = sAmount = sAmount.replace(',', '.');
                    totalCostEdit.setText(s);
                    totalCostEdit.setSelection(s.length());
                }

                // A leading point becomes "0." with the cursor after it; sAmount is not updated,
                // so the truncation below reads s.
                if (sAmount.startsWith(".")) {
                    s = "0.";
                    totalCostEdit.setText("0.");
                    totalCostEdit.setSelection(2);
                }

                if (sAmount.startsWith(",")) {
                    s = "0,";
                    totalCostEdit.setText("0,");
                    totalCostEdit.setSelection(2);
                }
                // Cuts the text to four decimals. Example: "1.23456" has its point at index 1 and
                // 7 - 1 - 1 = 5 digits after it, so it becomes "1.2345".
                if (sAmount.contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 4) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 4 + 1);
                        totalCostEdit.setText(s);
                        totalCostEdit.setSelection(s.length());
                    }
                }

                if (sAmount.contains(",")) {
                    if (s.length() - 1 - s.toString().indexOf(",") > 4) {
                        s = s.toString().subSequence(0, s.toString().indexOf(",") + 4 + 1);
                        totalCostEdit.setText(s);
                        totalCostEdit.setSelection(s.length());
                    }
                }


                // Amount = total × tokenScale; results below 1 are cut down to 4 decimals and show
                // "0" below 0.0001. Example: total 2 with scale 3 gives 6, while total 0.0001 with
                // scale 0.5 gives 0.00005, shown as "0". Unparsable text is only logged and leaves
                // the amount as it was.
                try {
                    BigDecimal bigDecimal = new BigDecimal(s.toString().trim());
                    bigDecimal = bigDecimal.multiply(new BigDecimal(tokenScale));
                    if (bigDecimal.compareTo(BigDecimal.ONE) < 0) {
                        bigDecimal = bigDecimal.setScale(4, RoundingMode.DOWN);
                        if (bigDecimal.compareTo(new BigDecimal("0.0001")) < 0) {
                            amountEdit.setText("0");
                        } else {
                            amountEdit.setText(bigDecimal.stripTrailingZeros().toPlainString());
                        }
                    } else {
                        amountEdit.setText(bigDecimal.stripTrailingZeros().toPlainString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The estimate is requested with a delay, so rapid typing is debounced.
                updateNextButton();
                requestGasEstimate(true);
            }
            totalCostEdit.addTextChangedListener(totalCostWatcher);
            amountEdit.addTextChangedListener(amountWatcher);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    // keeps the total cost field in step with the amount; listeners are detached to avoid feedback
    class AmountWatcher implements TextWatcher {

        private AmountWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirrors TotalCostWatcher with the two fields swapped.
            amountEdit.removeTextChangedListener(amountWatcher);
            totalCostEdit.removeTextChangedListener(totalCostWatcher);
            if (TextUtils.isEmpty(s)) {
                nextButton.setEnabled(false);
                totalCostEdit.setText(null);
            } else {
                String sAmount = s.toString().trim();
                if (sAmount.contains(",")) {
                    s = sAmount = sAmount.replace(',', '.');
                    amountEdit.setText(s);
                    amountEdit.setSelection(s.length());
                }
                if (sAmount.startsWith(".")) {
                    s = "0.";
                    amountEdit.setText("0.");
                    amountEdit.setSelection(2);
                }

                if (sAmount.startsWith(",")) {
                    s = "0,";
                    amountEdit.setText("0,");
                    amountEdit.setSelection(2);
                }
                if (sAmount.contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 4) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 4 + 1);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }

                if (sAmount.contains(",")) {
                    if (s.length() - 1 - s.toString().indexOf(",") > 4) {
                        s = s.toString().subSequence(0, s.toString().indexOf(",") + 4 + 1);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }

                try {
                    // Total = amount ÷ tokenScale to 4 decimals with rounding mode 0 (ROUND_UP);
                    // when that is below 1, an 18-decimal half-up quotient decides whether "0" is
                    // shown. Example: amount 1 with scale 3 gives 0.3334, while amount 0.0001 with
                    // scale 3 rounds up to 0.0001 but the 18-decimal quotient is below 0.0001, so
                    // "0" is shown.
                    BigDecimal curAmounr = new BigDecimal(s.toString().trim());

                    BigDecimal bAmount = curAmounr.divide(new BigDecimal(tokenScale), 4, 0);

                    if (bAmount.compareTo(BigDecimal.ONE) < 0) {
                        BigDecimal curVAmount = curAmounr.divide(new BigDecimal(tokenScale), 18, BigDecimal.ROUND_HALF_UP);
                        if (curVAmount.compareTo(new BigDecimal("0.0001")) < 0) {
                            totalCostEdit.setText("0");
                        } else {
                            totalCostEdit.setText(bAmount.stripTrailingZeros().toPlainString());
                        }
                    } else {
                        totalCostEdit.setText(bAmount.stripTrailingZeros().toPlainString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                updateNextButton();
                requestGasEstimate(true);
            }

            totalCostEdit.addTextChangedListener(totalCostWatcher);
            amountEdit.addTextChangedListener(amountWatcher);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Static with a weak reference, so a pending delayed message does not hold the activity. Since
     * it is created in onCreate, it runs on the main thread's looper.
     */
    static class RefreshHandler extends Handler {

        WeakReference<PublicSaleTransactionCreateActivity> activityRef;

        RefreshHandler(PublicSaleTransactionCreateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublicSaleTransactionCreateActivity activity = activityRef.get();
            // Drops the message once the activity is gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // This call is not delayed, and hasMessages(1) is now false because the message being
            // handled has left the queue.
            activity.requestGasEstimate(false);
        }
    }

    /**
     * One instance is attached to each gas field; it only updates the next button and requests no
     * estimate.
     */
    class GasWatcher implements TextWatcher {

        private GasWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text disables the button directly; otherwise all three required fields are
            // checked.
            if (TextUtils.isEmpty(s)) {
                nextButton.setEnabled(false);
            } else {
                updateNextButton();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    @Override
    public int getTitleResId() {
        return R.string.public_sale_buy;
    }
}
