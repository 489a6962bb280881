/*
 * Runs a search screen for DApps: typing queries the view model, while an empty box shows hot
 * DApps and a local history of opened DApps. Hot and history lists are stored in the "search"
 * SharedPreferences as Base64-encoded Java-serialized lists, with keys built from the coin type
 * (and, for hot lists, language or country). Every way of opening a DApp is blocked by a
 * create-wallet dialog when the intent says there is no wallet. If open tips are enabled, a
 * confirmation dialog comes first; otherwise the DApp goes straight to StoreWebViewActivity. Each
 * open also adds the DApp to the front of the history. EventBus messages carrying a recent DApp
 * fill in missing names and icons in the history.
 */
package com.brilefen.wallet.model.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWDApp;
import com.brilefen.wallet.api.db.table.QWGameDApp;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.store.viewmodel.DAppViewModel;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.brilefen.wallet.rx.MessageEvent;
import com.brilefen.wallet.view.FlowLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.UrlNormalizer;
import unnamed.DAppViewModelFactory;
import unnamed.Analytics;
import unnamed.AddressUtils;
import unnamed.NetworkUtils;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import unnamed.DensityUtils;
import unnamed.AlertDialog;
import com.bumptech.glide.Glide;
import dagger.android.AndroidInjection;
import com.bumptech.glide.load.DecodeFormat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.AddressTypeUtils;

import static android.text.TextUtils.isEmpty;

/**
 * Serves as the click listener for the search-result adapter; history rows and hot tags use their
 * own listeners.
 */
public class DAppSearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener{
    private EditText searchEdit;
    private View searchRemoveView;
    private View localLayout;
    private FlowLayout hotLayout;
    /**
     * Tags currently shown in hotLayout; showHotList clears and refills this list on each refresh.
     */
    private ArrayList<FlowLayout.ObjectTag<QWDApp>> hotDApps = new ArrayList<>();
    private View historyClearView;

    /**
     * Most-recent-first history capped at 10 entries and persisted under getHistoryCacheKey; it
     * may be swapped for a new list when trimmed.
     */
    private List<QWDApp> historyList = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private View searchLayout;
    private TextView goText;
    private DAppItemAdapter dappAdapter;
    private View searchProgress;
    private View searchProgressAnim;
    /**
     * Read from the "has_wallet" extra; when false, every open path shows the create-wallet dialog
     * instead.
     */
    private boolean hasWallet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dapp_search;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    public DAppViewModelFactory viewModelFactory;
    DAppViewModel viewModel;
    /**
     * Token address from the intent; getCoinType derives the coin type used in every cache key and
     * query from it.
     */
    private String tokenAddress;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so viewModelFactory is set before anything uses it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; without it rxBusEventRecent never
        // receives history updates.
        EventBus.getDefault().register(this);
        hasWallet = getIntent().getBooleanExtra("has_wallet",false);
        tokenAddress = getIntent().getStringExtra("key_token_address");
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(DAppViewModel.class);
        // Observers are attached before loadHotDApps starts the request, so its results reach
        // showSearchResults and cacheHotDApps.
        viewModel.getSearchResult().observe(this, this::showSearchResults);
        viewModel.getHotDAppResult().observe(this, this::cacheHotDApps);
        loadHotDApps();
        // loadHistory calls showHistory, which uses the history views and adapter set in initData,
        // so initData must have run by this point.
        loadHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shared by the local, history and result areas so any touch there dismisses the keyboard.
     */
    private View.OnTouchListener touchListener = this::hideKeyboardOnTouch;

    private boolean hideKeyboardOnTouch(View v,MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
        }
        // Returning false leaves the touch unconsumed, so scrolling and item clicks still work.
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        searchEdit = findViewById(R.id.dapp_search_edit);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        // The watcher searches on every edit; the editor action handles the keyboard's GO key.
        searchEdit.setOnEditorActionListener(this::onSearchAction);

        searchRemoveView = findViewById(R.id.dapp_search_remove);
        searchRemoveView.setOnClickListener(this::clearSearchText);
        findViewById(R.id.edit_cancel).setOnClickListener(this::onCancelClick);

        localLayout = findViewById(R.id.dapp_local_layout);
        localLayout.setOnTouchListener(touchListener);

        hotLayout = findViewById(R.id.dapp_search_hot_layout);
        hotLayout.setTextBackgroundId(R.drawable.flow_layout_gray_bg);
        hotLayout.setTextColor(getResources().getColor(R.color.text_title));
        hotLayout.setTagListener(new FlowLayout.TagListener() {
            @Override
            public void onTagClick(FlowLayout.Tag tag) {
                // The wallet check comes before the tag type check, so without a wallet the dialog
                // appears for any tag.
                if(!hasWallet) {
                    showCreateWalletDialog();
                    return;
                }
                if(tag instanceof FlowLayout.ObjectTag) {
                    QWDApp hotApp = ((FlowLayout.ObjectTag<QWDApp>) tag).getData();
                    if (AppPrefs.isOpenDAppTipsEnabled(getApplicationContext())) {
                        // With tips on, the hot push happens only after the user confirms in
                        // openDApp, since isHotSearch is true.
                        openDApp(hotApp, true);
                    } else {
                        openInWebView(hotApp);
                        // Reports the opened hot DApp by object id to the view model.
                        viewModel.pushHotDApp(hotApp.getObjectId());
                    }
                }
            }
        });

        historyClearView = findViewById(R.id.dapp_history_clear);
        // Hidden until showHistory finds at least one entry.
        historyClearView.setVisibility(View.GONE);
        historyClearView.setOnClickListener(this::onClearHistoryClick);
        RecyclerView historyRecyclerView = findViewById(R.id.token_list_recycler_view);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        historyAdapter = new HistoryAdapter(R.layout.holder_recycler_dapp_history_item,new ArrayList<>());
        historyAdapter.setOnItemClickListener(this::onHistoryItemClick);
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setOnTouchListener(touchListener);

        searchLayout = findViewById(R.id.dapp_search_layout);
        searchLayout.setOnTouchListener(touchListener);
        goText = findViewById(R.id.dapp_go_text);
        View goLayout = findViewById(R.id.dapp_go_layout);
        goLayout.setOnClickListener(this::onGoClick);
        dappAdapter = new DAppItemAdapter(R.layout.holder_recycler_dapp_item,new ArrayList<>());
        dappAdapter.setOnItemClickListener(this);
        RecyclerView dappRecyclerView = findViewById(R.id.dapp_search_list_view);
        dappRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        dappRecyclerView.setOnTouchListener(touchListener);
        dappRecyclerView.setAdapter(dappAdapter);
        searchProgress = findViewById(R.id.dapp_search_progress);
        searchProgressAnim = findViewById(R.id.token_search_progress_anim);
        // Raises the progress view above the result list by 4dp.
        ViewCompat.setElevation(searchProgress, DensityUtils.dpToPx(4));
    }

    private boolean onSearchAction(TextView v,int actionId, KeyEvent event) {
        // GO is always consumed, even when the box is empty, so the keyboard does not act on it
        // further.
        if(actionId == EditorInfo.IME_ACTION_GO) {
            if(!isEmpty(searchEdit.getText())) {
                doSearch();
            }
            return true;
        }
        return false;
    }

    private void clearSearchText(View view) { searchEdit.setText(""); }

    private void onCancelClick(View v) { finish(); }
    private void onClearHistoryClick(View v) { clearHistory(); }
    /**
     * Same flow as a hot tag, but openDApp gets isHotSearch false, so history opens never push a
     * hot DApp.
     */
    private void onHistoryItemClick(BaseQuickAdapter adapter, View v, int position) {
        if(!hasWallet) {
            showCreateWalletDialog();
            return;
        }
        QWDApp app = historyAdapter.getItem(position);
        if (AppPrefs.isOpenDAppTipsEnabled(getApplicationContext())) {
            openDApp(app, false);
        } else {
            openInWebView(app);
        }
    }
    private void onGoClick(View v) { doSearch();}

    /**
     * Rebuilds every tag from scratch; tag ids count up from 0 in list order, so the third DApp
     * gets id 2.
     */
    private void showHotList(ArrayList<QWDApp> data) {
        hotDApps.clear();
        hotLayout.removeAllViews();
        int idtag = 0;
        for (int i = 0, size = data.size(); i < size; i++) {
            QWDApp app = data.get(i);
            FlowLayout.ObjectTag<QWDApp> hotItem = new FlowLayout.ObjectTag<>(idtag++, app.getName());
            hotItem.setData(app);
            hotDApps.add(hotItem);
        }
        hotLayout.setData(hotDApps);
    }

    private void showHistory() {
        // An empty history gets a fresh empty list instead of historyList and hides the clear
        // button.
        if (historyList.isEmpty()) {
            historyClearView.setVisibility(View.GONE);
            historyAdapter.setNewData(new ArrayList());
        } else {
            historyClearView.setVisibility(View.VISIBLE);
            // The adapter receives historyList itself, so later calls to showHistory pass it again
            // after edits.
            historyAdapter.setNewData(historyList);
        }
    }

    /**
     * Builds the hot-list cache key. A stored country of "SG" gives "search_hoten" + coinType +
     * "SG"; otherwise the app language is used, e.g. Korean with coin type 60 gives
     * "search_hotko60", and any language other than Chinese or Korean gives "en".
     */
    private String getHotCacheKey() {
        int coinType = getCoinType();
        String loca = AppPrefs.getCountry(getApplicationContext());
        if("SG".equals(loca)) {
            return "search_hoten" + coinType + loca;
        }
        return "search_hot" + (FastClickUtils.isChinese(getApplicationContext()) ? "zh-Hans" : FastClickUtils.isKorean(getApplicationContext()) ? "ko" : "en") + coinType;
    }

    /**
     * Shows the cached hot list at once when there is one, then asks the view model to reload,
     * passing whether the cache was empty.
     */
    private void loadHotDApps() {
        ArrayList<QWDApp> apps = new ArrayList<>();
        int coinType = getCoinType();
        loadAppList(getApplicationContext() ,getHotCacheKey(),apps);
        if(!apps.isEmpty()) {
            showHotList(apps);
        }
        viewModel.loadHotDApps(coinType,apps.isEmpty());
    }

    /**
     * Keeps a separate history per coin type, e.g. "search_history60".
     */
    private String getHistoryCacheKey() {
        int coinType = getCoinType();
        return "search_history" + coinType;
    }

    private void loadHistory() {
        // loadAppList appends, so this relies on historyList starting empty.
        loadAppList(getApplicationContext(),getHistoryCacheKey(),historyList);
        showHistory();
    }

    /**
     * Moves or inserts a DApp at the front of the history and saves it. An older entry with the
     * same URL is removed and its name and icon fill any blanks in the new one. Example: with 10
     * stored entries and a new URL, the list reaches 11 and is cut to the first 10, dropping the
     * oldest.
     */
    private void addToHistory(QWDApp app) {
        for(QWDApp a : historyList) {
            if(!TextUtils.equals(a.getUrl(),app.getUrl())) {
                continue;
            }
            if(isEmpty(app.getName())) {
                app.setName(a.getName());
            }
            if(isEmpty(app.getIconUrl())) {
                app.setIconUrl(a.getIconUrl());
            }
            historyList.remove(a);
            // Breaking right after remove stops the loop before the iterator sees the changed
            // list; at most one duplicate is removed.
            break;
        }
        historyList.add(0,app);
        if(historyList.size() > 10) {
            historyList = new ArrayList<>(historyList.subList(0,10));
        }
        saveAppList(getApplicationContext(),getHistoryCacheKey(),historyList);
        showHistory();
    }

    private void clearHistory() {
        // The confirmation dialog appears only while clear-history tips are enabled; ticking its
        // checkbox turns them off for later clears.
        if(AppPrefs.isClearHistoryTipsEnabled(getApplicationContext())) {
            DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle(R.string.dapp_clear_tips_message);
            dialog.setNegativeButton(R.string.cancel, (View view) -> dialog.dismiss());
            dialog.setPositiveButton(R.string.ok,(View view) -> {
                if(dialog.isCheckBoxChecked()) {
                    AppPrefs.disableClearHistoryTips(getApplicationContext());
                }
                dialog.dismiss();
                historyList.clear();
                // Saves an empty list rather than null, because saveObject ignores null and the
                // old history would otherwise stay stored.
                saveAppList(getApplicationContext(),getHistoryCacheKey(),historyList);
                showHistory();
            });
            dialog.show();
        }else {
            historyList.clear();
            saveAppList(getApplicationContext(),getHistoryCacheKey(),historyList);
            showHistory();
        }

    }

    private void doSearch() {
        if(isEmpty(goText.getText())) {
            return;
        }
        if(!hasWallet) {
            showCreateWalletDialog();
            return;
        }
        String url = goText.getText().toString();
        if(!Patterns.WEB_URL.matcher(url).matches()) {
            url = "http://" + url;
        }else if(dappAdapter.getItemCount() == 1) {
            QWDApp a = dappAdapter.getItem(0);
            if(a != null && TextUtils.equals(a.getUrl(),url)) {
                if (AppPrefs.isOpenDAppTipsEnabled(getApplicationContext())) {
                    openDApp(a, true);
                } else {
                    openInWebView(a);
                    if(a.getObjectId() != null) {
                        viewModel.pushHotDApp(a.getObjectId());
                    }
                }
                return;
            }
        }
        // A DApp built from typed text has no object id, so it is never pushed as hot.
        QWDApp app = new QWGameDApp();
        app.setUrl(url);
        app.setCoinType(getCoinType());
        String localization = FastClickUtils.isChinese(getApplication()) ? "zh-Hans"
                : FastClickUtils.isKorean(getApplication()) ? "ko" : "en";
        app.setLocalization(localization);
        if (AppPrefs.isOpenDAppTipsEnabled(getApplicationContext())) {
            openDApp(app, false);
        } else {
            openInWebView(app);
        }
    }

    /**
     * Starts the web view for result with request code 2011, then records history, hides the
     * keyboard and logs the URL to TalkingData and Analytics. onActivityResult finishes this
     * screen when that request returns RESULT_OK.
     */
    private void openInWebView(QWDApp app) {
        QWRecentDApp dApp = new QWRecentDApp(app);
        Intent intent = new Intent(this, StoreWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dapp",dApp);
        intent.putExtras(bundle);
        startActivityForResult(intent,2011);
        addToHistory(app);
        DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
        TCAgent.onEvent(DAppSearchActivity.this, "dApp", app.getUrl());
        Analytics.logDAppOpen(this,app.getUrl(),tokenAddress);
    }

    private void searchDApps(String url) {
        // goText is updated even when offline; the early return then skips the request and the
        // progress views, so earlier results stay shown.
        goText.setText(url);
        if(!NetworkUtils.isNetworkAvailable(DAppSearchActivity.this)) {
            return;
        }
        searchProgress.setVisibility(View.VISIBLE);
        searchProgressAnim.setVisibility(View.VISIBLE);
        viewModel.searchDApp(url,getCoinType());
    }

    /**
     * The progress views are hidden only here, when the view model publishes a result.
     */
    private void showSearchResults(ArrayList<QWDApp> list) {
        searchProgress.setVisibility(View.GONE);
        searchProgressAnim.setVisibility(View.GONE);
        dappAdapter.setNewData(list);
    }

    /**
     * Applies a recent DApp from an EventBus message to the first history entry whose normalized
     * URL equals its URL. Non-empty name and icon overwrite the stored ones, and the list is saved
     * and redrawn. If both are empty, or no entry matches, nothing is written.
     */
    private void updateHistoryFromRecent(QWRecentDApp dapp) {
        if(dapp != null) {
            String dappUrl = dapp.getUrl();
            String name = dapp.getName();
            String iconUrl = dapp.getIconUrl();
            for(QWDApp a : historyList) {
                if (TextUtils.equals(dappUrl, UrlNormalizer.normalize(a.getUrl()))) {
                    if (isEmpty(name) && isEmpty(iconUrl)) {
                        return;
                    }
                    if (!isEmpty(name)) {
                        a.setName(name);
                    }
                    if (!isEmpty(iconUrl)) {
                        a.setIconUrl(iconUrl);
                    }
                    saveAppList(getApplicationContext(),getHistoryCacheKey(),historyList);
                    showHistory();
                    return;
                }
            }
        }
    }

    /**
     * All search caches share the private "search" preferences file; apply writes asynchronously.
     */
    private static void saveString(Context context, String key, String value) {
        context.getSharedPreferences("search", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    /**
     * A missing key yields "", which loadObject treats as nothing stored.
     */
    private static String loadString(Context context, String key) {
        return context.getSharedPreferences("search", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    private static void saveObject(Context context, String key, Object value)
            throws IOException {
        // A null value writes nothing and leaves the previous stored string in place.
        if (value == null) { return; }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(value);

        // Java-serializes the value and Base64-encodes it into a string for SharedPreferences;
        // loadObject reverses both steps.
        String objectString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        saveString(context, key, objectString);
    }

    /**
     * Returns null when nothing is stored; a stored string that fails to decode or deserialize
     * throws to the caller.
     */
    private static Object loadObject(Context context, String key)
            throws IOException, ClassNotFoundException {
        String encodedObject = loadString(context, key);
        if (isEmpty(encodedObject)) { return null; }

        byte[] decodeBytes = Base64.decode(encodedObject.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(decodeBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);

        Object object = ois.readObject();
        bais.close();
        ois.close();
        return object;
    }

    /**
     * Any failure is printed and swallowed, so the caller cannot tell whether the save happened.
     */
    public static void saveAppList(Context context, String key, List<QWDApp> appList) {
        try {
            saveObject(context, key, appList);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the stored list to actualList instead of replacing it; on any failure the list is
     * left unchanged.
     */
    private static void loadAppList(Context context,String key,List<QWDApp> actualList) {
        try {
            Object o = loadObject(context, key);
            if (o != null) {
                List<QWDApp> list = (List<QWDApp>) o;
                actualList.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty results are ignored, so a previously cached hot list is neither overwritten nor
     * cleared.
     */
    private void cacheHotDApps(ArrayList<QWDApp> apps) {
        if(!apps.isEmpty()) {
            saveAppList(getApplicationContext(),getHotCacheKey(),apps);
            showHotList(apps);
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty box switches back to the local hot and history view and restores 12dp
            // padding on both sides.
            if(isEmpty(s)) {
                searchRemoveView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                localLayout.setVisibility(View.VISIBLE);
                searchEdit.setPadding((int)DensityUtils.dpToPx(12),0,(int)DensityUtils.dpToPx(12),0);
            }else {
                // The right padding grows to 45dp while the remove view is visible.
                searchEdit.setPadding((int)DensityUtils.dpToPx(12),0,(int)DensityUtils.dpToPx(45),0);
                searchRemoveView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                localLayout.setVisibility(View.GONE);
                // Searches on every keystroke with the trimmed text; a box holding only spaces
                // still searches with "".
                searchDApps(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Maps the token address to a coin type: a TRX address gives 195, an ETH address 60, a QKC
     * address 99999999. An empty or unrecognized address falls back to 195.
     */
    private int getCoinType() {
        int blockChainCode = 195;
        if(!TextUtils.isEmpty(tokenAddress)) {
            if(AddressUtils.isTrxAddress(tokenAddress)) {
                blockChainCode = 195;
            }else if(AddressTypeUtils.isEthAddress(tokenAddress)) {
                blockChainCode = 60;
            }else if(AddressTypeUtils.isQkcAddress(tokenAddress)) {
                blockChainCode = 99999999;
            }
        }
        return blockChainCode;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(!hasWallet) {
            showCreateWalletDialog();
            return;
        }
        // Result clicks count as hot searches; with tips on, the push is deferred to the confirm
        // button in openDApp.
        QWDApp apps = dappAdapter.getItem(position);
        if (AppPrefs.isOpenDAppTipsEnabled(getApplicationContext())) {
            openDApp(apps, true);
        } else {
            openInWebView(apps);
            if(apps != null && apps.getObjectId() != null) {
                viewModel.pushHotDApp(apps.getObjectId());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 closes the screen without a transition animation.
        overridePendingTransition(0, 0);
        DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
    }

    private void showCreateWalletDialog() {
        DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
        AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.empty_create_wallet_title);
        dialog.setMessage(R.string.empty_create_wallet_msg);
        dialog.setNegativeButton(R.string.cancel, view -> dismissWalletDialog(dialog, view));
        dialog.setPositiveButton(R.string.ok, view -> goToHome(dialog, view));
        dialog.show();
    }

    private static void dismissWalletDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void goToHome(AlertDialog dialog, View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the web view started by openInWebView uses 2011; its RESULT_OK closes the search
        // screen as well.
        if (requestCode == 2011 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Shows the open-tips dialog and opens the DApp only on confirm; callers invoke it only while
     * tips are enabled, so the false case does nothing. isHotSearch decides whether a DApp with an
     * object id is pushed after confirming.
     */
    private void openDApp(QWDApp app,boolean isHotSearch) {
        if(AppPrefs.isOpenDAppTipsEnabled(getApplicationContext())) {
            DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle(R.string.dapp_open_tips_title);
            dialog.setMessage(R.string.dapp_open_tips_message);
            dialog.setCheckBoxVisible(true);
            dialog.setNegativeButton(R.string.cancel, view -> dismissOpenDialog(dialog, view));
            dialog.setPositiveButton(R.string.ok,(View view) -> {
                openInWebView(app);
                if(isHotSearch && app != null && app.getObjectId() != null) {
                    viewModel.pushHotDApp(app.getObjectId());
                }
                // A ticked checkbox disables the tips, so later opens go straight to
                // openInWebView.
                if (dialog.isCheckBoxChecked()) {
                    AppPrefs.disableOpenDAppTips(getApplicationContext());
                }
                dialog.dismiss();

            });
            dialog.show();
        }
    }

    private static void dismissOpenDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rxBusEventRecent(MessageEvent event) {
        // Empty messages are skipped; others are parsed as JSON into a recent DApp and passed to
        // updateHistoryFromRecent.
        if(!TextUtils.isEmpty(event.getMessage())) {
            QWRecentDApp dApp = new Gson().fromJson(event.getMessage(),QWRecentDApp.class);
            updateHistoryFromRecent(dApp);
        }
    }

    /**
     * Binds search results: a rounded icon loaded through Glide, the name and the description.
     */
    class DAppItemAdapter extends BaseQuickAdapter<QWDApp, BaseViewHolder> {

        DAppItemAdapter(int layoutResId, @Nullable List<QWDApp> data) {
            super(layoutResId, data);
        }

        protected void bindDAppItem(BaseViewHolder helper, QWDApp item) {
            String logoUrl = item.getIconUrl();
            ImageView imageView = helper.getView(R.id.dapp_item_icon);
            // Corners are rounded by 10 pixels and decoded as ARGB_8888.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(imageView).asBitmap().load(logoUrl).apply(options).into(imageView);
            helper.setText(R.id.dapp_item_name,item.getName());
            helper.setText(R.id.dapp_item_msg,item.getDescription());
        }

        @Override
        protected void convert(BaseViewHolder helper, QWDApp item) {
            bindDAppItem(helper,item);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
            mContext = null;
            return viewHolder;
        }
    }

    /**
     * Binds history rows like search results but shows the URL instead of a description and adds a
     * placeholder icon.
     */
    class HistoryAdapter extends BaseQuickAdapter<QWDApp, BaseViewHolder> {

        HistoryAdapter(int layoutResId, @Nullable List<QWDApp> data) {
            super(layoutResId, data);
        }

        protected void bindHistoryItem(BaseViewHolder helper, QWDApp item) {
            String logoUrl = item.getIconUrl();
            ImageView imageView = helper.getView(R.id.dapp_item_icon);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(R.drawable.dapp_search_default);
            Glide.with(imageView).asBitmap().load(logoUrl).apply(options).into(imageView);
            // An entry with no name shows the dapp_name_null string instead.
            String dappName = isEmpty(item.getName()) ? getResources().getString(R.string.dapp_name_null) : item.getName();
            helper.setText(R.id.dapp_item_name,dappName);
            helper.setText(R.id.dapp_item_msg,item.getUrl());
            // Hides the divider on the last row only; every other row shows it again, since views
            // are recycled.
            if(helper.getAdapterPosition() == getItemCount() - 1) {
                helper.getView(R.id.line).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.line).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, QWDApp item) {
            bindHistoryItem(helper,item);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
            mContext = null;
            return viewHolder;
        }
    }
}
