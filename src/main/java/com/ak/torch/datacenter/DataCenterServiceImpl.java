package com.ak.torch.datacenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.core.services.adplaforms.base.IDcBean;
import com.ak.torch.core.services.datacenter.DataCenterService;
import com.lucan.ajtools.annotations.AJService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps ad beans and listeners in memory, each kind in its own map; the registry holds one
 * instance for the process. A null key or value is ignored.
 */
@AJService
public final class DataCenterServiceImpl implements DataCenterService {
    private final Map<String, IDcBean> beans = new ConcurrentHashMap<>();
    private final Map<String, Object> listeners = new ConcurrentHashMap<>();

    @Override
    public void put(String key, IDcBean bean) {
        if (key != null && bean != null) {
            beans.put(key, bean);
        }
    }

    @Override
    public void put(String key, Object listener) {
        if (key != null && listener != null) {
            listeners.put(key, listener);
        }
    }

    @Nullable
    @Override
    public IDcBean getJavaBean(String key) {
        return key == null ? null : beans.get(key);
    }

    @Nullable
    @Override
    public Object getListener(String key) {
        return key == null ? null : listeners.get(key);
    }

    @NonNull
    @Override
    public String getTag() {
        return "data_center";
    }
}
