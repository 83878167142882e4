/*
 * Supplies one JsonTypeCastService as this group's only service. Each getServices call creates a
 * new list with a new instance, so no object is shared between calls.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.typecast.JsonTypeCastService;

import java.util.ArrayList;

public class Torch$$Service$$Path2 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        serviceList.add(new JsonTypeCastService());
        return serviceList;
    }

}
