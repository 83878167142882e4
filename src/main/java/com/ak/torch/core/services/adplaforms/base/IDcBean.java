package com.ak.torch.core.services.adplaforms.base;

/**
 * 该类不做代码混淆
 * An ad bean that the DataCenterService stores by key.
 */
public interface IDcBean {
}
