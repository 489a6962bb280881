/*
 * Base view model for screens that need the application context. Errors thrown by work are turned
 * into an ErrorDetail and posted on a one-shot result event, and the loading flag is posted on a
 * second one-shot event. RxJava subscriptions are kept in a map by name, so a subclass can dispose
 * one by its key or all of them when the model is cleared. Subclasses register work with
 * addDisposable and report failures through postError.
 */
package com.brilefen.wallet.model.viewmodel;

import android.app.Application;
import android.content.Context;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.HashMap;

import unnamed.ErrorDetail;
import unnamed.ErrorException;
import unnamed.NetworkException;
import unnamed.SingleLiveEvent;

public class BaseAndroidViewModel extends AndroidViewModel {
    protected final SingleLiveEvent<ErrorDetail> resultLiveData = new SingleLiveEvent<>();
    protected final SingleLiveEvent<Boolean> loadingLiveData = new SingleLiveEvent<>();

    /**
     * disposeByKey and disposeAll only reach the Disposable currently stored under each key, since
     * a put under an existing key replaces the entry.
     */
    private HashMap<String, Disposable> disposables = new HashMap<>();

    public BaseAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    public Context getContext() {
        return getApplication();
    }


    @Override
    public void onCleared() {
        disposeAll();
    }

    /**
     * Disposes each stored subscription that is still live; the entries stay in the map
     * afterwards.
     */
    protected void disposeAll(){
        if (!disposables.isEmpty()){
            Collection<Disposable> values = disposables.values();
            for (Disposable disposable:values) {
                if (!disposable.isDisposed()){
                    disposable.dispose();
                }
            }
        }
    }

    public LiveData<ErrorDetail> getResultLiveData() {
        return resultLiveData;
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }


    /**
     * ErrorException already carries its ErrorDetail, NetworkException maps to code 3, and any
     * other throwable maps to code 1 and is also logged at debug level. postValue lets this be
     * called from a background thread.
     */
    protected void postError(Throwable throwable) {
        if (throwable instanceof ErrorException) {
            resultLiveData.postValue(((ErrorException) throwable).error);
        } else if (throwable instanceof NetworkException) {
            resultLiveData.postValue(new ErrorDetail(3, null, throwable));
        }else {
            resultLiveData.postValue(new ErrorDetail(1, null, throwable));
            Log.d("SESSION", "Err", throwable);
        }
    }


    /**
     * Uses the fixed key "normal", so a second call replaces the first subscription in the map.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.put("normal", disposable);
    }

    protected void addDisposable(String key, Disposable disposable) {
        disposables.put(key, disposable);
    }

    /**
     * An unknown key gives null from the map and nothing happens.
     */
    protected void disposeByKey(String key) {
        Disposable d = disposables.get(key);
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }
}
