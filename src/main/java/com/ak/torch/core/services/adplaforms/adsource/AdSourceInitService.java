package com.ak.torch.core.services.adplaforms.adsource;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.core.base.BaseService;

/**
 * 该类不做代码混淆
 */
public interface AdSourceInitService extends BaseService {

    /**
     * 获取是否集成
     * 获取SDK是否集成，该接口返回一个boolean值，true，表示第三方集成成功，false 表示第三方集成失败
     * 同步返回
     */
    boolean isIntegrated();

    /**
     * 获取广告源ID
     */
    int getAdSourceId();

    /**
     * 获取广告源名称
     */
    @NonNull
    String getAdSourceName();

    /**
     * 初始化是否完成
     * @return true 表示已初始化完成，false 表示未初始化完成
     */
    boolean isInit();

    /**
     * 调用前通过接口<#isInit#>检测，检测到还未初始化再调用
     * 如果第三方需要初始化，执行初始化
     * @param context 上下文
     * @param appId 第三方appId
     */
    boolean init(@NonNull Context context, @NonNull String appId);

    /**
     * Result channel of the asynchronous init overload; unlike the boolean init, the outcome
     * arrives here, with errMsg describing the failure.
     */
    interface InitCallback{
        void onInitSuccess();
        void onInitFailed(String errMsg);
    }

    /**
     * 初始化，结果通过callback返回
     */
    public void init(@NonNull Context context, @NonNull String appId,InitCallback callback);

}
