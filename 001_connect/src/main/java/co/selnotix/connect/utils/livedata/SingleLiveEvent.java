/*
 * Wraps every observer behind one shared pending flag that setValue raises, so each value that is
 * set is delivered once.
 */
package co.selnotix.connect.utils.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData whose value reaches observers once: a new observer, or one that comes back after a
 * configuration change, is not handed a value that was already delivered.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Shared by every wrapped observer. The first observer notified after a set clears it, so when
     * there are several observers only one receives each value.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, value -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(T value) {
        // Raised before super.setValue, which notifies observers synchronously.
        pending.set(true);
        super.setValue(value);
    }
}
