/*
 * Keeps one QWChain row per chain index, named by the hex string HexUtils.toHex gives for that
 * index. ensureChains fills in missing rows, resetChains rebuilds the table from scratch, and
 * findByChain looks a row up by name.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.brilefen.wallet.api.db.table.QWChain;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class ChainDao {

    private Dao<QWChain, Integer> dao;

    public ChainDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context)
                    .getDao(QWChain.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * For chainSize 3, indexes 0, 1 and 2 are converted and only names not yet stored are added; a
     * chainSize of 0 or less adds nothing.
     */
    public void ensureChains(int chainSize) {
        for (int i = 0; i < chainSize; i++) {
            String chain = HexUtils.toHex(new BigInteger(String.valueOf(i)));
            QWChain existChain = findByChain(chain);
            if (existChain == null) {
                QWChain newChain = new QWChain();
                newChain.setChain(chain);
                add(newChain);
            }
        }
    }

    public void resetChains(int chainSize) {
        try {
            // Every existing chain is deleted before the rows are rebuilt, so names beyond the new
            // chainSize do not survive.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < chainSize; i++) {
            String chain = HexUtils.toHex(new BigInteger(String.valueOf(i)));
            QWChain newChain = new QWChain();
            newChain.setChain(chain);
            add(newChain);
        }
    }

    public void add(QWChain chain) {
        try {
            dao.createIfNotExists(chain);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public QWChain findByChain(String chainName) {
        try {
            // If several rows share the name, the first one returned is used.
            List<QWChain> chains = dao.queryForEq("chain", chainName);
            if (chains != null && !chains.isEmpty()) {
                return chains.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
