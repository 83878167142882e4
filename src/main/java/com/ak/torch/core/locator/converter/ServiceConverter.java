package com.ak.torch.core.locator.converter;

import android.support.annotation.NonNull;

/**
 * Maps a registered service to the instance that is handed out. Registered for every lookup of a
 * type with ServiceLocator.registerConverter, or for one loader's requests with
 * ServiceLocator.register.
 */
public interface ServiceConverter<T> {
    @NonNull
    T converter(@NonNull T service) throws ReflectiveOperationException;
}
