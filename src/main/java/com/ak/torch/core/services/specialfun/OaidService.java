package com.ak.torch.core.services.specialfun;

import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.services.specialfun.listener.OnOaidUpdateListener;

/**
 * 该类不做代码混淆
 * Optional service, tag "oaid_init": fetches the OAID and reports it to the listener.
 */
public interface OaidService extends BaseService {
    void initOaid(OnOaidUpdateListener listener);
}
