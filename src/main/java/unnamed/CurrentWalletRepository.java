/*
 * Thin wrapper over WalletService for choosing and reading the current wallet.
 */
package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CurrentWalletRepository {

    private WalletService backend;

    public CurrentWalletRepository(WalletService backend) {
        this.backend = backend;
    }

    public Completable setCurrentWallet(QWWallet wallet) {
        // Completion and errors are delivered on the Android main thread; the thread the backend
        // work runs on is left as the backend sets it.
        return backend.setCurrentWallet(wallet).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<QWWallet> selectLastWallet(Context context) {
        return backend.getLastWallet(context);
    }
}
