package com.ak.torch.core.services.adplaforms.base;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;

/**
 * 该类不做代码混淆
 * A requester that is given its request and listener by init before request is called.
 */
public interface IAdRequesterAndParams<T> extends IAdRequester {
    void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<T> listener);
}
