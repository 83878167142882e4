package com.ak.torch.core.services.adplaforms.adsource;

import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

/**
 * 该类不做代码混淆
 */
public interface RewardAdRequesterService extends IAdRequesterAndParams<IRewardVideoAdapter> {
}
