package com.ak.torch.core.services.adplaforms.base;

import com.ak.torch.core.base.BaseService;

/**
 * 该类不做代码混淆
 * A platform requester. The ServiceLocator hands out a fresh instance for every lookup.
 */
public interface IAdRequester extends BaseService {
    void request();
}
