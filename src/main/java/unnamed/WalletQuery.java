/*
 * Thin wrapper that returns WalletService's Single of wallets with their accounts for a context
 * and type, and adds no logic of its own.
 */
package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Single;

public class WalletQuery {
    private final WalletService walletService;

    public WalletQuery(WalletService walletService) {
        this.walletService = walletService;
    }

    /**
     * type is passed unchanged to getWalletsWithAccount.
     */
    public Single<QWWallet[]> queryWallets(Context context, int type) {
        return walletService.getWalletsWithAccount(context, type);
    }
}
