/*
 * Builds the DApp store screen: a looping banner carousel, a horizontal row of favorite DApps, and
 * a tabbed pager of DApp categories, all inside a swipe-to-refresh layout under a collapsing app
 * bar. Data comes from the activity-scoped MainWallerViewModel: the wallet LiveData decides the
 * account type, which then drives the favorite and banner fetches and the set of category tabs.
 * RxBus and EventBus events edit the favorite row and the Recent tab in place, and the changes are
 * forwarded to the child page fragments held by the pager adapter. The create methods run first
 * (onCreate, then initView, then initData); after that, applyWallet or setupTabs must build
 * pagerAdapter before any event handler reads it.
 */
package com.brilefen.wallet.model.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWBannerApp;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.SupportBaseFragment;
import com.brilefen.wallet.model.dapp.DAppChildFragment;
import com.brilefen.wallet.model.dapp.DAppFavoriteManagerActivity;
import com.brilefen.wallet.model.dapp.DappStoreChildFragment;
import com.brilefen.wallet.model.dapp.DappStorePublicSaleFragment;
import com.brilefen.wallet.model.dapp.DappStoreRecentFragment;
import com.brilefen.wallet.model.main.view.UpdatableFragmentPagerAdapter;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.model.store.DAppSearchActivity;
import com.brilefen.wallet.model.store.StoreWebViewActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.brilefen.wallet.rx.FavoriteChangeEvent;
import com.brilefen.wallet.rx.MessageEvent;
import com.brilefen.wallet.rx.RecentChangeEvent;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.rx.Subscribe;
import com.brilefen.wallet.rx.ThreadMode;
import com.brilefen.wallet.view.BannerIndicator;
import com.brilefen.wallet.view.ScrollGallery;
import com.brilefen.wallet.view.SlidingTabLayout;
import com.tendcloud.tenddata.TCAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ViewExpandUtils;
import unnamed.Analytics;
import unnamed.NetworkUtils;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import unnamed.DensityUtils;
import unnamed.ToastUtil;
import unnamed.AlertDialog;
import com.bumptech.glide.Glide;
import unnamed.SpaceItemDecoration;
import com.bumptech.glide.load.DecodeFormat;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import android.arch.lifecycle.Observer;
import unnamed.NetworkConfig;
import unnamed.RecentDAppDao;
import android.arch.lifecycle.ViewModelProviders;

public class DappStoreFragment extends SupportBaseFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Parent of the banner gallery; onBannersChanged empties it and adds the gallery back each
     * time the banners change.
     */
    private ViewGroup bannerContainer;
    private ScrollGallery bannerGallery;
    private BannerPagerAdapter bannerAdapter;
    private BannerIndicator bannerIndicator;
    private View myDappLayout;
    private RecyclerView myDappRecycler;
    /**
     * Holds the favorites shown in the horizontal row; the same instance lives across view
     * recreation because onCreate builds it only once.
     */
    private DappStoreFragment.FavoriteAdapter favoriteAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private DappStoreFragment.DappTypePagerAdapter pagerAdapter;
    /**
     * Working copy of the favorite list; the RxBus handlers edit it alongside favoriteAdapter's
     * data so that the two stay at matching indices.
     */
    public ArrayList<DAppFavorite> favorites;

    private MySwipeRefreshLayout swipeRefresh;
    /**
     * Last offset reported by the app bar; 0 means fully expanded, negative means partly
     * collapsed. Each scroll listener checks it before it enables swipe refresh.
     */
    private int verticalOffset;
    private MainWallerViewModel viewModel;
    private QWWallet wallet;
    /**
     * Watches the view model's empty-wallet LiveData until a real wallet arrives, and is then
     * removed and set to null in applyWallet so it fires no more.
     */
    private Observer<QWWallet> walletObserver = wallet -> this.onWalletChanged(wallet);
    /**
     * Account type used while no wallet is known; it is saved across instance state and replaced
     * by the wallet account's type in applyWallet.
     */
    private int accountType = 3;
    /**
     * True until the first tab setup finishes; while it is true, applyWallet and setupTabs rebuild
     * the pager even if the account type has not changed.
     */
    public boolean firstLoad;

    /**
     * Called for the empty-wallet LiveData, so tabs are built from the stored accountType when the
     * user has no wallet.
     */
    private void onWalletChanged(QWWallet wallet) {
        setupTabs();
    }

    public static DappStoreFragment newInstance() {
        Bundle args = new Bundle();
        DappStoreFragment fragment = new DappStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dapp_store;
    }

    @Override
    public int getTitleResId() {
        return R.string.main_menu_tag_dapp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters and the firstLoad flag are created only once per fragment instance, so
        // recreating the view reuses the existing banner and favorite data.
        if (this.bannerAdapter == null) {
            this.bannerAdapter = new DappStoreFragment.BannerPagerAdapter(this);
            this.favoriteAdapter = new DappStoreFragment.FavoriteAdapter(R.layout.holder_recycler_favorite_item, new ArrayList<>());
            this.firstLoad = true;
        }
        // Registers with both buses so that the @Subscribe methods below receive events; onDestroy
        // unregisters them.
        RxBus.get().register(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        swipeRefresh = rootView.findViewById(R.id.m_swipe_refresh);
        swipeRefresh.setOnRefreshListener(() -> refreshCurrentPage());
        AppBarLayout appbar = rootView.findViewById(R.id.appbar);
        // The app bar offset controls whether pull-to-refresh is allowed, so a refresh only starts
        // when the bar is fully expanded.
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
        bannerIndicator = rootView.findViewById(R.id.banner_indicator);
        bannerIndicator.init();
        bannerContainer = rootView.findViewById(R.id.banner_layout);
        bannerGallery = rootView.findViewById(R.id.main_store_view_page);
        bannerGallery.setAdapter(bannerAdapter);
        bannerGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The banner pager reports positions from an effectively endless range, so the
                // indicator gets the position modulo the real banner count; for example, position
                // 7 with 3 banners lights dot 1.
                bannerIndicator.setCurrentItem(position % bannerAdapter.banners.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A horizontal drag on the banner must not start a vertical refresh: refresh is
                // turned off while dragging and back on once the page settles, and stays off
                // whenever the app bar is collapsed.
                if (verticalOffset >= 0) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        swipeRefresh.setEnabled(false);
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        swipeRefresh.setEnabled(true);
                    }
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
        rootView.findViewById(R.id.my_dapp_manager).setOnClickListener(v -> onMyDappManagerClick(v));
        myDappLayout = rootView.findViewById(R.id.my_dapp_layout);
        myDappRecycler = rootView.findViewById(R.id.main_my_dapp_rv);
        myDappRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));

        myDappRecycler.setAdapter(this.favoriteAdapter);
        this.favoriteAdapter.setOnItemClickListener(this);
        myDappRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (verticalOffset >= 0) {
                    // The values 1 and 2 are RecyclerView's dragging and settling states, so
                    // refresh stays off for the whole horizontal scroll and comes back only when
                    // the scroll is idle.
                    if (newState == 1 || newState == 2) {
                        swipeRefresh.setEnabled(false);
                    } else {
                        swipeRefresh.setEnabled(true);
                    }
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
        // Works out the gap between favorite icons so that four 60dp items plus 38dp of padding
        // fill the screen width with three gaps. For example, on a 1080-pixel screen where
        // dpToPx(38) gives 114 and dpToPx(60) gives 180, the spacing is (1080 - 114 - 720) / 3 =
        // 82.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float paddings = DensityUtils.dpToPx(38.0F);
        float maxItemWidth = DensityUtils.dpToPx(60.0F) * 4f;
        int spacing = (int) ((dm.widthPixels - paddings - maxItemWidth) / 3);
        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration.Builder(requireContext()).setColor(0).setSize(spacing).build();
        myDappRecycler.addItemDecoration(dividerItemDecoration);

        viewPager = rootView.findViewById(R.id.dapp_view_page);
        // Keeps one category page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout = rootView.findViewById(R.id.dapp_tab_view);
        tabLayout.setIsAlignParent(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs first clears any spinner left by the previous page, then shows it
                // again if the newly selected child reports isLoading.
                DappStoreFragment.this.setRefreshing(false);
                if (DappStoreFragment.this.isPageLoaded(position)) {
                    DappStoreFragment.this.setRefreshing(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (verticalOffset >= 0) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        swipeRefresh.setEnabled(false);
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        swipeRefresh.setEnabled(true);
                    }
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
        rootView.findViewById(R.id.dapp_search_edit).setOnClickListener(v -> onSearchClick(v));

        // Restores the account type saved in onSaveInstanceState so the tabs rebuild for the same
        // account after recreation.
        if (savedInstanceState != null) {
            this.accountType = savedInstanceState.getInt("account_type");
        }
    }

    /**
     * Stores the offset for the pager and list listeners, and allows refresh only when the bar is
     * fully expanded (offset 0).
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
        if (verticalOffset >= 0) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    private void onMyDappManagerClick(View v) {
        openFavoriteManager();
    }

    /**
     * The search screen is told whether a wallet exists and, if one does, its current address;
     * passing 0 to overridePendingTransition turns off the transition animation.
     */
    private void onSearchClick(View v) {
        Intent intent = new Intent(requireActivity(), DAppSearchActivity.class);
        intent.putExtra("has_wallet", !this.hasNoWallet());
        if (wallet != null) {
            intent.putExtra("key_token_address", this.wallet.getCurrentAddress());
        }
        startActivity(intent);
        requireActivity().overridePendingTransition(0, 0);
    }

    /**
     * Reloads the visible category page. The Recent page reloads with no connectivity check,
     * because it is listed from the local RecentDAppDao. Any other page needs the network; without
     * it the spinner is stopped and a toast is shown.
     */
    private void refreshCurrentPage() {
        int curr = viewPager.getCurrentItem();
        Fragment fragment = (Fragment) this.pagerAdapter.instantiateItem(viewPager, curr);
        if (fragment instanceof DappStoreRecentFragment) {
            ((DappStoreRecentFragment)fragment).reloadData();
        } else {
            if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                swipeRefresh.setRefreshing(false);
                ToastUtil.showToast(requireActivity(), R.string.network_error);
                return;
            }
            ((DAppChildFragment)fragment).reloadData();
        }
    }

    private boolean isPageLoaded(int position) {
        // Asks the child fragment at this position whether it is loading; the tab listener uses
        // the answer to decide whether to show the spinner.
        return ((DAppChildFragment)this.pagerAdapter.instantiateItem(viewPager, position)).isLoading();
    }

    /**
     * The null check lets children call this before initView has bound the layout, or after the
     * view is gone.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(isRefreshing);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The view model is scoped to the host activity, so the wallet, favorite and banner
        // LiveData are shared with the other main-screen fragments.
        if (this.viewModel == null) {
            MainActivity activity = (MainActivity) this.requireActivity();
            this.viewModel = ViewModelProviders.of(this.requireActivity(), activity.viewModelFactory).get(MainWallerViewModel.class);
        }

        // The wallet LiveData is observed with the activity as lifecycle owner, unlike the
        // observers below that use this fragment.
        this.viewModel.getWalletLiveData().observe(this.requireActivity(), (wallet) -> {
            this.applyWallet(wallet);
        });

        // The empty-wallet observer is attached only while walletObserver is non-null; once
        // applyWallet has received a real wallet it is null and is not attached again.
        if (this.walletObserver != null) {
            this.viewModel.getEmptyWallet().observe(this, this.walletObserver);
        }

        this.viewModel.getFavorites().observe(this, (favoriteList) -> {
            this.onFavoritesChanged(favoriteList);
        });
        this.viewModel.getBanners().observe(this, (bannerList) -> {
            this.onBannersChanged(bannerList);
        });
        // Only the first setup of this fragment instance triggers the wallet fetch; later calls
        // rely on the LiveData already holding a value.
        if (this.firstLoad) {
            this.viewModel.fetchWallet();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("account_type", this.accountType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles each wallet emission. The account type comes from the wallet, or from accountType
     * when the wallet is null. Tabs, favorites and banners are rebuilt only on first load or when
     * the type changes; otherwise the existing adapter is set again and the current tab is kept.
     */
    private void applyWallet(QWWallet currentWallet) {
        // The first non-null wallet detaches the empty-wallet observer for good, so setupTabs
        // cannot run again and replace the wallet-based tabs.
        if (currentWallet != null && this.walletObserver != null) {
            this.viewModel.getEmptyWallet().removeObserver(this.walletObserver);
            this.walletObserver = null;
        }

        this.wallet = currentWallet;
        int type;
        if (this.wallet != null) {
            type = this.wallet.getCurrentAccount().getType();
        } else {
            type = this.accountType;
        }

        // A value of -1 means keep the tab layout's current tab. The rebuild branch instead starts
        // at tab 0 and moves to the "Hot" tab if there is one (the last match wins).
        int selectTabIndex = -1;
        if (!this.firstLoad && type == this.accountType) {
            ;
        } else {
            this.viewModel.fetchFavorites(type);
            this.viewModel.fetchBanners(type);
            this.createPagerAdapter(type);
            int dataCount = this.pagerAdapter.getCount();

            // fall back to the first tab when there is no "Hot" tab
            selectTabIndex = 0;
            for (int i = 0; i < dataCount; ++i) {
                if (TextUtils.equals("Hot", this.pagerAdapter.getTypeKey(i))) {
                    selectTabIndex = i;
                }
            }
        }

        viewPager.setAdapter(this.pagerAdapter);
        tabLayout.setViewPager(this.viewPager);
        int i = selectTabIndex == -1 ? tabLayout.getCurrentTab() : selectTabIndex;
        // Clamps the tab index to the adapter's range; for example, a saved tab 6 on a 2-tab
        // adapter becomes tab 1.
        tabLayout.setCurrentTab(Math.min(Math.max(0, i), this.pagerAdapter.getCount() - 1));
        this.accountType = type;
        this.firstLoad = false;
    }

    /**
     * The no-wallet counterpart of applyWallet: it builds tabs for the stored accountType only on
     * first load. Unlike applyWallet, when there is no "Hot" tab the index stays -1, so the tab
     * layout's current tab is used.
     */
    private void setupTabs() {
        int selectTabIndex = -1;
        if (this.firstLoad) {
            this.viewModel.fetchFavorites(this.accountType);
            this.viewModel.fetchBanners(this.accountType);
            this.createPagerAdapter(this.accountType);
            int dataCount = this.pagerAdapter.getCount();

            for (int i = 0; i < dataCount; ++i) {
                if (TextUtils.equals("Hot", this.pagerAdapter.getTypeKey(i))) {
                    selectTabIndex = i;
                }
            }
        }

        viewPager.setAdapter(this.pagerAdapter);
        tabLayout.setViewPager(this.viewPager);

        int check = selectTabIndex == -1 ? tabLayout.getCurrentTab() : selectTabIndex;
        tabLayout.setCurrentTab(Math.min(Math.max(0, check), this.pagerAdapter.getCount() - 1));

        this.firstLoad = false;
    }

    /**
     * Builds the pager adapter from three lists paired by index: tab titles, type keys and type
     * ids. The type id chooses which fragment class getItem creates: 9999 gives the Recent page,
     * 8888 the public-sale page, and anything else a plain category page.
     */
    private void createPagerAdapter(int accountType) {
        if (accountType == 1) {
            ArrayList typeList = new ArrayList<>();
            ArrayList typeIds = new ArrayList();
            List typeKeys;
            // For account type 1, the tabs depend only on the network id. When it equals 255, a
            // Public-Sale tab with id 8888 follows Utility; otherwise Utility is the only tab.
            if (NetworkConfig.qkcNetworkId.intValue() == 255) {
                typeList = new ArrayList(Arrays.asList(this.getResources().getStringArray(R.array.dapp_type_qkc_test)));
                typeKeys = new ArrayList(Arrays.asList("Utility", "Public-Sale"));
                typeIds.add(0);
                typeIds.add(8888);
            } else {
                typeList = new ArrayList(Arrays.asList(this.getResources().getStringArray(R.array.dapp_type_qkc)));
                typeKeys = new ArrayList(Arrays.asList("Utility"));
                typeIds.add(0);
            }

            this.pagerAdapter = new DappStoreFragment.DappTypePagerAdapter(this.getChildFragmentManager(), typeList, typeKeys, typeIds);
            this.pagerAdapter.setAccountType(accountType);
        } else {
            List typeList;
            String countryCode = AppPrefs.getCountry(this.requireContext());
            List typeKeys;
            // The full category list, which includes High-risk, is used only when the device is
            // not Chinese and the stored country is not "SG"; every other case uses the shorter
            // list without High-risk.
            if (!FastClickUtils.isChinese(this.requireContext()) && (TextUtils.isEmpty(countryCode) || !"SG".equals(countryCode))) {
                typeList = new ArrayList(Arrays.asList(this.getResources().getStringArray(R.array.dapp_type)));
                typeKeys = new ArrayList(Arrays.asList("Hot", "Game", "Exchange", "High-risk", "Finance", "Utility"));
                if (FastClickUtils.hideHighRisk(this.requireContext())) {
                    // Titles and keys are paired by index, so index 3 is removed from both lists
                    // together, which takes out "High-risk" and its title.
                    typeList.remove(3);
                    typeKeys.remove(3);
                }
            } else {
                typeList = new ArrayList(Arrays.asList(this.getResources().getStringArray(R.array.dapp_type_cn)));
                typeKeys = new ArrayList(Arrays.asList("Hot", "Game", "Exchange", "Finance", "Utility"));
            }

            ArrayList typeIds = new ArrayList();

            int i;
            // Category ids are their positions before any Recent tab is added; for example, the
            // full list with High-risk hidden gets ids 0 to 4.
            for (i = 0; i < typeList.size(); ++i) {
                typeIds.add(i);
            }

            RecentDAppDao recentDAppDao = new RecentDAppDao(this.requireContext());
            // A Recent tab (id 9999) is put in front only if the DAO returns stored recent DApps
            // for this account's limit. Ids of later tabs do not change, which lets
            // getItemPosition find them again.
            List<QWRecentDApp> recentDApps = recentDAppDao.getByCoinType(this.getTabLimit(accountType));
            if (!recentDApps.isEmpty()) {
                typeList.add(0, this.getResources().getString(R.string.dapp_type_recent));
                typeKeys.add(0, "Recent");
                typeIds.add(0, 9999);
            }

            // Narrower tab padding is used when there are more than five tabs; for example, six
            // categories plus Recent gives 7 tabs and dp_12.
            i = typeList.size();
            if (i <= 5) {
                tabLayout.setTabPadding(this.getResources().getDimension(R.dimen.dp_19));
            } else {
                tabLayout.setTabPadding(this.getResources().getDimension(R.dimen.dp_12));
            }
            this.pagerAdapter = new DappStoreFragment.DappTypePagerAdapter(this.getChildFragmentManager(), typeList, typeKeys, typeIds);
            this.pagerAdapter.setAccountType(accountType);
        }
    }

    /**
     * Keeps a separate copy of the list for the event handlers, hides the "my DApps" section when
     * the list is empty, and tells every loaded child page to re-read favorites.
     */
    private void onFavoritesChanged(List<DAppFavorite> data) {
        this.favorites = new ArrayList(data);
        this.favoriteAdapter.setNewData(data);
        if (data.isEmpty()) {
            this.myDappLayout.setVisibility(View.GONE);
        } else {
            this.myDappLayout.setVisibility(View.VISIBLE);
        }

        this.refreshChildFragments();
        Analytics.trackFavoriteCount(requireContext(), this.wallet != null ? this.wallet.getCurrentAddress() : "", data.size());
    }

    /**
     * The gallery is taken out of its container and added back after the adapter is reset, so the
     * banner pages are built again from the new list.
     */
    private void onBannersChanged(List<QWBannerApp> apps) {
        this.bannerContainer.removeAllViews();
        int size = apps.size();

        this.bannerAdapter.setBanners(apps);
        this.bannerGallery.setAdapter(this.bannerAdapter);
        // With zero or one banner the adapter reports at most one page, so neither the indicator
        // nor auto-scroll is needed.
        if (size <= 1) {
            this.bannerIndicator.setVisibility(View.GONE);
            this.bannerGallery.setAutoScroll(false);
        } else {
            this.bannerIndicator.setVisibility(View.VISIBLE);
            this.bannerIndicator.setCount(size);
            // Starts in the middle of the Integer.MAX_VALUE range, so the user can swipe either
            // way for a long time. With 3 banners, 1073741822 % 3 = 2, so the first page shown is
            // banner index 2.
            this.bannerGallery.setCurrentItem(1073741822);
            this.bannerGallery.setAutoScroll(true);
        }

        this.bannerContainer.addView(this.bannerGallery);
    }

    public boolean hasNoWallet() {
        return this.wallet == null;
    }

    /**
     * Reads the address from the wallet field with no null check, so callers should check
     * hasNoWallet first.
     */
    public String getCurrentAddress() {
        return this.wallet.getCurrentAddress();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (this.hasNoWallet()) {
            this.showCreateWalletDialog();
        } else {
            QWRecentDApp dapp = new QWRecentDApp((DAppFavorite) this.favoriteAdapter.getData().get(position));
            this.openDApp(dapp, 0);
        }

    }

    private void showCreateWalletDialog() {
        AlertDialog alertDialog = new AlertDialog(this.getActivity());
        alertDialog.setTitle(R.string.empty_create_wallet_title);
        alertDialog.setMessage(R.string.empty_create_wallet_msg);
        alertDialog.setNegativeButton(R.string.cancel, (v) -> {
            dismissCreateWalletDialog(alertDialog, v);
        });
        alertDialog.setPositiveButton(R.string.ok, (v) -> {
            this.onCreateWalletConfirmed(alertDialog, v);
        });
        alertDialog.show();
    }

    private static void dismissCreateWalletDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onCreateWalletConfirmed(AlertDialog dialog, View v) {
        // OK opens HomeActivity and then closes the dialog; Cancel only closes it.
        startActivity(new Intent(getActivity(), HomeActivity.class));
        dialog.dismiss();
    }

    private void openFavoriteManager() {
        DAppFavoriteManagerActivity.start(this.requireActivity(), this.accountType, this.wallet != null ? this.wallet.getCurrentAddress() : "");
    }

    /**
     * Shows a warning dialog before opening a DApp while the preference allows it. Confirming
     * opens the DApp, and a ticked checkbox turns the warning off for later launches.
     */
    private void openDApp(QWRecentDApp dApp, int type) {
        if (AppPrefs.isOpenDAppTipsEnabled(this.requireContext())) {
            AlertDialog alertDialog = new AlertDialog(this.getActivity());
            alertDialog.setTitle(R.string.dapp_open_tips_title);
            alertDialog.setMessage(R.string.dapp_open_tips_message);
            alertDialog.setCheckBoxVisible(true);
            alertDialog.setNegativeButton(R.string.cancel, (v) -> {
                dismissOpenTipsDialog(alertDialog, v);
            });
            alertDialog.setPositiveButton(R.string.ok, (v) -> {
                this.onOpenTipsConfirmed(dApp, type, alertDialog, v);
            });
            alertDialog.show();
        } else {
            this.launchDApp(dApp, type);
        }

    }

    private static void dismissOpenTipsDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onOpenTipsConfirmed(QWRecentDApp dApp, int type, AlertDialog dialog, View v) {
        this.launchDApp(dApp, type);
        if (dialog.isCheckBoxChecked()) {
            AppPrefs.disableOpenDAppTips(this.requireContext());
        }
        dialog.dismiss();
    }

    /**
     * type 0 is a favorite launch and any other value is a banner launch; it only changes the
     * analytics labels, since the same web view activity opens in both cases.
     */
    private void launchDApp(QWRecentDApp dApp, int type) {
        StoreWebViewActivity.start(this.requireActivity(), dApp);
        TCAgent.onEvent(this.requireActivity(), type == 0 ? "dApp" : "Banner", dApp.getUrl());
        if (type == 0) {
            Analytics.logDAppOpen(this.requireActivity(), dApp.getUrl(), this.wallet != null ? this.wallet.getCurrentAddress() : "", "Favorite");
        } else {
            Analytics.logDAppOpen(this.requireActivity(), dApp.getUrl(), this.wallet != null ? this.wallet.getCurrentAddress() : "", "Banner");
        }

    }

    @Subscribe(
            code = 1121,
            threadMode = ThreadMode.MAIN
    )
    public void rxBusEventFavorite(String dAppFavorite) {
        DAppFavorite favorite = DAppFavorite.fromString(dAppFavorite);
        if (this.favorites == null) {
            this.favorites = new ArrayList<>();
        }

        this.favorites.remove(favorite);
        int existing = this.favoriteAdapter.getData().indexOf(favorite);
        if (existing >= 0) {
            this.favoriteAdapter.remove(existing);
        }
        this.favorites.add(0, favorite);
        // When the section is hidden, it is expanded to 140dp first and the item is inserted into
        // the adapter 300 ms later. When the section is visible, the item is inserted at once and
        // the row scrolls to show it.
        if (this.myDappLayout.getVisibility() == View.GONE) {
            ViewExpandUtils.expand(this.myDappLayout, (int) DensityUtils.dpToPx(140.0F));
            this.myDappLayout.postDelayed(() -> {
                this.insertFavoriteAtTop(favorite);
            }, 300L);
        } else {
            this.favoriteAdapter.addData(0, favorite);
            this.myDappRecycler.scrollToPosition(0);
        }

        // Child pages get the raw string from the bus, not the parsed object.
        this.notifyChildFragments(dAppFavorite);
    }

    private void insertFavoriteAtTop(DAppFavorite favorite) {
        this.favoriteAdapter.addData(0, favorite);
    }

    @Subscribe(
            code = 1122,
            threadMode = ThreadMode.MAIN
    )
    public void rxBusEventClear(String dAppFavorite) {
        if ("more".equals(dAppFavorite)) {
            viewModel.fetchFavorites(accountType);
        } else {
            DAppFavorite favorite = DAppFavorite.fromString(dAppFavorite);
            if (this.favorites == null) {
                return;
            }

            for (int i = 0; i < this.favorites.size(); ++i) {
                DAppFavorite temp = this.favorites.get(i);
                if (TextUtils.equals(favorite.getUrl(), temp.getUrl())) {
                    this.favorites.remove(i);
                    this.favoriteAdapter.remove(i);
                    break;
                }
            }
            // Collapses the section once the last favorite is gone, matching the expand in
            // rxBusEventFavorite.
            if (this.favorites.isEmpty()) {
                ViewExpandUtils.collapse(this.myDappLayout);
            }

            this.notifyChildFragments(dAppFavorite);
        }
    }

    /**
     * Every fragment the pager adapter holds is cast to DAppChildFragment, so every page type
     * getItem creates must extend it. Fragments that are not attached are skipped.
     */
    private void notifyChildFragments(String dApp) {
        LongSparseArray<Fragment> mFragments = this.pagerAdapter.getFragments();
        if (mFragments != null) {
            for (int i = 0; i < mFragments.size(); ++i) {
                DAppChildFragment childFragment = (DAppChildFragment) mFragments.valueAt(i);
                if (childFragment != null && childFragment.isAdded()) {
                    childFragment.onFavoriteChanged(dApp);
                }
            }
        }
    }

    /**
     * Same walk as notifyChildFragments, but it asks each attached page to reload its favorites
     * after a full list update.
     */
    private void refreshChildFragments() {
        LongSparseArray<Fragment> mFragments = this.pagerAdapter.getFragments();
        if (mFragments != null) {
            for (int i = 0; i < mFragments.size(); ++i) {
                DAppChildFragment childFragment = (DAppChildFragment) mFragments.valueAt(i);
                if (childFragment != null && childFragment.isAdded()) {
                    childFragment.refreshFavorites();
                }
            }
        }
    }

    @Subscribe(
            code = 1123,
            threadMode = ThreadMode.MAIN
    )
    public void rxBusEventMove(String[] moveInfo) {
        if (moveInfo != null && moveInfo.length == 2) {
            int oldPos = -1;
            int newPos = -1;
            List<DAppFavorite> mDataList = this.favoriteAdapter.getData();
            // Despite its name, oldUrl holds the list size and is used as the loop bound.
            int oldUrl = mDataList.size();

            for (int i = 0; i < oldUrl; ++i) {
                if (TextUtils.equals(mDataList.get(i).getUrl(), moveInfo[0])) {
                    oldPos = i;
                } else if (TextUtils.equals(mDataList.get(i).getUrl(), moveInfo[1])) {
                    newPos = i;
                }
            }

            if (oldPos != -1 && newPos != -1) {
                // Swaps in the adapter's own data list, so the change shows after
                // notifyDataSetChanged without editing the favorites copy.
                Collections.swap(mDataList, oldPos, newPos);
                this.favoriteAdapter.notifyDataSetChanged();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(
            threadMode = org.greenrobot.eventbus.ThreadMode.MAIN
    )
    public void rxBusEventRecent(MessageEvent event) {
        if (!"Recent".equals(this.pagerAdapter.getFirstTypeKey())) {
            int index = this.tabLayout.getCurrentTab();
            // Changes the adapter's lists in place; getItemPosition then moves existing fragments
            // by type id when notifyDataSetChanged runs.
            this.pagerAdapter.addRecentTab();
            this.pagerAdapter.notifyDataSetChanged();
            this.tabLayout.setViewPager(this.viewPager);
            this.tabLayout.setCurrentTab(index + 1);
        } else {
            LongSparseArray<Fragment> mFragments = this.pagerAdapter.getFragments();
            if (mFragments != null) {
                for (int i = 0; i < mFragments.size(); ++i) {
                    if (mFragments.valueAt(i) instanceof DappStoreRecentFragment) {
                        DappStoreRecentFragment childFragment = (DappStoreRecentFragment) mFragments.valueAt(i);
                        if (childFragment != null && childFragment.isAdded()) {
                            childFragment.refreshAndScrollToTop();
                            break;
                        }
                    }
                }
            }

        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void eventBusRecentUpdate(RecentChangeEvent event) {
        LongSparseArray<Fragment> mFragments = this.pagerAdapter.getFragments();
        if (mFragments != null) {
            for (int i = 0; i < mFragments.size(); ++i) {
                if (mFragments.valueAt(i) instanceof DappStoreRecentFragment) {
                    DappStoreRecentFragment childFragment = (DappStoreRecentFragment) mFragments.valueAt(i);
                    if (childFragment != null && childFragment.isAdded()) {
                        childFragment.refreshRecent();
                        break;
                    }
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void eventBusFavoriteUpdate(FavoriteChangeEvent event) {
        viewModel.fetchFavorites(accountType);
    }

    /**
     * Gives the limit argument passed to RecentDAppDao.getByCoinType for each account type.
     */
    private int getTabLimit(int accounttype) {
        switch (accounttype) {
            case 2:
                return 60;
            case 3:
                return 195;
            default:
                return 99999999;
        }
    }

    /**
     * A fragment pager adapter driven by three lists paired by index. Its lists are the ones built
     * in createPagerAdapter, and addRecentTab changes them in place.
     */
    class DappTypePagerAdapter extends UpdatableFragmentPagerAdapter {
        private List<String> tabTitles;
        private List<String> typeKeys;
        private final List<Integer> typeIds;
        private int accountType;

        DappTypePagerAdapter(FragmentManager fm, List<String> tabTitles, List<String> typeKeys, List<Integer> typeIds) {
            super(fm);
            this.tabTitles = tabTitles;
            this.typeKeys = typeKeys;
            this.typeIds = typeIds;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        @Override
        public Fragment getItem(int position) {
            // The type id at each position picks the fragment class: 9999 gives Recent, 8888 gives
            // public sale, and anything else a category page. All of them receive the account
            // type, key and id.
            return 9999 == this.typeIds.get(position) ? DappStoreRecentFragment.newInstance(this.accountType, this.typeKeys.get(position), this.typeIds.get(position)) : (8888 == this.typeIds.get(position) ? DappStorePublicSaleFragment.newInstance(this.accountType, this.typeKeys.get(position), this.typeIds.get(position)) : DappStoreChildFragment.newInstance(this.accountType, this.typeKeys.get(position), this.typeIds.get(position)));
        }

        @Override
        public int getCount() {
            return this.tabTitles != null ? this.tabTitles.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are type ids, not positions, so prepending Recent (9999) leaves each
            // category page's id the same.
            return (long) (this.typeIds.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The fragment's new position is found by its type id.
            int typeId = ((DAppChildFragment) object).getTypeId();

            for (int i = 0; i < this.typeIds.size(); ++i) {
                if (this.typeIds.get(i).equals(typeId)) {
                    return i;
                }
            }

            return POSITION_NONE;
        }

        public String getTypeKey(int position) {
            return this.typeKeys.get(position);
        }

        private String getFirstTypeKey() {
            return this.typeKeys.get(0);
        }

        /**
         * Must stay paired with the Recent insert in createPagerAdapter: the title, the "Recent"
         * key and id 9999 all go to index 0.
         */
        private void addRecentTab() {
            this.tabTitles.add(0, DappStoreFragment.this.getResources().getString(R.string.dapp_type_recent));
            this.typeKeys.add(0, "Recent");
            this.typeIds.add(0, 9999);
        }
    }


    /**
     * An endless banner pager. It keeps the fragment through a WeakReference and does nothing when
     * the fragment has been collected or has no activity.
     */
    static class BannerPagerAdapter extends PagerAdapter {
        private ArrayList<QWBannerApp> banners = new ArrayList();
        private WeakReference<DappStoreFragment> fragmentRef;

        BannerPagerAdapter(DappStoreFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public int getCount() {
            // An empty list gives no pages and a single banner gives one fixed page. Two or more
            // give Integer.MAX_VALUE pages, mapped back to real banners through toRealPosition.
            return this.banners.isEmpty() ? 0 : (this.banners.size() > 1 ? Integer.MAX_VALUE : 1);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            position = this.toRealPosition(position);
            DappStoreFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                QWBannerApp banner = this.banners.get(position);
                String bg = banner.getBackgroundURL();
                int res = -1;
                // Banners in the "default" category use a bundled drawable chosen by language in
                // place of their background URL.
                if ("default".equals(banner.getCategory())) {
                    if (FastClickUtils.isChinese(fragment.hostActivity)) {
                        res = R.drawable.dapp_banner_default_cn;
                    } else {
                        res = R.drawable.dapp_banner_default_en;
                    }
                }

                View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.main_store_banner_item, container, false);
                ImageView imageView = view.findViewById(R.id.banner_icon);
                RequestOptions options = (new RequestOptions()).format(DecodeFormat.PREFER_ARGB_8888).placeholder(new ColorDrawable(Color.parseColor("#e2e2e2")));
                // Loads either the resource id or the URL as a bitmap, with a light grey
                // placeholder and a thumbnail at 10% size.
                Glide.with(fragment).asBitmap().load(res != -1 ? res : bg).apply(options).thumbnail(0.1F).into(imageView);
                // The banner is stored as the view's tag so the click handler can read it without
                // recomputing the position.
                view.setTag(banner);
                view.setOnClickListener((v) -> {
                    this.onBannerClick(v);
                });
                container.addView(view);
                return view;
            } else {
                // Without a live fragment, nothing is inflated and the container itself becomes
                // the page object.
                return container;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        int toRealPosition(int position) {
            int realCount = this.banners.size();
            // Maps a virtual page back to a banner index; for example, position 7 with 3 banners
            // gives index 1. An empty list gives 0.
            return realCount == 0 ? 0 : position % realCount;
        }

        private void onBannerClick(View v) {
            DappStoreFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                QWBannerApp banner = (QWBannerApp) v.getTag();
                // Banners without a URL do nothing on click. Otherwise the same wallet check as
                // favorites applies, and type 1 marks the launch as a banner launch.
                if (!TextUtils.isEmpty(banner.getUrl())) {
                    if (fragment.hasNoWallet()) {
                        fragment.showCreateWalletDialog();
                    } else {
                        QWRecentDApp dapp = new QWRecentDApp(banner);
                        fragment.openDApp(dapp, 1);
                    }

                }
            }
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not affect
         * the pages shown.
         */
        private void setBanners(List<QWBannerApp> banners) {
            this.banners.clear();
            this.banners.addAll(banners);
        }
    }

    /**
     * Binds favorite entries to the horizontal row. Items come in as plain objects and convert
     * casts each one to DAppFavorite.
     */
    class FavoriteAdapter extends BaseQuickAdapter {
        FavoriteAdapter(int layoutResId, @Nullable List<DAppFavorite> data) {
            super(layoutResId, data);
        }

        protected void bindFavorite(BaseViewHolder holder, DAppFavorite dAppFavorite) {
            String url = dAppFavorite.getIconUrl();
            ImageView iconView = holder.getView(R.id.dapp_item_icon);
            // Icons are loaded as bitmaps with corners rounded by 10 and a cross-fade.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(iconView).asBitmap().load(url).apply(options).transition(BitmapTransitionOptions.withCrossFade()).into(iconView);
            holder.setText(R.id.dapp_item_name, dAppFavorite.getName());
        }

        @Override
        @NonNull
        public BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
            BaseViewHolder baseViewHolder = super.createBaseViewHolder(parent, layoutResId);
            mContext = null;
            return baseViewHolder;
        }

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            this.bindFavorite(helper, (DAppFavorite) item);
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return super.onCreateViewHolder(parent, position);
        }
    }
}
