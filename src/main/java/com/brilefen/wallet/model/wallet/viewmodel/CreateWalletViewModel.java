/*
 * Runs the create and backup work off the main thread and publishes each result on its own
 * LiveData, so a screen observes only the stream it needs. Every call subscribes on the IO
 * scheduler, delivers on the main thread and registers its subscription under a name with
 * addDisposable. Only wallet creation raises the loading flag; any failure clears it and goes to
 * postError.
 */
package com.brilefen.wallet.model.wallet.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import unnamed.WalletCreator;
import unnamed.WalletRepository;
import unnamed.CurrentWalletRepository;

/**
 * Backs the create and backup screens: a new phrase, the phrase of a stored wallet, the phrase in
 * another word list, and the new wallet stored and made current.
 */
public class CreateWalletViewModel extends BaseAndroidViewModel {

    private final WalletCreator walletCreator;
    private final CurrentWalletRepository currentWalletRepository;
    private final WalletRepository walletRepository;

    /**
     * Freshly generated phrase from generateMnemonic.
     */
    private final MutableLiveData<String> mnemonicData = new MutableLiveData<>();
    /**
     * Phrase of a stored wallet, from loadMnemonic.
     */
    private final MutableLiveData<String> exportMnemonic = new MutableLiveData<>();
    /**
     * Phrase rewritten by convertMnemonic in the word list of the given locale.
     */
    private final MutableLiveData<String> convertedMnemonic = new MutableLiveData<>();
    /**
     * The wallet created and made current; observers see it only after both steps succeed.
     */
    private final MutableLiveData<QWWallet> walletData = new MutableLiveData<>();

    public CreateWalletViewModel(Application application, WalletCreator walletCreator,
                                 CurrentWalletRepository currentWalletRepository, WalletRepository walletRepository) {
        super(application);
        this.walletCreator = walletCreator;
        this.currentWalletRepository = currentWalletRepository;
        this.walletRepository = walletRepository;
    }

    public LiveData<String> mnemonicData() {
        return mnemonicData;
    }

    public LiveData<String> getExportMnemonic() {
        return exportMnemonic;
    }

    public LiveData<String> getConvertedMnemonic() {
        return convertedMnemonic;
    }

    public LiveData<QWWallet> getWallet() {
        return walletData;
    }

    public void generateMnemonic() {
        addDisposable("mnemonic", walletCreator.generateMnemonic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mnemonicData::setValue, this::onError));
    }

    /**
     * Reads through WalletRepository by the wallet key, not through WalletCreator.
     */
    public void loadMnemonic(String walletKey) {
        addDisposable("export", walletRepository.getMnemonic(walletKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exportMnemonic::setValue, this::onError));
    }

    public void convertMnemonic(String mnemonic, Locale locale) {
        // getContext is taken on the calling thread when the Single is built; the subscription
        // itself runs on the IO scheduler.
        addDisposable("convert", walletCreator.fetchLocalized(getContext(), mnemonic, locale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(convertedMnemonic::setValue, this::onError));
    }

    /**
     * A wallet whose phrase was not checked yet (isBackup 0).
     */
    public void createWallet(String mnemonic, String password, String hint) {
        createBackedUpWallet(mnemonic, password, hint, 0);
    }

    public void createBackedUpWallet(String mnemonic, String password, String hint, int isBackup) {
        // Set before subscribing so the indicator shows at once; onWalletCreated or onError clears
        // it.
        loadingLiveData.setValue(true);
        addDisposable("create", walletCreator.createWallet(getContext(), mnemonic, password, hint, isBackup)
                .flatMap(wallet -> currentWalletRepository.setCurrentWallet(wallet).toSingleDefault(wallet))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWalletCreated, this::onError));
    }

    private void onWalletCreated(QWWallet wallet) {
        loadingLiveData.setValue(false);
        walletData.setValue(wallet);
    }

    /**
     * Shared by all four operations, so a failed phrase load also sets loading to false even
     * though it never set it to true.
     */
    private void onError(Throwable throwable) {
        loadingLiveData.setValue(false);
        postError(throwable);
    }
}
