/*
 * Framework service that returns an InnerActionUtil for a URL.
 */
package com.ak.torch.core.services.innerpage;

import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.base.BaseService;

/**
 * 该类不做代码混淆
 */
public interface InnerActionUtilService extends BaseService {
    InnerActionUtil getInnerActionUtil(String url);
}
