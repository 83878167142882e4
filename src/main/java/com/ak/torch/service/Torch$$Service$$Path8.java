/*
 * A service cache whose getServices builds a fresh list holding one new DataCenterServiceImpl, so
 * every call returns a new instance.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.datacenter.DataCenterServiceImpl;

import java.util.ArrayList;

/**
 * Supplies DataCenterServiceImpl as the only service in this cache.
 */
public class Torch$$Service$$Path8 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        serviceList.add(new DataCenterServiceImpl());
        return serviceList;
    }

}
