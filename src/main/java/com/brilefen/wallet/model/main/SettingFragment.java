/*
 * Runs the settings tab. It builds two lists of setting rows, each row a map of resource ids under
 * "name", "icon" and "key", and routes taps by the "key" value to activities, dialogs and
 * analytics events. The header shows the logged-in user from UserSession. Redeem and check-in go
 * through the activity-scoped wallet view model, whose LiveData results update the points label.
 * Picking a network writes the new id to AppPrefs and NetworkConfig, then reloads the current
 * account's balance on an io thread before closing the chooser. When the tab is hidden, the saved
 * wallet address and network ids are compared with AppPrefs so that MainActivity learns of any
 * change.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.agentweb.AgentWebConfig;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.SupportBaseFragment;
import com.brilefen.wallet.finger.FingerprintDialogFragment;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetAccountData;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCNetworkInfo;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.view.ToggleButton;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.UserSession;
import unnamed.WalletChangedEvent;
import unnamed.Analytics;
import unnamed.AddressUtils;
import unnamed.NetworkUtils;
import unnamed.AddressResolver;
import unnamed.AppPrefs;
import unnamed.PasswordCallbacks;
import unnamed.FastClickUtils;
import unnamed.DensityUtils;
import unnamed.ToastUtil;
import unnamed.CommonDialog;
import unnamed.AlertDialog;
import unnamed.ChoiceDialog;
import unnamed.UpdateListener;
import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.EventBus;
import unnamed.AccountMessages;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.NetworkConfig;
import unnamed.BalanceDao;
import unnamed.ChainDao;
import unnamed.ShardDao;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.EtherscanClient;
import unnamed.LoadMoreAdapter;
import unnamed.HexUtils;
import unnamed.FingerprintHelper;
import unnamed.JsonRpcClient;
import unnamed.JsonRpcClientFactory;
import unnamed.HttpService;
import unnamed.UrlUtils;

public class SettingFragment extends SupportBaseFragment {
    /**
     * Account type of the wallet's current account, set in updateWallet. 2 takes the ETH chain-id
     * branches, 1 the QKC network branches and 3 the TRX branch of switchNetwork.
     */
    private int accountType;
    private MainWallerViewModel walletViewModel;
    private QWWallet wallet;
    /**
     * One-element array used only as a monitor, so that the ETH and TRX balance writes in
     * saveBalance and saveTrxBalance run one at a time.
     */
    private Object[] lock = new Object[1];
    /**
     * Network ids saved when the wallet is applied. onHiddenChanged compares them with AppPrefs to
     * detect a switch.
     */
    private int ethNetworkId;
    private int qkcNetworkId;
    /**
     * Wallet address read from AppPrefs in initData and again after each reported change. A
     * differing value on hide raises WalletChangedEvent.
     */
    private String lastWalletAddress;
    private ImageView userIcon;
    private TextView userName;
    private TextView userJif;
    /**
     * Overlay shown during redeem, check-in, update checks and cache clearing, and hidden by their
     * result callbacks.
     */
    private View progressLayout;

    public static SettingFragment newInstance() {
        // Empty arguments bundle, so getArguments() is non-null even though nothing is passed.
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);


        return fragment;

    }

    /**
     * Binds one row map per item. Rows whose icon is finger_print get a toggle in place of the
     * arrow image, and every other row gets the arrow.
     */
    class SettingsAdapter extends LoadMoreAdapter {
        /**
         * Despite its name, this map holds the network row (settings_network text, Network key).
         * add and remove look it up with indexOf, and HashMap equality compares contents, so any
         * map with the same three entries also matches.
         */
        private HashMap<String, Integer> fingerprintItem = new HashMap<>();

        SettingsAdapter(int layoutResId, @Nullable List<HashMap<String, Integer>> data) {
            super(layoutResId, data);
            this.fingerprintItem.put("name", R.string.settings_network);
            this.fingerprintItem.put("icon", R.drawable.settings_network);
            this.fingerprintItem.put("key", SettingKey.Network.getIndex());
        }

        @Override
        protected void convert(BaseViewHolder helper, Object obj) {
            // Every element of the adapter data is one of the row maps built in onCreate, so the
            // unchecked cast holds for rows added there.
            HashMap<String, Integer> item = (HashMap<String, Integer>) obj;
            helper.setText(R.id.settings_name, item.get("name"));
            helper.setImageResource(R.id.settings_img, item.get("icon"));
            if (R.drawable.finger_print == item.get("icon")) {
                helper.getView(R.id.settings_right_img).setVisibility(View.GONE);
                ToggleButton btn = helper.getView(R.id.settings_right_toogle);
                btn.setVisibility(View.VISIBLE);
                // The toggle state is reread from AppPrefs on every bind, so a recycled holder or
                // a notifyItemChanged shows the stored setting rather than stale state.
                if (AppPrefs.isFingerprintEnabled(requireContext())) {
                    btn.setToggleOn(true);
                } else {
                    btn.setToggleOn(false);
                }
                // The listener is set again on each bind, so a reused holder never keeps a
                // callback from another row.
                btn.setOnToggleChanged((toggle, on) -> onFingerprintToggled(toggle, on));
            } else {
                helper.getView(R.id.settings_right_toogle).setVisibility(View.GONE);
                helper.getView(R.id.settings_right_img).setVisibility(View.VISIBLE);
            }
            // Hides the divider under the last row by comparing this holder's position with the
            // item count.
            if (helper.getAdapterPosition() == getItemCount() - 1) {
                helper.getView(R.id.line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.line).setVisibility(View.VISIBLE);
            }
        }

        private void onFingerprintToggled(View view, boolean open) {
            setFingerprintEnabled(open);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            mContext = null;


            return holder;
        }

        /**
         * Turning the toggle on opens the fingerprint dialog in enrolment mode and leaves the
         * stored setting to that flow; turning it off writes false at once. The analytics event is
         * sent in both cases.
         */
        private void setFingerprintEnabled(boolean isEnabled) {
            if (isEnabled) {
                FingerprintDialogFragment fragment = new FingerprintDialogFragment();
                fragment.setMode(FingerprintDialogFragment.Mode.NEW_FINGERPRINT_ENROLLED);
                // When the dialog closes, row 0 is rebound so the toggle rereads the setting from
                // AppPrefs. Row 0 is the touch row whenever onCreate added it.
                fragment.setDismissListener(() -> refreshFingerprintRow());
                fragment.show(requireFragmentManager(), "DIALOG_FRAGMENT_TAG");
            } else {
                AppPrefs.setFingerprintEnabled(requireContext(), false);
            }
            Analytics.trackFingerprintToggle(requireContext(), AddressResolver.getCurrentAddress(requireContext()));
        }

        private void refreshFingerprintRow() {
            // Uses row 0 of primaryAdapter because onCreate puts the touch row first when the
            // device supports fingerprints.
            primaryAdapter.notifyItemChanged(0);
        }

        /**
         * Inserts the network row once. It goes at index 1 when the first row is the touch row,
         * otherwise at index 0. Example: [touch, languages, coin, clear] becomes [touch, network,
         * languages, coin, clear]. The data must be non-empty, because get(0) is read first.
         */
        private void addFingerprintRow() {
            if (getData().indexOf(fingerprintItem) == -1) {
                List<HashMap<String, Integer>> linkedList = getData();
                Integer headIcon = linkedList.get(0).get("icon");
                if (headIcon != null && headIcon == R.drawable.finger_print) {
                    linkedList.add(1, fingerprintItem);
                    notifyItemInserted(1);
                } else {
                    linkedList.add(0, fingerprintItem);
                    notifyItemInserted(0);
                }
            }
        }

        /**
         * Removes the network row if present and notifies at the index it held before removal,
         * keeping RecyclerView positions in step with the list.
         */
        private void removeFingerprintRow() {
            int index = getData().indexOf(fingerprintItem);
            if (index != -1) {
                getData().remove(fingerprintItem);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Stable integers stored in each row's "key" entry. The click handlers compare against
     * getIndex(), not the enum position.
     */
    enum SettingKey {

        Touch(1),
        Network(2),
        Languages(3),
        Coin(4),
        ClearDApp(5),
        RedeemCode(6),
        Help(7),
        TermsOfUse(8),
        PrivacyPolice(9),
        About(10),
        CheckUpdate(11);


        SettingKey(int index) {
            mIndex = index;
        }

        private int mIndex;

        public int getIndex() {
            return mIndex;
        }
    }


    /**
     * Holds the touch, network, language, coin and DApp-clearing rows. The network row can come
     * and go as the account type changes.
     */
    private SettingsAdapter primaryAdapter;
    /**
     * Holds the update, help, terms, privacy and about rows, which never change after onCreate.
     */
    private SettingsAdapter secondaryAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters are built here, before any view exists, so initView can attach them and
        // updateWallet can edit their data.
        primaryAdapter = new SettingsAdapter(R.layout.holder_recycler_settings_item, new ArrayList<HashMap<String, Integer>>());
        primaryAdapter.setOnItemClickListener((adapter, view, position) -> onPrimaryItemClick(adapter, view, position));
        secondaryAdapter = new SettingsAdapter(R.layout.holder_recycler_settings_item, new ArrayList<HashMap<String, Integer>>());
        secondaryAdapter.setOnItemClickListener((adapter, view, position) -> onSecondaryItemClick(adapter, view, position));
        List<HashMap<String, Integer>> list = new ArrayList<>();
        FingerprintHelper helper = new FingerprintHelper(requireContext().getApplicationContext());
        // The touch row is added only when the fingerprint helper reports hardware support, so row
        // 0 is the toggle row only on such devices.
        if (helper.isFingerprintAvailable()) {
            HashMap<String, Integer> wordDB = new HashMap<>();
            wordDB.put("name", R.string.finger_touch);
            wordDB.put("icon", R.drawable.finger_print);
            wordDB.put("key", SettingKey.Touch.getIndex());
            list.add(wordDB);
        }
        // The network row starts in the list. updateWallet removes it for account types other than
        // 1 and 2.
        list.add(primaryAdapter.fingerprintItem);

        HashMap<String, Integer> item = new HashMap<>();
        item.put("name", R.string.settings_languages);
        item.put("icon", R.drawable.settings_languages);
        item.put("key", SettingKey.Languages.getIndex());
        list.add(item);

        HashMap<String, Integer> coinItem = new HashMap<>();
        coinItem.put("name", R.string.settings_coin);
        coinItem.put("icon", R.drawable.settings_coin);
        coinItem.put("key", SettingKey.Coin.getIndex());
        list.add(coinItem);

        HashMap<String, Integer> clearItem = new HashMap<>();
        clearItem.put("name", R.string.setting_clear_dapp);
        clearItem.put("icon", R.drawable.setting_clear_dapp);
        clearItem.put("key", SettingKey.ClearDApp.getIndex());
        list.add(clearItem);

        primaryAdapter.setNewData(list);
        // A new list is started so the secondary adapter does not share the primary adapter's
        // backing list.
        list = new ArrayList<>();
        HashMap<String, Integer> cdKeyItem = new HashMap<>();
        cdKeyItem.put("name", R.string.check_update_title);
        cdKeyItem.put("icon", R.drawable.settings_check_update);
        cdKeyItem.put("key", SettingKey.CheckUpdate.getIndex());
        list.add(cdKeyItem);

        HashMap<String, Integer> helpItem = new HashMap<>();
        helpItem.put("name", R.string.settings_help_title);
        helpItem.put("icon", R.drawable.settings_help);
        helpItem.put("key", SettingKey.Help.getIndex());
        list.add(helpItem);

        HashMap<String, Integer> termsItem = new HashMap<>();
        termsItem.put("name", R.string.settings_terms_of_use_title);
        termsItem.put("icon", R.drawable.settings_terms_of_use);
        termsItem.put("key", SettingKey.TermsOfUse.getIndex());
        list.add(termsItem);

        HashMap<String, Integer> policeItem = new HashMap<>();
        policeItem.put("name", R.string.settings_privacy_police);
        policeItem.put("icon", R.drawable.settings_privacy);
        policeItem.put("key", SettingKey.PrivacyPolice.getIndex());
        list.add(policeItem);

        HashMap<String, Integer> aboutItem = new HashMap<>();
        aboutItem.put("name", R.string.settings_about_title);
        aboutItem.put("icon", R.drawable.settings_about);
        aboutItem.put("key", SettingKey.About.getIndex());
        list.add(aboutItem);

        secondaryAdapter.setNewData(list);
    }

    private void onPrimaryItemClick(BaseQuickAdapter adapter, View view, int position) {
        handlePrimaryItem(position);
    }

    private void onSecondaryItemClick(BaseQuickAdapter adapter, View view, int position) {
        handleSecondaryItem(position);
    }

    @Override
    public void initView(Bundle bundle, View parentView) {
        // Attaches the adapters created in onCreate.
        RecyclerView primaryList = parentView.findViewById(R.id.main_settings_recycler);
        primaryList.setLayoutManager(new LinearLayoutManager(requireContext()));
        primaryList.setAdapter(primaryAdapter);
        // Zero change, move and remove durations, together with disabled change animations, make
        // inserting or removing the network row and rebinding row 0 happen at once, without a
        // cross-fade.
        if (primaryList.getItemAnimator() != null) {
            RecyclerView.ItemAnimator animator = primaryList.getItemAnimator();
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            if (animator instanceof SimpleItemAnimator) {
                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) animator;
                itemAnimator.setSupportsChangeAnimations(false);
            }
        }

        RecyclerView secondaryList = parentView.findViewById(R.id.main_settings_recycler2);
        secondaryList.setLayoutManager(new LinearLayoutManager(requireContext()));
        secondaryList.setAdapter(secondaryAdapter);

        progressLayout = parentView.findViewById(R.id.progress_layout);
        // A 4 dp elevation draws the progress overlay above sibling views that have their own
        // elevation.
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(4.0F));
        progressLayout.setVisibility(View.GONE);

        userIcon = parentView.findViewById(R.id.setting_user_icon);
        userIcon.setOnClickListener(this::onUserIconClick);
        userName = parentView.findViewById(R.id.setting_user_name);
        userName.setOnClickListener(this::onUserNameClick);
        parentView.findViewById(R.id.setting_user_name_go).setOnClickListener(this::onUserNameGoClick);
        userJif = parentView.findViewById(R.id.setting_user_jif);
        parentView.findViewById(R.id.setting_redeem).setOnClickListener(this::onRedeemClick);
        parentView.findViewById(R.id.setting_qiandao).setOnClickListener(this::onCheckInClick);
        parentView.findViewById(R.id.setting_duihuan).setOnClickListener(this::onExchangeClick);
        parentView.findViewById(R.id.setting_bounty_layout).setOnClickListener(this::onBountyClick);
    }

    private void onUserIconClick(View view) {
        onUserClick();
    }

    private void onUserNameClick(View view) {
        onUserClick();
    }

    private void onUserNameGoClick(View view) {
        onUserClick();
    }

    private void onRedeemClick(View view) {
        redeemPoints();
    }

    private void onCheckInClick(View view) {
        checkIn();
    }

    private void onExchangeClick(View view) {
        showReferralDialog();
    }

    private void onBountyClick(View view) {
        openWebLink();
    }

    /**
     * Loads the header first. It then attaches to the wallet view model shared through the host
     * activity, so every fragment of MainActivity sees the same wallet LiveData.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        refreshUserInfo();
        MainActivity app = (MainActivity) requireActivity();
        walletViewModel = ViewModelProviders.of(requireActivity(), app.viewModelFactory).get(MainWallerViewModel.class);
        // The observer is bound to the activity's lifecycle, not the fragment's. It may also
        // deliver the value applied just below, and addFingerprintRow's presence check keeps a
        // second call from adding a duplicate row.
        walletViewModel.getWalletLiveData().observe(requireActivity(), newWallet -> updateWallet(newWallet));
        wallet = walletViewModel.getWalletLiveData().getValue();
        // Applies a wallet that is already loaded at once. Otherwise it asks the view model to
        // fetch one, and the observer above receives it.
        if (wallet != null) {
            updateWallet(wallet);
        } else {
            walletViewModel.fetchWallet();
        }

        lastWalletAddress = AppPrefs.getWalletAddress(requireContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public int getTitleResId() {
        return R.string.main_menu_tag_setting;
    }

    /**
     * Logged in: loads the avatar with Glide, fills the points label from the pts count and shows
     * the nickname. Logged out: hides the points label and shows the default icon with the login
     * hint.
     */
    private void refreshUserInfo() {
        UserSession userSession = UserSession.get(hostActivity);
        if (userSession.isLoggedIn()) {
            Glide.with(userIcon)
                    .asBitmap()
                    .load(userSession.getAvatarUrl())
                    .into(userIcon);

            userJif.setVisibility(View.VISIBLE);
            // setting_user_jif is a format string, and pts fills its placeholder.
            String balance = String.format(getString(R.string.setting_user_jif), userSession.getUserInfo().pts);
            userJif.setText(balance);

            userName.setText(userSession.getUserInfo().nickname);
        } else {
            userJif.setVisibility(View.GONE);
            userIcon.setImageResource(R.drawable.setting_user_default);

            userName.setText(R.string.setting_user_login_hint);
        }
    }

    private void onUserClick() {
        // Taps that FastClickUtils treats as too quick are ignored, so a double tap cannot open
        // two activities.
        if (FastClickUtils.isFastClick()) return;
        if (UserSession.get(hostActivity).isLoggedIn()) {
            UserActivity.start(requireActivity());
        } else {
            LoginActivity.start(requireActivity());
        }
    }

    /**
     * Each guard stops the flow at its own step. Not logged in opens login, a status of zero or
     * less shows the enable message, and no network shows a toast. Only then is the progress
     * overlay shown and the request sent.
     */
    private void redeemPoints() {
        if (FastClickUtils.isFastClick()) return;
        UserSession userSession = new UserSession(hostActivity);
        if (!userSession.isLoggedIn()) {
            LoginActivity.start(requireActivity());
        } else if (userSession.getUserInfo().status <= 0) {
            showMessage(getString(R.string.setting_enable_btn));
        } else {
            if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                ToastUtil.showToast(requireActivity(), R.string.network_error);
                return;
            }
            progressLayout.setVisibility(View.VISIBLE);
            // The result observer is registered only once. Without this check every tap would add
            // another observer, and a single result would run onRedeemResult several times.
            if (!walletViewModel.getRedeemResult().hasObservers()) {
                walletViewModel.getRedeemResult().observe(SettingFragment.this, data -> onRedeemResult(data));
            }
            walletViewModel.redeem((byte) 0);
        }
    }

    /**
     * Same guard chain as redeemPoints. The result reaches onCheckInResult, which hides the
     * overlay.
     */
    private void checkIn() {
        if (FastClickUtils.isFastClick()) return;
        UserSession userSession = new UserSession(hostActivity);
        if (!userSession.isLoggedIn()) {
            LoginActivity.start(requireActivity());
        } else if (userSession.getUserInfo().status <= 0) {
            showMessage(getString(R.string.setting_enable_btn));
        } else {
            if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                ToastUtil.showToast(requireActivity(), R.string.network_error);
                return;
            }
            progressLayout.setVisibility(View.VISIBLE);
            // Registers the check-in observer once, for the same reason as in redeemPoints.
            if (!walletViewModel.getCheckInResult().hasObservers()) {
                walletViewModel.getCheckInResult().observe(SettingFragment.this, data -> onCheckInResult(data));
            }
            walletViewModel.checkIn();
        }
    }

    private void showReferralDialog() {
        if (FastClickUtils.isFastClick()) return;
        UserSession userSession = new UserSession(hostActivity);
        if (!userSession.isLoggedIn()) {
            LoginActivity.start(requireActivity());
        } else if (userSession.getUserInfo().status <= 0) {
            showMessage(getString(R.string.setting_enable_btn));
        } else {
            // Fills the invite code into the referral message. The same text is later shared
            // unchanged.
            String message = String.format(getString(R.string.setting_user_tuij_message), userSession.getUserInfo().inviteCode);
            // Colours each match of the fixed link text and of the invite code blue. Both are
            // compiled as regular expressions inside highlightLinks.
            SpannableString messageSpan = highlightLinks(message, userSession.getUserInfo().inviteCode, "https://wallet.example/", Color.BLUE, 0, 0);

            CommonDialog dialog = new CommonDialog(requireActivity());
            dialog.setTitle(R.string.setting_user_tuij_title);
            dialog.setMessage(messageSpan);
            dialog.setPositiveButton(R.string.setting_user_tuij_btn, v -> shareReferral(message, dialog, v));
            dialog.setNegativeButton(R.string.cancel, v -> dismissDialog(dialog, v));
            dialog.show();
        }
    }

    /**
     * Shares the plain-text referral message through the system chooser, then closes the dialog
     * and records the share.
     */
    private void shareReferral(String message, CommonDialog dialog, View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // NEW_TASK lets the chooser start from any context that runs this intent.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sendIntent, "setting"));
        dialog.dismiss();


        Analytics.trackShareReferral(hostActivity);
    }

    private static void dismissDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * bounty
     */
    private void openWebLink() {
        // Opens NetworkConfig.bountyUrl through UrlUtils with the host activity as context, then
        // records the event.
        UrlUtils.openLink(hostActivity, NetworkConfig.bountyUrl);

        Analytics.trackBounty(hostActivity);
    }

    /**
     * Ignores rapid taps, resolves the row map at the tapped position and dispatches on its "key".
     * A null row or key does nothing. The touch row has no branch here, because its toggle handles
     * it.
     */
    public void handlePrimaryItem(int position) {
        if (FastClickUtils.isFastClick()) {
            return;
        }
        HashMap<String, Integer> item = (HashMap<String, Integer>) primaryAdapter.getItem(position);
        if (null == item) {
            return;
        }

        Integer key = item.get("key");
        if (null == key) {
            return;
        }
        // The current address is looked up once and passed to whichever analytics event the branch
        // sends.
        String address = AddressResolver.getCurrentAddress(requireContext());
        // The Integer key is unboxed for each comparison with the int index.
        if (key == SettingKey.Languages.getIndex()) {
            SettingsLanguagesActivity.startForResult(requireActivity());

            Analytics.trackLanguages(requireContext(), address);
        } else if (key == SettingKey.Coin.getIndex()) {
            CoinsActivity.start(requireActivity());
            Analytics.trackCoin(requireContext(), address);
        } else if (key == SettingKey.ClearDApp.getIndex()) {
            showClearDAppDialog();
            Analytics.trackClearDApp(requireContext(), address);
        } else if (key == SettingKey.Network.getIndex()) {
            showNetworkChooser();
            Analytics.trackNetwork(requireContext(), address);
        }
    }

    /**
     * Works like handlePrimaryItem for the second list. Terms and privacy open the same activity,
     * told apart by the 0 or 1 argument.
     */
    public void handleSecondaryItem(int position) {
        if (FastClickUtils.isFastClick()) {
            return;
        }
        HashMap<String, Integer> item = (HashMap<String, Integer>) secondaryAdapter.getItem(position);
        if (null == item) {
            return;
        }

        Integer key = item.get("key");
        if (null == key) {
            return;
        }
        String address = AddressResolver.getCurrentAddress(requireContext());
        if (key == SettingKey.TermsOfUse.getIndex()) {
            SettingsTermsOfUseActivity.start(requireActivity(), 0);

            Analytics.trackTermsOfUse(requireContext(), address);
        } else if (key == SettingKey.PrivacyPolice.getIndex()) {
            SettingsTermsOfUseActivity.start(requireActivity(), 1);
            Analytics.trackPrivacyPolicy(requireContext(), address);
        } else if (key == SettingKey.About.getIndex()) {
            SettingsAboutActivity.start(requireActivity());
            Analytics.trackAbout(requireContext(), address);
        } else if (key == SettingKey.Help.getIndex()) {
            startActivity(new Intent(requireActivity(), HelpActivity.class));
            Analytics.trackHelp(requireContext(), address);
        } else if (key == SettingKey.CheckUpdate.getIndex()) {
            // The overlay stays up until the UpdateListener's onComplete hides it.
            progressLayout.setVisibility(View.VISIBLE);
            PasswordCallbacks.checkUpdate(requireActivity(), true, new UpdateListener() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    progressLayout.setVisibility(View.GONE);
                }
            });
            Analytics.trackCheckUpdate(requireContext(), address);
        }
    }

    /**
     * Asks for confirmation. Only the positive button goes on to clear the web data.
     */
    private void showClearDAppDialog() {
        AlertDialog dialog = new AlertDialog(getActivity());
        dialog.setTitle(R.string.setting_clear_dapp_title);
        dialog.setMessage(R.string.setting_clear_dapp_message);
        dialog.setNegativeButton(R.string.cancel, view -> dismissClearDAppDialog(dialog, view));
        dialog.setPositiveButton(R.string.ok, view -> confirmClearDApp(dialog, view));
        dialog.show();
    }

    private static void dismissClearDAppDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void confirmClearDApp(AlertDialog dialog, View view) {
        dialog.dismiss();
        clearWebCaches();
    }

    /**
     * Clears browser state on the main thread: cookies, WebView databases, saved credentials and
     * web storage. It then deletes the cache directories on an io thread and hides the overlay
     * when that finishes or fails.
     */
    private void clearWebCaches() {
        progressLayout.setVisibility(View.VISIBLE);
        Context context = requireContext();
        // A temporary WebView is created only to reach its cache, history and form-data clearing
        // calls, and it is destroyed straight after.
        WebView webView = new WebView(requireContext());
        // API 22 and later remove cookies asynchronously and flush them to storage. Older versions
        // go through CookieSyncManager, which must be created before its sync calls.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager manager = CookieSyncManager.createInstance(context);
            manager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            manager.stopSync();
            manager.sync();
        }
        AgentWebConfig.removeAllCookies(null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        context.deleteDatabase("webviewCache.db");
        context.deleteDatabase("webview.db");
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
        WebViewDatabase.getInstance(context).clearUsernamePassword();
        WebViewDatabase.getInstance(context).clearFormData();
        WebStorage.getInstance().deleteAllData();

        // The Disposable is kept so onDestroy can cancel the file cleanup if the fragment goes
        // away first.
        requestDisposable = Single.fromCallable(() -> clearCaches(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(a -> onCacheCleared(a), e -> onCacheClearFailed(e));
    }

    private Disposable requestDisposable;

    /**
     * Passing 0 days makes the cutoff "now", so every entry last modified before the call is
     * deleted. Cleanup errors are swallowed and printed only in debug builds. The 300 ms sleep
     * keeps the overlay up at least that long, and an interrupt during it reaches
     * onCacheClearFailed.
     */
    private Boolean clearCaches(Context context) throws InterruptedException {
        try {
            // clean the AgentWeb and WebView cache directories
            cleanExpiredFiles(new File(AgentWebConfig.getCachePath(context)), 0);
            cleanExpiredFiles(new File(context.getCacheDir().getAbsolutePath() + "/org.chromium.android_webview"), 0);
            cleanExpiredFiles(new File(context.getCacheDir().getAbsolutePath() + "/WebView"), 0);
            cleanExpiredFiles(new File(AgentWebConfig.getExternalCachePath(context)), 0);
            // getExternalCacheDir can return null. cleanExpiredFiles skips a null file.
            cleanExpiredFiles(context.getExternalCacheDir(), 0);
        } catch (Exception e) {
            if (AgentWebConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        Thread.sleep(300);
        return true;
    }

    private void onCacheCleared(Boolean a) {
        hideProgress();
    }

    private void onCacheClearFailed(Throwable e) {
        hideProgress();
    }

    /**
     * Runs on success or failure, hides the overlay and drops the finished Disposable.
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        requestDisposable = null;
    }

    /**
     * Recursively deletes entries older than expired days and returns how many were deleted,
     * counting those in subdirectories. A directory's children are handled first, so an emptied
     * directory can then be removed, since File.delete does not remove a non-empty one.
     */
    private int cleanExpiredFiles(File f, int expired) {
        int count = 0;
        if (f != null && f.isDirectory()) {
            try {
                // listFiles returns null when the directory cannot be read. The loop then throws,
                // and the catch below logs it.
                File[] files = f.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        count += cleanExpiredFiles(file, expired);
                    }

                    long t = file.lastModified();
                    // 24L makes the product long. Example: expired = 1 gives a cutoff of now minus
                    // 86,400,000 ms, and expired = 0 gives now. Deletion is attempted only for
                    // entries older than the cutoff, and only successful deletes are counted.
                    if (t < new Date().getTime() - expired * 24L * 60 * 60 * 1000 && file.delete()) {
                        ++count;
                    }
                }
            } catch (Exception e) {
                Log.e("Info", String.format("Failed to clean the cache, result %s", e.getMessage()));
            }
        }

        return count;
    }

    /**
     * Ignored once the fragment has no context. Types 2 and 1 save their network id for
     * onHiddenChanged and show the network row. Any other type removes the row.
     */
    private void updateWallet(QWWallet newWallet) {
        if (getContext() == null) {
            return;
        }
        wallet = newWallet;
        accountType = newWallet.getCurrentAccount().getType();
        if (2 == accountType) {
            ethNetworkId = (int) AppPrefs.getEthChainId(requireContext().getApplicationContext());
            primaryAdapter.addFingerprintRow();
        } else if (1 == accountType) {
            qkcNetworkId = AppPrefs.getQkcNetworkId(requireContext().getApplicationContext());
            primaryAdapter.addFingerprintRow();
        } else {
            primaryAdapter.removeFingerprintRow();
        }

    }

    /**
     * A positive result is the number of points earned. The label is refreshed from UserSession's
     * pts and the count is shown in the success message. Zero or less shows the failure message.
     */
    private void onCheckInResult(Integer data) {
        progressLayout.setVisibility(View.GONE);
        if (data > 0) {
            int newTotal = UserSession.get(hostActivity).getUserInfo().pts;
            String balance = String.format(getString(R.string.setting_user_jif), newTotal);
            userJif.setText(balance);

            showMessage(String.format(getString(R.string.setting_user_qiandao_success), data));
            Analytics.trackCheckIn(hostActivity);
        } else {
            showMessage(getString(R.string.setting_user_qiandao_fail));
        }
    }

    /**
     * A null or empty txID refreshes the points label and shows the redeem message with 1000. Any
     * non-empty value shows the error message.
     */
    private void onRedeemResult(String txID) {
        progressLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(txID)) {
            int newTotal = UserSession.get(hostActivity).getUserInfo().pts;
            String balance = String.format(getString(R.string.setting_user_jif), newTotal);
            userJif.setText(balance);

            showMessage(String.format(getString(R.string.setting_user_redeem), "1000"));
            Analytics.trackRedeem(hostActivity);
        } else {
            showMessage(getString(R.string.setting_down_redeem_error));
        }
    }

    /**
     * Maps the stored ETH chain id to its position in the chooser, the same order switchNetwork
     * uses for indices 0 to 3. Example: id 42 returns 2. Unknown ids fall back to 0.
     */
    private int ethNetworkIndex() {
        int id = (int) AppPrefs.getEthChainId(requireContext().getApplicationContext());
        switch (id) {
            case 1:
                return 0;

            case 3:
                return 1;

            case 42:
                return 2;

            case 4:
                return 3;

            default:
                return 0;
        }
    }

    /**
     * Maps the stored QKC network id to a chooser position: 1 returns 0 and 255 returns 1. Any
     * other id returns 0.
     */
    private int qkcNetworkIndex() {
        int id = AppPrefs.getQkcNetworkId(requireContext().getApplicationContext());
        switch (id) {
            case 1:
                return 0;

            case 255:
                return 1;

            default:
                return 0;
        }
    }

    /**
     * Kept so switchNetwork and the balance callbacks can close it. It is set to null after each
     * dismissal.
     */
    private ChoiceDialog networkDialog;

    /**
     * Account type 2 uses the ETH network names and every other type the QKC names.
     */
    private void showNetworkChooser() {
        String[] strs;
        if (2 == accountType) {
            strs = getResources().getStringArray(R.array.setting_network_eth);
        } else {
            strs = getResources().getStringArray(R.array.setting_network_qkc);
        }

        String current;
        int selectedIdx = 2 == accountType ? ethNetworkIndex() : qkcNetworkIndex();
        // Clamps the index to the array. Example: a two-entry array with index 3 selects entry 1.
        selectedIdx = Math.max(0, Math.min(selectedIdx, strs.length - 1));
        current = strs[selectedIdx];

        networkDialog = new ChoiceDialog(requireContext());
        networkDialog.setItems(strs);
        networkDialog.setSelectedItem(current);
        networkDialog.setOnItemSelectedListener((s, index) -> switchNetwork(s, index));
        networkDialog.show();
    }

    /**
     * The chosen index is applied to AppPrefs, and for ETH and QKC also to NetworkConfig. Choosing
     * the network already in use closes the dialog without any request. Otherwise the balance is
     * reloaded against the new endpoint.
     */
    private void switchNetwork(String str, int index) {
        if (2 == accountType) {
            // The previous chain id is read before the switch, so it can be compared with the
            // NetworkConfig value written by the chosen case.
            long currentId = AppPrefs.getEthChainId(requireContext().getApplicationContext());
            switch (index) {
                case 0:
                    AppPrefs.setEthChainId(requireContext().getApplicationContext(), 1L);
                    NetworkConfig.ethChainId = 1;
                    NetworkConfig.ethRpcUrl = NetworkConfig.url("https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID");
                    break;

                case 1:
                    AppPrefs.setEthChainId(requireContext().getApplicationContext(), 3L);
                    NetworkConfig.ethChainId = 3;
                    NetworkConfig.ethRpcUrl = NetworkConfig.url("https://ropsten.infura.io/v3/YOUR_INFURA_PROJECT_ID");
                    break;

                case 2:
                    AppPrefs.setEthChainId(requireContext().getApplicationContext(), 42L);
                    NetworkConfig.ethChainId = 42;
                    NetworkConfig.ethRpcUrl = NetworkConfig.url("https://kovan.infura.io/v3/YOUR_INFURA_PROJECT_ID");
                    break;

                case 3:
                    AppPrefs.setEthChainId(requireContext().getApplicationContext(), 4L);
                    NetworkConfig.ethChainId = 4;
                    NetworkConfig.ethRpcUrl = NetworkConfig.url("https://rinkeby.infura.io/v3/YOUR_INFURA_PROJECT_ID");
                    break;
            }

            if (currentId == NetworkConfig.ethChainId) {
                networkDialog.dismiss();
                networkDialog = null;
                return;
            }
        } else if ((3 == accountType)) {
            // The TRX setting is stored one-based while the dialog index is zero-based. Example:
            // stored 2 and index 1 mean no change.
            int current = AppPrefs.getTrxNetwork(requireContext().getApplicationContext());
            if ((current - 1) == index) {
                networkDialog.dismiss();
                networkDialog = null;
                return;
            }

            switch (index) {
                case 0:
                    AppPrefs.setTrxNetwork(requireContext().getApplicationContext(), 1);
                    break;

                case 1:
                    AppPrefs.setTrxNetwork(requireContext().getApplicationContext(), 2);
                    break;
            }

            // After a TRX change, AddressUtils reloads its network from the updated preference.
            AddressUtils.reloadNetwork(requireContext().getApplicationContext());
        } else if (1 == accountType) {
            // Like the ETH branch, this compares the id read before the write with the new
            // NetworkConfig value.
            int currentId = AppPrefs.getQkcNetworkId(requireContext().getApplicationContext());
            switch (index) {
                case 0:
                    AppPrefs.setQkcNetworkId(requireContext().getApplicationContext(), 1);
                    NetworkConfig.qkcNetworkId = new BigInteger(String.valueOf(1));
                    NetworkConfig.qkcRpcUrl = NetworkConfig.url("http://jrpc.mainnet.chain.example:38391");

                    break;

                case 1:
                    AppPrefs.setQkcNetworkId(requireContext().getApplicationContext(), 255);
                    NetworkConfig.qkcNetworkId = new BigInteger(String.valueOf(255));
                    NetworkConfig.qkcRpcUrl = NetworkConfig.url("http://jrpc.devnet.chain.example:38391");

                    break;
            }
            if (currentId == NetworkConfig.qkcNetworkId.intValue()) {
                networkDialog.dismiss();
                networkDialog = null;
                return;
            }
        }

        refreshBalance();
    }

    /**
     * Does nothing without a wallet. Otherwise it shows progress in the chooser and takes the
     * branch for the current account's chain. In every branch the fetch and database write run on
     * an io thread, and both success and error close the chooser on the main thread.
     */
    private void refreshBalance() {
        if (wallet != null) {
            networkDialog.showProgress();
            QWAccount account = wallet.getCurrentAccount();
            String address = account.getShardAddress();

            Context context = hostActivity.getApplicationContext();
            if (account.isEth()) {
                new EtherscanClient().getBalance(account)
                        .flatMap(data -> createBalanceSingle(context, account, data))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(a -> onBalanceSaved(a), e -> onBalanceFailed(e));
            } else if (account.isTRX()) {
                // The TRX query blocks inside fromCallable, which is acceptable only because
                // subscribeOn moves it to the io scheduler.
                Single.fromCallable(() -> queryTrxAccount(account, context))
                        .flatMap(data -> createTrxSaveSingle(context, account, data))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(a -> onTrxSaved(a), e -> onTrxFailed(e));
            } else if (account.isQKC()) {
                // The client is built from the qkcRpcUrl that switchNetwork has just set, so the
                // sync runs against the newly chosen network.
                JsonRpcClient client = JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false));
                fetchNetworkInfo(client)
                        .flatMap(data -> syncQkcChain(context, address, client, data))
                        .map(data -> saveQkcAccount(context, account, data))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(a -> onQkcSynced(a), e -> onQkcSyncFailed(e));
            }
        }
    }

    private SingleSource<Boolean> createBalanceSingle(Context context, QWAccount account, BigInteger data) {
        return Single.fromCallable(() -> saveBalance(context, account, data));
    }

    /**
     * The write holds lock, so it cannot overlap a TRX balance write from this fragment.
     */
    private Boolean saveBalance(Context context, QWAccount account, BigInteger data) {
        synchronized (lock) {
            BalanceDao dao = new BalanceDao(context);
            dao.updateEthBalance(context, account, data);
        }
        return true;
    }

    private void onBalanceSaved(Boolean a) {
        dismissNetworkDialog();
    }

    private void onBalanceFailed(Throwable e) {
        dismissNetworkDialog();
    }


    /**
     * Blocks until the TRX balance request completes and returns its account message. Errors
     * surface as exceptions to the enclosing Single.
     */
    private static AccountMessages.AccountFrozen queryTrxAccount(QWAccount account, Context context) {
        return new unnamed.TronClient().getTrxBalance(context, account).blockingGet();
    }

    private SingleSource<Boolean> createTrxSaveSingle(Context context, QWAccount account, AccountMessages.AccountFrozen data) {
        return Single.fromCallable(() -> saveTrxBalance(context, account, data));
    }

    private Boolean saveTrxBalance(Context context, QWAccount account, AccountMessages.AccountFrozen data) {
        synchronized (lock) {
            BalanceDao dao = new BalanceDao(context);
            // The balance value is turned into a decimal string and parsed as a BigInteger for the
            // DAO.
            dao.updateTrxBalance(context, account, new BigInteger("" + data.getBalance()));
        }
        return true;
    }

    private void onTrxSaved(Boolean a) {
        dismissNetworkDialog();
    }

    private void onTrxFailed(Throwable e) {
        dismissNetworkDialog();
    }

    // When the network reports new chain or shard sizes, store them and reset the
    // account's chain/shard if they fall outside, then load the account data.
    private SingleSource<QKCGetAccountData.AccountData> syncQkcChain(Context context, String shardAddress, JsonRpcClient client, QKCNetworkInfo.NetworkInfo data) {
        // Sizes are stored as strings from the network reply. Any difference in chain size or in
        // the shard-size list triggers the resync below.
        String chainSize = AppPrefs.getChainSize(context);
        List<String> shardSize = AppPrefs.getShardSizes(context);
        if (!TextUtils.equals(chainSize, data.getChainSize()) || shardSizesChanged(shardSize, data.getShardSizes())) {
            AppPrefs.setChainSize(context, data.getChainSize());
            AppPrefs.setShardSizes(context, data.getShardSizes());
            ChainDao chainDao = new ChainDao(context);
            // Sizes arrive as hex strings, as the "0x0" resets below show, and are parsed before
            // the chain and shard tables are extended.
            chainDao.ensureChains(HexUtils.toBigInteger(data.getChainSize()).intValue());

            int maxShardSize = maxShardSize(data.getShardSizes());


            ShardDao shardDao = new ShardDao(context);
            shardDao.ensureShards(maxShardSize);

            // The address's saved chain id falls back to 0 when it is not below the new chain
            // count. Example: chain size 0x2 with saved chain 0x3 resets to 0.
            int fromChainId = HexUtils.toBigInteger(AppPrefs.getChainId(context, shardAddress)).intValue();
            if (fromChainId >= HexUtils.toBigInteger(data.getChainSize()).intValue()) {
                fromChainId = 0;
                AppPrefs.setChainId(context, shardAddress, "0x0");
            }
            int fromHeight = HexUtils.toBigInteger(AppPrefs.getShardId(context, shardAddress)).intValue();
            List<String> lst = data.getShardSizes();
            // The shard-size list is indexed by chain id, and the saved shard id resets to 0 when
            // it is not below that chain's size. The bounds check skips the reset when the list is
            // missing or too short.
            if (null != lst && fromChainId < lst.size()) {
                String strv = lst.get(fromChainId);
                int v = HexUtils.toBigInteger(strv).intValue();
                if (fromHeight >= v) {
                    AppPrefs.setShardId(context, shardAddress, "0x0");
                    fromHeight = 0;
                }
            }
            // The address is rebuilt only when sizes changed. Otherwise the caller's shard address
            // is queried unchanged.
            shardAddress = HexUtils.getShardAddress(shardAddress, fromChainId, fromHeight);
        }

        return fetchAccountData(client, shardAddress);
    }

    /**
     * Writes the fetched QKC account data for the account without taking lock.
     */
    private static Boolean saveQkcAccount(Context context, QWAccount account, QKCGetAccountData.AccountData data) {
        BalanceDao dao = new BalanceDao(context);
        dao.syncAccountData(context, account, data);
        return true;
    }

    private void onQkcSynced(Boolean a) {
        dismissNetworkDialog();
    }

    private void onQkcSyncFailed(Throwable e) {
        dismissNetworkDialog();
    }

    /**
     * fromCallable defers the RPC until subscription, so the request runs on the scheduler chosen
     * in refreshBalance. An IOException becomes the Single's error.
     */
    private Single<QKCNetworkInfo.NetworkInfo> fetchNetworkInfo(JsonRpcClient client) {
        return Single.fromCallable(() -> loadNetworkInfo(client));
    }

    private static QKCNetworkInfo.NetworkInfo loadNetworkInfo(JsonRpcClient client) throws IOException {
        QKCNetworkInfo result = client.getNetworkInfo().send();
        return result.getQKCNetworkInfo();
    }

    /**
     * Deferred like fetchNetworkInfo. It queries the shard address that syncQkcChain settled on.
     */
    private Single<QKCGetAccountData.AccountData> fetchAccountData(JsonRpcClient client, String shardAddress) {
        return Single.fromCallable(() -> loadAccountData(client, shardAddress));
    }

    private static QKCGetAccountData.AccountData loadAccountData(JsonRpcClient client, String shardAddress)
            throws IOException {
        QKCGetAccountData result = client.getAccountData(shardAddress).send();
        return result.getQKCGetAccountData();
    }

    /**
     * A null latest list counts as no change, so the stored sizes are kept. A null stored list, a
     * size mismatch or any differing element counts as changed.
     */
    private boolean shardSizesChanged(List<String> current, List<String> latest) {
        if (null == latest) {
            return false;
        }

        if (null == current) {
            return true;
        }

        if (latest.size() != current.size()) {
            return true;
        }

        int size = current.size();
        for (int i = 0; i < size; ++i) {
            if (!TextUtils.equals(current.get(i), latest.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the largest parsed shard size, never less than 1. Example: ["0x1","0x8","0x4"]
     * returns 8, and a null or empty list returns 1.
     */
    private int maxShardSize(List<String> shardSize) {
        int ret = 1;
        if (null == shardSize || shardSize.isEmpty()) {
            return ret;
        }

        for (String strV : shardSize) {
            int v = HexUtils.toBigInteger(strV).intValue();
            if (v > ret) {
                ret = v;
            }
        }

        return ret;
    }

    /**
     * Safe to call after the dialog is already gone. Both success and error paths of every balance
     * refresh end here.
     */
    private void dismissNetworkDialog() {
        if (null != networkDialog) {
            networkDialog.dismiss();
        }
        networkDialog = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Changes are checked only when the tab is hidden, so a wallet or network switch is
        // reported once on leaving this screen, and the saved values are updated so it is not
        // reported twice.
        super.onHiddenChanged(hidden);
        if (hidden) {
            String currentWalletAddress = AppPrefs.getWalletAddress(requireContext());
            if (!TextUtils.equals(lastWalletAddress, currentWalletAddress)) {
                EventBus.getDefault().post(new WalletChangedEvent());
                ((MainActivity) requireActivity()).onWalletChanged();
                lastWalletAddress = currentWalletAddress;
            }
            // The network check uses the accountType from the last updateWallet. Type 3 and other
            // types are not checked here.
            if (2 == accountType) {
                int current = (int) AppPrefs.getEthChainId(requireContext().getApplicationContext());
                if (ethNetworkId != current) {
                    ((MainActivity) requireActivity()).onNetworkChanged();
                    ethNetworkId = current;
                }
            } else if (1 == accountType) {
                int current = AppPrefs.getQkcNetworkId(requireContext().getApplicationContext());
                if (qkcNetworkId != current) {
                    ((MainActivity) requireActivity()).onNetworkChanged();
                    qkcNetworkId = current;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished cache cleanup so its callbacks do not touch views of a destroyed
        // fragment.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful login returns here and refreshes the header to show the new session.
            case LoginActivity.REQUEST_ID:
                if (resultCode == Activity.RESULT_OK) {
                    refreshUserInfo();
                }
                break;
        }
    }

    /**
     * Colours every regex match of urlText and then of nickName. Both arguments are compiled as
     * patterns, so characters such as "." match any character. Each span covers the match widened
     * by offsetBegin before and offsetEnd after. With 0 and 0 it covers exactly the match, and
     * offsets that leave the text make setSpan throw.
     */
    public static SpannableString highlightLinks(String text, String nickName, String urlText, int color, int offsetBegin, int offsetEnd) {
        SpannableString spanString = new SpannableString(text);
        Pattern pattern = Pattern.compile(urlText);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spanString.setSpan(new ForegroundColorSpan(color), start - offsetBegin, end + offsetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        pattern = Pattern.compile(nickName);
        matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spanString.setSpan(new ForegroundColorSpan(color), start - offsetBegin, end + offsetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    /**
     * Shows a one-button message dialog that closes itself when OK is tapped.
     */
    private void showMessage(String message) {
        AlertDialog dialog = new AlertDialog(requireActivity(), true);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.ok, view -> dismissMessageDialog(dialog, view));
        dialog.show();
    }

    private static void dismissMessageDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }
}
