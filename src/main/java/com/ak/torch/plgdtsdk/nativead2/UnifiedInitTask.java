/*
 * First step of a native ad request, run through the main-thread runner before the load task. It
 * looks up the GDT init service and, only if that service exists but reports not initialized,
 * initializes it with the app key from the request's ad source info.
 */
package com.ak.torch.plgdtsdk.nativead2;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class UnifiedInitTask implements Callable {

    private NativeUnifiedRequester owner;

    UnifiedInitTask(NativeUnifiedRequester owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        AdSourceInitService service = (AdSourceInitService) ServiceLocator.getService("plInitService6");
        if (service != null && !service.isInit()) { //若当前sdk未初始化则重新初始化一次
            Logger.debug("gdt sdk 未初始化，重新初始化一次");
            service.init(AppContext.getContext(), owner.reqInfo.getAdSourceInfo().getAdSourceAppKey());
        }
        return null;
    }
}
