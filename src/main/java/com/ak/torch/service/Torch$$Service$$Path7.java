/*
 * A service cache whose getServices builds a fresh list holding one new TorchActionServiceImpl, so
 * every call returns a new instance.
 */
package com.ak.torch.service;

import com.ak.torch.core.ad.TorchActionServiceImpl;
import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;

import java.util.ArrayList;

/**
 * Supplies TorchActionServiceImpl as the only service in this cache.
 */
public class Torch$$Service$$Path7 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        serviceList.add(new TorchActionServiceImpl());
        return serviceList;
    }

}
