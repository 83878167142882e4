package com.ak.torch.core.services.adplaforms.loader;

/**
 * 该类不做代码混淆
 * What every ad loader offers: load, destroy and the test-ad settings.
 */
public interface IAdLoader {
    /**
     * 开始请求广告
     */
    void loadAds();

    void destroy();

    void setTestAdNum(int num);

    void setTestAdType(int type);

    void setTestAdSize(String size);
}
