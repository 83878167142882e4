/*
 * Supplies one InnerPageService as this group's only service. Each getServices call creates a new
 * list and a new instance, so separate calls never share objects.
 */
package com.ak.torch.service;

import com.ak.torch.apicomm.browser.InnerPageService;
import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;

import java.util.ArrayList;

public class Torch$$Service$$Path11 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        serviceList.add(new InnerPageService());
        return serviceList;
    }

}
