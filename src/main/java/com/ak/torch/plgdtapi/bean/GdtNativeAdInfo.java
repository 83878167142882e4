/*
 * Wraps one ad_info JSON object from an ad source response behind the AdFunction interface. The
 * constructor rejects objects with no renderable media, and getters read fields on demand from
 * adInfo. Content JSON, image list, key, action, links holder and ad id are each built on first
 * use and cached in fields. Report methods send tracking URLs through ClickReportBuilder; deep
 * link, install, activation and open also look up the stored AdBean by getAdKey in the data center
 * service and forward it to the action service. getAdKey and getAction both read the first entry
 * of getAdFieldLists().getUrlsType21(), so that list must not be empty.
 */
package com.ak.torch.plgdtapi.bean;

import android.text.TextUtils;

import com.ak.torch.apicomm.click.ClickReportBuilder;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.request.AdFieldLists;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.Action;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.crypto.AdIdHashUtil;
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

public final class GdtNativeAdInfo implements AdFunction {

    /**
     * Source JSON read by every getter; setVideoLocalPath writes into it in place.
     */
    private JSONObject adInfo;
    /**
     * Cache for getAdContent; stays null until the first call.
     */
    private JSONObject adJson;
    private AdExtInfo adParams;
    private Action action;
    /**
     * Set by reportShow so a second call sends nothing.
     */
    private boolean shown = false;
    /**
     * Cache for getImageList, filled once from img_list.
     */
    private List<String> imgList;
    private GdtAdLinks linksHolder;
    /**
     * Starts empty so getAdId treats the id as not yet computed.
     */
    private String adId = "";
    /**
     * Filled by getAdKey on first use and reused as the data center lookup key.
     */
    private String cacheKey;

    public GdtNativeAdInfo(JSONObject ad_info, AdExtInfo adExtInfo) throws JSONException {

        adInfo = ad_info;
        adParams = adExtInfo;
        // Validation runs here, so an ad_info without usable media never yields an instance.
        checkAdInfo();
    }

    private void checkAdInfo() throws JSONException {

        JSONObject adInfo = this.adInfo;

        if (adInfo == null) {
            throw new JSONException("no ad_info");
        }
        // optString returns an empty string for a missing key, so the isEmpty checks below treat
        // absent and empty the same.
        String imgUrl = adInfo.optString("img_url");
        JSONArray imgList = adInfo.optJSONArray("img_list");
        String video_url = adInfo.optString("video_url");
        // 没有大图也没有视频时，需要至少三张非空组图
        if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(video_url)) {
            // Only the first three entries are checked. For example, ["a","b",""] fails with "no
            // imgs content", a two-entry list fails with "no image", and a non-empty img_url or
            // video_url skips this check entirely.
            if (imgList != null && imgList.length() >= 3) {
                for (int i = 0; i < 3; i++) {
                    if (TextUtils.isEmpty(imgList.getString(i))) {
                        throw new JSONException("no imgs content");
                    }
                }
            } else {
                throw new JSONException("no image");
            }
        }
    }

    @Override
    public void setAction(Action action) {
        // A stored action takes precedence, because getAction only builds one while this field is
        // null.
        this.action = action;
    }

    /**
     * Built once and cached, so later edits such as setVideoLocalPath no longer reach it. The
     * "imgs" key is left out when there are no images.
     */
    @Override
    public JSONObject getAdContent() {
        if (adJson == null) {
            adJson = new JSONObject();
            JsonUtil.put(adJson, "logo", getLogo());
            JsonUtil.put(adJson, "title", getTitle());
            JsonUtil.put(adJson, "desc", getDescription());
            JsonUtil.put(adJson, "contentimg", getContentImg());
            JsonUtil.put(adJson, "btntext", getCallToAction());
            JsonUtil.put(adJson, "ext_text", getAdSourceName());
            JsonUtil.put(adJson, "icon", getAdSourceIcon());

            JsonUtil.put(adJson, "w", getImageWidth());
            JsonUtil.put(adJson, "h", getImageHeight());

            JSONArray imgArray = new JSONArray();
            List<String> imgList = getImageList();
            // Each URL is wrapped as an object with a single "url" key, in list order.
            for (int i = 0; i < imgList.size(); i++) {
                JSONObject img = new JSONObject();
                try {
                    img.put("url", imgList.get(i));
                    imgArray.put(img);
                } catch (JSONException e) {
                }
            }
            if (imgArray.length() > 0) {
                JsonUtil.put(adJson, "imgs", imgArray);
            }
            JsonUtil.put(adJson, "video", getVideoUrl());
            JsonUtil.put(adJson, "video_md5", getVideoMd5());
        }

        return adJson;
    }

    @Override
    public int getVideoTime() {

        // optInt yields 0 when video_duration is missing.
        return adInfo.optInt("video_duration");
    }

    @Override
    public String getVideoUrl() {
        return adInfo.optString("video_url");
    }

    @Override
    public String setVideoLocalPath(String url) {
        // Later calls to getVideoUrl, hasVideo and getCreativeType all see the new value.
        JsonUtil.put(adInfo, "video_url", url);
        return getVideoUrl();
    }

    @Override
    public String getVideoMd5() {

        return adInfo.optString("video_md5");
    }

    public String getVideoLocalPath() {

        return null;
    }

    @Override
    public String getAdKey() {
        if (TextUtils.isEmpty(cacheKey)) {
            // Joins the source id, the first type-21 URL with create time and index appended, and
            // the action type; it is recomputed only while the result is empty.
            cacheKey = EncodeUtil.encode(getAdSourceId(), getAdFieldLists().getUrlsType21().get(0) + adParams.getCreateTime() + adParams.getIndex(), getActionType());
        }
        return cacheKey;
    }

    @Override
    public int getCreativeType() {

        // Video gives 13, exactly three images give 12, otherwise width decides. For example, one
        // image at width 640 gives 10, and width 300 gives 11, because the test is strictly
        // greater than 300.
        return hasVideo() ?
                13 :
                getImageList().size() == 3 ?
                        12 :
                        getImageWidth() > 300 ? 10 : 11;
    }

    @Override
    public List<String> getImageList() {
        // Later changes to img_list in adInfo are not reflected once the list is built.
        if (imgList == null) {
            imgList = new ArrayList<>();
            JSONArray array = JsonUtil.optJSONArray(adInfo, "img_list");
            for (int i = 0; i < array.length(); i++) {
                imgList.add(array.optString(i));
            }
        }

        return imgList;
    }

    @Override
    public String getContentImg() {
        return adInfo.optString("img_url");
    }

    @Override
    public String getCallToAction() {

        // Download ads (type 2) get the download label; every other type gets the view-details
        // label.
        switch (getActionType()) {
            case 2:
                return "立即下载";
            default:
                return "查看详情";
        }
    }

    @Override
    public int getImageWidth() {
        return adInfo.optInt("img_width");
    }

    @Override
    public int getImageHeight() {
        return adInfo.optInt("img_height");
    }

    @Override
    public String getAdSourceName() {
        return "腾讯";
    }

    @Override
    public String getAdSourceIcon() {
        return "http://p0.qhimg.com/d/jh/icon/gdt.png";
    }

    @Override
    public String getAdSourceSpaceId() {
        return adParams.getAdSpaceId();
    }

    @Override
    public String getTorchAdSpaceId() {
        return adParams.getTorchSpaceId();
    }

    @Override
    public String getTitle() {
        return adInfo.optString("title");
    }

    @Override
    public String getDescription() {
        return adInfo.optString("description");
    }

    @Override
    public String getLogo() {
        return adInfo.optString("img2_url");
    }

    @Override
    public int getActionType() {

        // A missing interact_type reads as 0 and so maps to 1. Values other than 0 and 1 give 0.
        switch (adInfo.optInt("interact_type")) {
            case 0:// 跳转协议
                return 1;

            case 1:// 下载协议
                return 2;

            default:
                return 0;
        }
    }

    @Override
    public boolean hasVideo() {
        // An empty or missing video_url means no video, which changes getCreativeType and
        // reportShow.
        return !TextUtils.isEmpty(getVideoUrl());
    }

    public int getDeepLinkTargetType() {

        // Defaults to 0 when relation_target is absent.
        return adInfo.optInt("relation_target", 0);
    }

    @Override
    public Action getAction() {
        // Built only once, unless setAction already supplied one. path is the first type-21 URL,
        // app_pkg is package_name (empty when absent), and both are copied into actionInfo.
        if (this.action == null) {

            this.action = new Action();
            this.action.path = getAdFieldLists().getUrlsType21().get(0);

            this.action.app_pkg = this.adInfo.optString("package_name");

            JSONObject actionInfo = new JSONObject();
            JsonUtil.put(actionInfo, "path", this.action.path);

            JsonUtil.put(actionInfo, "app_pkg", this.action.app_pkg);

            this.action.actionInfo = actionInfo;
        }

        return action;
    }

    @Override
    public String getAdId() {
        // Uses ad_id verbatim when present. Otherwise it hashes the title, or img_url when the
        // title is empty.
        if (TextUtils.isEmpty(adId)) {
            if (!TextUtils.isEmpty(adInfo.optString("ad_id", ""))) {
                adId = adInfo.optString("ad_id", "");
            } else {
                if (!TextUtils.isEmpty(getTitle())) {
                    adId = getTitle();
                } else if (!TextUtils.isEmpty(getContentImg())) {
                    adId = getContentImg();
                }
                adId = AdIdHashUtil.hash(adId);
            }
        }
        return adId;
    }

    public boolean isOfflineAd() {
        return false;
    }

    @Override
    public int getEcpm() {
        // -1 marks a missing ecpm.
        return adInfo.optInt("ecpm", -1);
    }

    @Override
    public int getAdSourceId() {
        return SDKConfig.PL_GDT_API;
    }

    @Override
    public String getDownloadId() {
        // Package known gives "gdtdl_" plus the package (e.g. package a.b.c gives "gdtdl_a.b.c");
        // otherwise it falls back to the ad key.
        return TextUtils.isEmpty(getAction().app_pkg) ? getAdKey() : "gdtdl_" + getAction().app_pkg;
    }

    public int getInstallState() {
        // Only download ads with both a path and a package are looked up; every other case returns
        // -1.
        if (getActionType() == 2) {
            Action action = getAction();
            if (action != null) {
                String path = action.path;
                String app_pkg = action.app_pkg;

                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(app_pkg)) {
                    return DownloadStatusUtil.getStatus(path, app_pkg);
                }
            }
        }
        return -1;
    }

    @Override
    public AdFieldLists getAdFieldLists() {
        if (this.linksHolder == null) {
            // Created on first use from adInfo and adParams, then shared by getAdKey and
            // getAction.
            this.linksHolder = new GdtAdLinks(this.adInfo, adParams);
        }
        return this.linksHolder;
    }

    public JSONObject getExtData() {
        return new JSONObject();
    }

    @Override
    public String getDeepLink() {
        return this.adInfo.optString("customized_invoke_url", "");
    }

    private ClickReportBuilder newEvent(int eventCode) {
        // A new builder bound to this ad is created for every report.
        return new ClickReportBuilder(eventCode, this);
    }

    public boolean isReportEnabled() {

        return true;
    }

    public boolean isDownloadConfirmNeeded() {
        return false;
    }

    /**
     * Reports at most once per instance, and never for video ads; the shown flag serves only as
     * this guard.
     */
    @Override
    public void reportShow() {

        if (shown) {
            return;
        }

        if (hasVideo()) {
            return;
        }

        shown = true;

        newEvent(Event.AdImpi).sendTrackingUrls();
    }

    public void onVideoProgress(int curr, int duration) {

    }

    @Override
    public void reportVideoPause() {

    }

    /**
     * Event 73 and the action service's try (1) come first, then event 71 or 72 and the service's
     * outcome (0 or -1).
     */
    @Override
    public void reportDeepLinkResult(boolean isSuccess, int x, int y, String url) {

        ClickReportBuilder builder = newEvent(Event.AppDeepLinkTry);
        builder.sendTrackingUrls();

        // Services are looked up on each call. The try stage is forwarded only when both services
        // and the stored bean exist, and each branch below repeats that lookup.
        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenterService = ServiceLocator.getDataCenterService();
        AdBean triedBean = actionService == null || dataCenterService == null ? null : (AdBean) dataCenterService.getJavaBean(getAdKey());
        if (triedBean != null) {
            actionService.onDeepLink(triedBean.getTKBean(), 1, x, y, url);
        }
        if (isSuccess) {
            newEvent(Event.AppDeepLinkSuc).sendTrackingUrls();

            if (actionService == null) {
                return;
            }
            if (dataCenterService == null) {
                return;
            }
            AdBean adBean = (AdBean) dataCenterService.getJavaBean(getAdKey());
            if (adBean == null) {
                return;
            }
            actionService.onDeepLink(adBean.getTKBean(), 0, x, y, url);
        } else {
            newEvent(Event.AppDeepLinkFail).sendTrackingUrls();
            if (actionService == null) {
                return;
            }
            if (dataCenterService == null) {
                return;
            }
            AdBean adBean = (AdBean) dataCenterService.getJavaBean(getAdKey());
            if (adBean == null) {
                return;
            }
            actionService.onDeepLink(adBean.getTKBean(), -1, x, y, url);
        }

    }

    @Override
    public void reportVideoContinue() {

    }

    @Override
    public void reportDownloadStart() {
        if (getActionType() == 2) {
            newEvent(Event.APP_DOWNLOAD_START).sendTrackingUrls();
        }
    }

    @Override
    public void reportDownloadComplete() {
        if (getActionType() == 2) {
            newEvent(Event.APP_DOWNLOAD_FINISH).sendTrackingUrls();
        }
    }

    public void onInstall(int eventCode) {
        // The install tracking URL goes only to download ads, but onInstall is forwarded for any
        // action type once both services and the bean are found.
        if (getActionType() == 2) {
            newEvent(Event.AppInstall).sendTrackingUrls();
        }

        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenterService = ServiceLocator.getDataCenterService();

        if (actionService == null) {
            return;
        }

        if (dataCenterService == null) {
            return;
        }

        AdBean adBean = (AdBean) dataCenterService.getJavaBean(getAdKey());
        if (adBean == null) {
            return;
        }

        actionService.onInstall(adBean.getTKBean(), eventCode);
    }

    @Override
    public void reportAppActivated() {

        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenterService = ServiceLocator.getDataCenterService();

        // No tracking URL is sent here. The event only reaches the action service when both
        // services and the bean exist.
        if (actionService == null) {
            return;
        }

        if (dataCenterService == null) {
            return;
        }

        AdBean adBean = (AdBean) dataCenterService.getJavaBean(getAdKey());
        if (adBean == null) {
            return;
        }

        actionService.onActive(adBean.getTKBean());
    }

    @Override
    public void reportAppOpened() {
        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenterService = ServiceLocator.getDataCenterService();

        if (actionService == null) {
            return;
        }

        if (dataCenterService == null) {
            return;
        }

        AdBean adBean = (AdBean) dataCenterService.getJavaBean(getAdKey());
        if (adBean == null) {
            return;
        }

        actionService.onOpen(adBean.getTKBean());
    }

    @Override
    public void onLandingPageStart() {
    }

    public void onVideoProgressUpdate(int curr) {

    }

    @Override
    public void reportVideoComplete() {
    }

    @Override
    public void reportVideoError() {
    }

    @Override
    public void reportClose() {
        // The close event is sent with code 81 passed directly rather than through an Event
        // constant.
        newEvent(81).sendTrackingUrls();
    }

    public void onSkip() {
    }

    public void onReplay() {

    }

    public void onMute() {

    }

    public void onUnmute() {

    }

    @Override
    public String getDownloadUrl() {
        // Same as the action path: the first type-21 URL, unless setAction supplied another
        // action.
        return getAction().path;
    }

    @Override
    public JSONObject getAdtInfo() {
        return null;
    }

    @Override
    public String getLinkedImageUrl() {
        return "";
    }

    @Override
    public boolean isDetect() {
        return false;
    }

    /**
     * Clicks are reported by the click-up request (ClickUtil.reportClickUp), not here.
     */
    @Override
    public void setClickPoint(int x, int y) {
    }

    @Override
    public void onH5Action(int actionType) {
    }

    @Override
    public void onLandingPageFinish() {
    }

    @Override
    public void onLandingPageLeave() {
    }

    @Override
    public void reportVideoStart() {
    }
}
