/*
 * SingleTransformer that saves each upstream wallet's secret and password and passes the same
 * wallet on once saved. If saving fails, it deletes the wallet through WalletService with the same
 * password and then fails with the original save error. If the deletion itself fails, that error
 * is delivered instead. A successful save never touches the backend.
 */
package unnamed;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.observers.DisposableCompletableObserver;

public class WalletSyncTransformer implements SingleTransformer<QWWallet, QWWallet> {

    private final String secret;
    private final WalletService backend;
    private final WalletSecureStore secureStore;
    private String password;

    WalletSyncTransformer(WalletSecureStore secureStore, WalletService backend, String secret,String password) {
        this.secureStore = secureStore;
        this.secret = secret;
        this.backend = backend;
        this.password = password;
    }

    @Override
    public SingleSource<QWWallet> apply(Single<QWWallet> upstream) {
        return upstream.flatMap(this::syncWallet);
    }

    private SingleSource syncWallet(QWWallet wallet) {
        return secureStore.saveWalletSecret(wallet, secret,password)
                .onErrorResumeNext(t -> fallbackToBackend(wallet, t))
                .toSingle(() -> identity(wallet));
    }

    private CompletableSource fallbackToBackend(QWWallet wallet, Throwable t) {
        // lift runs forwardError, so the deletion's completion is replaced by the save error t and
        // never reaches downstream as success.
        return backend.deleteWallet(MainApplication.getAppContext(), wallet.getKey(), password)
                .lift(observer -> forwardError(t, observer));
    }

    private CompletableObserver forwardError(Throwable error, CompletableObserver observer) {
        return new DisposableCompletableObserver() {
            @Override
            protected void onStart() {
                observer.onSubscribe(this);
            }

            @Override
            public void onComplete() {
                observer.onError(error);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        };
    }

    /**
     * Returns its argument unchanged, letting toSingle emit the wallet that was just saved.
     */
    private static QWWallet identity(QWWallet in) {
        return in;
    }
}
