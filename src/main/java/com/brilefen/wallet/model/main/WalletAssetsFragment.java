/*
 * Shows the wallet tab and keeps it in step with the view model that MainActivity and its other
 * tabs share. The wallet LiveData drives showWallet, which fills the header and asks for balances
 * when the wallet has a current account. The balance LiveData then drives showBalances, which
 * rebuilds the rows. Bus events and the results of the wallet manager and token list screens start
 * fresh loads through the same view model, so every redraw goes through these observers.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseFragment;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.model.transaction.OtherTokenDetailActivity;
import com.brilefen.wallet.model.transaction.TransactionDetailActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.rx.Subscribe;
import com.brilefen.wallet.rx.ThreadMode;

import java.util.List;

import unnamed.AccountBalance;
import unnamed.AddressResolver;

/**
 * The wallet tab of MainActivity: the current wallet's name and address, a row per token balance
 * of its current account, and the ways into wallet management and the token list. Without a
 * wallet it offers to create one.
 */
public class WalletAssetsFragment extends BaseFragment {
    /**
     * Checked only in onActivityResult and only when the result is RESULT_OK.
     */
    private static final int REQUEST_WALLET_MANAGER = 1;
    private static final int REQUEST_TOKEN_LIST = 2;

    /**
     * Set in onViewCreated, so it is null before the view exists.
     */
    private MainWallerViewModel viewModel;
    /**
     * The wallet last passed to showWallet; it is null when none could be loaded.
     */
    private QWWallet wallet;

    private TextView nameText;
    private TextView addressText;
    private View createView;
    private LinearLayout balanceList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_wallet;
    }

    @Override
    public int getTitleResId() {
        return R.string.home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events still arrive while MainActivity
        // keeps this tab hidden.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(this);
    }

    /**
     * Code 1112: a token's detail screen saw the balances change.
     */
    @Subscribe(code = 1112, threadMode = ThreadMode.MAIN)
    public void rxBusEventBalance(String empty) {
        // The wallet is set only by showWallet, which runs after viewModel is assigned, so this
        // check also keeps out events that arrive before the view exists.
        if (wallet != null && wallet.getCurrentAccount() != null) {
            viewModel.fetchBalances(wallet);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        nameText = v.findViewById(R.id.wallet_name);
        addressText = v.findViewById(R.id.wallet_address);
        createView = v.findViewById(R.id.wallet_create);
        balanceList = v.findViewById(R.id.wallet_balances);
        v.findViewById(R.id.wallet_manage).setOnClickListener(this::onManageClick);
        v.findViewById(R.id.wallet_tokens).setOnClickListener(this::onTokensClick);
        createView.setOnClickListener(this::onCreateClick);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity activity = (MainActivity) requireActivity();
        // Scoping to the activity and its injected factory gives the same instance MainActivity
        // calls fetchWallet on; a fragment-scoped one would never receive those loads.
        viewModel = ViewModelProviders.of(activity, activity.viewModelFactory).get(MainWallerViewModel.class);
        // The view lifecycle drops these observers when the view is destroyed, and LiveData sends
        // its current value again to a new view.
        viewModel.getWalletLiveData().observe(getViewLifecycleOwner(), this::showWallet);
        // emptyWallet fires on a load error; the header then redraws from the last loaded wallet,
        // or shows the create state if none was ever loaded.
        viewModel.getEmptyWallet().observe(getViewLifecycleOwner(), empty -> showWallet(viewModel.getWalletLiveData().getValue()));
        viewModel.getBalancesLiveData().observe(getViewLifecycleOwner(), this::showBalances);
    }

    private void showWallet(QWWallet current) {
        wallet = current;
        createView.setVisibility(current == null ? View.VISIBLE : View.GONE);
        if (current == null) {
            nameText.setText(R.string.empty_create_wallet_title);
            addressText.setText("");
            // Clears the previous wallet's rows so they do not stay under the create prompt.
            balanceList.removeAllViews();
            return;
        }
        nameText.setText(current.getName());
        addressText.setText(current.getCurrentShowAddress());
        if (current.getCurrentAccount() != null) {
            // The result comes back through getBalancesLiveData to showBalances.
            viewModel.fetchBalances(current);
        } else {
            balanceList.removeAllViews();
        }
    }

    private void showBalances(List<AccountBalance> balances) {
        // The rows are rebuilt on each emission because stored balances can arrive first and
        // refreshed ones after.
        balanceList.removeAllViews();
        for (AccountBalance balance : balances) {
            // Not attached at inflation; addView below adds the row once it is filled.
            View row = getLayoutInflater().inflate(R.layout.holder_main_balance_item, balanceList, false);
            QWToken token = balance.getToken();
            QWBalance value = balance.getBalance();
            ((TextView) row.findViewById(R.id.balance_symbol)).setText(token.getSymbol().toUpperCase());
            ((TextView) row.findViewById(R.id.balance_amount)).setText(value == null ? "0"
                    : AddressResolver.formatBalance(value.getBalance(), token.getTokenUnit()));
            row.setOnClickListener(v -> openBalance(balance));
            balanceList.addView(row);
        }
    }

    /**
     * QKC accounts have their own detail screen with shards; ETH and TRX tokens share the other.
     */
    private void openBalance(AccountBalance balance) {
        // A row exists only after fetchBalances ran for a wallet with a current account, so this
        // call has an account to read.
        if (wallet.getCurrentAccount().isQKC()) {
            TransactionDetailActivity.start(requireActivity(), wallet, balance);
        } else {
            OtherTokenDetailActivity.start(requireActivity(), wallet, balance);
        }
    }

    private void onManageClick(View view) {
        Intent intent = new Intent(getActivity(), WalletManagerActivity.class);
        // Unlike the token list, this opens even without a wallet, and then passes null.
        intent.putExtra("key_wallet", wallet);
        // -1: every wallet type, with the add button shown.
        intent.putExtra("key_current_type", -1);
        startActivityForResult(intent, REQUEST_WALLET_MANAGER);
    }

    private void onTokensClick(View view) {
        // The token list is reachable only with a wallet.
        if (wallet == null) {
            return;
        }
        startActivityForResult(new Intent(getActivity(), TokenListActivity.class), REQUEST_TOKEN_LIST);
    }

    private void onCreateClick(View view) {
        // No result is awaited here: a new wallet comes back through MainActivity's onNewIntent,
        // which reloads the wallet.
        startActivity(new Intent(getActivity(), HomeActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing, so nothing is reloaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After wallet management, the wallet is reloaded through MainActivity and the observers
        // above redraw the tab.
        if (requestCode == REQUEST_WALLET_MANAGER) {
            ((MainActivity) requireActivity()).onWalletChanged();
        } else if (requestCode == REQUEST_TOKEN_LIST && wallet != null) {
            // The token list can add or remove tokens, so the balances are fetched again for the
            // same wallet.
            viewModel.fetchBalances(wallet);
        }
    }
}
