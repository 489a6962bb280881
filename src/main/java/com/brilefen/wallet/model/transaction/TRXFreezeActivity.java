/*
 * Shows the current wallet address's bandwidth and energy figures, read from ResourcePrefs, and
 * lets the user freeze an amount or unfreeze the frozen balance for either resource. A pager with
 * tabs switches between the freeze and unfreeze forms. Each action is a chain of LiveData
 * callbacks: the button handler validates input and asks the view model for a cost estimate. The
 * cost observer then decides whether a cost dialog must come before the password dialog. A
 * confirmed password triggers verifyPassword, and the verified observer submits the operation. The
 * activity-level wallet, availableBalance and the visible layout carry state between these
 * asynchronous steps.
 */
package com.brilefen.wallet.model.transaction;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.dao.ForeignCollection;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.WallerManagerViewModel;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.brilefen.wallet.view.SlidingTabLayout;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import unnamed.AccountMessages;
import unnamed.Analytics;
import unnamed.AccountDao;
import unnamed.AddressResolver;
import unnamed.CommonDialog;
import dagger.android.AndroidInjection;
import unnamed.FeeSettings;
import unnamed.HexUtils;
import unnamed.NetworkUtils;
import unnamed.PasswordCallbacks;
import unnamed.ResourcePrefs;
import unnamed.ResourceMessages;
import unnamed.ToastUtil;
import unnamed.UnitConverter;
import unnamed.TransactionViewModelFactory;
import android.arch.lifecycle.ViewModelProviders;

public class TRXFreezeActivity extends BaseActivity {
    /**
     * Filled by AndroidInjection.inject in onCreate, which runs before ViewModelProviders reads
     * it; a null factory there would fail to build the view model.
     */
    @Inject
    public TransactionViewModelFactory viewModelFactory;

    private TransactionViewModel transactionViewModel;

    /**
     * Null until the defaultWallet LiveData first delivers a wallet, so every user action and cost
     * callback returns early while it is null.
     */
    private QWWallet wallet;
    /**
     * Raw integer balance parsed from the hex string of the balance whose token symbol is "trx".
     * It is zero until one is found, and freeze amounts converted by UnitConverter are compared
     * against it.
     */
    private BigInteger availableBalance;
    /**
     * Set only after a successful send, so that finish reports RESULT_OK to the caller.
     */
    private boolean dataChanged;

    private NestedScrollView scrollView;

    private View progressLayout;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Both bars receive values on a 0 to 1000 scale computed in updateBandInfo and
     * updateEnergyInfo.
     */
    private ProgressBar bandSeekBar;
    private TextView bandCurrent;
    private TextView bandValue;

    private ProgressBar energySeekBar;
    private TextView energyCurrent;
    private TextView energyValue;

    /**
     * Exactly one of these is visible, chosen by the pager. submitWithPassword and
     * showTransactionSent test freezeLayout's visibility to decide whether the pending operation
     * is a freeze or an unfreeze.
     */
    private View freezeLayout;
    private View unfreezeLayout;

    private TextView totalBalance;
    private EditText amountInput;

    /**
     * Their selected states act as a two-way toggle; freeze, checkFreezeCost and
     * submitWithPassword read bandTypeView.isSelected() to pick BANDWIDTH, otherwise ENERGY.
     */
    private TextView bandTypeView;
    private TextView energyTypeView;

    /**
     * Enabled only while the selected unfreeze resource has a nonzero expiry time. The select
     * methods and the two update methods each set it, so the last one to run wins.
     */
    private View unfreezeAction;

    private View unfreezeBandType;

    private View unfreezeEnergyType;

    private TextView unfreezeBandTimeTitle;

    private TextView unfreezeEnergyTimeTitle;

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(this::onCloseClick);
        scrollView = findViewById(R.id.trx_scroll_view);
        progressLayout = findViewById(R.id.progress_layout);
        swipeRefresh = findViewById(R.id.freeze_swipe_view);
        swipeRefresh.setOnRefreshListener(this::refreshAccount);
        bandSeekBar = findViewById(R.id.freeze_band_seekbar);
        bandCurrent = findViewById(R.id.freeze_band_current);
        bandValue = findViewById(R.id.freeze_band_value);
        energySeekBar = findViewById(R.id.freeze_energy_seekbar);
        energyCurrent = findViewById(R.id.freeze_energy_current);
        energyValue = findViewById(R.id.freeze_energy_value);
        freezeLayout = findViewById(R.id.freeze_layout);
        unfreezeLayout = findViewById(R.id.unfreeze_layout);
        // The pager's pages are empty views; it only drives the tab strip and, through the
        // listener below, which form is shown.
        ViewPager mViewPager = findViewById(R.id.freeze_view_page);
        String[] tags = getResources().getStringArray(R.array.trx_freeze_tags);
        TRXFreezePagerAdapter adapter = new TRXFreezePagerAdapter(tags);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is the freeze form; any other index shows the unfreeze form.
                if (i == 0) {
                    unfreezeLayout.setVisibility(View.GONE);
                    freezeLayout.setVisibility(View.VISIBLE);
                } else {
                    unfreezeLayout.setVisibility(View.VISIBLE);
                    freezeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        SlidingTabLayout tabLayout = findViewById(R.id.freeze_tab_view);
        tabLayout.setEndHasMargin(false);
        tabLayout.setViewPager(mViewPager, tags);
        tabLayout.setCurrentTab(0);

        findViewById(R.id.freeze_action).setOnClickListener(this::onFreezeClick);

        totalBalance = findViewById(R.id.freeze_total_balance);
        amountInput = findViewById(R.id.freeze_amount);
        bandTypeView = findViewById(R.id.freeze_band_type);
        bandTypeView.setOnClickListener(this::onBandTypeClick);
        // Band is the starting choice for both forms, matching the isSelected() checks that map an
        // unselected band to ENERGY.
        bandTypeView.setSelected(true);
        energyTypeView = findViewById(R.id.freeze_energy_type);
        energyTypeView.setOnClickListener(this::onEnergyTypeClick);

        unfreezeAction = findViewById(R.id.unfreeze_action);
        // Starts disabled; updateBandInfo enables it once the wallet loads and a band expiry is
        // found.
        unfreezeAction.setEnabled(false);
        unfreezeAction.setOnClickListener(this::onUnfreezeClick);
        unfreezeBandType = findViewById(R.id.unfreeze_band_type);
        unfreezeBandType.setSelected(true);
        unfreezeBandType.setOnClickListener(this::onUnfreezeBandClick);
        unfreezeEnergyType = findViewById(R.id.unfreeze_energy_type);
        unfreezeEnergyType.setOnClickListener(this::onUnfreezeEnergyClick);
        unfreezeBandTimeTitle = findViewById(R.id.unfreeze_band_time_title);
        unfreezeEnergyTimeTitle = findViewById(R.id.unfreeze_energy_time_title);
    }

    private void onFreezeClick(View view) {
        freeze();
    }

    private void onBandTypeClick(View view) {
        selectBandType();
    }

    private void onEnergyTypeClick(View view) {
        selectEnergyType();
    }

    private void onUnfreezeClick(View view) {
        unfreeze();
    }

    private void onUnfreezeBandClick(View view) {
        selectUnfreezeBand();
    }

    private void onUnfreezeEnergyClick(View view) {
        selectUnfreezeEnergy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must precede super.onCreate and the ViewModelProviders call below, since both
        // rely on injected fields.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // Starting at zero makes any positive freeze amount fail the balance check until a wallet
        // with a "trx" balance arrives.
        availableBalance = BigInteger.ZERO;
        transactionViewModel = ViewModelProviders.of(
                this, viewModelFactory).get(TransactionViewModel.class);
        // Each observer is one step of the freeze or unfreeze chain; their results arrive
        // asynchronously, in the order the view model emits them.
        transactionViewModel.defaultWallet().observe(this, this::updateWallet);
        transactionViewModel.passwordVerified().observe(this, this::submitWithPassword);
        transactionViewModel.passwordError().observe(this, this::onPasswordFailure);
        transactionViewModel.unfreezeCost().observe(this, this::checkUnfreezeCost);
        transactionViewModel.freezeCost().observe(this, this::checkFreezeCost);
        transactionViewModel.sendTransactionResult().observe(this, this::onTransactionSent);
        transactionViewModel.sendTransactionError().observe(this, this::onSendError);
        transactionViewModel.refreshAccountResult().observe(this, this::onAccountRefreshed);
        // Emits through defaultWallet, which runs updateWallet and fills the whole screen for the
        // first time.
        transactionViewModel.loadDefaultWallet();
    }

    private void onPasswordFailure(Throwable throwable) {
        showPasswordError();
    }

    private void onTransactionSent(String s) {
        showTransactionSent();
    }

    private void onSendError(Throwable throwable) {
        showSendError();
    }

    /**
     * Ignores the Boolean and re-reads the account from the local database by the current address,
     * then rebuilds the screen from it. It dereferences wallet, which holds because refreshAccount
     * only starts a refresh when wallet is non-null.
     */
    private void onAccountRefreshed(Boolean refreshed) {
        AccountDao accountDao = new AccountDao(getApplicationContext());
        QWAccount account = accountDao.findByAddress(wallet.getCurrentAddress());
        wallet.setCurrentAccount(account);
        updateWallet(wallet);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Each early exit clears the spinner itself. On the network path the spinner keeps running
     * until onAccountRefreshed stops it.
     */
    private void refreshAccount() {
        if (wallet == null) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefresh.setRefreshing(false);
            ToastUtil.showToast(this, R.string.network_error);
        } else {
            transactionViewModel.refreshAccount(wallet.getCurrentAccount());
        }
    }

    /**
     * Only updates the visual toggle; the choice is read later, when freeze submits the estimate.
     */
    private void selectBandType() {
        bandTypeView.setSelected(true);
        energyTypeView.setSelected(false);
    }

    private void selectEnergyType() {
        bandTypeView.setSelected(false);
        energyTypeView.setSelected(true);
    }

    /**
     * Enables the button whenever any band expiry exists, even one still in the future; unfreeze
     * then rejects such a request with a toast.
     */
    private void selectUnfreezeBand() {
        unfreezeBandType.setSelected(true);
        unfreezeEnergyType.setSelected(false);
        if (wallet == null) {
            return;
        }
        if (0 == getBandUnfreezeTime(wallet.getCurrentAddress())) {
            unfreezeAction.setEnabled(false);
        } else {
            unfreezeAction.setEnabled(true);
        }
    }

    private void selectUnfreezeEnergy() {
        unfreezeBandType.setSelected(false);
        unfreezeEnergyType.setSelected(true);
        if (wallet == null) {
            return;
        }
        if (0 == getEnergyUnfreezeTime(wallet.getCurrentAddress())) {
            unfreezeAction.setEnabled(false);
        } else {
            unfreezeAction.setEnabled(true);
        }
    }

    /**
     * Checks run in this order: wallet loaded, watch-wallet block, expiry passed, network
     * available. Only then is the progress overlay shown and the estimate requested.
     */
    private void unfreeze() {
        if (wallet == null) return;
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) return;

        if (unfreezeBandType.isSelected()) {
            // The expiry is compared with System.currentTimeMillis(), so it is treated as epoch
            // milliseconds. Any expiry later than now stops the request.
            if (getBandUnfreezeTime(wallet.getCurrentAddress()) > System.currentTimeMillis()) {
                ToastUtil.showToast(this, R.string.trx_unfreeze_end_time);
                return;
            }
        } else {
            if (getEnergyUnfreezeTime(wallet.getCurrentAddress()) > System.currentTimeMillis()) {
                ToastUtil.showToast(this, R.string.trx_unfreeze_end_time);
                return;
            }
        }

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }

        // The overlay stays up until checkUnfreezeCost hides it.
        showProgress(true);
        transactionViewModel.estimateUnfreezeCost(
                wallet.getKey(), wallet.getCurrentAddress(),
                unfreezeBandType.isSelected() ? FeeSettings.FeeLevel.BANDWIDTH : FeeSettings.FeeLevel.ENERGY);
    }

    /**
     * The operation counts as free when either the staked or the free bandwidth remaining covers
     * the cost on its own. For example, with net 5000-4900=100 and free 5000-4000=1000, a cost of
     * 268 is free and goes straight to the password dialog.
     */
    private void checkUnfreezeCost(Integer cost) {
        showProgress(false);
        if (wallet == null) return;

        ResourceMessages.NetResource bandInfo = ResourcePrefs.loadNetResource(this, wallet.getCurrentAddress());
        long bandLeft = bandInfo.getNetLimit() - bandInfo.getNetUsed();
        long freeBandLeft = bandInfo.getFreeNetLimit() - bandInfo.getFreeNetUsed();
        boolean isFreeNet = (bandLeft >= cost || freeBandLeft >= cost);

        if (!isFreeNet) {
            // The dialog text is the cost divided by 100000.0, so a cost of 150000 is shown as
            // "1.5".
            String costValue = String.valueOf(cost / 100000.0);
            showUnfreezeCostDialog(costValue);
        } else {
            showPasswordDialog();
        }
    }

    /**
     * Only the positive button continues the chain; cancelling drops the pending unfreeze.
     */
    private void showUnfreezeCostDialog(String cost) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.trx_freeze_cost_title);
        dialog.setMessage(String.format(getString(R.string.trx_unfreeze_cost_msg), cost));
        dialog.setPositiveButton(R.string.ok, view -> onUnfreezeCostConfirmed(dialog, view));
        dialog.setNegativeButton(R.string.cancel, view -> dismissUnfreezeCostDialog(dialog, view));
        dialog.show();
    }

    /**
     * The password dialog opens before this dialog closes. The password then flows through
     * passwordCallback to verifyPassword.
     */
    private void onUnfreezeCostConfirmed(CommonDialog dialog, View view) {
        showPasswordDialog();
        dialog.dismiss();
    }

    private static void dismissUnfreezeCostDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Validation runs before any network call, and each failure refocuses the amount field. The
     * empty text check must come first, because UnitConverter and Double.parseDouble later parse
     * the same text.
     */
    private void freeze() {
        if (wallet == null) return;
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) return;

        if (TextUtils.isEmpty(amountInput.getText())) {
            ToastUtil.showToast(this, R.string.wallet_transaction_to_amount_error);
            amountInput.requestFocus();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }

        // Only the integer part of the converted value is compared with availableBalance, and a
        // value of exactly zero is rejected separately.
        BigDecimal value = UnitConverter.toWei(amountInput.getText().toString().trim(), UnitConverter.EthUnit.SUN);
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            ToastUtil.showToast(this, R.string.wallet_transaction_to_amount_error);
            amountInput.requestFocus();
            return;
        }
        if (value.toBigInteger().compareTo(availableBalance) > 0) {
            ToastUtil.showToast(this, R.string.transaction_balance_error_title);
            amountInput.requestFocus();
            return;
        }
        showProgress(true);
        String amount = amountInput.getText().toString().trim();
        // The estimate receives the amount as a double parsed from the raw text, not the converted
        // BigDecimal.
        transactionViewModel.estimateFreezeCost(wallet.getKey(), wallet.getCurrentAddress(),
                Double.parseDouble(amount),
                bandTypeView.isSelected() ? FeeSettings.FeeLevel.BANDWIDTH : FeeSettings.FeeLevel.ENERGY);
    }

    /**
     * Mirrors checkUnfreezeCost, but when bandwidth cannot cover the cost it also checks that
     * amount plus cost fits the balance. For example, balance 10,000,000, converted amount
     * 9,950,000 and cost 100,000 give 10,050,000 > balance, which triggers the balance toast.
     */
    private void checkFreezeCost(Integer cost) {
        showProgress(false);
        if (wallet == null) return;

        ResourceMessages.NetResource bandInfo = ResourcePrefs.loadNetResource(this, wallet.getCurrentAddress());
        long bandLeft = bandInfo.getNetLimit() - bandInfo.getNetUsed();
        long freeBandLeft = bandInfo.getFreeNetLimit() - bandInfo.getFreeNetUsed();
        boolean isFreeNet = (bandLeft >= cost || freeBandLeft >= cost);

        if (!isFreeNet) {
            BigDecimal freezeNeed = UnitConverter.toWei(
                    amountInput.getText().toString().trim(), UnitConverter.EthUnit.SUN);
            BigDecimal amountAndCost = new BigDecimal(cost).add(freezeNeed);
            if (amountAndCost.toBigInteger().compareTo(availableBalance) > 0) {
                ToastUtil.showToast(this, R.string.transaction_balance_error_title);
                amountInput.requestFocus();
                return;
            }
            String costValue = String.valueOf(cost / 100000.0);
            showFreezeCostDialog(costValue);
        } else {
            showPasswordDialog();
        }
    }

    /**
     * Same flow as the unfreeze cost dialog, but it uses the message for an insufficient resource
     * when freezing.
     */
    private void showFreezeCostDialog(String cost) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.trx_freeze_cost_title);
        dialog.setMessage(String.format(getString(R.string.trx_not_enough_cost_msg), cost));
        dialog.setPositiveButton(R.string.ok, view -> onFreezeCostConfirmed(dialog, view));
        dialog.setNegativeButton(R.string.cancel, view -> dismissFreezeCostDialog(dialog, view));
        dialog.show();
    }

    private void onFreezeCostConfirmed(CommonDialog dialog, View view) {
        showPasswordDialog();
        dialog.dismiss();
    }

    private static void dismissFreezeCostDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Uses the wallet field; every route here first returns early when wallet is null.
     */
    private void showPasswordDialog() {
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), wallet, passwordCallback);
    }

    /**
     * Only forwards the typed password. The outcome arrives via the passwordVerified or
     * passwordError observers.
     */
    private final PasswordCallbacks.PasswordCallback passwordCallback = new PasswordCallbacks.PasswordCallback() {
        @Override
        public void onPasswordConfirmed(String password) {
            transactionViewModel.verifyPassword(wallet, password);
        }
    };

    /**
     * Chooses the operation from the currently visible form and reads the amount text again. A tab
     * switch or edit between the estimate and the password entry changes what is submitted.
     */
    private void submitWithPassword(String password) {
        showProgress(true);
        if (freezeLayout.getVisibility() == View.VISIBLE) {
            String amount = amountInput.getText().toString().trim();
            transactionViewModel.freeze(password, wallet.getCurrentAddress(),
                    Double.parseDouble(amount),
                    bandTypeView.isSelected() ? FeeSettings.FeeLevel.BANDWIDTH : FeeSettings.FeeLevel.ENERGY);
        } else {
            transactionViewModel.unfreeze(password, wallet.getCurrentAddress(), unfreezeBandType.isSelected() ?
                    FeeSettings.FeeLevel.BANDWIDTH : FeeSettings.FeeLevel.ENERGY);
        }
    }

    private void showPasswordError() {
        showProgress(false);
        ToastUtil.showToast(this, R.string.password_error);
    }

    private void showSendError() {
        showProgress(false);
        ToastUtil.showToast(this, R.string.transaction_send_fail);
    }

    /**
     * Scrolls to the top first, then resets the form 100 ms later through postDelayed. The
     * analytics event follows whichever form is visible at this moment.
     */
    private void showTransactionSent() {
        dataChanged = true;
        showProgress(false);
        scrollView.smoothScrollTo(0, 0);
        scrollView.postDelayed(this::resetForm, 100);
        if (freezeLayout.getVisibility() == View.VISIBLE) {
            Analytics.trackFreeze(getApplicationContext());
        } else {
            Analytics.trackUnfreeze(getApplicationContext());
        }
    }

    /**
     * The spinner is switched on before refreshAccount, because refreshAccount only switches it
     * off on its failure paths or in onAccountRefreshed.
     */
    private void resetForm() {
        swipeRefresh.setRefreshing(true);
        amountInput.setText("");
        amountInput.requestFocus();
        refreshAccount();
        ToastUtil.showToast(this, R.string.transaction_send_success);
    }

    /**
     * Resource displays are refreshed before the balance scan, so they update even when the
     * account has no balances. The balance is reset to zero and "0" first, then every balance with
     * symbol "trx" overwrites it, so the last match wins. getCurrentAccount() is dereferenced
     * without a null check.
     */
    private void updateWallet(QWWallet mWallet) {
        if (mWallet == null) return;
        this.wallet = mWallet;

        updateBandInfo(mWallet.getCurrentAddress());
        updateEnergyInfo(mWallet.getCurrentAddress());
        totalBalance.setText(String.format(getString(R.string.trx_balance), "0"));
        availableBalance = BigInteger.ZERO;
        ForeignCollection<QWBalance> balances = this.wallet.getCurrentAccount().getBalances();
        if (balances == null || balances.isEmpty()) {
            return;
        }
        for (QWBalance balance : balances) {
            if (balance.getQWToken() != null && "trx".equals(balance.getQWToken().getSymbol())) {
                availableBalance = HexUtils.toBigInteger(balance.getBalance());
                String show = AddressResolver.formatTrxBalance(balance.getBalance());
                totalBalance.setText(String.format(getString(R.string.trx_balance), show));
            }
        }
    }

    /**
     * The limit and usage add the staked and free amounts together. For example, net 1000 plus
     * free 5000 gives 6000, and used 200 plus 1800 gives 2000. That leaves 4000 available, a ratio
     * of 0.6667 and progress 667, so the primary bar gets 672. A zero limit forces progress 0 to
     * avoid dividing by zero.
     */
    private void updateBandInfo(String address) {
        ResourceMessages.NetResource bandInfo = ResourcePrefs.loadNetResource(getApplicationContext(), address);
        long bandLimit = bandInfo.getNetLimit() + bandInfo.getFreeNetLimit();
        long bandUsed = bandInfo.getNetUsed() + bandInfo.getFreeNetUsed();
        long bandAvailable = bandLimit - bandUsed;
        NumberFormat f = NumberFormat.getNumberInstance(Locale.US);
        bandCurrent.setText(
                String.format(getString(R.string.trx_freeze_band_width_avaliable),
                        bandAvailable, bandLimit));
        int progress;
        if (bandLimit == 0) {
            progress = 0;
        } else {
            float percent = bandAvailable * 1.f / bandLimit;
            progress = Math.round(percent * 1000);
        }
        // the primary bar is drawn slightly ahead of the secondary one
        bandSeekBar.setProgress((progress == 0) ? progress : progress + 5);
        bandSeekBar.setSecondaryProgress(progress);
        // Sums every frozen entry and keeps the latest expiry among them; a null or empty list
        // leaves both at zero.
        List<AccountMessages.AccountFrozen.FrozenEntry> frozenEntryList = ResourcePrefs.loadFrozenList(getApplicationContext(), address);
        long frozenValue = 0;
        long unfreezeTime = 0;
        if (frozenEntryList != null && !frozenEntryList.isEmpty()) {
            for (AccountMessages.AccountFrozen.FrozenEntry entry : frozenEntryList) {
                long value = entry.getFrozenBalance();
                frozenValue += value;
                if (unfreezeTime < entry.getExpireTime()) {
                    unfreezeTime = entry.getExpireTime();
                }
            }
        }
        // Integer division truncates, so 2,500,000 is displayed as 2.
        frozenValue = frozenValue/1000000;
        bandValue.setText(String.format(getString(R.string.trx_freeze_value), f.format(frozenValue)));
        // With no expiry the title shows "NONE" in hint colour. The button is disabled only when
        // band is the selected unfreeze type, so an energy selection is left untouched.
        if (unfreezeTime == 0) {
            unfreezeBandTimeTitle.setText(String.format(getString(R.string.trx_unfreeze_band_time), "NONE"));
            unfreezeBandTimeTitle.setTextColor(getResources().getColor(R.color.text_hint));
            if (unfreezeBandType.isSelected()) {
                unfreezeAction.setEnabled(false);
            }
        } else {
            // The expiry is passed to formatTronTime as a hex string built from the stored long.
            String time = AddressResolver.formatTronTime(HexUtils.toHex(new BigInteger("" + unfreezeTime)));
            unfreezeBandTimeTitle.setText(String.format(getString(R.string.trx_unfreeze_band_time), time));
            unfreezeBandTimeTitle.setTextColor(getResources().getColor(R.color.text_title));
            if (unfreezeBandType.isSelected()) {
                unfreezeAction.setEnabled(true);
            }
        }
    }

    /**
     * A negative remainder is clamped to zero. For example, limit 100 and used 150 give available
     * 0, progress 0 and no extra 5 on the primary bar.
     */
    private void updateEnergyInfo(String address) {
        ResourceMessages.EnergyResource energy = ResourcePrefs.loadEnergyResource(getApplicationContext(), address);
        long energyLimit = energy.getEnergyLimit();
        long energyUsed = energy.getEnergyUsed();
        long energyAvailable = energyLimit - energyUsed;
        if (energyAvailable < 0) {
            energyAvailable = 0;
        }
        NumberFormat f = NumberFormat.getNumberInstance(Locale.US);
        energyCurrent.setText(
                String.format(getString(R.string.trx_freeze_energy_available),
                        energyAvailable, energyLimit));
        int progress;
        if (energyLimit == 0) {
            progress = 0;
        } else {
            float percent = energyAvailable * 1.f / energyLimit;
            progress = Math.round(percent * 1000);
        }
        energySeekBar.setProgress((progress == 0) ? progress : progress + 5);
        energySeekBar.setSecondaryProgress(progress);
        // Only a single energy entry is read. A null entry or one with a non-positive balance
        // falls through to the defaults below.
        AccountMessages.AccountFrozen.FrozenEntry frozen = ResourcePrefs.loadFrozenEnergy(getApplicationContext(), address);
        if (frozen != null) {
            if (frozen.getFrozenBalance() > 0) {
                String freezeValue = String.format(
                        getString(R.string.trx_freeze_value), f.format((frozen.getFrozenBalance()/1000000)));
                energyValue.setText(freezeValue);
                String time = AddressResolver.formatTronTime(HexUtils.toHex(new BigInteger("" + frozen.getExpireTime())));
                unfreezeEnergyTimeTitle.setTextColor(getResources().getColor(R.color.text_title));
                unfreezeEnergyTimeTitle.setText(
                        String.format(getString(R.string.trx_unfreeze_energy_time), time));
                if (unfreezeEnergyType.isSelected()) {
                    unfreezeAction.setEnabled(true);
                }
                // Returning here skips the reset to the default text and the disabled button
                // below.
                return;
            }
        }
        energyValue.setText(R.string.trx_freeze_default_value);
        unfreezeEnergyTimeTitle.setTextColor(getResources().getColor(R.color.text_hint));
        unfreezeEnergyTimeTitle.setText(
                String.format(getString(R.string.trx_unfreeze_energy_time), "NONE"));
        if (unfreezeEnergyType.isSelected()) {
            unfreezeAction.setEnabled(false);
        }
    }

    /**
     * Returns 0 when there is no entry or its balance is not positive, and callers treat 0 as
     * nothing to unfreeze. This is the same test updateEnergyInfo uses, so the button state and
     * this check agree.
     */
    private long getEnergyUnfreezeTime(String address) {
        AccountMessages.AccountFrozen.FrozenEntry frozen = ResourcePrefs.loadFrozenEnergy(getApplicationContext(), address);
        if (frozen != null) {
            if (frozen.getFrozenBalance() > 0) {
                return frozen.getExpireTime();
            }
        }
        return 0;
    }

    /**
     * Takes the latest expiry across all entries without looking at their balances, and returns 0
     * for a null or empty list. This matches how updateBandInfo derives the band title.
     */
    private long getBandUnfreezeTime(String address) {
        List<AccountMessages.AccountFrozen.FrozenEntry> frozenEntryList =
                ResourcePrefs.loadFrozenList(getApplicationContext(), address);
        long unfreezeTime = 0;
        if (frozenEntryList != null && !frozenEntryList.isEmpty()) {
            for (AccountMessages.AccountFrozen.FrozenEntry entry : frozenEntryList) {
                if (unfreezeTime < entry.getExpireTime()) {
                    unfreezeTime = entry.getExpireTime();
                }
            }
        }
        return unfreezeTime;
    }

    private void showProgress(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The result is set only when a send succeeded; otherwise the default result from the activity
     * is left as is.
     */
    @Override
    public void finish() {
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trx_freeze_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.trx_freeze_title;
    }

    /**
     * Supplies the page count and titles that SlidingTabLayout draws. Each page is a new empty
     * TextView, since the forms live outside the pager.
     */
    public static class TRXFreezePagerAdapter extends PagerAdapter {
        private String[] tags;

        TRXFreezePagerAdapter(String[] tags) {
            this.tags = tags;
        }

        @Override
        public int getCount() {
            // A null tag array yields zero pages instead of throwing.
            return tags != null ? tags.length : 0;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return new TextView(container.getContext());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tags directly; positions come from the pager, which stays within getCount.
            return tags[position];
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
