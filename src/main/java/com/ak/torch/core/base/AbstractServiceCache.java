package com.ak.torch.core.base;

import java.util.ArrayList;

/**
 * One module's list of services. The ServiceLocator creates each cache by its public no-argument
 * constructor and registers the services it returns.
 */
public abstract class AbstractServiceCache {
    public abstract ArrayList<BaseService> getServices();
}
