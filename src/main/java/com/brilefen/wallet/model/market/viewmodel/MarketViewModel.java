/*
 * Backs the market screens: it loads coin market lists, favorite markets, search results, coin
 * detail with a price chart, status updates, flash items and news, and publishes each result
 * through its own LiveData or SingleLiveEvent field. Each public load method builds an RxJava
 * Single whose blocking work (an OkHttp call, a cloud AVQuery, a DAO read or an RSS read) runs on
 * a new thread, then switches to the main thread to post the result. Each subscription is passed
 * to addDisposable under a string key, and the same key goes to disposeByKey first, so every new
 * request is tracked under the key its next call disposes. Network JSON is parsed either with Gson
 * into bean types or field by field with org.json. Favorites, flashes and news are also written to
 * local DAOs, and for flashes and news that cache supplies the data when a refresh fails.
 */
package com.brilefen.wallet.model.market.viewmodel;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.brilefen.wallet.api.db.market.table.QWFlash;
import com.brilefen.wallet.api.db.market.table.QWMarketFavorite;
import com.brilefen.wallet.api.db.market.table.QWNews;
import com.brilefen.wallet.model.market.bean.Coin;
import com.brilefen.wallet.model.market.bean.CoinUpdates;
import com.brilefen.wallet.model.market.bean.Description;
import com.brilefen.wallet.model.market.bean.Links;
import com.brilefen.wallet.model.market.bean.Market;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CoinDetail;
import unnamed.CoinChart;
import unnamed.AppPrefs;
import unnamed.DateFormatUtils;
import unnamed.FastClickUtils;
import unnamed.HttpClientProvider;
import android.arch.lifecycle.MutableLiveData;
import unnamed.RssItem;
import unnamed.FeedCallback;
import unnamed.RssFeedReader;
import unnamed.FlashDao;
import unnamed.MarketFavoriteDao;
import unnamed.NetworkConfig;
import unnamed.NewsDao;
import unnamed.SingleLiveEvent;

public class MarketViewModel extends BaseAndroidViewModel {
    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Favorite rows as read from MarketFavoriteDao in modify-time order. loadFavoriteDApps sets a
     * new value, and updateFavoriteDApps only edits the list already held here.
     */
    private MutableLiveData<List<QWMarketFavorite>> favoriteDApps = new MutableLiveData<>();
    public MarketViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Reads every stored favorite on a new thread and posts the list to favoriteDApps. A read
     * failure goes to ignoreFavoriteLoadError, so observers then see no new value.
     */
    public void loadFavoriteDApps() {
        disposeByKey("getFavoriteDAppList");
        addDisposable("getFavoriteDAppList", Single.fromCallable(this::queryFavoriteDApps)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postFavoriteDApps, MarketViewModel::ignoreFavoriteLoadError));
    }

    private List queryFavoriteDApps() {
        // A new DAO is built from the Application context on each call. This runs on the worker
        // thread started by loadFavoriteDApps.
        MarketFavoriteDao dao = new MarketFavoriteDao(getApplication());
        return dao.findAllSortedByModifyTime();
    }

    private void postFavoriteDApps(List<QWMarketFavorite> list) {
        this.favoriteDApps.postValue(list);
    }

    public MutableLiveData<List<QWMarketFavorite>> getFavoriteDApps() {
        return favoriteDApps;
    }

    /**
     * Returns the value last set. It is null until a first load has posted one, and a postValue
     * that has not yet reached the main thread is not visible here.
     */
    public List<QWMarketFavorite> currentFavoriteDApps() {
        return favoriteDApps.getValue();
    }

    /**
     * Replaces the whole stored favorite set with the given markets. The QWMarketFavorite rows are
     * built on the calling thread, and only the database work runs on the new thread.
     */
    public void addFavoriteCoinMarket(List<Market> markets) {
        disposeByKey("moveFavoriteCoinMarket");
        long now = System.currentTimeMillis();

        List<QWMarketFavorite> favoriteList = new ArrayList<>();
        for (Market market : markets) {
            QWMarketFavorite marketFavorite = new QWMarketFavorite(market);
            // Every row gets the same stamp, 100 plus the current time. For example, now = 1,000
            // gives 1,100 for each row, so rows from one call share one modify time.
            marketFavorite.setModifyTime(100L + now);
            favoriteList.add(marketFavorite);
        }

        // The save result goes to updateFavoriteDApps, and any error is dropped by
        // ignoreFavoriteSaveError.
        addDisposable("moveFavoriteCoinMarket", Single.fromCallable(() -> saveFavoriteMarkets(favoriteList))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateFavoriteDApps, MarketViewModel::ignoreFavoriteSaveError));
    }

    private List saveFavoriteMarkets(List<QWMarketFavorite> list) {
        MarketFavoriteDao dao = new MarketFavoriteDao(getApplication());

        // deleteAll runs before the insert, so the table ends up holding only rows from the new
        // list. The re-read returns them in the DAO's modify-time order.
        dao.deleteAll();
        dao.insertAllIfAbsent(list);

        return dao.findAllSortedByModifyTime();
    }

    /**
     * Copies the saved rows into the list object favoriteDApps already holds instead of posting a
     * new value, so observers receive no change event. If nothing has been loaded yet the value is
     * null and the result is dropped.
     */
    private void updateFavoriteDApps(List<QWMarketFavorite> list) {
        List<QWMarketFavorite> favoriteDApps = this.favoriteDApps.getValue();
        if (favoriteDApps != null) {
            favoriteDApps.clear();
            favoriteDApps.addAll(list);
        }
    }

    /**
     * Wraps fetchMarkets so the HTTP call runs on a new thread. Callers add observeOn themselves.
     */
    private Single<ArrayList<Market>> fetchMarketsSingle() {
        return Single.fromCallable(this::fetchMarkets)
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Fetches page 1 with up to 250 markets, sorted by market cap descending and priced in the
     * currency code saved in AppPrefs. The URL passes through NetworkConfig.url before use. A
     * missing body or empty text returns null, and RxJava 2's fromCallable signals that null as an
     * error, so refreshMarketList then posts an empty list.
     */
    private ArrayList<Market> fetchMarkets() throws IOException {
        String currencyCod = AppPrefs.getCoinCode(getApplication());

        String url = NetworkConfig.url(String.format("https://api.coingecko.com/api/v3/coins/markets?vs_currency=%s&order=market_cap_desc&per_page=250&page=1&sparkline=false", currencyCod));

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if(response.body() == null) {
            return null;
        }

        String value = response.body().string();
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // parse
        JsonArray array = new JsonParser().parse(value).getAsJsonArray();

        ArrayList<Market> markets = new ArrayList<>();
        Gson gson = new Gson();
        Market market;
        // Each array element becomes one Market through Gson, and the response order is kept.
        for (JsonElement element : array) {
            market = gson.fromJson(element, Market.class);
            markets.add(market);
        }
        return markets;
    }

    /** MARK: MARKET LIST */
    private SingleLiveEvent<ArrayList<Market>> marketList = new SingleLiveEvent<>();
    /**
     * A failure posts an empty list instead of leaving the previous value in place.
     */
    public void refreshMarketList() {
        disposeByKey("getRefreshMarketList");
        addDisposable("getRefreshMarketList", fetchMarketsSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postMarketList, this::onMarketListError));
    }

    private void onMarketListError(Throwable t) {
        postEmptyMarketList();
    }

    private void postMarketList(ArrayList<Market> markets) {
        this.marketList.postValue(markets);
    }

    private void postEmptyMarketList() {
        this.marketList.postValue(new ArrayList<>());
    }

    public SingleLiveEvent<ArrayList<Market>> getMarketList() {
        return marketList;
    }

    /** MARK: FAVORITE LIST */
    private ArrayList<Market> fetchMarketsByIds(String ids) throws IOException {
        // Same request and parsing as fetchMarkets, but limited to the comma-separated coin ids in
        // ids, for example "a,b". Without the order or per_page parameters, no sort or size is
        // requested here.
        String currencyCod = AppPrefs.getCoinCode(getApplication());

        String url = NetworkConfig.url(String.format("https://api.coingecko.com/api/v3/coins/markets?vs_currency=%s&ids=%s&sparkline=false", currencyCod, ids));

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if(response.body() == null) {
            return null;
        }

        String value = response.body().string();
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // parse
        JsonArray array = new JsonParser().parse(value).getAsJsonArray();

        ArrayList<Market> markets = new ArrayList<>();
        Gson gson = new Gson();
        Market market;
        for (JsonElement element : array) {
            market = gson.fromJson(element, Market.class);
            markets.add(market);
        }
        return markets;
    }

    /**
     * Live market data for the stored favorites. It is filled by loadFavoriteMarkets, and an empty
     * list is posted on failure.
     */
    private SingleLiveEvent<ArrayList<Market>> favoriteMarkets = new SingleLiveEvent<>();
    /**
     * Only disposes the pending favorite-market load under its key. It posts nothing.
     */
    public void trackFavoriteMarketList() {
        disposeByKey("getFavoriteMarketList");
    }


    /**
     * Reads the stored favorite ids and then fetches their live market data, both on the same
     * worker thread. With no favorites the callable returns null, which ends in
     * onFavoriteMarketsError and an empty list.
     */
    public void loadFavoriteMarkets() {
        disposeByKey("getFavoriteMarketList");
        addDisposable("getFavoriteMarketList", Single.fromCallable(this::queryFavoriteMarketIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postFavoriteMarkets, this::onFavoriteMarketsError));
    }

    /**
     * Joins the coin ids in the DAO's modify-time order. For example, ids x, y and z give "x,y,z",
     * because the comma is skipped after the last index.
     */
    private ArrayList<Market> queryFavoriteMarketIds() throws IOException {
        MarketFavoriteDao marketFavoriteDao = new MarketFavoriteDao(getApplication());
        List<QWMarketFavorite> favoriteList = marketFavoriteDao.findAllSortedByModifyTime();

        String ids = "";
        if (favoriteList != null && !favoriteList.isEmpty()) {
            StringBuilder idsBuilder = new StringBuilder();
            for (int i = 0, size = favoriteList.size(); i < size; i++) {
                idsBuilder.append(favoriteList.get(i).getCoinId());
                if (i != size - 1) {
                    idsBuilder.append(",");
                }
            }
            ids = idsBuilder.toString();
        }

        // The network is called only for a non-empty id string.
        if (!TextUtils.isEmpty(ids)) {
            return fetchMarketsByIds(ids);
        } else {
            return null;
        }
    }

    private void onFavoriteMarketsError(Throwable t) {
        postEmptyFavoriteMarkets();
    }

    private void postFavoriteMarkets(ArrayList<Market> markets) {
        this.favoriteMarkets.postValue(markets);
    }

    private void postEmptyFavoriteMarkets() {
        this.favoriteMarkets.postValue(new ArrayList<>());
    }

    public SingleLiveEvent<ArrayList<Market>> getFavoriteMarkets() {
        return this.favoriteMarkets;
    }


    /**
     * Unlike the other wrappers, this one adds no scheduler. startSearchDApps supplies
     * subscribeOn.
     */
    private Single<ArrayList<Market>> searchMarketsSingle(String searchKey) {
        return Single.fromCallable(() -> searchMarkets(searchKey));
    }

    /**
     * Queries the MarketSearch class in the cloud store for rows whose symbol or name matches
     * searchKey as a regular expression with the flags "gi". The two queries are OR-ed and capped
     * at 20 rows, and the live market data for the matched ids is then fetched. Because searchKey
     * is used as a pattern, characters such as "." or "(" act as regex syntax.
     */
    private ArrayList<Market> searchMarkets(String searchKey) throws IOException {
        List<AVQuery<AVObject>> queryList = new ArrayList<>();

        List<AVObject> list = null;

        AVQuery<AVObject> marketQuery = new AVQuery<>("MarketSearch");
        marketQuery.whereMatches("symbol", searchKey, "gi");
        queryList.add(marketQuery);

        marketQuery = new AVQuery<>("MarketSearch");
        marketQuery.whereMatches("name", searchKey, "gi");
        queryList.add(marketQuery);

        marketQuery = AVQuery.or(queryList);

        marketQuery.limit(20);
        // A query exception is printed and leaves list null, so the method returns null. The
        // Single's error path then posts an empty result.
        try
        {
            list = marketQuery.find();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if (list != null && !list.isEmpty()) {
            List<String> idList = new ArrayList<>();
            // Collects each row's id field in the order the query returned the rows. The ids are
            // joined with commas exactly as in queryFavoriteMarketIds.
            for (AVObject flash : list) {
                idList.add(flash.getString("id"));
            }

            String ids = "";
            if (!idList.isEmpty()) {
                StringBuilder idsBuilder = new StringBuilder();
                for (int i = 0, size = idList.size(); i < size; i++) {
                    idsBuilder.append(idList.get(i));
                    if (i != size - 1) {
                        idsBuilder.append(",");
                    }
                }
                ids = idsBuilder.toString();
            }

            if (!TextUtils.isEmpty(ids)) {
                return fetchMarketsByIds(ids);
            }
        }
        return null;
    }

    /** MARK: APP SEARCH */
    private SingleLiveEvent<ArrayList<Market>> searchResults = new SingleLiveEvent<>();

    /**
     * Both an empty search and a failed search end as an empty list in searchResults.
     */
    public void startSearchDApps(String searchKey) {
        disposeByKey("searchDApp");
        addDisposable("searchDApp", searchMarketsSingle(searchKey)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postSearchResults, this::onSearchError));
    }

    private void onSearchError(Throwable t) {
        postEmptySearchResults();
    }

    /**
     * Only disposes the current search. No result is posted.
     */
    public void trackSearchDApps() {
        disposeByKey("searchDApp");
    }

    private void postSearchResults(ArrayList<Market> markets) {
        this.searchResults.postValue(markets);
    }

    private void postEmptySearchResults() {
        this.searchResults.postValue(new ArrayList<>());
    }

    public SingleLiveEvent<ArrayList<Market>> getSearchResults() {
        return this.searchResults;
    }



    private Single<Coin> fetchCoinDetailSingle(Market market) {
        // The four fields are read from market on the calling thread, so the worker only uses
        // these strings.
        String id = market.getId();
        String symbol = market.getSymbol();
        String name = market.getName();
        String image = market.getImage();

        return Single.fromCallable(() -> fetchCoinDetail(id, name, symbol, image))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Fetches one coin with market data but without tickers, community data or developer data, and
     * parses it field by field with org.json. id, symbol, name and market_cap_rank are read with
     * getString, which throws JSONException when the key is missing and so fails the whole load.
     * The description, links and market_data sections are optional and are skipped when absent.
     */
    private Coin fetchCoinDetail(String id, String name, String symbol, String image) throws IOException, JSONException {
        String url = NetworkConfig.url(String.format("https://api.coingecko.com/api/v3/coins/%s?tickers=false&market_data=true&community_data=false&developer_data=false&sparkline=false", id));

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if(response.body() == null) {
            return null;
        }

        String value = response.body().string();
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        Coin coin = new Coin();

        JSONObject body = new JSONObject(value);

        coin.setId(body.getString("id"));
        coin.setSymbol(body.getString("symbol"));
        coin.setName(body.getString("name"));
        coin.setMarketCapRank(body.getString("market_cap_rank"));

        Description description = new Description();
        if (body.has("description")) {
            // The description value is taken as JSON text and parsed again as an object. First,
            // the regex replaces each literal backslash-r-backslash-n sequence (four characters)
            // in that text with <br />. Only the en, zh and ko entries are copied, and other
            // languages are dropped.
            String descriptionStr = body.getString("description").replaceAll("(\\\\r\\\\n)", "<br />");
            JSONObject descriptionJson = new JSONObject(descriptionStr);
            if (descriptionJson.has("en")) {
                description.setEn(descriptionJson.getString("en"));
            }
            if (descriptionJson.has("zh")) {
                description.setZh(descriptionJson.getString("zh"));
            }

            if (descriptionJson.has("ko")) {
                description.setKo(descriptionJson.getString("ko"));
            }
        }
        coin.setDescription(description);

        Links links = new Links();
        if (body.has("links")) {
            JSONObject linksJson = body.getJSONObject("links");
            if (linksJson.has("homepage")) {
                // Only the first homepage entry is used. An empty array makes getString(0) throw,
                // which fails the load.
                links.setWebsite(linksJson.getJSONArray("homepage").getString(0));
            }
            if (linksJson.has("twitter_screen_name")) {
                links.setReddit(linksJson.getString("twitter_screen_name"));
            }
            if (linksJson.has("facebook_username")) {
                links.setFacebookName(linksJson.getString("facebook_username"));
            }
            if (linksJson.has("telegram_channel_identifier")) {
                links.setTelegramName(linksJson.getString("telegram_channel_identifier"));
            }
        }
        coin.setLinks(links);

        // market1 takes its id, name, symbol and image from the caller's Market rather than from
        // the response. Its figures are set only when market_data is present; otherwise an empty
        // Market is attached.
        Market market1 = new Market();
        if (body.has("market_data")) {
            market1.setId(id);
            market1.setName(name);
            market1.setSymbol(symbol);
            market1.setImage(image);
            // The price, market cap, volume, 24h high, 24h low and both 24h change values are each
            // looked up by the currency code from AppPrefs. If a sub-object lacks that code, the
            // field stays unset. All values are stored as strings.
            String currencyCod = AppPrefs.getCoinCode(getApplication());
            JSONObject marketJson = body.getJSONObject("market_data");

            if (marketJson.has("current_price")) {
                JSONObject priceJson = marketJson.getJSONObject("current_price");
                if (priceJson.has(currencyCod)) {
                    market1.setCurrentPrice(priceJson.getString(currencyCod));
                }
            }

            if (marketJson.has("market_cap")) {
                JSONObject priceJson = marketJson.getJSONObject("market_cap");
                if (priceJson.has(currencyCod)) {
                    market1.setMarketCap(priceJson.getString(currencyCod));
                }
            }

            // market_cap_rank, circulating_supply and total_supply are single values, not
            // per-currency objects, so they are read directly.
            if (marketJson.has("market_cap_rank")) {
                market1.setMarketCapRank(marketJson.getString("market_cap_rank"));
            }
            if (marketJson.has("total_volume")) {
                JSONObject priceJson = marketJson.getJSONObject("total_volume");
                if (priceJson.has(currencyCod)) {
                    market1.setTotalVolume(priceJson.getString(currencyCod));
                }
            }

            if (marketJson.has("high_24h")) {
                JSONObject priceJson = marketJson.getJSONObject("high_24h");
                if (priceJson.has(currencyCod)) {
                    market1.setHigh24h(priceJson.getString(currencyCod));
                }
            }

            if (marketJson.has("low_24h")) {
                JSONObject priceJson = marketJson.getJSONObject("low_24h");
                if (priceJson.has(currencyCod)) {
                    market1.setLow24h(priceJson.getString(currencyCod));
                }
            }
            if (marketJson.has("price_change_24h_in_currency")) {
                JSONObject priceJson = marketJson.getJSONObject("price_change_24h_in_currency");
                if (priceJson.has(currencyCod)) {
                    market1.setPriceChange24h(priceJson.getString(currencyCod));
                }
            }

            if (marketJson.has("price_change_percentage_24h_in_currency")) {
                JSONObject priceJson = marketJson.getJSONObject("price_change_percentage_24h_in_currency");
                if (priceJson.has(currencyCod)) {
                    market1.setPriceChangePercentage24h(priceJson.getString(currencyCod));
                }
            }

            if (marketJson.has("circulating_supply")) {
                market1.setCirculatingSupply(marketJson.getString("circulating_supply"));
            }

            if (marketJson.has("total_supply")) {
                market1.setTotalSupply(marketJson.getString("total_supply"));
            }
        }
        coin.setMarket(market1);
        return coin;
    }

    private Single<CoinChart> fetchCoinChartSingle(String id, long from, long to) {
        // fetchCoinChart takes its arguments as from, to, id, which is a different order from this
        // method's id, from, to.
        return Single.fromCallable(() -> fetchCoinChart(from, to, id))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * from == -1 together with to == -1 selects the whole history (days=max). Any other pair
     * requests the range between them, which the callers here pass as Unix seconds, such as the
     * 24-hour window from loadCoinDetail.
     */
    private CoinChart fetchCoinChart(long from, long to, String id) throws IOException {
        String currencyCod = AppPrefs.getCoinCode(getApplication());
        String url;
        if (-1 == from && -1 == to) {
            url = NetworkConfig.url(String.format("https://api.coingecko.com/api/v3/coins/%s/market_chart?vs_currency=%s&days=max",
                    id, currencyCod));
        } else {
            url = NetworkConfig.url(String.format("https://api.coingecko.com/api/v3/coins/%s/market_chart/range?vs_currency=%s&from=%s&to=%s",
                    id, currencyCod, from, to));
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if(response.body() == null) {
            return null;
        }

        String value = response.body().string();
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        CoinChart coinChart = new CoinChart();

        // parse
        JsonArray array = new JsonParser().parse(value)
                .getAsJsonObject()
                .getAsJsonArray("prices");

        ArrayList<String[]> prices = new ArrayList<>();
        Gson gson = new Gson();
        String[]coinPrices;
        for (JsonElement element : array) {
            coinPrices = gson.fromJson(element, String[].class);
            prices.add(coinPrices);
        }
        coinChart.setPrices(prices);

        // The start and end times come from element 0 of the first and last entries. For example,
        // [[100, p], …, [900, q]] gives 100 and 900. An empty array leaves both unset.
        // Long.parseLong throws NumberFormatException when element 0 is not integer text.
        if (!prices.isEmpty()) {
            coinChart.setStartTime(Long.parseLong(prices.get(0)[0]));
            coinChart.setEndTime(Long.parseLong(prices.get(prices.size() - 1)[0]));
        }
        return coinChart;
    }

    /** MARK: COIN UPDATES */
    private Single<ArrayList<CoinUpdates>> fetchCoinUpdatesSingle(String coinId, int page) {
        return Single.fromCallable(() -> fetchCoinUpdates(coinId, page))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Fetches the given page, 20 per page, of a coin's status updates and maps each status_updates
     * element to CoinUpdates with Gson. The method is static because it uses no instance state. A
     * missing body or empty text returns null, which fromCallable turns into an error.
     */
    private static ArrayList<CoinUpdates> fetchCoinUpdates(String coinId, int page) throws IOException {
        String url = NetworkConfig.url(String.format("https://api.coingecko.com/api/v3/coins/%s/status_updates?per_page=20&page=%s", coinId, page));

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if(response.body() == null) {
            return null;
        }

        String value = response.body().string();
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // Parse
        JsonArray array = new JsonParser().parse(value)
                .getAsJsonObject()
                .getAsJsonArray("status_updates");

        Gson gson = new Gson();
        CoinUpdates updates;
        ArrayList<CoinUpdates> sortUpdates = new ArrayList<>();

        for (JsonElement element : array) {
            updates = gson.fromJson(element, CoinUpdates.class);
            sortUpdates.add(updates);
        }
        return sortUpdates;
    }

    /** MARK: LOAD COIN DETAIL */
    private MutableLiveData<CoinDetail> coinDetail = new MutableLiveData<>();
    /**
     * Fetches the coin detail and the last 24 hours of chart data at the same time, each on its
     * own new thread, and zips them into one CoinDetail. If either Single fails, the zip fails and
     * null is posted.
     */
    public void loadCoinDetail(Market market) {
        disposeByKey("getCoinDetail");
        String id = market.getId();
        // to is the current time in seconds, and from is 86,400 seconds earlier. For example, to =
        // 1,700,000 gives from = 1,613,600.
        long to = System.currentTimeMillis() / 1000L;
        long from = to - 24 * 3600;
        addDisposable("getCoinDetail", Single.zip(fetchCoinDetailSingle(market), fetchCoinChartSingle(id, from, to),
                MarketViewModel::combineCoinDetail)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postCoinDetail, this::onCoinDetailError));
    }

    private static CoinDetail combineCoinDetail(Coin coin, CoinChart chart) {
        if (coin == null || chart == null) {
            return null;
        }

        CoinDetail detail = new CoinDetail();
        detail.setCoin(coin);
        detail.setChart(chart);
        return detail;
    }

    /**
     * The failure value is null, so observers of coinDetail must handle a missing detail.
     */
    private void onCoinDetailError(Throwable t) {
        postEmptyCoinDetail();
    }

    private void postCoinDetail(CoinDetail detail) {
        this.coinDetail.postValue(detail);
    }

    private void postEmptyCoinDetail() {
        this.coinDetail.postValue(null);
    }

    public MutableLiveData<CoinDetail> getCoinDetail() {
        return this.coinDetail;
    }

    /** MARK: LOAD COIN UPDATES */
    private SingleLiveEvent<ArrayList<CoinUpdates>> coinUpdates = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> coinUpdatesFailed = new SingleLiveEvent<>();

    /**
     * Loads one page of status updates. A success goes to coinUpdates, and a failure goes to the
     * separate coinUpdatesFailed event, so observers need both to track a page request.
     */
    public void loadMoreCoinUpdates(Market market, int page) {
        disposeByKey("loadMoreCoinUpdates");
        String id = market.getId();
        addDisposable("loadMoreCoinUpdates", fetchCoinUpdatesSingle(id, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postCoinUpdates, this::onCoinUpdatesError));
    }

    private void onCoinUpdatesError(Throwable t) {
        postCoinUpdatesFailure();
    }

    private void postCoinUpdates(ArrayList<CoinUpdates> updates) {
        coinUpdates.postValue(updates);
    }

    private void postCoinUpdatesFailure() {
        coinUpdatesFailed.postValue(false);
    }

    public SingleLiveEvent<ArrayList<CoinUpdates>> getCoinUpdates() {
        return coinUpdates;
    }

    public SingleLiveEvent<Boolean> getCoinUpdatesFailed() {
        return coinUpdatesFailed;
    }

    /** MARK: LOAD COIN CHART */
    private SingleLiveEvent<CoinChart> coinChart = new SingleLiveEvent<>();
    /**
     * Loads the chart for a chosen range. Passing -1 for both from and to loads the full history,
     * as fetchCoinChart handles.
     */
    public void loadCoinChart(Market market, long from, long to) {
        disposeByKey("getCoinCoinRange");
        String id = market.getId();
        addDisposable("getCoinCoinRange", fetchCoinChartSingle(id, from, to)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postCoinChart, this::onCoinChartError));
    }

    private void onCoinChartError(Throwable t) {
        postEmptyCoinChart();
    }

    /**
     * Only disposes the pending chart request. No value is posted.
     */
    public void trackCoinChart() {
        disposeByKey("getCoinCoinRange");
    }

    private void postCoinChart(CoinChart coinChart) {
        this.coinChart.postValue(coinChart);
    }

    /**
     * The failure value is null, and observers of coinChart must handle it.
     */
    private void postEmptyCoinChart() {
        this.coinChart.postValue(null);
    }

    public SingleLiveEvent<CoinChart> getCoinChart() {
        return coinChart;
    }

    /** MARK: LOAD FLASHES */
    private Single<ArrayList<QWFlash>> fetchFlashesSingle(int skip) {
        return Single.fromCallable(() -> queryFlashes(skip));
    }

    /**
     * Reads one page of up to 10 Flash rows from the cloud store, newest publishTime first, after
     * skipping skip rows. For example, skip 20 gives rows 21–30. Each row becomes a QWFlash with
     * tag 1.
     */
    private ArrayList<QWFlash> queryFlashes(int skip) {

        List<AVObject> list;
        AVQuery<AVObject> marketQuery = new AVQuery<>("Flash");
        marketQuery.orderByDescending("publishTime");

        marketQuery.limit(10);
        marketQuery.skip(skip);
        // A query exception is printed and treated like an empty result. The method then returns
        // null, which the Single signals as an error.
        try
        {
            list = marketQuery.find();
        }catch (Exception e)
        {
            e.printStackTrace();
            list = null;
        }
        if (list != null && !list.isEmpty()) {
            ArrayList<QWFlash> flashList = new ArrayList<>();
            QWFlash wFlash1;
            for(AVObject flash:list)
            {
                wFlash1 = new QWFlash();
                wFlash1.setFlashId(flash.getString("id"));
                wFlash1.setTitle(flash.getString("title"));
                wFlash1.setText(flash.getString("text"));
                wFlash1.setCreatedTime(flash.getLong("publishTime"));
                wFlash1.setHighlight(flash.getBoolean("important"));
                wFlash1.setTag(1);
                flashList.add(wFlash1);
            }

            // Only the first page (skip 0) is written to FlashDao through replaceAll, so the cache
            // holds the latest page rather than every page loaded.
            if(skip == 0)
            {
                // save to db
                FlashDao dao = new FlashDao(getApplication());
                dao.replaceAll(flashList);
            }
            return flashList;
        }
        return null;
    }

    /**
     * Latest first-page flashes, or the cached rows from FlashDao when the refresh fails.
     */
    private MutableLiveData<List<QWFlash>> flashes = new MutableLiveData<>();

    /**
     * Always requests skip 0, so a successful refresh also rewrites the flash cache.
     */
    public void refreshFlashes() {
        disposeByKey("refreshFLash");
        addDisposable("refreshFLash", fetchFlashesSingle(0)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postFlashes, this::onFlashesError));
    }

    private void onFlashesError(Throwable t) {
        postCachedFlashes();
    }

    private void postFlashes(ArrayList<QWFlash> flashList) {
        this.flashes.postValue(flashList);
    }

    /**
     * Fallback for a failed refresh. It posts the cached flashes in the DAO's create-time order,
     * and it runs on the main thread, where the error is delivered.
     */
    private void postCachedFlashes() {
        FlashDao flashDao = new FlashDao(getApplication());
        List<QWFlash> flashList = flashDao.findAllSortedByCreateTime();
        this.flashes.postValue(flashList);
    }

    public MutableLiveData<List<QWFlash>> getFlashes() {
        return flashes;
    }

    private SingleLiveEvent<List<QWFlash>> moreFlashes = new SingleLiveEvent<>();
    /**
     * skip is the number of rows already loaded. An empty page and a failure both post an empty
     * list to moreFlashes, and flashes itself is left unchanged.
     */
    public void loadMoreFlashes(int skip) {
        disposeByKey("loadMoreFlash");
        addDisposable("loadMoreFlash", fetchFlashesSingle(skip)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postMoreFlashes, this::onMoreFlashesError));
    }

    private void onMoreFlashesError(Throwable t) {
        postEmptyMoreFlashes();
    }

    private void postMoreFlashes(List<QWFlash> flashList) {
        moreFlashes.postValue(flashList);
    }

    private void postEmptyMoreFlashes() {
        moreFlashes.postValue(new ArrayList<>());
    }

    public SingleLiveEvent<List<QWFlash>> getMoreFlashes() {
        return moreFlashes;
    }

    /** MARK: LOAD NEWS */
    private Single<ArrayList<QWNews>> fetchNewsSingle(int skip) {
        return Single.fromCallable(() -> queryNews(skip));
    }

    /**
     * Same paging as queryFlashes, but for the News class: 10 rows ordered by publishTime
     * descending, each mapped to a QWNews with tag 0. A first page (skip 0) replaces the cached
     * cloud news through replaceNews with the flag true.
     */
    private ArrayList<QWNews> queryNews(int skip) {
        List<AVObject> list;
        AVQuery<AVObject> marketQuery = new AVQuery<>("News");
        marketQuery.orderByDescending("publishTime");

        marketQuery.limit(10);
        marketQuery.skip(skip);
        try
        {
            list = marketQuery.find();
        }catch (Exception e)
        {
            e.printStackTrace();
            list = null;
        }
        if (list != null && !list.isEmpty()) {
            QWNews news;
            ArrayList<QWNews> newsList = new ArrayList<>();
            for(AVObject newsObject:list)
            {
                news = new QWNews();
                news.setNewsId(newsObject.getString("id"));
                news.setTitle(newsObject.getString("title"));
                news.setIcon(newsObject.getString("cover"));
                news.setPublishTime(newsObject.getLong("publishTime"));
                news.setLink(newsObject.getString("link"));
                news.setTag(0);

                newsList.add(news);
            }

            if(skip == 0)
            {
                // save to db
                NewsDao dao = new NewsDao(getApplication());
                dao.replaceNews(true ,newsList);
            }
            return newsList;
        }
        return null;
    }

    // Reads an RSS feed and blocks until the reader reports success or failure
    private ArrayList<QWNews> fetchFeedNews(String feedUrl) {
        // newsList is filled inside the callback and returned only after the latch opens, which
        // gives the waiting thread a consistent view of its contents.
        ArrayList<QWNews> newsList = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        RssFeedReader reader = new RssFeedReader();
        reader.setCallback(new FeedCallback() {
            @Override
            public void onFeedLoaded(List<RssItem> feed) {
                QWNews news;
                for (RssItem rssItem : feed) {
                    news = new QWNews();
                    news.setNewsId(rssItem.getId());
                    news.setTitle(rssItem.getTitle());
                    news.setIcon(rssItem.getImage());
                    news.setAuthor(rssItem.getAuthor());
                    news.setLink(rssItem.getLink());
                    // format example: Thu, 18 Apr 2019 03:00:00 +0000
                    long time = DateFormatUtils.parseTime(rssItem.getPubDate(), "EEE, dd MMM yyyy HH:mm:ss Z");
                    news.setPublishTime(time);
                    // The tag records which of the three feeds produced the item, 1, 2 or 3. The
                    // raw feedUrl is compared, so these constants must match the ones the three
                    // fetch methods pass in; any other URL keeps the default tag.
                    if ("https://www.coindesk.com/feed/?x=1".equals(feedUrl)) {
                        news.setTag(1);
                    } else if ("https://cryptobriefing.com/feed".equals(feedUrl)) {
                        news.setTag(2);
                    } else if ("https://cointelegraph.com/feed".equals(feedUrl)) {
                        news.setTag(3);
                    }
                    newsList.add(news);
                }
                latch.countDown();
            }

            @Override
            public void onFeedError(Exception ex) {
                // An error only releases the latch. The method then returns an empty list, so one
                // failed feed does not fail the zip in fetchAllNews.
                latch.countDown();
            }
        });
        // The reader receives the NetworkConfig.url form of the address, while the tag check above
        // uses the raw feedUrl.
        reader.read(NetworkConfig.url(feedUrl));
        try {
            // The caller's worker thread blocks here until a callback counts down the latch. If
            // the wait is interrupted, the stack trace is printed and the items collected so far
            // are returned.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return newsList;
    }

    /**
     * Each of the three feed Singles runs on its own new thread, so the zip in fetchAllNews reads
     * the feeds at the same time.
     */
    private Single<ArrayList<QWNews>> fetchCointelegraphSingle() {
        return Single.fromCallable(this::fetchCointelegraphNews)
                .subscribeOn(Schedulers.newThread());
    }

    private ArrayList<QWNews> fetchCointelegraphNews() {
        String feedUrl = "https://cointelegraph.com/feed";
        return fetchFeedNews(feedUrl);
    }

    private Single<ArrayList<QWNews>> fetchCryptoBriefingSingle() {
        return Single.fromCallable(this::fetchCryptoBriefingNews)
                .subscribeOn(Schedulers.newThread());
    }

    private ArrayList<QWNews> fetchCryptoBriefingNews() {
        String feedUrl = "https://cryptobriefing.com/feed";
        return fetchFeedNews(feedUrl);
    }

    private Single<ArrayList<QWNews>> fetchCoindeskSingle() {
        return Single.fromCallable(this::fetchCoindeskNews)
                .subscribeOn(Schedulers.newThread());
    }

    private ArrayList<QWNews> fetchCoindeskNews() {
        String feedUrl = "https://www.coindesk.com/feed/?x=1";
        return fetchFeedNews(feedUrl);
    }

    /**
     * Picks the source through FastClickUtils.isCloudNewsEnabled: either the cloud News query
     * paged by skip, or the three RSS feeds merged by mergeNews. skip applies only to the cloud
     * branch.
     */
    private Single<ArrayList<QWNews>> fetchAllNews(int skip) {
        if (FastClickUtils.isCloudNewsEnabled(getApplication())) {
            return fetchNewsSingle(skip);
        } else {
            return Single.zip(fetchCointelegraphSingle(), fetchCryptoBriefingSingle(), fetchCoindeskSingle(),
                    this::mergeNews);
        }
    }

    /**
     * Joins the three lists in the order telegraph, briefing, coindesk and sorts them newest
     * first. It then replaces the cached RSS news (flag false) with the merged list. This happens
     * on every RSS load, including loadMoreNews calls.
     */
    private ArrayList<QWNews> mergeNews(ArrayList<QWNews> telegraph, ArrayList<QWNews> briefing,
                                        ArrayList<QWNews> coindesk) {
        ArrayList<QWNews> allNews = new ArrayList<>();
        allNews.addAll(telegraph);
        allNews.addAll(briefing);
        allNews.addAll(coindesk);

        Collections.sort(allNews, MarketViewModel::compareNewsByTime);

        NewsDao dao = new NewsDao(getApplication());
        dao.replaceNews(false,allNews);

        return allNews;
    }

    /**
     * Compares n2 with n1 so the sort is descending. For example, publish times 5 and 9 put the
     * item with 9 first.
     */
    private static int compareNewsByTime(QWNews n1, QWNews n2) {
        Long time = n1.getPublishTime();
        return Long.valueOf(n2.getPublishTime()).compareTo(time);
    }

    private MutableLiveData<List<QWNews>> news = new MutableLiveData<>();

    /**
     * Always requests skip 0. On failure the cached news for the current source is posted instead.
     */
    public void refreshNews() {
        disposeByKey("refreshNews");
        addDisposable("refreshNews", fetchAllNews(0)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postNews, this::onRefreshNewsError));
    }

    private void onRefreshNewsError(Throwable t) {
        postCachedNews();
    }

    private void postNews(ArrayList<QWNews> newsList) {
        news.postValue(newsList);
    }

    /**
     * Reads the cache with the same source flag used when writing it, true for cloud news and
     * false for RSS, so the fallback matches the active source. This runs on the main thread,
     * where the error is delivered.
     */
    private void postCachedNews() {
        NewsDao dao = new NewsDao(getApplication());
        List<QWNews> newsList = dao.queryNews(FastClickUtils.isCloudNewsEnabled(getApplication()));
        news.postValue(newsList);
    }

    public MutableLiveData<List<QWNews>> getNews() {
        return news;
    }

    private SingleLiveEvent<List<QWNews>> moreNews = new SingleLiveEvent<>();

    public void loadMoreNews(int skip) {
        // This uses its own key, so a pending refreshNews run is not cancelled by it.
        disposeByKey("loadMoreNews");
        // Results go to moreNews rather than news, so a loaded page never replaces the refreshed
        // list. Both a failure and an empty result post an empty list.
        addDisposable("loadMoreNews", fetchAllNews(skip)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postMoreNews, this::onMoreNewsError));
    }

    private void onMoreNewsError(Throwable t) {
        postEmptyMoreNews();
    }

    private void postMoreNews(List<QWNews> news) {
        moreNews.postValue(news);
    }

    private void postEmptyMoreNews() {
        moreNews.postValue(new ArrayList<>());
    }

    public SingleLiveEvent<List<QWNews>> getMoreNews() {
        return moreNews;
    }

    /**
     * Swallows errors from the favorite save, so favoriteDApps keeps its previous contents.
     */
    private static void ignoreFavoriteSaveError(Throwable t) {
        // Ignore
    }

    /**
     * Swallows errors from the favorite read, so observers of favoriteDApps keep whatever value
     * they already had.
     */
    private static void ignoreFavoriteLoadError(Throwable t) {
        // Ignore
    }



}
