/*
 * Stores and reads dapp entries for one category, keeping each category in its own ORMLite table
 * and picking the table from the category string given to the constructor. The constructor fetches
 * only that category's DAO, and save, deleteApps, getApps and clear repeat the same switch, so an
 * instance only ever touches that one table. For "Utility", the constructor and each later call
 * run the same test on networkId and NetworkConfig.qkcNetworkId to choose between the test-net
 * table and the regular utilities table. The static findAppByUrl works apart from any instance and
 * searches several tables in a fixed order.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.table.QWDApp;
import com.brilefen.wallet.api.db.table.QWExChangeDApp;
import com.brilefen.wallet.api.db.table.QWFinanceDApp;
import com.brilefen.wallet.api.db.table.QWGameDApp;
import com.brilefen.wallet.api.db.table.QWHighRiskDApp;
import com.brilefen.wallet.api.db.table.QWHotDApp;
import com.brilefen.wallet.api.db.table.QWUtilitiesDApp;
import com.brilefen.wallet.api.db.table.QWUtilitiesTestNetDApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance is bound to one category and network for its whole life; create a new one to work
 * with another category.
 */
public class DAppCategoryStore {

    /**
     * One DAO field per table, but after construction at most one of them is set: the one for the
     * constructor's category.
     */
    private Dao<QWHotDApp, Integer> hotDao;
    private Dao<QWGameDApp, Integer> gameDao;
    private Dao<QWExChangeDApp, Integer> exchangeDao;
    private Dao<QWHighRiskDApp, Integer> highRiskDao;
    private Dao<QWFinanceDApp, Integer> financeDao;
    private Dao<QWUtilitiesDApp, Integer> utilitiesDao;
    private Dao<QWUtilitiesTestNetDApp, Integer> testNetUtilitiesDao;
    /**
     * Compared case-sensitively against "Hot", "Game", "Exchange", "High-risk", "Finance" and
     * "Utility"; any other value leaves every DAO null and makes save, deleteApps and clear do
     * nothing and getApps return an empty list.
     */
    private String category;
    /**
     * Read on each "Utility" call, together with NetworkConfig.qkcNetworkId, to decide which of
     * the two utility tables is used.
     */
    private int networkId;

    /**
     * A SQLException from getDao is printed and swallowed, so the chosen DAO field is then left
     * null.
     */
    public DAppCategoryStore(Context context, int networkId, String category) {
        this.category = category;
        this.networkId = networkId;
        try {
            // Switching on a String throws NullPointerException when category is null, so a
            // non-null category is required here and in every method below that switches on it.
            switch (category) {
                case "Hot":
                    hotDao = DatabaseHelper.getHelper(context).getDao(QWHotDApp.class);
                    break;
                case "Game":
                    gameDao = DatabaseHelper.getHelper(context).getDao(QWGameDApp.class);
                    break;
                case "Exchange":
                    exchangeDao = DatabaseHelper.getHelper(context).getDao(QWExChangeDApp.class);
                    break;
                case "High-risk":
                    highRiskDao = DatabaseHelper.getHelper(context).getDao(QWHighRiskDApp.class);
                    break;
                case "Finance":
                    financeDao = DatabaseHelper.getHelper(context).getDao(QWFinanceDApp.class);
                    break;
                // The test-net table is used only when both conditions hold; for example networkId
                // 99999999 with qkcNetworkId 1 still uses the regular utilities table.
                case "Utility":
                    // Test-net utility dapps are kept in their own table
                    if (networkId == 99999999 && NetworkConfig.qkcNetworkId.intValue() == 255) {
                        testNetUtilitiesDao = DatabaseHelper.getHelper(context).getDao(QWUtilitiesTestNetDApp.class);
                    } else {
                        utilitiesDao = DatabaseHelper.getHelper(context).getDao(QWUtilitiesDApp.class);
                    }
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller must pass the subclass matching the category, since the cast throws
     * ClassCastException otherwise and only SQLException is caught; createOrUpdate inserts the row
     * or overwrites the one with the same id.
     */
    public void save(QWDApp app) {
        try {
            switch (category) {
                case "Hot":
                    QWHotDApp hotApp = (QWHotDApp) app;
                    hotDao.createOrUpdate(hotApp);
                    break;
                case "Game":
                    QWGameDApp gameApp = (QWGameDApp) app;
                    gameDao.createOrUpdate(gameApp);
                    break;
                case "Exchange":
                    QWExChangeDApp exchangeApp = (QWExChangeDApp) app;
                    exchangeDao.createOrUpdate(exchangeApp);
                    break;
                case "High-risk":
                    QWHighRiskDApp highRiskApp = (QWHighRiskDApp) app;
                    highRiskDao.createOrUpdate(highRiskApp);
                    break;
                case "Finance":
                    QWFinanceDApp financeApp = (QWFinanceDApp) app;
                    financeDao.createOrUpdate(financeApp);
                    break;
                case "Utility":
                    // This repeats the constructor's test so the same DAO is picked, which holds
                    // only while NetworkConfig.qkcNetworkId keeps the value it had at
                    // construction.
                    if (networkId == 99999999 && NetworkConfig.qkcNetworkId.intValue() == 255) {
                        QWUtilitiesTestNetDApp testNetUtilityApp = (QWUtilitiesTestNetDApp) app;
                        testNetUtilitiesDao.createOrUpdate(testNetUtilityApp);
                    } else {
                        QWUtilitiesDApp utilityApp = (QWUtilitiesDApp) app;
                        utilitiesDao.createOrUpdate(utilityApp);
                    }
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this category's entries for one coin type, localization and region, leaving every
     * other combination in the table untouched.
     */
    public void deleteApps(int coinType, String localization, String region) {
        // Stays null when the category matches no case, and the null check below then skips the
        // delete entirely.
        DeleteBuilder deleteBuilder = null;
        switch (category) {
            case "Hot":
                deleteBuilder = hotDao.deleteBuilder();
                break;
            case "Game":
                deleteBuilder = gameDao.deleteBuilder();
                break;
            case "Exchange":
                deleteBuilder = exchangeDao.deleteBuilder();
                break;
            case "High-risk":
                deleteBuilder = highRiskDao.deleteBuilder();
                break;
            case "Finance":
                deleteBuilder = financeDao.deleteBuilder();
                break;
            case "Utility":
                if (networkId == 99999999 && NetworkConfig.qkcNetworkId.intValue() == 255) {
                    deleteBuilder = testNetUtilitiesDao.deleteBuilder();
                } else {
                    deleteBuilder = utilitiesDao.deleteBuilder();
                }
                break;
            default:
                break;
        }

        if (deleteBuilder != null) {
            try {
                // All three filters must match, so deleteApps(1, "en", "US") removes only rows
                // with coinType 1, localization "en" and region "US".
                deleteBuilder.where().eq("coinType", coinType).and().eq("localization", localization).and().eq("region", region);
                deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null: the list is empty when the category is unknown, nothing matches, or the
     * query helper returned null after a SQLException.
     */
    public List<QWDApp> getApps(int coinType, String localization, String region) {
        // The table-specific rows are copied into a list of the shared QWDApp type so callers need
        // not know which table they came from.
        List<QWDApp> apps = new ArrayList<>();
        switch (category) {
            case "Hot":
                List<QWHotDApp> hotApps = queryHotApps(coinType, localization, region);
                if (hotApps != null) {
                    apps.addAll(hotApps);
                }
                break;
            case "Game":
                List<QWGameDApp> gameApps = queryGameApps(coinType, localization, region);
                if (gameApps != null) {
                    apps.addAll(gameApps);
                }
                break;
            case "Exchange":
                List<QWExChangeDApp> exchangeDApps = queryExchangeApps(coinType, localization, region);
                if (exchangeDApps != null) {
                    apps.addAll(exchangeDApps);
                }
                break;
            case "High-risk":
                List<QWHighRiskDApp> highRiskDApps = queryHighRiskApps(coinType, localization, region);
                if (highRiskDApps != null) {
                    apps.addAll(highRiskDApps);
                }
                break;
            case "Finance":
                List<QWFinanceDApp> financeDApps = queryFinanceApps(coinType, localization, region);
                if (financeDApps != null) {
                    apps.addAll(financeDApps);
                }
                break;
            case "Utility":
                if (networkId == 99999999 && NetworkConfig.qkcNetworkId.intValue() == 255) {
                    List<QWUtilitiesTestNetDApp> testNetUtilityApps = queryTestNetUtilityApps(coinType, localization, region);
                    if (testNetUtilityApps != null) {
                        apps.addAll(testNetUtilityApps);
                    }
                } else {
                    List<QWUtilitiesDApp> utilityDApps = queryUtilityApps(coinType, localization, region);
                    if (utilityDApps != null) {
                        apps.addAll(utilityDApps);
                    }
                }
                break;
        }
        return apps;

    }

    /**
     * Rows come back sorted ascending by the "order" column and filtered on all three keys;
     * returns null on a SQLException, which getApps treats like no rows.
     */
    private List<QWHotDApp> queryHotApps(int coinType, String localization, String region) {
        QueryBuilder<QWHotDApp, Integer> qb = hotDao.queryBuilder();
        try {
            qb.orderBy("order", true)
                    .where()
                    .eq("coinType", coinType)
                    .and()
                    .eq("localization", localization)
                    .and()
                    .eq("region", region);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query shape as the hot one, run against the game table.
     */
    private List<QWGameDApp> queryGameApps(int coinType, String localization, String region) {
        QueryBuilder<QWGameDApp, Integer> qb = gameDao.queryBuilder();
        try {
            qb.orderBy("order", true)
                    .where()
                    .eq("coinType", coinType)
                    .and()
                    .eq("localization", localization)
                    .and()
                    .eq("region", region);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query shape, run against the exchange table.
     */
    private List<QWExChangeDApp> queryExchangeApps(int coinType, String localization, String region) {
        QueryBuilder<QWExChangeDApp, Integer> qb = exchangeDao.queryBuilder();
        try {
            qb.orderBy("order", true).where().eq("coinType", coinType).and().eq("localization", localization).and().eq("region", region);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query shape, run against the high-risk table.
     */
    private List<QWHighRiskDApp> queryHighRiskApps(int coinType, String localization, String region) {
        QueryBuilder<QWHighRiskDApp, Integer> qb = highRiskDao.queryBuilder();
        try {
            qb.orderBy("order", true).where().eq("coinType", coinType).and().eq("localization", localization).and().eq("region", region);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query shape, run against the finance table.
     */
    private List<QWFinanceDApp> queryFinanceApps(int coinType, String localization, String region) {
        QueryBuilder<QWFinanceDApp, Integer> qb = financeDao.queryBuilder();
        try{
            qb.orderBy("order", true).where().eq("coinType", coinType).and().eq("localization", localization).and().eq("region", region);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query shape, run against the regular utilities table.
     */
    private List<QWUtilitiesDApp> queryUtilityApps(int coinType, String localization, String region) {
        QueryBuilder<QWUtilitiesDApp, Integer> qb = utilitiesDao.queryBuilder();
        try {
            qb.orderBy("order", true).where().eq("coinType", coinType).and().eq("localization", localization).and().eq("region", region);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query shape, run against the test-net utilities table.
     */
    private List<QWUtilitiesTestNetDApp> queryTestNetUtilityApps(int coinType, String localization, String region) {
        QueryBuilder<QWUtilitiesTestNetDApp, Integer> qb = testNetUtilitiesDao.queryBuilder();
        try {
            qb.orderBy("order", true).where().eq("coinType", coinType).and().eq("localization", localization).and().eq("region", region);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks the game, exchange, high-risk, finance, utilities and test-net utilities tables in
     * that order and returns the first hit, so a URL present in two tables resolves to the earlier
     * one; the hot table is not searched.
     */
    public static QWDApp findAppByUrl(Context context, String url) {
        try {

            // A SQLException from any getDao call jumps to the outer catch and skips all remaining
            // tables, whereas a failed query inside a find helper only yields null for that table
            // and the search goes on.
            Dao<QWGameDApp, Integer> gameDao = DatabaseHelper.getHelper(context).getDao(QWGameDApp.class);
            QWGameDApp gameDApp = findGameByUrl(gameDao, url);
            if (gameDApp != null) {
                return gameDApp;
            }

            Dao<QWExChangeDApp, Integer> exchangeDao = DatabaseHelper.getHelper(context).getDao(QWExChangeDApp.class);
            QWExChangeDApp exChangeDApp = findExchangeByUrl(exchangeDao, url);
            if (exChangeDApp != null) {
                return exChangeDApp;
            }

            Dao<QWHighRiskDApp, Integer> highRiskDao = DatabaseHelper.getHelper(context).getDao(QWHighRiskDApp.class);
            QWHighRiskDApp highRiskDApp = findHighRiskByUrl(highRiskDao, url);
            if (highRiskDApp != null) {
                return highRiskDApp;
            }

            Dao<QWFinanceDApp, Integer> financeDao = DatabaseHelper.getHelper(context).getDao(QWFinanceDApp.class);
            QWFinanceDApp financeDApp = findFinanceByUrl(financeDao, url);
            if (financeDApp != null) {
                return financeDApp;
            }

            Dao<QWUtilitiesDApp, Integer> utilityDao = DatabaseHelper.getHelper(context).getDao(QWUtilitiesDApp.class);
            QWUtilitiesDApp utilityDApp = findUtilityByUrl(utilityDao, url);
            if (utilityDApp != null) {
                return utilityDApp;
            }

            Dao<QWUtilitiesTestNetDApp, Integer> testNetUtilityDao = DatabaseHelper.getHelper(context).getDao(QWUtilitiesTestNetDApp.class);
            QWUtilitiesTestNetDApp testNetUtilityDApp = findTestNetUtilityByUrl(testNetUtilityDao, url);
            if (testNetUtilityDApp != null) {
                return testNetUtilityDApp;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null means either no table holds the URL or a DAO could not be obtained; callers cannot
        // tell the two apart.
        return null;
    }

    /**
     * queryForFirst returns one matching row or null; if several rows share the URL, which one
     * comes back is left to the database.
     */
    private static QWGameDApp findGameByUrl(Dao<QWGameDApp, Integer> gameDao, String url) {
        QueryBuilder<QWGameDApp, Integer> qb = gameDao.queryBuilder();
        try {
           qb.where().eq("url", url);
           return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static QWExChangeDApp findExchangeByUrl(Dao<QWExChangeDApp, Integer> exchangeDao, String url) {
        QueryBuilder<QWExChangeDApp, Integer> qb = exchangeDao.queryBuilder();
        try {
            qb.where().eq("url", url);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static QWHighRiskDApp findHighRiskByUrl(Dao<QWHighRiskDApp, Integer> highRiskDao, String url) {
        QueryBuilder<QWHighRiskDApp, Integer> qb = highRiskDao.queryBuilder();
        try {
            qb.where().eq("url", url);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static QWFinanceDApp findFinanceByUrl(Dao<QWFinanceDApp, Integer> financeDao, String url) {
        QueryBuilder<QWFinanceDApp, Integer> qb = financeDao.queryBuilder();
        try {
            qb.where().eq("url", url);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static QWUtilitiesDApp findUtilityByUrl(Dao<QWUtilitiesDApp, Integer> utilitiesDao, String url) {
        QueryBuilder<QWUtilitiesDApp, Integer> qb = utilitiesDao.queryBuilder();
        try {
            qb.where().eq("url", url);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static QWUtilitiesTestNetDApp findTestNetUtilityByUrl(Dao<QWUtilitiesTestNetDApp, Integer> testNetUtilitiesDao, String url) {
        QueryBuilder<QWUtilitiesTestNetDApp, Integer> qb = testNetUtilitiesDao.queryBuilder();
        try {
            qb.where().eq("url", url);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A delete builder with no where clause removes every row of the category's table, across all
     * coin types, localizations and regions, unlike deleteApps.
     */
    public void clear() {
        try {
            switch (category) {
                case "Hot":
                    hotDao.deleteBuilder().delete();
                    break;
                case "Game":
                    gameDao.deleteBuilder().delete();
                    break;
                case "Exchange":
                    exchangeDao.deleteBuilder().delete();
                    break;
                case "High-risk":
                    highRiskDao.deleteBuilder().delete();
                    break;
                case "Finance":
                    financeDao.deleteBuilder().delete();
                    break;
                case "Utility":
                    if (networkId == 99999999 && NetworkConfig.qkcNetworkId.intValue() == 255) {
                        testNetUtilitiesDao.deleteBuilder().delete();
                    } else {
                        utilitiesDao.deleteBuilder().delete();
                    }
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
