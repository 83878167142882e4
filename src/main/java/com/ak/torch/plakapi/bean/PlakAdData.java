/*
 * Wraps one ad's JSON response for the AdFunction interface. The constructor checks the required
 * fields and throws JSONException if any are missing. The getters then read lazily from three
 * sources: a working copy of ad_info, the action object and the top-level fields, with most
 * results cached in fields on first use. Each event report builds a fresh PlakEventTracker with a
 * numeric type and sends its tracking URLs. Install, activation, open and deep-link reports also
 * pass the result to TorchActionService, using the AdBean that DataCenterService holds under
 * getAdKey.
 */
package com.ak.torch.plakapi.bean;

import android.text.TextUtils;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.request.AdFieldLists;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.Action;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.download.event.DownloadStatusUtil;
import com.ak.torch.base.util.EncodeUtil;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.action.TorchActionService;
import com.ak.torch.core.services.datacenter.DataCenterService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plak广告信息封装，实现接口 AdFunction
 */
public final class PlakAdData implements AdFunction {

    /**
     * Filled once by getImageList and holds at most three URLs, taken only when ad_info.imgs has
     * three or more entries.
     */
    private List<String> imageUrls;
    /**
     * Created on the first getAdFieldLists call and reused afterwards.
     */
    private PlakTrackList trackList;
    /**
     * Built lazily by getAction from the action JSON, or replaced through setAction; null means
     * not built yet.
     */
    private Action action = null;
    /**
     * adSource is the raw ad JSON passed to the constructor. adInfo is a separately parsed copy of
     * its ad_info that gains plid and any local video path. adtInfo caches adt_info.
     */
    private JSONObject adInfo, adSource, adtInfo = null;

    /**
     * Null until getAdId first reads adid, then "" if that key is absent.
     */
    private String adId = null;
    /**
     * Encoded once in getAdKey and also used as the key for finding the AdBean in
     * DataCenterService.
     */
    private String cacheKey;
    private int unusedState = -1;
    private String unusedText = null;
    private String deepLink = null;
    /**
     * Boxed so that null can mean "not read yet"; isActivate and isInstall fill these with a
     * default of true.
     */
    private Boolean activateFlag = null;
    private Boolean installFlag = null;
    private AdExtInfo extInfo;

    /**
     * Set by the first reportShow so that later calls send a different event type.
     */
    private boolean exposedFlag = false;

    /**
     * Construction fails with JSONException when parseAdInfo rejects the data, so every instance
     * has ad_info and an action with a non-empty path.
     */
    public PlakAdData(JSONObject adSource, AdExtInfo adExtInfo) throws JSONException {
        this.adSource = adSource;
        this.extInfo = adExtInfo;

        parseAdInfo();
    }

    /**
     * 检查广告解析必要字段
     *
     * @throws JSONException 解析必要字段未找到
     */
    private void parseAdInfo() throws JSONException {
        // Only checks the data; nothing read here is stored, and the getters parse again lazily.
        JSONObject adInfo = JsonUtil.optJSONObject(adSource, "ad_info"),
                action = JsonUtil.optJSONObject(adSource, "action");
        if (adInfo == null) throw new JSONException("no ad_info");
        if (action == null) throw new JSONException("no action");
        // optString yields "" for a missing path, so an absent path and an empty path are both
        // rejected.
        if (TextUtils.isEmpty(action.optString("path"))) throw new JSONException("no path");
        String contentimg = adInfo.optString("contentimg");
        String video = adInfo.optString("video");
        JSONArray imgs = adInfo.optJSONArray("imgs");
        // Three layouts are accepted: a video with no size check, a content image alone, which
        // needs w and h, or neither, which needs three image entries.
        if (TextUtils.isEmpty(contentimg) && TextUtils.isEmpty(video)) {
            // For example, two imgs entries with no video or contentimg fail here; entries beyond
            // the third are ignored.
            if (imgs == null || imgs.length() < 3) throw new JSONException("no image");
            // getJSONObject and getString throw JSONException for a non-object entry or a missing
            // url, so those cases also fail construction.
            for (int i = 0; i < 3; i++)
                if (TextUtils.isEmpty(imgs.getJSONObject(i).getString("url")))
                    throw new JSONException("no imgs content");
        } else if (TextUtils.isEmpty(video)) {
            int w = adInfo.optInt("w");
            int h = adInfo.optInt("h");
            // optInt returns 0 when the key is missing, so a missing width or height fails the
            // same way as zero.
            if (w == 0 || h == 0) throw new JSONException("no width or height");
        }
    }

    /**
     * 缓存key
     *
     * @return 缓存key
     */
    @Override
    public final String getAdKey() {
        if (TextUtils.isEmpty(cacheKey)) {
            // The second argument joins the action path with the create time and index as text;
            // for example, path "p" with create time 5 and index 2 gives "p52". The mapped action
            // type is passed too. Once stored, the key is not changed by later setAction calls.
            cacheKey = EncodeUtil.encode(1, getAction().path + String.valueOf(extInfo.getCreateTime() + String.valueOf(extInfo.getIndex())), getActionType());
        }
        return cacheKey;
    }

    /**
     * 创意类型
     */
    @Override
    public final int getCreativeType() {
        // Checks run in order: a video gives 13, exactly three image URLs give 12, and otherwise
        // the width decides. For example, no video, two usable imgs and w=640 give 10, while w=300
        // gives 11.
        return hasVideo() ? 13 : getImageList().size() == 3 ?
                12 : getImageWidth() > 300 ? 10 : 11;
    }

    /**
     * 返回列表模式图片地址列表
     */
    @Override
    public final List<String> getImageList() {
        // Built only once, and an empty list is cached too, so later edits to the working copy are
        // not picked up.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
            JSONObject adInfo = getAdContent();
            if (adInfo.has("imgs")) {
                JSONArray array = adInfo.optJSONArray("imgs");
                // Fewer than three entries leaves the list empty. Entries with an empty url are
                // skipped, so the list may hold fewer than three, which makes getCreativeType fall
                // back to the width test.
                if (array != null && array.length() >= 3) {
                    for (int i = 0; i < 3; i++) {
                        JSONObject imgs = array.optJSONObject(i);
                        if (imgs != null && imgs.has("url")) {
                            String url = imgs.optString("url");
                            if (!TextUtils.isEmpty(url)) imageUrls.add(url);
                        }
                    }
                }
            }
        }
        return imageUrls;
    }

    /**
     * @return 贴片模式广告素材地址
     */
    @Override
    public final String getContentImg() {
        return getAdContent().optString("contentimg");
    }

    /**
     * @return 广告点击按钮文本
     */
    @Override
    public final String getCallToAction() {
        return getAdContent().optString("btntext");
    }

    /**
     * @return 广告素材宽度
     */
    @Override
    public final int getImageWidth() {
        return getAdContent().optInt("w");
    }

    /**
     * @return 广告素材高度
     */
    @Override
    public final int getImageHeight() {
        return getAdContent().optInt("h");
    }

    /**
     * @return 广告描述信息
     */
    @Override
    public final String getAdSourceName() {
        return getAdContent().optString("ext_text");
    }

    /**
     * @return 广告商标图标地址
     */
    @Override
    public final String getAdSourceIcon() {
        return getAdContent().optString("icon");
    }

    /**
     * 打印信息拓展字段
     */
    @Override
    public final String getAdSourceSpaceId() {
        return extInfo.getAdSpaceId();
    }

    /**
     * 日志打印时查询广告数据字段
     */
    @Override
    public final String getTorchAdSpaceId() {
        return extInfo.getTorchSpaceId();
    }

    /**
     * @return 广告标题
     */
    @Override
    public final String getTitle() {
        return getAdContent().optString("title");
    }

    /**
     * @return 广告描述
     */
    @Override
    public final String getDescription() {
        return getAdContent().optString("desc");
    }

    /**
     * @return 广告商标logo图片地址
     */
    @Override
    public final String getLogo() {
        return getAdContent().optString("logo");
    }

    /**
     * @return 广告点击响应类型
     * 2 下载
     */
    @Override
    public final int getActionType() {
        int action_type;
        // Shifts the server code up by one: 0 becomes 1, 1 becomes 2 and 2 becomes 3, while a
        // missing or other value gives 0. Other methods treat 2, which is server action_type 1, as
        // the download case.
        switch (adSource.optInt("action_type", -1)) {
            case 0:
                action_type = 1;
                break;
            case 1:
                action_type = 2;
                break;
            case 2:
                action_type = 3;
                break;
            default:
                action_type = 0;
                break;
        }
        return action_type;
    }

    /**
     * @return 广告App安装状态
     * -1 当前广告点击响应类型与App状态无关
     */
    public final int getAppStatus() {
        int status;
        // Only mapped type 2 consults DownloadStatusUtil, and only when both path and package are
        // present; every other case returns -1.
        if (getActionType() == 2) {
            Action action = getAction();
            if (action == null) status = -1;
            else {
                String url = action.path;
                String pkg = action.app_pkg;
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkg)) {
                    status = -1;
                } else {
                    status = DownloadStatusUtil.getStatus(url, pkg);
                }
            }
        } else {
            status = -1;
        }

        return status;
    }

    /**
     * @return 该广告素材是否为视频素材
     */
    @Override
    public final boolean hasVideo() {
        // Reads the working copy, so a path set by setVideoLocalPath counts as video.
        return !TextUtils.isEmpty(getVideoUrl());
    }

    /**
     * @return 广告actionbean
     */
    @Override
    public final Action getAction() {
        if (null == action) {
            // Built once from the action JSON, so later changes to adSource are not seen.
            action = new Action();
            JSONObject jsonObject = JsonUtil.optJSONObject(adSource, "action");
            action.path = jsonObject.optString("path");//广告跳转地址
            action.app_pkg = jsonObject.optString("app_pkg");//广告app包名
            action.app_name = jsonObject.optString("app_name");//广告app名称
            action.browser_pkg = jsonObject.optString("browser_pkg");//广告指定浏览器
            action.app_md5 = jsonObject.optString("app_md5");//广告apk文件md5
            action.app_vc = jsonObject.optInt("app_vc");//广告app版本
            action.app_size = jsonObject.optLong("app_size", 0);//广告apk文件大小
            // actionInfo is the action JSON itself, extended with open and install flags taken
            // from the top-level activate and install fields, both defaulting to true.
            action.actionInfo = jsonObject;
            JsonUtil.put(action.actionInfo, "open", isActivate());//广告是否打开
            JsonUtil.put(action.actionInfo, "install", isInstall());//广告是否响应安装步骤
        }
        return action;
    }

    @Override
    public final void setAction(Action action) {
        this.action = action;
    }

    /**
     * @return 获取广告展现信息
     */
    @Override
    public final JSONObject getAdContent() {
        // Copies ad_info by reparsing its text, so plid and video edits stay in the copy and not
        // in adSource. If parsing throws, the stack trace is printed, null is returned and the
        // next call tries again.
        if (null == adInfo) {
            JSONObject adInfoJson = JsonUtil.optJSONObject(adSource, "ad_info");
            try {
                adInfo = new JSONObject(adInfoJson.toString());
                // Every working copy carries plid 1.
                JsonUtil.put(adInfo, "plid", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adInfo;
    }

    /**
     * @return 广告视频素材时长
     */
    @Override
    public final int getVideoTime() {
        // Returns 0 when duration is absent.
        return getAdContent().optInt("duration", 0);
    }

    /**
     * @return 广告视频素材地址
     */
    @Override
    public final String getVideoUrl() {
        return getAdContent().optString("video");
    }

    /**
     * 更换视频素材
     *
     * @param url 新的视频素材地址
     */
    @Override
    public final String setVideoLocalPath(String url) {
        // The URL is written into the same working copy that getAdContent returns, creating it
        // first, with plid, if needed. The method returns "" if the copy cannot be made.
        if (null == adInfo) {
            JSONObject adInfoJson = JsonUtil.optJSONObject(adSource, "ad_info");
            try {
                adInfo = new JSONObject(adInfoJson.toString());
                JsonUtil.put(adInfo, "plid", 1);
                JsonUtil.put(adInfo, "video", url);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            JsonUtil.put(adInfo, "video", url);
        }
        // Reads the value back through getVideoUrl, so the result is the URL now stored in the
        // working copy.
        return getVideoUrl();
    }

    /**
     * @return 广告视频素材md5
     */
    @Override
    public final String getVideoMd5() {
        return getAdContent().optString("video_md5");
    }

    /**
     * @return 原图地址
     */
    @Override
    public final String getLinkedImageUrl() {
        return getAdContent().optString("linkedimg");
    }

    /**
     * @return 广告ID
     */
    @Override
    public final String getAdId() {
        if (adId == null) {
            // A missing adid gives "", which is non-null, so the lookup happens only once.
            adId = adSource.optString("adid", "");
        }
        return adId;
    }

    /**
     * @return 是否为探测单
     */
    @Override
    public final boolean isDetect() {
        // True only when detect equals 1; a missing key or any other value gives false.
        return adSource.has("detect") && adSource.optInt("detect", -1) == 1;
    }

    /**
     * @return 广告类型
     */
    @Override
    public final int getAdSourceId() {
        // A constant for this ad source, whatever the data holds.
        return 1;
    }

    /**
     * 获取apk缓存路径
     */
    public final String getApkCachePath() {
        // The md5 names the cache entry when present; otherwise the action path does. Either one
        // follows the cache directory.
        return TextUtils.isEmpty(getAction().app_md5) ? SDKPath.getApkCacheDir() + getAction().path : SDKPath.getApkCacheDir() + getAction().app_md5;
    }

    @Override
    public final AdFieldLists getAdFieldLists() {
        // Created lazily from the raw JSON and the ext info; the same instance is returned
        // afterwards.
        if (trackList == null) {
            trackList = new PlakTrackList(adSource, extInfo);
        }
        return trackList;
    }

    @Override
    public final JSONObject getAdtInfo() {
        if (adtInfo == null) {
            // Null when adt_info is missing, and null is not cached, so the lookup repeats on each
            // call.
            adtInfo = JsonUtil.optJSONObject(adSource, "adt_info");
        }
        return adtInfo;
    }

    private PlakEventTracker newEvent(int type) {
        // Each report gets a new tracker; nothing is shared between reports except this ad.
        return new PlakEventTracker(type, this);
    }

    @Override
    public final String getDeepLink() {
        // A missing deep_link gives "", which is cached like any other value.
        if (deepLink == null) deepLink = adSource.optString("deep_link", "");
        return deepLink;
    }

    public final boolean isActivate() {
        if (activateFlag == null) {
            // Defaults to true when the key is absent; the value also feeds the open flag in
            // getAction.
            activateFlag = adSource.optBoolean("activate", true);
        }
        return activateFlag;
    }

    public final boolean isInstall() {
        if (installFlag == null) {
            installFlag = adSource.optBoolean("install", true);
        }
        return installFlag;
    }

    ///////////////////////////////////////////////////////////////////////////
    // event report
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void reportShow() {
        // The first call on each instance sends type 10 and sets the flag; every later call sends
        // 11.
        if (exposedFlag) {
            newEvent(11).sendTrackingUrls();
        } else {
            exposedFlag = true;
            newEvent(10).sendTrackingUrls();
        }
    }

    @Override
    public final void setClickPoint(int offsetX, int offsetY) {
        // The click offsets are attached to the event before sending.
        newEvent(21).withOffset(offsetX, offsetY).sendTrackingUrls();
    }

    @Override
    public final void reportClose() {
        newEvent(31).sendTrackingUrls();
    }

    @Override
    public final void reportDeepLinkResult(boolean success, int scene, int errorCode, String msg) {
        // Tracking is sent first in both branches. The action service is then told 0 for success
        // or -1 for failure, but only when both services exist and an AdBean is cached under
        // getAdKey.
        if (success) {
            // The error code and message go into tracking in both branches, with type 71 for
            // success and 72 for failure.
            newEvent(71).withDpResult(errorCode, msg)
                    .sendTrackingUrls();
            TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
            DataCenterService dataCenter = ServiceLocator.getDataCenterService();
            if (actionService != null && dataCenter != null) {
                // The lookup uses getAdKey, so if no AdBean is stored under that key the callback
                // is skipped without notice.
                AdBean adBean = (AdBean) dataCenter.getJavaBean(getAdKey());
                if (adBean != null)
                    actionService.onDeepLink(adBean.getTKBean(), 0, scene, errorCode, msg);
            }
        } else {
            newEvent(72).withDpResult(errorCode, msg)
                    .sendTrackingUrls();
            TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
            DataCenterService dataCenter = ServiceLocator.getDataCenterService();
            if (actionService != null && dataCenter != null) {
                AdBean adBean = (AdBean) dataCenter.getJavaBean(getAdKey());
                if (adBean != null)
                    actionService.onDeepLink(adBean.getTKBean(), -1, scene, errorCode, msg);
            }
        }
    }

    @Override
    public final void reportDownloadStart() {
        // Download events 41, 42 and 43 are sent only for mapped action type 2; other types send
        // nothing.
        if (getActionType() == 2) {
            newEvent(41).sendTrackingUrls();
        }
    }

    @Override
    public final void reportDownloadComplete() {
        if (getActionType() == 2) {
            newEvent(42).sendTrackingUrls();
        }
    }

    public final void reportDownloadFailed() {
        if (getActionType() == 2) {
            newEvent(43).sendTrackingUrls();
        }
    }

    public final void reportInstall(int installState) {
        // Unlike the download reports there is no action type check, so tracking always goes out
        // and the service gets installState unchanged.
        newEvent(51).sendTrackingUrls();
        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenter = ServiceLocator.getDataCenterService();
        if (actionService != null && dataCenter != null) {
            AdBean adBean = (AdBean) dataCenter.getJavaBean(getAdKey());
            if (adBean != null)
                actionService.onInstall(adBean.getTKBean(), installState);
        }
    }

    @Override
    public final void reportAppActivated() {
        // Same pattern as reportInstall: tracking first, then onActive only if both services and
        // the cached AdBean exist.
        newEvent(61).sendTrackingUrls();
        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenter = ServiceLocator.getDataCenterService();
        if (actionService != null && dataCenter != null) {
            AdBean adBean = (AdBean) dataCenter.getJavaBean(getAdKey());
            if (adBean != null)
                actionService.onActive(adBean.getTKBean());
        }
    }

    @Override
    public final void reportAppOpened() {
        // Tracking first, then onOpen under the same conditions as reportAppActivated.
        newEvent(65).sendTrackingUrls();
        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenter = ServiceLocator.getDataCenterService();
        if (actionService != null && dataCenter != null) {
            AdBean adBean = (AdBean) dataCenter.getJavaBean(getAdKey());
            if (adBean != null)
                actionService.onOpen(adBean.getTKBean());
        }
    }

    @Override
    public final void reportVideoStart() {
        newEvent(92).sendTrackingUrls();
    }

    @Override
    public final void onH5Action(int actionType) {
        // The H5 action type is attached to event 91.
        newEvent(91).withH5ActType(actionType).sendTrackingUrls();
    }

    @Override
    public final void reportVideoPause() {
        newEvent(93).sendTrackingUrls();
    }

    @Override
    public final void reportVideoContinue() {
        newEvent(94).sendTrackingUrls();
    }

    public final void reportVideoExit() {
        newEvent(81).sendTrackingUrls();
    }

    @Override
    public final void onLandingPageStart() {
        newEvent(82).sendTrackingUrls();
    }

    @Override
    public final void onLandingPageFinish() {
        newEvent(83).sendTrackingUrls();
    }

    @Override
    public final void onLandingPageLeave() {
        newEvent(84).sendTrackingUrls();
    }

    @Override
    public final void reportVideoComplete() {
        newEvent(85).sendTrackingUrls();
    }

    @Override
    public final int getEcpm() {
        // Returns -1 when ecpm is missing.
        return adSource.optInt("ecpm", -1);
    }

    @Override
    public final String getDownloadUrl() {
        // The action path also serves as the download URL.
        return getAction().path;
    }

    @Override
    public final String getDownloadId() {
        // The cache path serves as the download ID, so it switches between app_md5 and path
        // exactly as getApkCachePath does.
        return getApkCachePath();
    }

    @Override
    public final void reportVideoError() {
    }
}
