package com.ak.torch.core.locator;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.locator.converter.ServiceConverter;
import com.ak.torch.core.services.datacenter.DataCenterService;
import com.ak.torch.core.services.markpoint.MarkPointService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service registry. init registers the services of every module cache
 * com.ak.torch.service.Torch$$Service$$PathN (the platform groups, their JSON formats and the core
 * services), in Path order; registerServices puts host services in front of them. Lookups by type
 * or tag return the first match, passed through every converter registered for a type it has; a
 * converter that fails drops the service from the result. A loader's own converter is applied only
 * to the requesters getRequester hands out for that loader.
 */
public final class ServiceLocator {
    static final String PATH_PREFIX = "com.ak.torch.service.Torch$$Service$$Path";
    /**
     * Path numbers are probed from 1 up to this bound; absent numbers are skipped.
     */
    static final int MAX_PATH = 32;

    private static final List<BaseService> SERVICES = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, ServiceConverter<?>> CONVERTERS = new ConcurrentHashMap<>();
    private static final Map<String, LoaderConverter<?>> LOADER_CONVERTERS = new ConcurrentHashMap<>();
    private static boolean initialized;

    private ServiceLocator() {
    }

    /**
     * Registers the module caches once; later calls do nothing.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (int i = 1; i <= MAX_PATH; i++) {
            Class<?> cacheClass;
            try {
                cacheClass = Class.forName(PATH_PREFIX + i);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                AbstractServiceCache cache = (AbstractServiceCache) cacheClass.getConstructor().newInstance();
                SERVICES.addAll(cache.getServices());
            } catch (Exception e) {
                Logger.error("Service cache " + cacheClass.getName() + " failed: " + e);
            }
        }
    }

    public static <T> void registerConverter(@NonNull Class<T> type, @NonNull ServiceConverter<T> converter) {
        CONVERTERS.put(type, converter);
    }

    /**
     * Host services come before the built-in ones, so a lookup finds them first.
     */
    public static void registerServices(@NonNull List<BaseService> services) {
        SERVICES.addAll(0, services);
    }

    /**
     * Ties a converter to one loader: requesters of the given type that getRequester hands out for
     * this loader id pass through it.
     */
    public static <T> void register(String loaderId, Class<T> serviceType, ServiceConverter<T> converter) {
        LOADER_CONVERTERS.put(loaderId, new LoaderConverter<>(serviceType, converter));
    }

    public static void unregister(String loaderId) {
        LOADER_CONVERTERS.remove(loaderId);
    }

    @Nullable
    public static <T> T getService(Class<T> type) {
        for (BaseService service : SERVICES) {
            if (type.isInstance(service)) {
                return type.cast(convert(service));
            }
        }
        return null;
    }

    @Nullable
    public static BaseService getService(String tag) {
        for (BaseService service : SERVICES) {
            if (tag.equals(service.getTag())) {
                return convert(service);
            }
        }
        return null;
    }

    /**
     * Every service of the type, in registration order; empty, never null, when there is none.
     */
    @NonNull
    public static <T> List<T> getServices(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (BaseService service : SERVICES) {
            if (type.isInstance(service)) {
                BaseService converted = convert(service);
                if (converted != null) {
                    result.add(type.cast(converted));
                }
            }
        }
        return result;
    }

    /**
     * Every service with the tag, in registration order. Tags need not be unique.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> List<T> getServices(String tag) {
        List<T> result = new ArrayList<>();
        for (BaseService service : SERVICES) {
            if (tag.equals(service.getTag())) {
                BaseService converted = convert(service);
                if (converted != null) {
                    result.add((T) converted);
                }
            }
        }
        return result;
    }

    /**
     * The service with the tag, as getService(tag) gives it, then passed through the converter
     * the loader registered when it has that converter's type.
     */
    @Nullable
    public static BaseService getRequester(String loaderId, String tag) {
        BaseService service = getService(tag);
        LoaderConverter<?> loaderConverter = loaderId == null ? null : LOADER_CONVERTERS.get(loaderId);
        if (service == null || loaderConverter == null || !loaderConverter.type.isInstance(service)) {
            return service;
        }
        return apply(loaderConverter.converter, service);
    }

    public static MarkPointService getMarkPointService() {
        return getService(MarkPointService.class);
    }

    @Nullable
    public static DataCenterService getDataCenterService() {
        return getService(DataCenterService.class);
    }

    @Nullable
    private static BaseService convert(BaseService service) {
        for (Map.Entry<Class<?>, ServiceConverter<?>> entry : CONVERTERS.entrySet()) {
            if (service != null && entry.getKey().isInstance(service)) {
                service = apply(entry.getValue(), service);
            }
        }
        return service;
    }

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BaseService apply(ServiceConverter converter, BaseService service) {
        try {
            return (BaseService) converter.converter(service);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.error("Converting " + service.getClass().getName() + " failed: " + e);
            return null;
        }
    }

    private static final class LoaderConverter<T> {
        final Class<T> type;
        final ServiceConverter<T> converter;

        LoaderConverter(Class<T> type, ServiceConverter<T> converter) {
            this.type = type;
            this.converter = converter;
        }
    }
}
