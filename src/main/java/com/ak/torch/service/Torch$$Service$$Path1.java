/*
 * Supplies one MarkPointServiceImpl as this group's only service. Each getServices call builds a
 * new list holding a new instance, so separate calls share no objects.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.markpoint.MarkPointServiceImpl;

import java.util.ArrayList;

public class Torch$$Service$$Path1 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        serviceList.add(new MarkPointServiceImpl());
        return serviceList;
    }

}
