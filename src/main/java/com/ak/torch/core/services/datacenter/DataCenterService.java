package com.ak.torch.core.services.datacenter;

import android.support.annotation.Nullable;

import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.services.adplaforms.base.IDcBean;

/**
 * 该类不做代码混淆
 * The process-wide store that lets the landing page, downloads and tracking find the ad bean, or
 * the listener, stored under a key. Beans and listeners are kept apart, so one key may hold both.
 */
public interface DataCenterService extends BaseService {
    void put(String key, IDcBean bean);

    void put(String key, Object listener);

    @Nullable
    IDcBean getJavaBean(String key);

    @Nullable
    Object getListener(String key);
}
