package com.ak.torch.core.services.adplaforms.adsource;

import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

import java.util.List;

/**
 * 该类不做代码混淆
 * 原生模板广告请求类
 */
public interface ExpressAdRequesterService extends IAdRequesterAndParams<List<IExpressAdapter>> {

}
