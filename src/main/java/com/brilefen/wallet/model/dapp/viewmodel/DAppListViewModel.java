/*
 * Backs a DApp list screen: it fetches DApp entries for a chain and category, keeps a local
 * per-category cache, and hands results, recent DApps and public sale scales to the UI through
 * live data. A first load emits the cached list first. When the network is up and the cache is
 * stale, it then queries the AVQuery tables "DAppS3" or "DAppS3Hot" on a background thread,
 * replaces the cache and emits the fresh list. Paging runs the same query with a skip offset and
 * returns the page without caching it. Each parsed entry also refreshes matching stored favorites
 * and recent DApps, and one EventBus event per kind is posted when any of them changed.
 */
package com.brilefen.wallet.model.dapp.viewmodel;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWDApp;
import com.brilefen.wallet.api.db.table.QWExChangeDApp;
import com.brilefen.wallet.api.db.table.QWFinanceDApp;
import com.brilefen.wallet.api.db.table.QWGameDApp;
import com.brilefen.wallet.api.db.table.QWHighRiskDApp;
import com.brilefen.wallet.api.db.table.QWHotDApp;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.api.db.table.QWUtilitiesDApp;
import com.brilefen.wallet.api.db.table.QWUtilitiesTestNetDApp;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;
import com.brilefen.wallet.rx.FavoriteChangeEvent;
import com.brilefen.wallet.rx.RecentChangeEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;
import unnamed.CountryFetcher;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import org.greenrobot.eventbus.EventBus;
import android.arch.lifecycle.MutableLiveData;
import unnamed.NetworkConfig;
import unnamed.DAppCategoryStore;
import unnamed.DAppFavoriteDao;
import unnamed.RecentDAppDao;
import unnamed.ChainRepository;
import unnamed.SingleLiveEvent;

/**
 * One live-data field per kind of result; the public load methods start all the work, and their
 * callbacks run on the main thread.
 */
public class DAppListViewModel extends BaseAndroidViewModel {

    /**
     * Set to false when a list load ends, whether it completes or fails.
     */
    private SingleLiveEvent<Boolean> loading = new SingleLiveEvent();

    /**
     * One loadDApps call can deliver two values here: the cached list and then the refreshed one.
     */
    private SingleLiveEvent<List<QWDApp>> dAppList = new SingleLiveEvent();

    /**
     * An empty list here means the page query returned no rows or failed.
     */
    private SingleLiveEvent<List<QWDApp>> nextDAppList = new SingleLiveEvent();

    /**
     * Only paging failures reach this field; first-load and recent-load errors are handled without
     * it.
     */
    private SingleLiveEvent<Throwable> error = new SingleLiveEvent();

    /**
     * An empty list is posted here when reading the stored recents fails.
     */
    private SingleLiveEvent<List<QWRecentDApp>> recentDApps = new SingleLiveEvent();

    /**
     * A plain MutableLiveData, so the last list stays held and new observers receive it.
     */
    private MutableLiveData<List<QWPublicScale>> publicScales = new MutableLiveData();

    /**
     * Set to false on the main thread when the public sale stream completes or fails.
     */
    private final SingleLiveEvent<Boolean> publicSaleLoading = new SingleLiveEvent<>();

    /**
     * Injected through the constructor and used only by loadPublicSale.
     */
    private final ChainRepository dataSource;

    public DAppListViewModel(@NonNull Application application, ChainRepository dataSource) {
        super(application);
        this.dataSource = dataSource;
    }


    //加载DApp
    public void loadDApps(int coinType, String category, boolean network) {
        // The "getDAppList" key is also used by loadRecentDApps, so both loads share this one
        // slot.
        disposeByKey("getDAppList");
        // fetchDApps blocks on the network and database, so it runs on a new thread; observeOn
        // moves the callbacks to the main thread.
        addDisposable("getDAppList", createDAppListObservable(coinType, category, network)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        qwdApps -> postDAppList(qwdApps),
                        error -> onDAppListError(error),
                        () -> hideLoading()
                )
        );
    }

    /**
     * The throwable is dropped: a failed first load only hides loading and leaves the error field
     * untouched. Failures of avQuery.find are caught inside fetchDApps, so only other exceptions,
     * which Observable.create routes here, end up in this method.
     */
    private void onDAppListError(Throwable error) {
        finishListLoading();
    }

    //加载更多的DApp
    public void loadDAppsByNext(int coinType, String category, int currentListSize) {
        disposeByKey("getDAppListByNext");
        addDisposable("getDAppListByNext", fetchDAppPage(coinType, category, currentListSize)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        qwdApps -> postNextDAppList(qwdApps),
                        error -> postRawError(error)
                )
        );
    }

    /**
     * Builds the table object for one server row, with category picking the concrete subclass and
     * any unmatched category falling back to QWGameDApp. Example: "Finance" gives QWFinanceDApp,
     * and "Utility" with coinType 99999999 and qkcNetworkId 255 gives QWUtilitiesTestNetDApp,
     * while any other Utility gives QWUtilitiesDApp. The stored coinType is read from the row
     * itself, not from the argument. A null category throws NullPointerException at the switch.
     */
    private QWDApp parseDApp(AVObject avObject, int coinType, String category) {
        QWDApp qwdApp;
        switch (category) {
            case "Hot":
                qwdApp = new QWHotDApp();
                break;
            case "Game":
                qwdApp = new QWGameDApp();
                break;
            case "Exchange":
                qwdApp = new QWExChangeDApp();
                break;
            case "High-risk":
                qwdApp = new QWHighRiskDApp();
                break;
            case "Finance":
                qwdApp = new QWFinanceDApp();
                break;
            case "Utility":
                if (coinType == 99999999 && NetworkConfig.qkcNetworkId.intValue() == 255) {
                    qwdApp = new QWUtilitiesTestNetDApp();
                } else {
                    qwdApp = new QWUtilitiesDApp();
                }
                break;
            default:
                qwdApp = new QWGameDApp();
                break;
        }
        qwdApp.setUrl(avObject.getString("URL"));
        qwdApp.setName(avObject.getString("name"));
        qwdApp.setIconUrl(avObject.getString("iconURL"));
        qwdApp.setDescription(avObject.getString("description"));
        qwdApp.setLocalization(avObject.getString("localization"));
        qwdApp.setCoinType(avObject.getInt("coinType"));
        qwdApp.setOrder(avObject.getInt("order"));
        qwdApp.setRegion(avObject.getString("region"));
        return qwdApp;
    }

    private Observable<List<QWDApp>> createDAppListObservable(final int coinType, final String category, final boolean network) {
        // The conversion runs when the Observable is built, so fetchDApps always receives a
        // converted value, such as 60 for input 2.
        int finalCoinType = toCoinType(coinType);
        return Observable.create(emitter -> fetchDApps(finalCoinType, category, network, emitter));
    }

    /**
     * The emitter gets zero, one or two onNext calls before onComplete: first the cached list if
     * it is non-empty, then the stored list again only if the server returned rows.
     */
    private void fetchDApps(int coinType, String category, boolean network, ObservableEmitter emitter) {
        // Chinese takes priority over Korean, and anything else is "en"; these tags must match the
        // localization values stored on the server and in the cache.
        String language;
        if (FastClickUtils.isChinese(getContext())) {
            language = "zh-Hans";
        } else if (FastClickUtils.isKorean(getContext())) {
            language = "ko";
        } else {
            language = "en";
        }
        String region;
        // A Singapore country code forces the language to "en" whatever the device language and
        // sets region "SG"; every other country queries region "NONE".
        if ("SG".equals(CountryFetcher.getCountryCode(getContext()))) {
            language = "en";
            region = "SG";
        } else {
            region = "NONE";
        }

        // emit the cached list first, then refresh from the server when needed
        DAppCategoryStore categoryStore = new DAppCategoryStore(getContext(), coinType, category);
        // The cache is read with the same coin type, language and region as the server query, so a
        // change of device language reads a different cached slice.
        List<QWDApp> cacheList = categoryStore.getApps(coinType, language, region);
        if (cacheList != null && !cacheList.isEmpty()) {
            emitter.onNext(cacheList);
        }

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // Example: coinType 60, category "Game" and language "en" give "60Gameen"; for
            // coinType 99999999 the network id is appended, so each network keeps its own
            // timestamp.
            String cacheKey = coinType + category + language;
            if (coinType == 99999999) {
                cacheKey += NetworkConfig.qkcNetworkId.toString();
            }
            // A refresh happens when the caller asks for the network, when the saved time for this
            // key has expired, or when there was no cached list; otherwise the cached emission is
            // the only one.
            boolean isExpired = network
                    || FastClickUtils.isCacheExpired(AppPrefs.getCacheTime(getContext(), cacheKey))
                    || cacheList == null || cacheList.isEmpty();
            if (isExpired) {
                List<AVObject> avObjects = null;
                ArrayList categories = new ArrayList();
                categories.add(category);
                AVQuery<AVObject> avQuery;
                // "Hot" DApps live in their own table and need no category filter; every other
                // category is matched against the categoriesNew array.
                if ("Hot".equals(category)) {
                    avQuery = new AVQuery<AVObject>("DAppS3Hot");
                } else {
                    avQuery = new AVQuery<AVObject>("DAppS3");
                    avQuery.whereContainedIn("categoriesNew", categories);
                }
                if (coinType == 99999999) {
                    avQuery.whereEqualTo("networkId", NetworkConfig.qkcNetworkId.intValue());
                }
                avQuery.whereEqualTo("coinType", coinType);
                avQuery.whereEqualTo("region", region);
                avQuery.whereEqualTo("localization", language);
                // Google Play builds only see rows flagged isGP.
                if (FastClickUtils.isGooglePlay(getContext())) {
                    avQuery.whereEqualTo("isGP", true);
                }
                avQuery.orderByAscending("order");
                // Only the first ten rows by ascending order are fetched here; later rows come
                // from loadDAppsByNext.
                avQuery.limit(10);
                // A failed find leaves avObjects null, so the cache and its timestamp stay as they
                // were and the stream just completes.
                try {
                    avObjects = avQuery.find();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (avObjects != null && !avObjects.isEmpty()) {
                    // The old slice is deleted only once a non-empty result has arrived, so an
                    // empty server reply never wipes the cache.
                    categoryStore.deleteApps(coinType, language, region);
                    DAppFavoriteDao dAppFavoriteDao = new DAppFavoriteDao(getContext());
                    RecentDAppDao recentDAppDao = new RecentDAppDao(getContext());
                    // These flags let each event be posted at most once per batch, after the loop,
                    // instead of once per changed item.
                    boolean favoriteChanged = false;
                    boolean recentChanged = false;
                    for (AVObject avObject : avObjects) {
                        QWDApp qwdApp = parseDApp(avObject, coinType, category);
                        categoryStore.save(qwdApp);
                        if (syncFavorite(dAppFavoriteDao, qwdApp)) {
                            favoriteChanged = true;
                        }
                        if (syncRecent(recentDAppDao, qwdApp)) {
                            recentChanged = true;
                        }
                    }
                    // The timestamp is saved only after a non-empty refresh, so an empty or failed
                    // reply is retried on the next load.
                    AppPrefs.saveCacheTime(getContext(), cacheKey);
                    if (favoriteChanged) {
                        EventBus.getDefault().post(new FavoriteChangeEvent(""));
                    }
                    if (recentChanged) {
                        EventBus.getDefault().post(new RecentChangeEvent(""));
                    }
                    // The fresh emission is read back from the store, so it matches what the next
                    // cache read will return.
                    List<QWDApp> freshList = categoryStore.getApps(coinType, language, region);
                    if (freshList != null) {
                        emitter.onNext(freshList);
                    }
                }
            }
        }
        // Reached on every path, including offline and cache-only ones, so the subscriber's
        // completion handler always hides loading unless an exception went to onError.
        emitter.onComplete();
    }

    /**
     * Wraps the blocking page query so it runs on the subscribeOn thread; an exception thrown
     * inside reaches postRawError.
     */
    private Single<List<QWDApp>> fetchDAppPage(int coinType, String category, int currentListSize) {
        return Single.fromCallable(() -> {
            return queryDAppPage(coinType, category, currentListSize);
        });
    }

    /**
     * Applies the same filters as fetchDApps plus a skip. Example: currentListSize 10 returns rows
     * 11 to 20 by order. A failed or empty find returns an empty list rather than an error, and
     * nothing is cached.
     */
    private List queryDAppPage(int coinType, String category, int currentListSize) {
        List qwdApps = new ArrayList();
        // The conversion is needed here as well, because fetchDAppPage passes the raw value.
        coinType = toCoinType(coinType);
        List<AVObject> avObjects = null;
        String countryCode = CountryFetcher.getCountryCode(getContext());
        String language;
        String region;
        if (FastClickUtils.isChinese(getContext())) {
            language = "zh-Hans";
        } else if (FastClickUtils.isKorean(getContext())) {
            language = "ko";
        } else {
            language = "en";
        }
        if ("SG".equals(countryCode)) {
            region = "SG";
            language = "en";
        } else {
            region = "NONE";
        }
        ArrayList categories = new ArrayList();
        categories.add(category);
        AVQuery<AVObject> avQuery;
        if ("Hot".equals(category)) {
            avQuery = new AVQuery<AVObject>("DAppS3Hot");
        } else {
            avQuery = new AVQuery<AVObject>("DAppS3");
            avQuery.whereContainedIn("categoriesNew", categories);
        }
        if (coinType == 99999999) {
            avQuery.whereEqualTo("networkId", NetworkConfig.qkcNetworkId.intValue());
        }
        avQuery.whereEqualTo("coinType", coinType);
        avQuery.whereEqualTo("region", region);
        avQuery.whereEqualTo("localization", language);
        if (FastClickUtils.isGooglePlay(getContext())) {
            avQuery.whereEqualTo("isGP", true);
        }
        avQuery.orderByAscending("order");
        avQuery.limit(10);
        avQuery.skip(currentListSize);
        try {
            avObjects = avQuery.find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (avObjects != null && !avObjects.isEmpty()) {
            DAppFavoriteDao dAppFavoriteDao = new DAppFavoriteDao(getContext());
            RecentDAppDao recentDAppDao = new RecentDAppDao(getContext());
            boolean favoriteChanged = false;
            boolean recentChanged = false;
            for (AVObject avObject : avObjects) {
                QWDApp qwdApp = parseDApp(avObject, coinType, category);
                qwdApps.add(qwdApp);
                if (syncFavorite(dAppFavoriteDao, qwdApp)) {
                    favoriteChanged = true;
                }
                if (syncRecent(recentDAppDao, qwdApp)) {
                    recentChanged = true;
                }
            }
            if (favoriteChanged) {
                EventBus.getDefault().post(new FavoriteChangeEvent(""));
            }
            if (recentChanged) {
                EventBus.getDefault().post(new RecentChangeEvent(""));
            }
        }
        return qwdApps;
    }

    /**
     * Refreshes a stored favorite that has the same URL, comparing only the description field that
     * matches the row's localization, plus the icon URL. Example: with localization "ko", stored
     * Korean text "A" and row text "B", the favorite gets "B", is saved, and true is returned. If
     * no favorite exists for the URL or nothing differs, the method returns false without saving.
     * TextUtils.equals treats two nulls as equal, so a missing value on both sides counts as
     * unchanged.
     */
    private boolean syncFavorite(DAppFavoriteDao dao, QWDApp qwdApp) {
        DAppFavorite favorite = dao.findByUrl(qwdApp.getUrl());
        if (favorite != null) {
            String value = qwdApp.getDescription();
            boolean changed = false;
            if ("zh-Hans".equals(qwdApp.getLocalization())) {
                if (!TextUtils.equals(favorite.getDescriptionCn(), value)) {
                    favorite.setDescriptionCn(qwdApp.getDescription());
                    changed = true;
                }
            } else if ("ko".equals(qwdApp.getLocalization())) {
                if (!TextUtils.equals(favorite.getDescriptionKo(), value)) {
                    favorite.setDescriptionKo(qwdApp.getDescription());
                    changed = true;
                }
            } else if (!TextUtils.equals(favorite.getDescription(), value)) {
                favorite.setDescription(qwdApp.getDescription());
                changed = true;
            }
            if (!TextUtils.equals(qwdApp.getIconUrl(), favorite.getIconUrl())) {
                favorite.setIconUrl(qwdApp.getIconUrl());
                changed = true;
            }
            if (changed) {
                dao.save(favorite);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same rule as syncFavorite to the recent DApp record with this URL; true means
     * the record was saved.
     */
    private boolean syncRecent(RecentDAppDao dao, QWDApp qwdApp) {
        QWRecentDApp recentDApp = dao.findByUrl(qwdApp.getUrl());
        if (recentDApp != null) {
            String value = qwdApp.getDescription();
            boolean changed = false;
            if ("zh-Hans".equals(qwdApp.getLocalization())) {
                if (!TextUtils.equals(recentDApp.getDescriptionCn(), value)) {
                    recentDApp.setDescriptionCn(qwdApp.getDescription());
                    changed = true;
                }
            } else if ("ko".equals(qwdApp.getLocalization())) {
                if (!TextUtils.equals(recentDApp.getDescriptionKo(), value)) {
                    recentDApp.setDescriptionKo(qwdApp.getDescription());
                    changed = true;
                }
            } else if (!TextUtils.equals(recentDApp.getDescription(), value)) {
                recentDApp.setDescription(qwdApp.getDescription());
                changed = true;
            }
            if (!TextUtils.equals(qwdApp.getIconUrl(), recentDApp.getIconUrl())) {
                recentDApp.setIconUrl(qwdApp.getIconUrl());
                changed = true;
            }
            if (changed) {
                dao.save(recentDApp);
                return true;
            }
        }
        return false;
    }

    /**
     * postValue allows a call from any thread; if several values are posted before the main thread
     * runs, only the last is delivered.
     */
    private void postDAppList(List<QWDApp> qwdAppList) {
        dAppList.postValue(qwdAppList);
    }

    private void postNextDAppList(List<QWDApp> qwdAppList) {
        nextDAppList.postValue(qwdAppList);
    }

    private void finishListLoading() {
        hideLoading();
    }

    private void postRawError(Throwable throwable) {
        error.postValue(throwable);
    }

    private void hideLoading() {
        this.loading.postValue(false);
    }

    public SingleLiveEvent<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<List<QWDApp>> getDAppList() {
        return dAppList;
    }

    public MutableLiveData<List<QWDApp>> getNextDAppList() {
        return nextDAppList;
    }

    public SingleLiveEvent<Throwable> getError() {
        return error;
    }

    /**
     * Reads recent DApps from the local DAO for the converted coin type; no network call is made.
     */
    public void loadRecentDApps(int coinType) {
        disposeByKey("getDAppList");
        addDisposable("getDAppList", Single.fromCallable(() -> {
                    return queryRecentDApps(coinType);
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                qwRecentDApps -> postRecentDApps(qwRecentDApps),
                                error -> onRecentError(error)
                        )
        );
    }

    private List queryRecentDApps(int coinType) {
        int finalCoinType = toCoinType(coinType);
        RecentDAppDao recentDAppDao = new RecentDAppDao(getContext());
        return recentDAppDao.getByCoinType(finalCoinType);
    }

    /**
     * Any failure becomes an empty list, so observers always get a list and never an error.
     */
    private void onRecentError(Throwable error) {
        clearRecentDApps();
    }

    private void postRecentDApps(List<QWRecentDApp> qwRecentDApps) {
        this.recentDApps.postValue(qwRecentDApps);
    }

    private void clearRecentDApps() {
        this.recentDApps.postValue(new ArrayList<>());
    }

    public SingleLiveEvent<List<QWRecentDApp>> getRecentDApps() {
        return this.recentDApps;
    }

    /**
     * coinType is passed to the repository as given, without toCoinType, and the network flag is
     * forwarded with it.
     */
    public void loadPublicSale(int coinType, boolean network) {
        disposeByKey("fetchPublicSale");
        addDisposable("fetchPublicSale",
                this.dataSource.observeScales(getContext(), coinType, network)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                qwPublicScales -> postPublicScales(qwPublicScales),
                                error -> onPublicSaleError(error),
                                () -> hidePublicSaleLoading())
        );
    }

    private void onPublicSaleError(Throwable error) {
        hidePublicSaleLoading();
    }

    /**
     * setValue must run on the main thread, which the observeOn(mainThread) in loadPublicSale
     * provides.
     */
    private void postPublicScales(List<QWPublicScale> qwPublicScales) {
        this.publicScales.setValue(qwPublicScales);
    }

    private void hidePublicSaleLoading() {
        publicSaleLoading.setValue(false);
    }

    public MutableLiveData<List<QWPublicScale>> getPublicScales() {
        return this.publicScales;
    }

    public MutableLiveData<Boolean> getPublicSaleLoading() {
        return this.publicSaleLoading;
    }

    // maps the wallet's chain type to the coin type used by the DApp tables
    private int toCoinType(int coinType) {
        // Example: 2 gives 60 and 3 gives 195, while any other value, 60 itself included, gives
        // 99999999.
        switch (coinType) {
            case 2:
                return 60;
            case 3:
                return 195;
            default:
                return 99999999;
        }
    }

}
