package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWToken;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Token rows. The three main coins have fixed rows made by createQkcToken, createEthToken and
 * createTrxToken, stored the first time they are needed.
 */
public class TokenDao {
    private Dao<QWToken, Integer> dao;

    public TokenDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(QWToken.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * QKC, the QKC chain's main token; its address is the token id "0x8bb0".
     */
    public static QWToken createQkcToken() {
        return mainToken("0x8bb0", "qkc", "QuarkChain", 1, 18, R.drawable.token_qkc_icon);
    }

    /**
     * ETH; the zero address stands for the chain's own coin.
     */
    public static QWToken createEthToken() {
        return mainToken("0x0000000000000000000000000000000000000000", "eth", "Ethereum", 2, 18, 0);
    }

    /**
     * TRX (6 decimals); "1000000" stands for the coin below the TRC10 token ids.
     */
    public static QWToken createTrxToken() {
        return mainToken("1000000", "trx", "TRON", 3, 6, R.drawable.token_trx_icon);
    }

    public static List<QWToken> defaultTokens() {
        return Arrays.asList(createQkcToken(), createEthToken(), createTrxToken());
    }

    private static QWToken mainToken(String address, String symbol, String name, int type, int unit, int icon) {
        QWToken token = new QWToken();
        token.setAddress(address);
        token.setSymbol(symbol);
        token.setName(name);
        token.setType(type);
        token.setIsNative(1);
        token.setChainId(1);
        token.setTokenUnit(unit);
        token.setDecimals(String.valueOf(unit));
        token.setIsShow(1);
        if (icon != 0) {
            token.setIconPath(IconUtils.getIconPath(MainApplication.getInstance(), icon));
        }
        return token;
    }

    /**
     * Inserts a new token or rewrites a stored one (same id).
     */
    public void insertToken(QWToken token) {
        try {
            dao.createOrUpdate(token);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the tokens whose address is not stored yet.
     */
    public void insertTokens(List<QWToken> tokens) {
        for (QWToken token : tokens) {
            if (findByAddress(token.getAddress()) == null) {
                insertToken(token);
            }
        }
    }

    public void deleteToken(QWToken token) {
        try {
            dao.delete(token);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateToken(QWToken token) {
        try {
            dao.update(token);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the catalogue tokens (neither added by the user nor native); the catalogue brings
     * them again.
     */
    public void clearTokens() {
        try {
            DeleteBuilder<QWToken, Integer> builder = dao.deleteBuilder();
            builder.where().eq("isAdd", 0).and().eq("isNative", 0);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public QWToken findByAddress(String address) {
        try {
            return dao.queryBuilder().where().eq("address", address).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Letter case is ignored: "ETH" finds the "eth" row.
     */
    public QWToken findBySymbol(String symbol) {
        try {
            return dao.queryBuilder().where().like("symbol", symbol).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The tokens of one account type (1 QKC, 2 ETH, 3 TRX); null on a database error.
     */
    public List<QWToken> findByType(int type) {
        try {
            return dao.queryForEq("type", type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
