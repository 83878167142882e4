package com.ak.torch.core.services.adplaforms.action;

import android.support.annotation.IntDef;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.base.BaseService;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 该类不做代码混淆
 */
public interface TorchActionService extends BaseService {
    /**
     * 广告打开事件
     * @param adBean 对象
     */
    void onOpen(TkBean adBean);

    /**
     * 广告激活事件
     * @param adBean 对象
     */
    void onActive(TkBean adBean);

    /**
     * 安装事件
     * @param adBean 对象
     */
    void onInstall(TkBean adBean,int percent);

    /**
     * 下载事件
     * @param adBean 对象
     */
    void onDownloadStart(TkBean adBean);

    /**
     * 下载完成
     * @param adBean 对象
     */
    void onDownloadCompleted(TkBean adBean);

    /**
     * 下载暂停
     */
    void onDownloadPaused(TkBean adBean,int percent);

    /**
     * 下载出错
     */
    void onDownloadFailed(TkBean adBean,int percent,String reason);

    /**
     * 下载继续
     */
    void onDownloadContinued(TkBean adBean,int percent);

    /**
     * 下载取消
     */
    void onDownloadCanceled(TkBean adBean);

    /**
     * 发生DeepLink之前的事件
     * @param status DeepLink尝试状态
     *               {@link  DeepLinkStatus}
     * @param linkedType 联屏广告类型
     * @param desc 描述
     */
    void onDeepLink(TkBean tkBean, @DeepLinkStatus int status, int linkedType, int errCode,String desc);

    /**
     * SOURCE retention means the status range is only checked by lint at compile time; at runtime
     * any int reaches onDeepLink unchecked.
     */
    @Documented
    @IntDef({DeepLinkStatus.DEEP_LINK_TRY, DeepLinkStatus.DEEP_LINK_SUCCESS,DeepLinkStatus.DEEP_LINK_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    @interface DeepLinkStatus {
        int DEEP_LINK_TRY = 1;
        // Success is 0 and failure -1, while the attempt is 1, so testing status != 0 matches both
        // try and fail, not only failure.
        int DEEP_LINK_SUCCESS = 0;
        int DEEP_LINK_FAIL = -1;
    }
}
