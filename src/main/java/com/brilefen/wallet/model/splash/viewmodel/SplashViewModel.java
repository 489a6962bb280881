/*
 * Starts the chain repository's network-info sync as soon as it is constructed and reports the
 * outcome through a LiveData of wallet arrays.
 */
package com.brilefen.wallet.model.splash.viewmodel;

import android.app.Application;

import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;

import android.arch.lifecycle.MutableLiveData;
import unnamed.WalletQuery;
import unnamed.ChainRepository;

public class SplashViewModel extends BaseAndroidViewModel {

    private final MutableLiveData<QWWallet[]> walletsLiveData = new MutableLiveData<>();

    public SplashViewModel(
            Application application,
            WalletQuery walletQuery,
            ChainRepository chainRepository) {
        super(application);

        // The keystore loads on the IO scheduler and the result arrives on the main thread.
        // Success loads wallets and failure goes to postError.
        chainRepository
                .syncNetworkInfo(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWalletsLoaded, this::postError);
    }

    /**
     * The BigInteger from the sync is ignored; success only leads to loadWallets.
     */
    private void onWalletsLoaded(BigInteger data) {
        loadWallets();
    }

    @Override
    public void postError(Throwable throwable) {
        // On error an empty array is published, so observers still get a value. postValue may be
        // called from any thread.
        walletsLiveData.postValue(new QWWallet[0]);
    }

    private void loadWallets() {
    }


    private static void logError(Throwable e) {
    }
}
