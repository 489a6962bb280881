/*
 * CompletableOperator for lift() that turns an upstream completion into the stored error and
 * passes upstream errors through unchanged; WalletTransformers.errorOperator creates it.
 */
package unnamed;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOperator;
import io.reactivex.observers.DisposableCompletableObserver;

/**
 * CompletableOperator that replaces onComplete with an error and forwards whatever happened upstream.
 */
public class CompletableErrorOperator implements CompletableOperator {

    private final Throwable error;

    CompletableErrorOperator(Throwable error) {
        this.error = error;
    }

    @Override
    public CompletableObserver apply(final CompletableObserver observer) {
        return new DisposableCompletableObserver() {
            @Override
            protected void onStart() {
                // Runs when upstream subscribes; handing this observer downstream lets a
                // downstream dispose cancel the upstream subscription.
                observer.onSubscribe(this);
            }

            @Override
            public void onComplete() {
                // Once disposed, both signals are dropped, so nothing reaches a downstream that
                // has already cancelled.
                if (!isDisposed()) {
                    observer.onError(error);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDisposed()) {
                    observer.onError(e);
                }
            }
        };
    }
}
