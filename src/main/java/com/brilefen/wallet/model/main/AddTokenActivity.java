/*
 * Lets the user look up a token by contract address and add it to a wallet passed in the intent
 * under "key_wallet". The wallet's current address picks a token type (ETH-style 2, TRX 3,
 * otherwise 1), which sets the address check, the hint and the error text. The one button works in
 * two stages: with no token info shown it validates the input and calls fetchToken, whose result
 * fills the info panel through tokenInfo(). Once the panel is visible, the same button calls
 * addToken, and getAddTokenLiveData delivers the new address to onTokenAddressReceived. A text
 * watcher hides the panel whenever the input stops matching the fetched token. If the activity is
 * launched with a token address, the fetch starts at once, and after adding it goes on to the
 * transaction screen instead of returning a result.
 */
package com.brilefen.wallet.model.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.model.transaction.TransactionCreateActivity;
import com.brilefen.wallet.rx.NetworkChangeEvent;

import javax.inject.Inject;

import unnamed.AddressUtils;
import dagger.android.AndroidInjection;
import unnamed.Analytics;
import unnamed.DensityUtils;
import unnamed.ErrorDetail;
import org.greenrobot.eventbus.EventBus;
import unnamed.NetworkUtils;
import unnamed.MainWallerViewModelFactory;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.AddressTypeUtils;

public class AddTokenActivity extends BaseActivity {

    private EditText addressInput;
    private TextView tokenNameView;
    private TextView tokenSymbolView;
    private TextView tokenDecimalView;
    private TextView detectButton;
    private View tokenInfoLayout;

    /**
     * Last token returned by fetchToken; the text watcher compares its address with the input, and
     * addTokenToWallet adds it.
     */
    private QWToken token;
    private QWWallet wallet;

    private View progressLayout;

    // 1, 2 or 3, chosen from the format of the wallet's current address
    private int tokenType;
    private MainWallerViewModel viewModel;
    /**
     * Set only when the launch intent carries a token address; its presence makes
     * onTokenAddressReceived open the transaction screen instead of returning a result.
     */
    private String walletAddress;

    @Inject
    public MainWallerViewModelFactory viewModelFactory;

    @Override
    public int getLayoutId() {

        return R.layout.activity_add_token_layout;
    }

    @Override
    public int getTitleResId() {

        return R.string.add_token_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(4.0F));
        addressInput = findViewById(R.id.add_token_address);
        tokenInfoLayout = findViewById(R.id.token_msg_layout);
        tokenNameView = findViewById(R.id.token_name);
        tokenSymbolView = findViewById(R.id.token_symbol);
        tokenDecimalView = findViewById(R.id.token_decimal);
        detectButton = findViewById(R.id.detect_action);
        // Stays disabled until the text watcher sees non-empty input.
        detectButton.setEnabled(false);
        detectButton.setOnClickListener(this::onDetectClick);
        addressInput.addTextChangedListener(new AddressTextWatcher());

    }

    private void onDetectClick(View view) {
        addOrFetchToken();
    }

    private void detectTokenType() {
        // ETH format is tested first, so an address matching both checks becomes type 2; for
        // example, a current address that passes neither check becomes type 1.
        if (AddressTypeUtils.isEthAddress(wallet.getCurrentAddress())) {
            tokenType = 2;
        } else if (AddressUtils.isTrxAddress(wallet.getCurrentAddress())) {
            tokenType = 3;
        } else {
            tokenType = 1;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        wallet = getIntent().getParcelableExtra("key_wallet");
        // Needs wallet from the intent; the type must be known before the hint is set and before
        // any fetch below.
        detectTokenType();

        if (tokenType == 3) {
            addressInput.setHint(R.string.add_token_trx_contact);
        }

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainWallerViewModel.class);
        viewModel.tokenInfo().observe(this, this::showTokenInfo);
        viewModel.getResultLiveData().observe(this, this::onCloseEvent);
        viewModel.getAddTokenLiveData().observe(this, this::onTokenAddressReceived);

        String tokenAddress = getIntent().getStringExtra("key_token_address");
        if (!TextUtils.isEmpty(tokenAddress)) {
            addressInput.setText(tokenAddress);
            // Without a network the address is only filled in, and the user must press detect
            // later, which shows the network error toast.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                progressLayout.setVisibility(View.VISIBLE);
                viewModel.fetchToken(tokenAddress.trim(), tokenType);
            }
            walletAddress = getIntent().getStringExtra("wallet_address");
        }
    }

    private void onCloseEvent(ErrorDetail errorDetail) {
        onRequestFailed();
    }

    private void onBackClick(View view) {

        finish();
    }

    private void addOrFetchToken() {

        // The visible info panel means the input still matches the fetched token, so the button
        // now means add rather than detect.
        if (tokenInfoLayout.getVisibility() == View.VISIBLE) {
            addTokenToWallet();
        } else {
            String tokenAddress = addressInput.getText().toString();
            if (tokenType == 3) {
                // Type 3 accepts either a TRX contract address or a TRC10 id; every check runs on
                // trimmed text, and the trimmed text is what gets fetched.
                if (TextUtils.isEmpty(tokenAddress) || (!AddressUtils.isTrxAddress(tokenAddress.trim()) && !AddressUtils.isTrc10Address(tokenAddress.trim()))) {
                    ToastUtil.showToast(this, R.string.add_token_trx_fail);
                    return;
                }
            } else if (tokenType == 2) {
                if (TextUtils.isEmpty(tokenAddress) || !AddressTypeUtils.isEthAddress(tokenAddress.trim())) {
                    ToastUtil.showToast(this, R.string.add_token_fail);
                    return;
                }
            } else if (tokenType == 1) {
                if (TextUtils.isEmpty(tokenAddress) || !AddressTypeUtils.isQkcAddress(tokenAddress.trim())) {
                    ToastUtil.showToast(this, R.string.add_qrc_token_fail);
                    return;
                }
            }

            // Validation comes before the network check, so bad input reports the format error
            // even when offline.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showToast(this, R.string.network_error);
                return;
            }
            progressLayout.setVisibility(View.VISIBLE);
            viewModel.fetchToken(tokenAddress.trim(), tokenType);
        }

    }

    private void showTokenInfo(QWToken token) {
        this.token = token;
        tokenNameView.setText(this.token.getName());
        tokenSymbolView.setText(this.token.getSymbol());
        tokenDecimalView.setText(this.token.getDecimals());
        tokenInfoLayout.setVisibility(View.VISIBLE);
        detectButton.setText(R.string.guide_button_finish);
        // Hides the spinner shown by the fetch; failures hide it in onRequestFailed instead.
        progressLayout.setVisibility(View.GONE);
    }

    class AddressTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (TextUtils.isEmpty(s)) {
                detectButton.setEnabled(false);
            } else {
                detectButton.setEnabled(true);
            }
            // Compares the raw, untrimmed input with the fetched token's address. For example,
            // after fetching address A, typing one more character hides the panel and restores the
            // detect label, and deleting it back to A shows the panel again without a new fetch.
            if (token == null || !TextUtils.equals(token.getAddress(), s)) {
                tokenInfoLayout.setVisibility(View.GONE);
                detectButton.setText(R.string.add_token_button_detect);
            } else {
                tokenInfoLayout.setVisibility(View.VISIBLE);
                detectButton.setText(R.string.guide_button_finish);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    private void onRequestFailed() {

        // Any result-stream event after a fetch counts as a failure: it shows the type-specific
        // toast and hides the spinner.
        showAddTokenError();
        progressLayout.setVisibility(View.GONE);
    }

    private void addTokenToWallet() {
        // With no wallet the press does nothing; the analytics event is logged right after the add
        // request is sent, not after it succeeds.
        if (wallet != null) {
            viewModel.addToken(wallet.getCurrentAddress(), token);
            Analytics.logAddToken(getApplicationContext(), token.getSymbol(), wallet.getCurrentAddress());
        }
    }

    private void onTokenAddressReceived(String address) {

        // An empty address from the add stream means the add failed and the screen stays open.
        if (TextUtils.isEmpty(address)) {
            showAddTokenError();
        } else {
            if (!TextUtils.isEmpty(walletAddress)) {
                Intent intent = new Intent(this, TransactionCreateActivity.class);
                intent.putExtra("wallet_address", walletAddress);
                intent.putExtra("key_token_address", address);
                startActivity(intent);
                finish();
                // The empty-named NetworkChangeEvent is posted on the default EventBus after
                // leaving for the transaction screen.
                NetworkChangeEvent event = new NetworkChangeEvent("");
                EventBus.getDefault().post(event);
            } else {
                // The launching intent is reused as the result, with the new token address added
                // under "key_token_address".
                Intent intent = getIntent();
                intent.putExtra("key_token_address", address);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void showAddTokenError() {
        // Type 2 falls into the final branch together with any other value, giving the generic
        // add_token_fail message.
        if (tokenType == 3) {
            ToastUtil.showToast(this, R.string.add_token_trx_fail);
        } else if (tokenType == 1) {
            ToastUtil.showToast(this, R.string.add_qrc_token_fail);
        } else {
            ToastUtil.showToast(this, R.string.add_token_fail);
        }
    }
}
