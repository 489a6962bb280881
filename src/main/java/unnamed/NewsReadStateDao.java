/*
 * Records which news items were read, using an ORMLite Dao for QWNewsReadState obtained from
 * MarketDbHelper. saveReadState stores one read marker, and isRead checks for any stored marker
 * with the given newsId.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.market.table.QWNewsReadState;

import java.sql.SQLException;

public class NewsReadStateDao {

    private Dao<QWNewsReadState, Integer> dao;

    public NewsReadStateDao(Context context) {
        try {
            dao = MarketDbHelper.getInstance(context).getDao(QWNewsReadState.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public boolean saveReadState(QWNewsReadState readState) {
        try {
            // createOrUpdate replaces a row with the same id instead of adding a duplicate.
            dao.createOrUpdate(readState);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when at least one row has this newsId; a SQLException also yields false, so a
     * failed lookup reads as unread.
     */
    public boolean isRead(String newsId) {
        QueryBuilder<QWNewsReadState, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("newsId", newsId);
            return builder.queryForFirst() != null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
