/*
 * Stores banner apps in groups keyed by coin type and localization. save upserts single rows, the
 * find method returns one group sorted by ascending "order", and the delete methods clear either
 * one group or the whole table.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.brilefen.wallet.api.db.table.QWBannerApp;

import java.sql.SQLException;
import java.util.List;

public class BannerAppDao {

    private Dao<QWBannerApp, Integer> dao;

    public BannerAppDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context)
                    .getDao(QWBannerApp.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(QWBannerApp app) {
        try {
            // Upserts by id: the stored row is updated if the id exists, and a new row is inserted
            // otherwise.
            dao.createOrUpdate(app);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByCoinTypeAndLocalization(int coinType, String localization) {
        DeleteBuilder<QWBannerApp, Integer> builder = dao.deleteBuilder();
        try {
            Where<QWBannerApp, Integer> where = builder.where();
            where.eq("coinType", coinType).and().eq("localization", localization);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<QWBannerApp> findByCoinTypeAndLocalization(int coinType, String localization) {
        QueryBuilder<QWBannerApp, Integer> builder = dao.queryBuilder();
        try {
            // Ascending order puts the smallest "order" value first.
            Where<QWBannerApp, Integer> where = builder.orderBy("order", true).where();
            where.eq("coinType", coinType).and().eq("localization", localization);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
