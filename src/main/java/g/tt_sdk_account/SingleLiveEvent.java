/*
 * Delivers each set value at most once. setValue raises a pending flag, and the wrapping observer
 * forwards a change only if it clears that flag first. With several observers, only the first one
 * to run receives the value, which is why a warning is logged.
 */
package g.tt_sdk_account;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Timber.tag("SingleLiveEvent").w("Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // The atomic compare-and-set consumes the flag, so redelivery of the same value is
                // dropped, for example after a configuration change.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // The flag must be set before super.setValue, which notifies observers synchronously.
        pending.set(true);
        super.setValue(t);
    }

    // Triggers the event without data
    @MainThread
    public void call() {
        // Observers receive null as the event value.
        setValue(null);
    }
}
