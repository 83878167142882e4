/*
 * Declares the half self-rendered ad adapter: the host draws its own layout from the asset getters
 * (title, description, icons, images, button text, app name, package and status) and then hands
 * its views back. bindAdToView attaches the clickable views to an ITorchRootView, and the
 * four-argument overload also takes creative button views, which may be null. bindMediaView binds
 * the image or video area separately. Event, video and download callbacks each go to their own
 * typed listener, and setVideoOption supplies the video settings. Every String, List and
 * JSONObject getter except getInnerActionUtil is marked NonNull.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.util.List;

import org.json.JSONObject;

/**
 * 该类不做代码混淆，
 * 原生大模板广告(半自渲染广告Adapter)
 */
public interface ISemiNativeAdapter extends IBaseAdAdapter {
    /**
     * 设置和广告交互相关的listener
     */
    void setEventListener(@NonNull TorchCoreEventListener<ISemiNativeAdapter> listener);

    /**
     * 设置广告交互相关的view
     *
     * @param clickViews     可点击的view集合
     */
    void bindAdToView(@NonNull Activity activity, @NonNull ITorchRootView rootView,@NonNull List<View> clickViews);

    /**
     * 设置广告交互相关的view
     *
     * @param clickViews     可点击的view集合
     * @param creativeViews  创意按钮的view集合
     */
    void bindAdToView(@NonNull Activity activity, @NonNull ITorchRootView rootView,@NonNull List<View> clickViews, @Nullable List<View> creativeViews);

    /**
     * 切换下载状态
     */
    void changeDownloadStatus();

    /**
     * 绑定图片视频以及其他非点击事件
     *  @param mediaView 承载图片或视频播放的view
     */
    void bindMediaView(@NonNull ITorchMediaView mediaView);

    /**
     * 广告源给出的模板id
     *
     * @return 模板id
     */
    int getTemplateId();

    /**
     * 展示的广告类型 {@link TorchConstants.ShowType}
     *
     * @return 广告类型
     */
    @TorchConstants.ShowType
    int getShowMode();

    /**
     * Marked NonNull, so callers may use the title without a null check.
     */
    @NonNull
    String getTitle();

    /**
     * Marked NonNull, so callers may use the description without a null check.
     */
    @NonNull
    String getDescription();

    /**
     * 广告来源中的图标地址
     *
     * @return 广告来源中的图标地址
     */
    @NonNull
    String getAdSourceIcon();

    /**
     * 广告logo图标，例如广点通左上角的"广"字的图片
     *
     * @return 广告logo图片url
     */
    @NonNull
    String getAdLogo();


    /**
     * 广告来源文本
     *
     * @return 广告来源
     */
    @NonNull
    String getAdSourceName();

    /**
     * 是否有视频
     *
     * @return 是否有视频
     */
    boolean hasVideo();

    /**
     * 按钮操作文案
     *
     * @return 按钮文案
     */
    @NonNull
    String getButtonText();

    /**
     * 第一张图片地址
     */
    @NonNull
    String getContentImg();

    /**
     * 原生广告的图片
     *
     * @return 原生广告的图片列表
     */
    @NonNull
    List<String> getImageList();

    /**
     * 获得图片的高度
     */
    int getImageHeight();

    /**
     * 获得图片的宽度
     */
    int getImageWidth();

    /**
     * 获取当前应用包名
     */
    @NonNull
    String getAppPackageName();

    /**
     * 获取当前应用状态
     */
    @TorchConstants.DownloadStatus
    int getAppStatus();

    /**
     * 获取当前应用名称
     */
    @NonNull
    String getAppName();

    /**
     * This is the one object getter marked Nullable here, so callers must check the result for
     * null.
     */
    @Nullable
    InnerActionUtil getInnerActionUtil();

    /**
     * 设置视频相关事件监听
     */
    void setVideoListener(@NonNull TorchCoreVideoListener<ISemiNativeAdapter> listener);

    /**
     * 设置下载监听
     */
    void setDownloadListener(@NonNull TorchCoreDownloadListener<ISemiNativeAdapter> listener);

    /**
     * 获取聚合传递进来的参数，该方法必须返回一个非null
     *
     * @return 聚合透传过来的自定义参数
     */
    @NonNull
    JSONObject getStrategyExt();

    /**
     * Holds the ad content as JSON, separate from the aggregation parameters that getStrategyExt
     * returns. It is marked NonNull, so callers can read keys from it without a null check.
     */
    @NonNull
    JSONObject getAdContent();

    /**
     * 设置视频功能
     */
    void setVideoOption(@NonNull TorchVideoOption videoOption);
}
