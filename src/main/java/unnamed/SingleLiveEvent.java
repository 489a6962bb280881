/*
 * LiveData that delivers each setValue to observers at most once. setValue raises a pending flag,
 * and each wrapped observer clears it atomically, so the first one to run receives the value and
 * later or re-attached observers do not.
 */
package unnamed;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

  private final AtomicBoolean pending = new AtomicBoolean(false);

  @Override
  @MainThread
  public void observe(LifecycleOwner owner, final Observer<T> observer) {

    if (hasActiveObservers()) {
      // Only the first wrapped observer to run clears the flag, so the others miss that value.
      Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
    }

    super.observe(owner, new Observer<T>() {
      @Override
      public void onChanged(@Nullable T t) {
        if (pending.compareAndSet(true, false)) {
          observer.onChanged(t);
        }
      }
    });

  }

  @Override
  @MainThread
  public void setValue(@Nullable T t) {
    pending.set(true);
    super.setValue(t);
  }

}
