/*
 * Makes a new instance of the given ad requester's runtime class through its public no-argument
 * constructor, so none of the source object's state carries over.
 */
package com.ak.torch.shell;

import android.support.annotation.NonNull;

import com.ak.torch.core.locator.converter.ServiceConverter;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AdRequesterConverterImpl implements ServiceConverter<IAdRequester> {
    @NonNull
    @Override
    public IAdRequester converter(@NonNull IAdRequester from) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = from.getClass();
        // Throws NoSuchMethodException when the class lacks a public no-argument constructor;
        // newInstance wraps any constructor exception in InvocationTargetException.
        Constructor<?> constructor = clazz.getConstructor();
        return (IAdRequester) constructor.newInstance();
    }
}
