/*
 * Base view model without an application context that holds a single RxJava subscription, disposed
 * when the model is cleared. Its result and loading values are plain LiveData, so an observer that
 * subscribes later gets the last value again.
 */
package com.brilefen.wallet.model.viewmodel;

import android.arch.lifecycle.LiveData;
import android.util.Log;

import io.reactivex.disposables.Disposable;

import unnamed.ErrorDetail;
import unnamed.ErrorException;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    protected final MutableLiveData<ErrorDetail> resultLiveData = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * Only the subscription assigned here most recently is disposed by dispose().
     */
    protected Disposable disposable;

    @Override
    public void onCleared() {
        dispose();
    }

    protected void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    public LiveData<ErrorDetail> getResultLiveData() {
        return resultLiveData;
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }


    /**
     * ErrorException supplies its own ErrorDetail; any other throwable becomes code 1 and is
     * logged at debug level.
     */
    protected void postError(Throwable throwable) {
        if (throwable instanceof ErrorException) {
            resultLiveData.postValue(((ErrorException) throwable).error);
        } else {
            resultLiveData.postValue(new ErrorDetail(1, null, throwable));
            Log.d("SESSION", "Err", throwable);
        }
    }
}
