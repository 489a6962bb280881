/*
 * Hosts a DApp web page in an AgentWeb view and acts as the wallet behind it. The page sends
 * signing requests for plain, personal and typed messages, eth-style transactions and Trx
 * transactions through the "qpocket" JavaScript object. The activity answers them by evaluating
 * onSignSuccessful or onSignError scripts. Loading waits for the wallet LiveData; setupWallet then
 * loads the URL and sets the user agent, script provider and bridge for the account's address
 * kind. Each request sits in a pending field, is checked, then confirmed with a dialog and
 * password, or signed with the stored password when the current site is whitelisted. DAppViewModel
 * does the signing, balance and broadcast work and replies through observers wired in onCreate,
 * and clearPending cancels whatever is still waiting.
 */
package com.brilefen.wallet.model.store;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dapp.bean.SignCallbackJSInterface;
import com.dapp.wallet.Message;
import com.dapp.wallet.Transaction;
import com.dapp.wallet.TrxTransaction;
import com.dapp.wallet.TypedData;
import com.google.gson.Gson;
import com.j256.ormlite.dao.ForeignCollection;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.WalletManagerActivity;
import com.brilefen.wallet.model.main.viewmodel.WallerManagerViewModel;
import com.brilefen.wallet.model.store.viewmodel.DAppViewModel;
import com.brilefen.wallet.model.transaction.TransactionSendActivity;
import com.brilefen.wallet.rx.MessageEvent;
import com.brilefen.wallet.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.conscrypt.OpenSSLProvider;

import unnamed.AddressTypeUtils;
import unnamed.AddressResolver;
import unnamed.AddressUtils;
import unnamed.AccountDao;
import unnamed.AlertDialog;
import unnamed.Analytics;
import dagger.android.AndroidInjection;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.DAppFavoriteDao;
import unnamed.DAppMenu;
import unnamed.DefaultWalletSecureStore;
import unnamed.ErrorDetail;
import org.greenrobot.eventbus.EventBus;
import unnamed.FastClickUtils;
import unnamed.HexUtils;
import unnamed.MimeDownloader;
import unnamed.NetworkConfig;
import unnamed.PasswordCallbacks;
import unnamed.PermissionCallbackAdapter;
import unnamed.PermissionChecker;
import unnamed.PermissionHelper;
import unnamed.ScriptProvider;
import unnamed.SignMessageCallback;
import unnamed.SignMessageFormatter;
import unnamed.SignPersonalCallback;
import unnamed.SignTransactionCallback;
import unnamed.SignTypedCallback;
import unnamed.SignedTxResult;
import unnamed.SiteInfoResolver;
import unnamed.TokenDao;
import unnamed.ToastUtil;
import unnamed.DAppViewModelFactory;
import unnamed.TrxJsInterface;
import unnamed.TrxSignCallback;
import unnamed.UnitConverter;
import unnamed.UrlNormalizer;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.AgentWebHelper;
import unnamed.UrlUtils;

public class StoreWebViewActivity extends BaseActivity {

    /**
     * Returning false from intercept leaves every permission request the page triggers to
     * AgentWeb's normal handling.
     */
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };
    /**
     * Passed to AgentWeb through createWebSettings so that every download the page starts goes
     * through onDownloadStart.
     */
    protected DownloadListener downloadListener = this::onDownloadStart;

    /**
     * Filters downloads by URL scheme: http and https links and inline data URIs go on to
     * handleDownload. A URL with no scheme, or with any other scheme such as ftp, is dropped
     * silently.
     */
    private void onDownloadStart(String url,
                                 String userAgent,
                                 String contentDisposition,
                                 String mimetype,
                                 long contentLength) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return;
        }
        if (scheme.equals("http") || scheme.equals("https")) {
            handleDownload(url, mimetype, contentDisposition);
        } else if ("data".equals(scheme)) {
            handleDownload(url, mimetype, contentDisposition);
        }
    }

    /**
     * http and https links go to an external app through a chooser, and only if some activity can
     * view the URL. Data URIs are saved locally once permission is held. Without permission, the
     * three arguments are kept in the pending download fields so DAppPermissionCallback.onGranted
     * can replay this call after a grant.
     */
    private void handleDownload(String url, String mimetype, String contentDisposition) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(getPackageManager()) != null) {
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.choose_browser));
                startActivity(chooserIntent);
            }
        } else if (permissionCallback.isPermissionGranted(true)) {
            // The success toast appears only when saveDataUri reports true; a failed save shows
            // nothing.
            if (MimeDownloader.saveDataUri(url, mimetype, contentDisposition)) {
                ToastUtil.showToast(this, R.string.download_success);
            }
        } else {
            pendingDownloadUrl = url;
            pendingMimeType = mimetype;
            pendingContentDisposition = contentDisposition;
        }
    }

    /**
     * Returns AgentWeb settings whose setDownloader ignores the listener it is given and always
     * installs this activity's downloadListener.
     */
    public IAgentWebSettings createWebSettings() {
        return new AgentWebSettingsImpl() {
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView, StoreWebViewActivity.this.downloadListener);
            }
        };
    }

    /**
     * The QWRecentDApp is carried under "key_dapp", the only extra onCreate reads, so every launch
     * of this screen must go through this method or startForResult.
     */
    public static void start(Activity activity, QWRecentDApp dApp) {
        Intent intent = new Intent(activity, StoreWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dapp", dApp);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same extras as start, but the caller gets a result under the given request code when this
     * activity finishes.
     */
    public static void startForResult(Activity activity, QWRecentDApp dApp, int requestCode) {
        Intent intent = new Intent(activity, StoreWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dapp", dApp);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Used in onCreate to build dAppViewModel, so it must be set by the time that method reaches
     * ViewModelProviders.
     */
    public DAppViewModelFactory viewModelFactory;
    /**
     * The DApp being shown. onCreate may replace its URL with the normalized form, and setDApp
     * swaps in the object returned by the view model.
     */
    private QWRecentDApp dApp;
    /**
     * Set only through setupWallet from the wallet LiveData. agentWeb is assigned only when this
     * is non-null, so any code that first checks agentWeb can use wallet.
     */
    private QWWallet wallet;
    private TextView titleView;
    private AgentWebHelper webClientHelper;
    private View progressLayout;
    private PermissionHelper permissionHelper;
    private PermissionCallbackAdapter permissionCallback;
    /**
     * Together with pendingMimeType and pendingContentDisposition, these hold a data-URI download
     * that is waiting for permission. DAppPermissionCallback replays it on a grant or drops it on
     * a denial.
     */
    private String pendingDownloadUrl;
    private String pendingMimeType;
    private String pendingContentDisposition;
    /**
     * Local copy of the saved favorites. isFavorite reads it and the menu's favorite toggle adds
     * to it or removes from it.
     */
    private ArrayList<DAppFavorite> favorites;
    /**
     * The live web view wrapper. It stays null until setupWallet calls preAgentWeb.ready().go(),
     * so every click, key and lifecycle handler checks it first.
     */
    private AgentWeb agentWeb;
    /**
     * Built in setupAgentWeb without loading anything; setupWallet turns it into agentWeb once a
     * wallet is known.
     */
    private AgentWeb.PreAgentWeb preAgentWeb;
    DAppViewModel dAppViewModel;
    /**
     * At most one request of each kind is held in these pending fields. signPendingRequest picks
     * the first non-null one in a fixed order, and clearPending sends a cancellation for each one
     * still set.
     */
    private Transaction pendingTransaction;
    private Message<String> pendingSignMessage;
    private Message<String> pendingPersonalMessage;
    private Message<TypedData[]> pendingTypedMessage;
    /**
     * Set when the user asks to whitelist the current site, so that the next password taken by
     * signPendingRequest adds the site instead of signing anything.
     */
    private boolean whiteListPending;
    /**
     * Bridge callbacks handed to SignCallbackJSInterface, or to TrxJsInterface for
     * trxSignCallback. Each one forwards to a request method that checks the progress layout and
     * then moves to the UI thread.
     */
    private final SignTransactionCallback signTransactionCallback = transaction -> requestSignTransaction(transaction);
    private final SignMessageCallback signMessageCallback = message -> requestSignMessage(message);
    private final SignPersonalCallback signPersonalCallback = message -> requestPersonalSign(message);
    private final SignTypedCallback signTypedCallback = message -> requestTypedSign(message);

    private TrxTransaction pendingTrxTransaction;
    private final TrxSignCallback trxSignCallback = message -> requestTrxSign(message);
    private Message<String> pendingTrxMessage;
    /**
     * The current eth-style account's balance, in the units HexUtils.toBigInteger returns.
     * onTotalCostLoaded checks it against gas cost plus value. It stays zero for accounts that are
     * not eth.
     */
    private BigInteger ethBalance = BigInteger.ZERO;

    @Override
    public int getTitleResId() {
        // Returning 0 means no title resource is set; the page title is written into titleView
        // from onReceivedTitle instead.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dapp_webview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.btn_home).setOnClickListener(this::onHomeClick);
        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_refresh).setOnClickListener(this::onRefreshClick);
        findViewById(R.id.btn_menu).setOnClickListener(this::onMenuClick);
        titleView = findViewById(R.id.web_view_title);
        progressLayout = findViewById(R.id.progress_layout);
    }

    private void onHomeClick(View v) {
        // The activity finishes first; the analytics event still records the current address taken
        // from the application context.
        finish();
        Analytics.logHomeClick(this.getApplicationContext(), AddressResolver.getCurrentAddress(getApplicationContext()));
    }

    private void onBackClick(View v) {
        // The back button first steps back through the page history and closes the screen only
        // when there is no history left or the web view is not ready yet.
        if (agentWeb == null || !agentWeb.back()) {
            finish();
        }
    }

    private void onRefreshClick(View v) {
        // Resetting the helper before reloading gives the reloaded page the same fresh start as a
        // new load that onProgressChanged detects.
        webClientHelper.reset();
        if (agentWeb != null) {
            agentWeb.getUrlLoader().reload();
        }
        Analytics.logRefreshClick(this.getApplicationContext(), AddressResolver.getCurrentAddress(getApplicationContext()));
    }

    private void onMenuClick(View v) {
        // showMenu does nothing until agentWeb exists, but the click is logged either way.
        showMenu();
        Analytics.logMenuClick(this.getApplicationContext(), AddressResolver.getCurrentAddress(getApplicationContext()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so viewModelFactory is set before the base class or
        // any later step can use it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // A fresh start (no saved state) empties the site whitelist, so auto-signing never carries
        // over from an earlier session of this screen.
        if (savedInstanceState == null) {
            AppPrefs.saveWhiteList(getApplicationContext(), new HashSet<>());
        }

        // dApp must be present: the next line dereferences it. An empty result from normalize
        // keeps the original URL.
        dApp = getIntent().getParcelableExtra("key_dapp");
        String normalizeUrl = UrlNormalizer.normalize(dApp.getUrl());
        if (!TextUtils.isEmpty(normalizeUrl)) dApp.setUrl(normalizeUrl);
        setPageName(getDisplayName());
        // Only prepares AgentWeb; the page itself loads later in setupWallet, after the wallet
        // LiveData delivers a wallet.
        setupAgentWeb();

        dAppViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(DAppViewModel.class);

        // Observers must be registered before refreshWallet runs, so that the wallet result
        // reaches setupWallet, which loads the page.
        dAppViewModel.getResultLiveData().observe(this, this::onResultReceived);
        dAppViewModel.getLoadingLiveData().observe(this, this::showProgress);
        dAppViewModel.getWalletLiveData().observe(this, this::setupWallet);

        dAppViewModel.refreshWallet();

        // Replies from the view model drive the signing flow: a created password signs the pending
        // request, an error shows the password error, and the reset signal cancels.
        dAppViewModel.getCreatedPassword().observe(this, this::signPendingRequest);
        dAppViewModel.getErrorLiveData().observe(this, this::onUnlockError);
        dAppViewModel.getResetSignal().observe(this, this::onWalletUnlocked);

        // Each signing result goes to the matching complete or onSigned handler. Those handlers
        // write the outcome back to the page and clear the matching pending field.
        dAppViewModel.getSignMessageResult().observe(this, this::completeSignMessage);
        dAppViewModel.getSignPersonalMessageResult().observe(this, this::completePersonalSign);
        dAppViewModel.getSignTypedMessageResult().observe(this, this::completeTypedSign);
        dAppViewModel.getSignTransactionResult().observe(this, this::onSignedTxResult);
        dAppViewModel.getTotalCostResult().observe(this, this::onTotalCostLoaded);
        dAppViewModel.getTrxSignMessageResult().observe(this, this::completeTrxMessageSign);
        dAppViewModel.getTrxSignTransactionResult().observe(this, this::onTrxSignedTxResult);
        dAppViewModel.getTrxAccountFound().observe(this, this::onTrxAccountFound);
        dAppViewModel.getFavoriteDApps().observe(this, this::setFavorites);
        dAppViewModel.getRecentDAppResult().observe(this, this::setDApp);
        dAppViewModel.getBroadcastResult().observe(this, this::finishTrxSign);

        // The helper requests permissions through this activity, and its results come back through
        // onRequestPermissionsResult.
        permissionHelper = PermissionHelper.create(this, new PermissionHelper.ActivityRequester(this));
        permissionCallback = new DAppPermissionCallback(this);
    }

    private void onResultReceived(ErrorDetail errorDetail) {
        // Any result from the view model's result LiveData ends the busy state and cancels every
        // pending request, whatever errorDetail holds.
        hideProgressAndClear();
    }

    private void onUnlockError(Throwable throwable) {
        showPasswordError();
    }

    private void onWalletUnlocked(String pwd) {
        resetAfterCancel();
    }

    private void onTrxAccountFound(Boolean _found) {
        // Reached after refreshTrxAccount, so the Trx balance check in refreshCurrentAccount runs
        // against the account as just reloaded.
        refreshCurrentAccount();
    }

    /**
     * Builds the AgentWeb setup without loading a URL. onActivityResult calls this again after a
     * wallet switch, after emptying the parent layout, so a fresh helper and a fresh PreAgentWeb
     * replace the old ones.
     */
    protected void setupAgentWeb() {

        webClientHelper = new AgentWebHelper(dApp.getUrl(), this);
        webClientHelper.init();

        // The error page's title is filled with the DApp's name, or its URL when it has no name,
        // through the web_error_title format string.
        View errorPage = LayoutInflater.from(this).inflate(R.layout.web_error_page, null, false);
        ((TextView) errorPage.findViewById(R.id.web_error_title)).setText(String.format(getString(R.string.web_error_title), getDisplayName()));
        // Index -1 appends the web view to the web_view_layout parent. The indicator uses the
        // title color at height 3. Opening other pages is disallowed, and the middleware chrome
        // and client layers add title, progress and helper behavior.
        preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.web_view_layout), -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(R.color.text_title), 3)
                .setAgentWebWebSettings(createWebSettings())
                .setWebViewClient(new WebViewClient())
                .setWebChromeClient(new WebChromeClient())
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(errorPage)
                .useMiddlewareWebChrome(createChromeClient())
                .useMiddlewareWebClient(getWebClientMiddleware())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl()//开启智能对未知协议进行拦截，拦截后咨询用户是否前往其他应用
                .createAgentWeb();
    }

    private String getDisplayName() {
        // Falls back to the URL when the name is empty, for example a DApp opened from a bare link
        // with a null name.
        return TextUtils.isEmpty(dApp.getName()) ? dApp.getUrl() : dApp.getName();
    }

    public MiddlewareWebClientBase getWebClientMiddleware() {
        // The helper built in setupAgentWeb supplies the web client middleware, so webClientHelper
        // must exist before this is called.
        return webClientHelper.createWebClient();
    }

    private MiddlewareWebChromeBase createChromeClient() {
        return new MiddlewareWebChromeBase() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the toolbar text on every title change.
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 10 or less is taken as the start of a new load, and the helper is
                // reset just as onRefreshClick does.
                if (newProgress <= 10) {
                    webClientHelper.reset();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is written to the log only in debug builds; the super call
                // still runs in every build.
                if (AppConfig.DEBUG) {
                    Log.e("console", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message()
                            + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                }
                return super.onConsoleMessage(consoleMessage);
            }
        };
    }

    private String getCurrentPageUrl() {
        // Reduces the web view's current URL to a site name with SiteInfoResolver, which serves as
        // the whitelist key. It needs agentWeb to be non-null.
        return SiteInfoResolver.getSiteName(agentWeb.getWebCreator().getWebView().getUrl());
    }

    private boolean isFavorite() {
        // A null or empty favorites list means the DApp is not a favorite, even before the view
        // model has delivered its list.
        if (favorites == null || favorites.isEmpty()) {
            return false;
        }

        // The match is on dApp's URL, not on the page currently shown, so browsing to other pages
        // does not change the favorite state.
        String url = dApp.getUrl();
        for (DAppFavorite bookmark : favorites) {
            if (TextUtils.equals(url, bookmark.getUrl())) {
                return true;
            }
        }
        return false;
    }

    private boolean isWhiteListed() {
        // The whitelist is keyed by the site of the page currently shown. This decides whether the
        // sign flows skip the confirmation and password steps.
        String site = getCurrentPageUrl();
        return AppPrefs.getWhiteList(getApplicationContext()).contains(site);
    }

    private void showMenu() {
        // agentWeb is non-null only after setupWallet ran with a non-null wallet, so the wallet
        // calls below have one to work on.
        if (agentWeb == null) {
            return;
        }

        ArrayList<DAppMenu.Item> items = new ArrayList<>();
        // The favorite entry is offered only for accounts that are not QKC; every other entry is
        // always listed.
        if (!wallet.getCurrentAccount().isQKC()){
            DAppMenu.Item favorite = new DAppMenu.Item();
            favorite.type = DAppMenu.FAVORITE;
            favorite.iconRes = R.drawable.dapp_menu_favorite_selector;
            favorite.titleRes = R.string.dapp_menu_favorite;
            items.add(favorite);
        }


        DAppMenu.Item whiteList = new DAppMenu.Item();
        whiteList.type = DAppMenu.WHITE_LIST;
        whiteList.iconRes = R.drawable.dapp_menu_white_selector;
        whiteList.titleRes = R.string.dapp_menu_white;
        items.add(whiteList);

        DAppMenu.Item switchWallet = new DAppMenu.Item();
        switchWallet.type = DAppMenu.SWITCH;
        switchWallet.iconRes = R.drawable.dapp_menu_switch;
        switchWallet.titleRes = R.string.dapp_menu_switch;
        items.add(switchWallet);

        DAppMenu.Item copy = new DAppMenu.Item();
        copy.type = DAppMenu.COPY;
        copy.iconRes = R.drawable.dapp_menu_copy;
        copy.titleRes = R.string.menu_copy_url;
        items.add(copy);

        DAppMenu.Item share = new DAppMenu.Item();
        share.type = DAppMenu.SHARE;
        share.iconRes = R.drawable.dapp_menu_share;
        share.titleRes = R.string.menu_share_url;
        items.add(share);

        DAppMenu.Item open = new DAppMenu.Item();
        open.type = DAppMenu.OPEN_URL;
        open.iconRes = R.drawable.dapp_menu_website;
        open.titleRes = R.string.menu_open_url;
        items.add(open);

        DAppMenu menu = new DAppMenu(this, items);
        // The menu starts with its favorite and whitelist toggles showing the current state of the
        // DApp and of the site.
        menu.setState(isFavorite(), isWhiteListed());
        menu.setListener(new DAppMenu.Listener() {
            @Override
            public void onFavoriteToggled(boolean isAdded) {
                DAppFavoriteDao dao = new DAppFavoriteDao(getApplicationContext());
                // The JSON is taken before any missing name or icon is filled in, so the RxBus
                // message carries the record as it came from dApp.
                DAppFavorite record = new DAppFavorite(dApp);
                String r = new Gson().toJson(record);
                if (isAdded) {
                    if (TextUtils.isEmpty(record.getName())) {
                        record.setName(SiteInfoResolver.getSiteName(record.getUrl()));
                    }
                    if (TextUtils.isEmpty(record.getIconUrl())) {
                        record.setIconUrl(SiteInfoResolver.getSiteIcon(getApplicationContext(), record.getUrl()));
                    }
                    // The local list and the RxBus event change only when the database save
                    // succeeds. A null list is created on first use.
                    if (dao.save(record)) {
                        if (favorites == null) {
                            favorites = new ArrayList<>();
                        }

                        favorites.add(record);
                        RxBus.get().send(1121, r);
                        Analytics.logFavoriteAdd(getApplicationContext(), dApp.getUrl(), wallet.getCurrentAddress());
                    }
                } else if (dao.deleteByUrl(record.getUrl())) {
                    if (favorites != null) {
                        favorites.remove(record);
                    }

                    RxBus.get().send(1122, r);
                    Analytics.logFavoriteRemove(getApplicationContext(), dApp.getUrl(), wallet.getCurrentAddress());
                }
            }

            @Override
            public void onWhiteListToggled(boolean isAdded) {
                // Adding a site needs the wallet password. The flag routes the next password taken
                // by signPendingRequest to the whitelist branch. Removing takes effect at once.
                if (isAdded) {
                    whiteListPending = true;
                    showPasswordDialog();
                } else {
                    String site = getCurrentPageUrl();
                    Set<String> whiteList = AppPrefs.getWhiteList(getApplicationContext());
                    whiteList.remove(site);
                    AppPrefs.saveWhiteList(getApplicationContext(), whiteList);
                }
            }

            @Override
            public void onSwitchWallet() {
                // Request code 1000 is the one onActivityResult checks to rebuild the page for a
                // newly chosen wallet.
                Intent intent = new Intent(StoreWebViewActivity.this, WalletManagerActivity.class);
                intent.putExtra("key_wallet", StoreWebViewActivity.this.wallet);
                intent.putExtra("key_current_type", StoreWebViewActivity.this.wallet.getCurrentAccount().getType());
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onCopyUrl() {
                copyUrl();
            }

            @Override
            public void onShareUrl() {
                shareUrl();
            }

            @Override
            public void onOpenInBrowser() {
                openInBrowser();
            }
        });
        menu.show();
    }

    /**
     * 使用其他浏览器打开
     */
    public void openInBrowser() {
        // Only URLs starting with "http", which also covers https, are passed on; an empty URL or
        // any other scheme is ignored.
        if (agentWeb != null) {
            String url = agentWeb.getWebCreator().getWebView().getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (url.startsWith("http")) {
                UrlUtils.openLink(this, url);
            }
        }
    }

    /**
     * 分享文本
     */
    public void shareUrl() {
        if (agentWeb != null) {
            // The shared text is the page currently shown, which may differ from dApp's URL after
            // navigation.
            String url = agentWeb.getWebCreator().getWebView().getUrl();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.menu_share_url));
            intent.putExtra(Intent.EXTRA_TEXT, url);
            // The send intent gets NEW_TASK before it is wrapped in a chooser titled with the same
            // share string.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.menu_share_url));
            startActivity(chooserIntent);
        }
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            // The web view is paused before the activity itself, and is resumed before the
            // activity in onResume.
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // AgentWeb handles the key first, for example back navigation in the page history. The
        // activity sees the key only when AgentWeb does not consume it.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * 复制文本
     */
    public void copyUrl() {
        if (agentWeb != null) {
            // Copies the URL of the page currently shown, labeled with the DApp tag string. The
            // toast appears only when the clipboard service was found.
            String url = agentWeb.getWebCreator().getWebView().getUrl();
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clipData = ClipData.newPlainText(getString(R.string.main_menu_tag_dapp), url);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showToast(this, R.string.copy_success);
            }
        }
    }

    private void showProgress(boolean show) {
        // The visible progress layout also works as a busy flag: the request methods drop any new
        // signing request while it is shown.
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void hideProgressAndClear() {
        // Hiding the progress layout and clearing together also sends a cancellation to the page
        // for each pending request.
        showProgress(false);
        clearPending();
    }

    private void setFavorites(List<DAppFavorite> favorites) {
        // Copies the list so that the menu's add and remove calls change only this activity's
        // list, not the one the LiveData delivered.
        this.favorites = new ArrayList<>(favorites);
    }

    private void setDApp(QWRecentDApp dApp) {
        // Replaces the current DApp with the one from the view model and posts its JSON form to
        // EventBus subscribers.
        this.dApp = dApp;
        Gson gson = new Gson();
        String url = gson.toJson(this.dApp);
        EventBus.getDefault().post(new MessageEvent(url));
    }

    /**
     * Runs each time the wallet LiveData emits, including after a wallet switch. It loads the
     * page, configures it for the account, and recomputes ethBalance.
     */
    private void setupWallet(QWWallet wallet) {
        // Register the Conscrypt provider on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The provider is registered once, at the highest priority (position 1), and only when
            // no provider named "Okhttp" exists yet.
            if (Security.getProvider("Okhttp") == null) {
                Security.insertProviderAt(new OpenSSLProvider("Okhttp"), 1);
            }
        }

        this.wallet = wallet;
        if (this.wallet != null) {
            // Favorites are loaded for the current account type. Only non-QKC accounts add this
            // DApp to the recent list.
            dAppViewModel.loadFavoriteDApps(wallet.getCurrentAccount().getType());
            if (!wallet.getCurrentAccount().isQKC())
                addRecentDApp(dApp, this.wallet.getCurrentAccount().getType());
            // The page is loaded here and not in onCreate, so it only starts once a wallet exists.
            agentWeb = preAgentWeb.ready().go(dApp.getUrl());
            IAgentWebSettings webSettings = agentWeb.getAgentWebSettings();
            webSettings.getWebSettings().setUseWideViewPort(true);
            webSettings.getWebSettings().setLoadWithOverviewMode(true);
            String appName = getResources().getString(R.string.app_name);
            // Replaces the default user agent with the one buildUserAgent derives from it, which
            // adds the app name and version.
            String ua = buildUserAgent(getApplicationContext(), webSettings.getWebSettings(), appName);
            webSettings.getWebSettings().setUserAgentString(ua);
            webSettings.getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // The script provider gets network id, endpoint and address by address kind: Trx uses
            // network 1 and limit 195 with its address as is, eth uses the configured chain and
            // lowercases the address, and anything else uses the QKC network with the lowercased
            // share address.
            ScriptProvider config = new ScriptProvider(getApplicationContext());
            if (AddressUtils.isTrxAddress(wallet.getCurrentAddress())) {
                config.setNetworkId(1);
                config.setEndpoint(NetworkConfig.url("https://api.trongrid.io/wallet/"));
                config.setLimit(195);
                config.setAddress(wallet.getCurrentAddress());
            } else if (AddressTypeUtils.isEthAddress(wallet.getCurrentAddress())){
                config.setNetworkId((int) NetworkConfig.ethChainId);
                config.setEndpoint(NetworkConfig.ethRpcUrl);
                config.setAddress(wallet.getCurrentAddress().toLowerCase());
            } else{
                config.setLimit(99999999);
                config.setNetworkId(NetworkConfig.qkcNetworkId.intValue());
                config.setEndpoint(NetworkConfig.qkcRpcUrl);
                config.setAddress(wallet.getCurrentShareAddress().toLowerCase());
            }
            webClientHelper.setScriptProvider(config);
            webClientHelper.setWebSettings(webSettings.getWebSettings());

            // The page always sees the bridge under "qpocket". A Trx address gets the single Trx
            // sign callback; every other address gets the four eth-style callbacks.
            if (AddressUtils.isTrxAddress(wallet.getCurrentAddress())) {
                agentWeb.getJsInterfaceHolder().addJavaObject("qpocket",
                        new TrxJsInterface(agentWeb, trxSignCallback));
            } else {
                agentWeb.getJsInterfaceHolder().addJavaObject("qpocket",
                        new SignCallbackJSInterface(agentWeb, signTransactionCallback, signMessageCallback, signPersonalCallback, signTypedCallback));
            }
            webClientHelper.bind(agentWeb);
            agentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);

            // Reset first so a wallet switch never keeps the old account's balance. If several
            // balances carry the symbol "eth", the last one in the collection wins.
            ethBalance = BigInteger.ZERO;
            if (this.wallet.getCurrentAccount().isEth()) {
                ForeignCollection<QWBalance> balances = this.wallet.getCurrentAccount().getBalances();
            if (balances != null && !balances.isEmpty()) {
                for (QWBalance balance : balances) {
                        if (balance.getQWToken() != null && "eth".equals(balance.getQWToken().getSymbol())) {
                            ethBalance = HexUtils.toBigInteger(balance.getBalance());
                        }
                    }
                }
            }
        }
    }

    /**
     * The result starts with "Mozilla/5.0 (Linux; Android R) ", where R is the OS release,
     * followed by appendUserAgent's output. The default agent's own platform part is therefore
     * dropped.
     */
    private String buildUserAgent(Context context, WebSettings webSettings, String appName) {
        StringBuilder builder = new StringBuilder();
        builder.append("Mozilla/5.0");
        builder.append(" (Linux; Android ").append(Build.VERSION.RELEASE).append(") ");
        String ua = webSettings.getUserAgentString();
        String versionName;
        try {
            // The version name comes from this app's package info; an unknown package stops the
            // setup with an IllegalStateException.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Unable find package details for Focus", e);
        }
        builder.append(appendUserAgent(ua, appName + "/" + versionName));
        return builder.toString();
    }

    /**
     * Keeps the default agent from "AppleWebKit" onward and inserts the token before the first
     * part that starts with "Chrome". For example, "... AppleWebKit/A (KHTML, like Gecko) Chrome/C
     * Mobile" with token "App/V" becomes "AppleWebKit/A (KHTML, like Gecko) App/V Chrome/C
     * Mobile".
     */
    public String appendUserAgent(@NonNull String defaultUA, @NonNull String appendingToUserAgent) {
        int appleWebKitIndex = defaultUA.indexOf("AppleWebKit");
        if (appleWebKitIndex == -1) {
            // Without "AppleWebKit" the tail starts two characters after the first ")", skipping
            // the ") " separator. With no ")" at all, indexOf returns -1, so the tail starts at
            // index 1.
            appleWebKitIndex = defaultUA.indexOf(")") + 2;
            if (appleWebKitIndex >= defaultUA.length()) {
                // nothing left after the platform part: use the appended token alone
                return appendingToUserAgent;
            }
        }
        // Splitting on single spaces and joining back with single spaces keeps the tail's spacing
        // intact apart from the inserted token.
        String[] uaStringParts = defaultUA.substring(appleWebKitIndex).split(" ");
        for (int i = 0; i < uaStringParts.length; i++) {
            if (uaStringParts[i].startsWith("Chrome")) {
                // insert our token right before the Chrome part
                uaStringParts[i] = appendingToUserAgent + " " + uaStringParts[i];
                return TextUtils.join(" ", uaStringParts);
            }
        }
        // no "Chrome" string found: append our token at the end
        return TextUtils.join(" ", uaStringParts) + " " + appendingToUserAgent;
    }

    // ***********************************
    // Sign Request handlers
    // ***********************************
    private void signPendingRequest(String password) {
        showProgress(false);
        if (pendingTrxTransaction != null) {
            dAppViewModel.trxSignTransaction(wallet.getCurrentAddress(), password, pendingTrxTransaction.rawTransaction);
        } else if (pendingTrxMessage != null) {
            if (pendingTrxMessage.isPersonal) {
                // Trx messages marked isPersonal go to the personal variant; the others use the
                // plain Trx message signing.
                dAppViewModel.trxSignPersonalMessage(wallet.getCurrentAddress(), password, pendingTrxMessage);
            } else {
                dAppViewModel.trxSignMessage(wallet.getCurrentAddress(), password, pendingTrxMessage);
            }
        } else if (pendingSignMessage != null) {
            dAppViewModel.signMessage(wallet.getCurrentAddress(), password, pendingSignMessage);
        } else if (pendingPersonalMessage != null) {
            dAppViewModel.signPersonalMessage(wallet.getCurrentAddress(), password, pendingPersonalMessage);
        } else if (pendingTransaction != null) {
            dAppViewModel.signTransaction(wallet.getCurrentAddress(), password, pendingTransaction);
        } else if (pendingTypedMessage != null) {
            dAppViewModel.signTypedMessage(wallet.getCurrentAddress(), password, pendingTypedMessage);
        } else if (whiteListPending) {
            String site = getCurrentPageUrl();
            Set<String> whiteList = AppPrefs.getWhiteList(getApplicationContext());
            whiteList.add(site);
            AppPrefs.saveWhiteList(getApplicationContext(), whiteList);
            whiteListPending = false;
            ToastUtil.showToast(this, R.string.white_tips_success);
            Analytics.logWhiteListAdd(getApplicationContext(), dApp.getUrl(), wallet.getCurrentAddress());
        }
    }

    private void showPasswordError() {
        // A wrong or unreadable password ends the whole attempt: the busy state is hidden and each
        // pending request is reported to the page as cancelled.
        showProgress(false);
        ToastUtil.showToast(this, R.string.password_error);
        clearPending();
    }

    public void resetAfterCancel() {
        // Runs on the view model's reset signal. It does the same as hideProgressAndClear, and so
        // also cancels each pending request in the page.
        showProgress(false);
        clearPending();
    }

    /**
     * The value received, though named password, is sent to the page as the signature in
     * onSignSuccessful, and then the pending message is cleared.
     */
    public void completeSignMessage(String password) {
        sendMessageSignSuccess(pendingSignMessage, password);
        pendingSignMessage = null;
    }

    public void completePersonalSign(String password) {
        sendPersonalSignSuccess(pendingPersonalMessage, password);
        pendingPersonalMessage = null;
    }

    public void completeTypedSign(String password) {
        // Typed signatures use the same success script as plain messages.
        sendMessageSignSuccess(pendingTypedMessage, password);
        pendingTypedMessage = null;
    }

    /**
     * gasInfo[0] is the gas price and gasInfo[1] the gas limit. The cost is price times limit plus
     * value, where a null value counts as zero, and it is checked against ethBalance.
     */
    private void onTotalCostLoaded(BigInteger[] gasInfo) {
        if (pendingTransaction != null) {

            BigInteger value = pendingTransaction.value == null ? BigInteger.ZERO : pendingTransaction.value;
            BigInteger gasPrice = gasInfo[0];
            BigInteger gasLimit = gasInfo[1];
            // For example, price 2, limit 21000 and value 100 cost 42100. With ethBalance at 42000
            // the request is cancelled with the gas dialog; with 42100 it goes on.
            if (gasPrice.multiply(gasLimit).add(value).compareTo(ethBalance) > 0) {
                showGasNotEnoughDialog();
                clearPending();
                showProgress(false);
            } else {
                // The fetched gas values overwrite whatever the page sent before the transaction
                // is signed.
                pendingTransaction.gasPrice = gasPrice;
                pendingTransaction.gasLimit = gasLimit.longValue();
                // Whitelisted sites sign at once with the stored password; others ask for it, and
                // the busy state is hidden so the dialog can take input.
                if (isWhiteListed()) {
                    verifyPassword();
                } else {
                    showPasswordDialog();
                    showProgress(false);
                }
            }
        } else {
            showGasNotEnoughDialog();
            clearPending();
            showProgress(false);
        }
    }

    /**
     * A whitelisted site gets the signed transaction broadcast straight away. Otherwise the
     * confirmation screen opens with the fee and value. pendingTransaction stays set so
     * onActivityResult can answer the page later.
     */
    public void onSignedTxResult(SignedTxResult result) {
        // eth transaction page process
        if (result != null && pendingTransaction != null) {
            if (isWhiteListed()) {
                broadcastSigned(result.getRawTransaction());
                return;
            }

            BigInteger gasPrice = result.getGasPrice();
            BigInteger gasLimit = result.getGasLimit();
            BigInteger value = pendingTransaction.value == null ? BigInteger.ZERO : pendingTransaction.value;
            // The fee is gas price times gas limit in wei; for example, 2 and 21000 give "42000"
            // before formatWei formats it.
            String fee = AddressResolver.formatWei(gasPrice.multiply(gasLimit).toString(), true);
            TransactionSendActivity.startDAppTransaction(this,
                    this.wallet.getCurrentAccount().getShardAddress(),
                    pendingTransaction.recipient.toString(),
                    AddressResolver.formatWei(value.toString(), false),
                    fee,
                    result.getHash(),
                    result.getRawTransaction(),
                    "",
                    this.wallet.getCurrentAccount().getType(),
                    false,
                    11,
                    "eth",
                    "",
                    getCurrentPageUrl());
        }
        progressLayout.setVisibility(View.GONE);
    }

    public void refreshCurrentAccount() {
        // The account is reloaded from the database by the current address and becomes the
        // wallet's current account, so the balances below are as fresh as that row.
        QWAccount account = new AccountDao(getApplicationContext()).findByAddress(wallet.getCurrentAddress());
        wallet.setCurrentAccount(account);
        if (pendingTrxTransaction != null) {
            // For a transfer with no token or contract amount, or a token that is not found,
            // getTrxSymbol returns "trx". In that case the token balance found below is the same
            // row as the trx balance.
            String tokenSymbol = getTrxSymbol();
            BigInteger trxBalance = BigInteger.ZERO;
            BigInteger tokenBalance = BigInteger.ZERO;
            ForeignCollection<QWBalance> balances = account.getBalances();
            if (balances != null && !balances.isEmpty()) {
                for (QWBalance balance : balances) {
                    if (balance.getQWToken() != null && "trx".equals(balance.getQWToken().getSymbol())) {
                        trxBalance = HexUtils.toBigInteger(balance.getBalance());
                    }
                    if (tokenSymbol != null && balance.getQWToken() != null && TextUtils.equals(tokenSymbol, balance.getQWToken().getSymbol())) {
                        tokenBalance = HexUtils.toBigInteger(balance.getBalance());
                    }
                }
            }

            // Only one amount is checked, in this order: a positive tokenAmount against the token
            // balance, else a positive contractAmount against the token balance, else amount
            // against the trx balance.
            if (pendingTrxTransaction.tokenAmount != null && pendingTrxTransaction.tokenAmount.compareTo(BigInteger.ZERO) > 0) {
                if (!TextUtils.isEmpty(tokenSymbol) && pendingTrxTransaction.tokenAmount.compareTo(tokenBalance) > 0) {
                    clearPending();
                    showProgress(false);
                    ToastUtil.showToast(this, R.string.transaction_balance_token_amount_error);
                    return;
                }
            } else if (pendingTrxTransaction.contractAmount != null && pendingTrxTransaction.contractAmount.compareTo(BigInteger.ZERO) > 0) {
                if (!TextUtils.isEmpty(tokenSymbol) && pendingTrxTransaction.contractAmount.compareTo(tokenBalance) > 0) {
                    clearPending();
                    showProgress(false);
                    ToastUtil.showToast(this, R.string.transaction_balance_token_amount_error);
                    return;
                }
            } else if (pendingTrxTransaction.amount.compareTo(trxBalance) > 0) {
                clearPending();
                showProgress(false);
                ToastUtil.showToast(this, R.string.transaction_balance_error_title);
                return;
            }

            // After the balance checks pass, a whitelisted site signs with the stored password;
            // otherwise the password dialog opens.
            if (isWhiteListed()) {
                verifyPassword();
            } else {
                showPasswordDialog();
                showProgress(false);
            }
        } else {
            showGasNotEnoughDialog();
            clearPending();
            showProgress(false);
        }
    }

    public void completeTrxMessageSign(String password) {
        // The Trx message signature, though the parameter is named password, goes back through
        // sendTypedSignSuccess, and the pending message is then cleared.
        sendTypedSignSuccess(pendingTrxMessage, password);
        pendingTrxMessage = null;
    }

    /**
     * Mirrors onSignedTxResult for Trx. A whitelisted site broadcasts the signed transaction;
     * otherwise the confirmation screen opens while pendingTrxTransaction stays set for
     * onActivityResult.
     */
    public void onTrxSignedTxResult(final SignedTxResult result) {
        if (result != null && pendingTrxTransaction != null) {
            if (isWhiteListed()) {
                broadcastSigned(result.getRawTransaction());
                return;
            }

            // The value held in gasPrice is the transaction amount, zero when null. It is shown in
            // SUN units with 6 decimals, and the fee shown is zero with 4 decimals.
            BigInteger gasPrice = pendingTrxTransaction.amount == null ? BigInteger.ZERO : pendingTrxTransaction.amount;
            BigInteger value = BigInteger.ZERO;
            String fee = AddressResolver.formatWei(value.toString(), UnitConverter.EthUnit.SUN, 4, true);
            String symbol = getTrxSymbol();
            String contractAddress = pendingTrxTransaction.toAddress;
            TransactionSendActivity.startDAppTransaction(this,
                    this.wallet.getCurrentAccount().getShardAddress(),
                    contractAddress,
                    AddressResolver.formatWei(gasPrice.toString(), UnitConverter.EthUnit.SUN, 6, false),
                    fee,
                    result.getHash(),
                    result.getRawTransaction(),
                    "",
                    this.wallet.getCurrentAccount().getType(),
                    false,
                    11,
                    symbol,
                    getTrxTokenAddress(),
                    getCurrentPageUrl());
        }

        progressLayout.setVisibility(View.GONE);
    }

    /**
     * The second argument is sent to the page as the success value, the transaction hash or the
     * broadcast result.
     */
    public void completeSignTransaction(Transaction transaction, String password) {
        sendTxSignSuccess(transaction, password);
    }

    private void showGasNotEnoughDialog() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.sin_transaction_gas_enough_title);
        dialog.setMessage(R.string.sin_transaction_gas_enough_message);
        // The dialog only informs; the caller has already cleared the pending request.
        dialog.setPositiveButton(R.string.ok, (View v) -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Chooses the broadcast path by the current account type, 1, 2 or 3; any other type broadcasts
     * nothing. Only types 2 and 3 log a sign-start event.
     */
    private void broadcastSigned(String rawTransaction) {
        int accountType = this.wallet.getCurrentAccount().getType();
        if (accountType == 1) {
            dAppViewModel.broadcastQkcTransaction(rawTransaction);
        } else if (accountType == 2) {
            dAppViewModel.broadcastEthTransaction(rawTransaction);
            Analytics.logSignStart(getApplicationContext(), "eth", this.wallet.getCurrentAddress());
        } else if (accountType == 3) {
            String symbol = getTrxSymbol();
            // For type 3, a raw string that AddressResolver takes as a Trx transaction is passed
            // to finishTrxSign directly. Anything else is broadcast, and the broadcast result
            // LiveData later calls finishTrxSign.
            if (AddressResolver.isTrxTransaction(rawTransaction))
                finishTrxSign(rawTransaction);
            else
                dAppViewModel.broadcastTrxTransaction(rawTransaction);
            Analytics.logSignStart(getApplicationContext(), symbol, this.wallet.getCurrentAddress());
        }
    }

    /**
     * Sends a broadcast or sign result to the page. An empty result only hides the busy state and
     * leaves the pending request in place. A Trx result is inserted unquoted through
     * sendCallbackResult, and an eth result is quoted.
     */
    private void finishTrxSign(String result) {
        if (TextUtils.isEmpty(result)) {
            hideProgressOnEmpty();
            return;
        }

        showProgress(false);
        if (pendingTrxTransaction != null) {
            sendCallbackResult(pendingTrxTransaction.callbackId, result);
            BigInteger gasPrice = pendingTrxTransaction.amount == null ? BigInteger.ZERO : pendingTrxTransaction.amount;
            // The amount formatted by formatWei is parsed as a double and scaled by a million,
            // then truncated to int; a formatted "0.5" gives 500000.
            int gas = (int) (Double.parseDouble(AddressResolver.formatWei(gasPrice.toString(), false)) * 1E6);
            int accountType = this.wallet.getCurrentAccount().getType();
            Analytics.logGasConfigured(getApplicationContext(), accountType, getTrxSymbol(), getTrxTokenAddress(), gas);
            pendingTrxTransaction = null;
        } else {
            completeSignTransaction(pendingTransaction, result);
            // On the eth path the value held in gasPrice is the transaction's value, formatted in
            // SUN units with 6 decimals before the same scaling by a million.
            BigInteger gasPrice = pendingTransaction.value == null ? BigInteger.ZERO : pendingTransaction.value;
            int gas = (int) (Double.parseDouble(AddressResolver.formatWei(gasPrice.toString(), UnitConverter.EthUnit.SUN, 6, false)) * 1E6);
            int accountType = this.wallet.getCurrentAccount().getType();
            Analytics.logGasConfigured(getApplicationContext(), accountType, "eth", "", gas);
            pendingTransaction = null;
        }

        Analytics.logSignComplete(getApplicationContext(), dApp.getUrl(), this.wallet.getCurrentAddress());
    }

    private void hideProgressOnEmpty() {
        showProgress(false);
    }

    // ***********************************
    // Web Request handlers
    // ***********************************
    private void requestSignMessage(Message<String> signMessage) {
        // A visible progress layout means another request is being handled, so this one is dropped
        // without any reply to the page.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // The handling moves to the UI thread, where the dialog and view work it leads to must
        // run.
        runOnUiThread(() -> handleSignMessage(signMessage));
    }

    private void handleSignMessage(Message signMessage) {
        // The request is stored first so that clearPending can report a cancellation if the
        // watch-wallet check blocks it.
        pendingSignMessage = signMessage;

        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            clearPending();
            return;
        }

        // Whitelisted sites skip the confirmation dialog and sign with the stored password; others
        // see the formatted message first.
        if (isWhiteListed()) {
            verifyPassword();
        } else {
            showSignConfirmDialog(SignMessageFormatter.formatSignMessage(signMessage));
        }
    }

    private void requestPersonalSign(Message<String> personalMessage) {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        runOnUiThread(() -> handlePersonalSign(personalMessage));
    }

    private void handlePersonalSign(Message personalMessage) {
        // Same flow as handleSignMessage, stored in the personal message field so
        // signPendingRequest picks the personal signing call.
        pendingPersonalMessage = personalMessage;

        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            clearPending();
            return;
        }

        if (isWhiteListed()) {
            verifyPassword();
        } else {
            showSignConfirmDialog(SignMessageFormatter.formatSignMessage(personalMessage));
        }
    }

    private void requestTypedSign(Message<TypedData[]> typedMessage) {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        runOnUiThread(() -> handleTypedSign(typedMessage));
    }

    private void handleTypedSign(Message typedMessage) {
        // Same flow as handleSignMessage, but the typed data is formatted with formatTypedMessage
        // for the dialog.
        pendingTypedMessage = typedMessage;

        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            clearPending();
            return;
        }

        if (isWhiteListed()) {
            verifyPassword();
        } else {
            showSignConfirmDialog(SignMessageFormatter.formatTypedMessage(typedMessage));
        }
    }

    private void requestSignTransaction(Transaction transaction) {
        // Transaction requests are also dropped when FastClickUtils reports a repeat within its
        // interval, not only while busy.
        if (FastClickUtils.isFastClick() || (progressLayout.getVisibility() == View.VISIBLE)) {
            return;
        }

        runOnUiThread(() -> handleSignTransaction(transaction));
    }

    private void handleSignTransaction(Transaction transaction) {
        // Transactions never skip the cost check: the progress layout is shown and fetchTotalCost
        // replies through onTotalCostLoaded, which checks the balance before any password step.
        pendingTransaction = transaction;

        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            clearPending();
            return;
        }

        showProgress(true);
        dAppViewModel.fetchTotalCost(transaction, wallet.getCurrentAddress());
    }

    private void requestTrxSign(Message<String> trxMessage) {
        // Same gating as requestSignTransaction: repeated calls and calls made while busy are
        // dropped.
        if (FastClickUtils.isFastClick() || (progressLayout.getVisibility() == View.VISIBLE)) {
            return;
        }

        runOnUiThread(() -> handleTrxSign(trxMessage));
    }

    private void handleTrxSign(Message trxMessage) {
        // An empty payload is rejected before parsing. clearPending then cancels only what was
        // already pending, since nothing new was stored.
        if (TextUtils.isEmpty((String) trxMessage.value)) {
            clearPending();
            return;
        }

        // The payload is parsed and tagged with the callback id first, so a watch-wallet block
        // below can still report the cancellation to the page.
        pendingTrxTransaction = TrxTransaction.parse((String) trxMessage.value);
        pendingTrxTransaction.callbackId = trxMessage.callbackId;

        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            clearPending();
            return;
        }

        if (AddressResolver.isTrxTransaction((String) trxMessage.value)) {
            // A positive amount, token amount or contract amount needs a fresh balance check. The
            // account is refreshed, and onTrxAccountFound continues in refreshCurrentAccount. A
            // transaction with no amount goes straight to signing.
            if (pendingTrxTransaction.amount != null && pendingTrxTransaction.amount.compareTo(BigInteger.ZERO) > 0
                    || pendingTrxTransaction.tokenAmount != null && pendingTrxTransaction.tokenAmount.compareTo(BigInteger.ZERO) > 0
                    || pendingTrxTransaction.contractAmount != null && pendingTrxTransaction.contractAmount.compareTo(BigInteger.ZERO) > 0) {
                showProgress(true);
                dAppViewModel.refreshTrxAccount(wallet.getCurrentAccount());
            } else if (isWhiteListed()) {
                verifyPassword();
            } else {
                showPasswordDialog();
            }
        } else {
            // A payload that is not a Trx transaction is treated as a message. The parsed
            // transaction is dropped so that signPendingRequest, which checks transactions first,
            // signs the message instead.
            pendingTrxTransaction = null;
            pendingTrxMessage = trxMessage;

            if (isWhiteListed()) {
                verifyPassword();
            } else {
                showSignConfirmDialog(SignMessageFormatter.formatSignMessage(pendingTrxMessage));
            }
        }
    }

    /**
     * OK moves on to the password dialog. Cancel only dismisses the dialog, and the pending
     * request stays in its field.
     */
    private void showSignConfirmDialog(String message) {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.sign_message_title);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.ok, (View v) -> onSignConfirmed(dialog, v));
        dialog.setNegativeButton(R.string.cancel, (View v) -> dismissSignDialog(dialog, v));
        dialog.show();
    }

    private void onSignConfirmed(AlertDialog dialog, View v) {
        // Show PasswordView
        showPasswordDialog();
        dialog.dismiss();
    }

    private static void dismissSignDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void showPasswordDialog() {
        // The password is handed to dAppViewModel.unlockWallet on the UI thread. The outcome
        // returns through the created-password, error and reset observers wired in onCreate.
        // Cancelling hides the busy state and cancels each pending request.
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), wallet, new PasswordCallbacks.PasswordCallback() {
            private void unlockWallet(String password) {
                dAppViewModel.unlockWallet(wallet, password);
            }

            @Override
            public void onPasswordConfirmed(String password) {
                runOnUiThread(() -> unlockWallet(password));
            }

            @Override
            public void onCancel() {
                showProgress(false);
                clearPending();
            }
        });
    }

    // 自动签名处理
    private void verifyPassword() {
        // Reads the stored password on an IO thread and handles it on the main thread: success
        // signs the pending request, failure is treated like a wrong password.
        new DefaultWalletSecureStore(getApplicationContext()).getWalletPassword(wallet)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::signPendingRequest,
                        this::onVerifyError
                );
    }

    private void onVerifyError(Throwable err) {
        showPasswordError();
    }

    /**
     * Reports each pending request to the page as cancelled before clearing it, and also drops a
     * pending whitelist addition. With nothing pending it only resets whiteListPending.
     */
    private void clearPending() {
        if (pendingTrxTransaction != null) {
            sendTrxSignCancelled(pendingTrxTransaction);
            pendingTrxTransaction = null;
        }
        if (pendingTrxMessage != null) {
            sendMessageSignCancelled(pendingTrxMessage);
            pendingTrxMessage = null;
        }
        if (pendingSignMessage != null) {
            sendMessageSignCancelled(pendingSignMessage);
            pendingSignMessage = null;
        }
        if (pendingPersonalMessage != null) {
            sendMessageSignCancelled(pendingPersonalMessage);
            pendingPersonalMessage = null;
        }
        if (pendingTypedMessage != null) {
            sendMessageSignCancelled(pendingTypedMessage);
            pendingTypedMessage = null;
        }
        if (pendingTransaction != null) {
            sendTxSignCancelled(pendingTransaction);
            pendingTransaction = null;
        }
        whiteListPending = false;
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            // The web view is destroyed before the activity when it was ever created.
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful wallet switch that chose a new wallet rebuilds the web setup. refreshWallet
        // then makes setupWallet load the page for that wallet, and the whitelist is emptied.
        // Request 1000 returns here in every case.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // data is read without a null check when the result is OK, so the wallet manager must
            // return an intent with that result.
            boolean result = data.getBooleanExtra("key_choose_new_wallet", false);
            if (result && dAppViewModel != null) {
                LinearLayout layout = findViewById(R.id.web_view_layout);
                layout.removeAllViews();
                setupAgentWeb();
                dAppViewModel.refreshWallet();

                AppPrefs.saveWhiteList(getApplicationContext(), new HashSet<>());
            }
            return;
        }

        // Other results matter only while a transaction is pending and the web view exists to
        // receive the answer.
        if ((pendingTransaction == null && pendingTrxTransaction == null) || agentWeb == null) {
            return;
        }

        // On OK the page gets the transaction hash: unquoted for Trx through sendCallbackResult,
        // quoted for eth. Any other result cancels. Both pending transactions are cleared
        // afterwards.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                String txHash = data.getStringExtra("key_transaction_hash");
                if (pendingTrxTransaction != null) {
                    sendCallbackResult(pendingTrxTransaction.callbackId, txHash);
                } else {
                    completeSignTransaction(pendingTransaction, txHash);
                }
            } else {
                if (pendingTrxTransaction != null) {
                    sendTrxSignCancelled(pendingTrxTransaction);
                } else {
                    sendTxSignCancelled(pendingTransaction);
                }
            }
            pendingTrxTransaction = null;
            pendingTransaction = null;
        }
    }

    public void sendTxSignSuccess(Transaction transaction, String txHash) {
        // The success methods build the script from a format string: callback id 7 and hash "0xab"
        // give onSignSuccessful(7, "0xab").
        dispatchCallback(transaction.callbackId, "onSignSuccessful(%1$s, \"%2$s\")", txHash);
    }

    public void sendMessageSignSuccess(Message message, String signHex) {
        dispatchCallback(message.callbackId, "onSignSuccessful(%1$s, \"%2$s\")", signHex);
    }

    public void sendPersonalSignSuccess(Message personalMsg, String signHex) {
        dispatchCallback(personalMsg.callbackId, "onSignSuccessful(%1$s, \"%2$s\")", signHex);
    }

    public void sendTxSignCancelled(Transaction transaction) {
        // The cancellation methods all send the error text "cancelled", for example onSignError(7,
        // "cancelled").
        dispatchCallback(transaction.callbackId, "onSignError(%1$s, \"%2$s\")", "cancelled");
    }

    public void sendMessageSignCancelled(Message message) {
        dispatchCallback(message.callbackId, "onSignError(%1$s, \"%2$s\")", "cancelled");
    }

    public void sendTypedSignSuccess(Message<String> msg, String signHex) {
        dispatchCallback(msg.callbackId, "onSignSuccessful(%1$s, \"%2$s\")", signHex);
    }

    public void sendCallbackResult(long callbackId, String result) {
        // The result is inserted without quotes, so it must already be a JavaScript expression; an
        // object text {...} gives onSignSuccessful(7, {...}).
        dispatchCallback(callbackId, "onSignSuccessful(%1$s, %2$s)", result);
    }

    public void sendTrxSignCancelled(TrxTransaction trxTransaction) {
        dispatchCallback(trxTransaction.callbackId, "onSignError(%1$s, \"%2$s\")", "cancelled");
    }

    private void dispatchCallback(final long callbackId,
                                  final String script,
                                  final String eventName) {
        // %1$s takes the callback id and %2$s the value. Only the quotes written in the format
        // string surround the value; the value itself is not escaped.
        final String js = String.format(script, callbackId, eventName);

        // Scripts are always evaluated on the UI thread, whatever thread produced the result.
        runOnUiThread(() -> evaluateScript(js));
    }

    private void evaluateScript(String script) {
        // evaluateJavascript exists from API 19, above JELLY_BEAN_MR2; older versions run the
        // script as a javascript: URL and get no result back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            agentWeb.getWebCreator().getWebView().evaluateJavascript(script,
                    result -> logResult(result));
        } else {
            agentWeb.getWebCreator().getWebView().loadUrl("javascript:" + script);
        }
    }

    private static void logResult(final String result) {
        Log.d("WEB_VIEW", result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // All permission results are passed to the helper, which reports back through
        // DAppPermissionCallback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Connects the permission flow to the pending download: a grant replays it, a denial shows a
     * toast and drops it. firstCheck and hasPermission cache the last permission check.
     */
    class DAppPermissionCallback extends PermissionCallbackAdapter {
        boolean firstCheck = true;
        boolean hasPermission = false;

        DAppPermissionCallback(Context context) {
            super(context);
        }

        @Override
        public void onRationaleDenied(String[] denied) {
            // The context may be gone by the time a denial arrives, so the toast is skipped then;
            // the pending download is dropped either way.
            Context context = getContext();
            if (context != null) {
                String message = PermissionHelper.buildDeclinedMessage(context, denied);
                ToastUtil.createToast(context, message, Toast.LENGTH_LONG).show();
            }

            pendingDownloadUrl = null;
            pendingMimeType = null;
            pendingContentDisposition = null;
        }

        @Override
        public void notifyDenied(String[] denied) {
            Context context = getContext();
            if (context != null) {
                String message = PermissionHelper.buildDeclinedMessage(context, denied);
                ToastUtil.createToast(context, message, Toast.LENGTH_LONG).show();
            }
            pendingDownloadUrl = null;
            pendingMimeType = null;
            pendingContentDisposition = null;
        }

        @Override
        public void onShowRationale(String[] denied) {
            // Showing the rationale goes straight to requesting the missing permissions again.
            permissionHelper.requestMissing(denied);
        }

        @Override
        public boolean isPermissionGranted(boolean checkWidgetPermission) {
            // The permission check runs on the first call or whenever checkWidgetPermission is
            // true; other calls return the cached answer.
            if (firstCheck || checkWidgetPermission) {
                firstCheck = false;
                hasPermission = checkPermissions();
            }
            return hasPermission;
        }

        @Override
        public void onGranted(String[] granted) {
            // Replays a download that handleDownload put aside, then clears it so a later grant
            // does not start it twice.
            if (!TextUtils.isEmpty(pendingDownloadUrl)) {
                handleDownload(pendingDownloadUrl, pendingMimeType,
                        pendingContentDisposition);
                pendingDownloadUrl = null;
                pendingMimeType = null;
                pendingContentDisposition = null;
            }
        }

        @Override
        public boolean checkPermissions() {
            return PermissionChecker.checkPermissions(permissionHelper, this);
        }
    }

    /**
     * Needs pendingTrxTransaction to be non-null. A positive contract amount looks up the token by
     * contract address; otherwise a positive token amount with a token id looks it up by that id.
     * A missing token or any other case gives "trx".
     */
    private String getTrxSymbol() {
        if (pendingTrxTransaction.contractAmount != null && pendingTrxTransaction.contractAmount.compareTo(BigInteger.ZERO) > 0) {
            QWToken _token = new TokenDao(getApplicationContext()).findByAddress(pendingTrxTransaction.contractAddress);
            if (_token != null) {
                return _token.getSymbol();
            }
        } else if (pendingTrxTransaction.tokenAmount != null && pendingTrxTransaction.tokenAmount.compareTo(BigInteger.ZERO) > 0
                && !TextUtils.isEmpty(pendingTrxTransaction.tokenId)) {
            QWToken _token = new TokenDao(getApplicationContext()).findByAddress(pendingTrxTransaction.tokenId);
            if (_token != null) {
                return _token.getSymbol();
            }
        }

        return "trx";
    }

    /**
     * Returns the contract address for a positive contract amount, or the token id for a positive
     * token amount. When the contract amount is positive but its address is empty, the token
     * branch is not tried and "" is returned.
     */
    private String getTrxTokenAddress() {
        if (pendingTrxTransaction.contractAmount != null && pendingTrxTransaction.contractAmount.compareTo(BigInteger.ZERO) > 0) {
            if (!TextUtils.isEmpty(pendingTrxTransaction.contractAddress)) {
                return pendingTrxTransaction.contractAddress;
            }
        } else if (pendingTrxTransaction.tokenAmount != null && pendingTrxTransaction.tokenAmount.compareTo(BigInteger.ZERO) > 0
                && !TextUtils.isEmpty(pendingTrxTransaction.tokenId)) {
            return pendingTrxTransaction.tokenId;
        }

        return "";
    }

    public void addRecentDApp(QWRecentDApp dApp, int account_type) {
        // The view model stores this DApp under the given account type; setupWallet calls it only
        // for accounts that are not QKC.
        dAppViewModel.addRecentDApp(dApp, account_type);
    }
}
