package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Single;

public class WalletQuery {
    private final WalletService localStore;

    public WalletQuery(WalletService localStore) {
        this.localStore = localStore;
    }

    /**
     * orderBy is passed unchanged to getWalletsWithAccount.
     */
    public Single<QWWallet[]> queryWallets(Context context, int orderBy) {
        return localStore.getWalletsWithAccount(context, orderBy);
    }
}
