package unnamed;

import android.content.Context;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.brilefen.wallet.api.db.table.QWDApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * DApp search on the cloud data service: the catalogue (class DAppS3) searched by name or address, the most
 * visited DApps of it as hot tags, and the visit counter ("visitCount") a DApp opened from search adds to.
 */
public class DAppSearchRepository {
    private static final String CLASS = "DAppS3";

    /** DApps of the coin type, language and region whose name or address contains the keyword. */
    public Observable<ArrayList<QWDApp>> searchDApps(Context context, String keyword, int coinType) {
        return Observable.fromCallable(() -> {
            String regex = Pattern.quote(keyword);
            AVQuery<AVObject> byName = filtered(context, coinType).whereMatches("name", regex, "i");
            AVQuery<AVObject> byUrl = filtered(context, coinType).whereMatches("URL", regex, "i");
            AVQuery<AVObject> query = AVQuery.or(Arrays.asList(byName, byUrl));
            query.orderByAscending("order");
            query.limit(20);
            return toDApps(query.find());
        });
    }

    /**
     * The ten most visited DApps of the coin type, language and region. Without force they are fetched only
     * once a day; in between nothing is emitted.
     */
    public Observable<ArrayList<QWDApp>> getHotDApps(Context context, int coinType, boolean force) {
        return Observable.create(emitter -> {
            String cacheKey = "search_hot_time" + coinType + language(context);
            if (force || FastClickUtils.isCacheExpired(AppPrefs.getCacheTime(context, cacheKey))) {
                AVQuery<AVObject> query = filtered(context, coinType);
                query.orderByDescending("visitCount");
                query.limit(10);
                emitter.onNext(toDApps(query.find()));
                AppPrefs.saveCacheTime(context, cacheKey);
            }
            emitter.onComplete();
        });
    }

    /** Adds a visit to the DApp with this object id. */
    public Single<Boolean> pushHotDApp(String objectId) {
        return Single.fromCallable(() -> {
            AVObject dApp = AVObject.createWithoutData(CLASS, objectId);
            dApp.increment("visitCount");
            dApp.save();
            return true;
        });
    }

    /** The store's filters: coin type, language, region, QuarkChain network, Google Play builds. */
    private static AVQuery<AVObject> filtered(Context context, int coinType) {
        String language = language(context);
        String region = "NONE";
        if ("SG".equals(CountryFetcher.getCountryCode(context))) {
            language = "en";
            region = "SG";
        }
        AVQuery<AVObject> query = new AVQuery<>(CLASS);
        if (coinType == 99999999) {
            query.whereEqualTo("networkId", NetworkConfig.qkcNetworkId.intValue());
        }
        query.whereEqualTo("coinType", coinType);
        query.whereEqualTo("region", region);
        query.whereEqualTo("localization", language);
        if (FastClickUtils.isGooglePlay(context)) {
            query.whereEqualTo("isGP", true);
        }
        return query;
    }

    private static String language(Context context) {
        return FastClickUtils.isChinese(context) ? "zh-Hans" : FastClickUtils.isKorean(context) ? "ko" : "en";
    }

    private static ArrayList<QWDApp> toDApps(List<AVObject> objects) {
        ArrayList<QWDApp> dApps = new ArrayList<>();
        for (AVObject object : objects) {
            QWDApp dApp = new QWDApp();
            dApp.setObjectId(object.getObjectId());
            dApp.setUrl(object.getString("URL"));
            dApp.setName(object.getString("name"));
            dApp.setIconUrl(object.getString("iconURL"));
            dApp.setDescription(object.getString("description"));
            dApp.setLocalization(object.getString("localization"));
            dApp.setCoinType(object.getInt("coinType"));
            dApp.setOrder(object.getInt("order"));
            dApp.setRegion(object.getString("region"));
            dApps.add(dApp);
        }
        return dApps;
    }
}
