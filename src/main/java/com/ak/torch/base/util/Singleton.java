/*
 * Double-checked locking over one volatile field, using this holder's own monitor as the lock.
 */
package com.ak.torch.base.util;

/**
 * Lazy, thread-safe holder: create() runs once, on the first get().
 */
public abstract class Singleton<T> {
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                // Re-read under the lock, so a thread that waited reuses the instance another
                // thread created.
                result = instance;
                if (result == null) {
                    result = create();
                    instance = result;
                }
            }
        }
        return result;
    }
}
