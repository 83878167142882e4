package com.ak.torch.strategy;

import com.ak.torch.base.bean.Strategy;

/**
 * 广告平台的策略监听
 */
public interface TaskListener {

    /**
     * 返回最终结果
     */
    void onSuccess(Strategy.PlSpace space, StrategyTask.SpaceResult spaceResult, int position);

    /**
     * 请求广告失败
     */
    void onFailed(Strategy.PlSpace space, String errorMsg, int position);
}
