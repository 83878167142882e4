package com.ak.torch.plgdtapi.bean;

import android.text.TextUtils;

import com.ak.torch.apicomm.click.ClickReportBuilder;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.request.AdFieldLists;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.Action;
import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.download.status.EventData;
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
 * Maps a raw ad_info object onto AdFunction. The constructor rejects ads that have nothing to
 * show.
 */
public final class GdtNativeAdInfo implements AdFunction {

    private JSONObject adInfo;
    private JSONObject adJson;
    private AdExtInfo adParams;
    private Action action;
    private boolean clicked = false;
    private List<String> imgList;
    private GdtAdLinks linksHolder;
    private String adId = "";
    private String cacheKey;

    public GdtNativeAdInfo(JSONObject ad_info, AdExtInfo adExtInfo) throws JSONException {

        adInfo = ad_info;
        adParams = adExtInfo;
        checkAdInfo();
    }

    private void checkAdInfo() throws JSONException {

        JSONObject adInfo = this.adInfo;

        if (adInfo == null) {
            throw new JSONException("no ad_info");
        }
        String imgUrl = adInfo.optString("img_url");
        JSONArray imgList = adInfo.optJSONArray("img_list");
        String video_url = adInfo.optString("video_url");
        // 没有大图也没有视频时，需要至少三张非空组图
        if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(video_url)) {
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
        this.action = action;
    }

    /**
     * Built once and cached, so later edits such as setVideoUrl no longer reach it. The "imgs" key
     * is left out when there are no images.
     */
    @Override
    public JSONObject getAdJson() {
        if (adJson == null) {
            adJson = new JSONObject();
            JsonUtil.put(adJson, "logo", getLogoUrl());
            JsonUtil.put(adJson, "title", getTitle());
            JsonUtil.put(adJson, "desc", getDesc());
            JsonUtil.put(adJson, "contentimg", getImgUrl());
            JsonUtil.put(adJson, "btntext", getBtnText());
            JsonUtil.put(adJson, "ext_text", getSourceName());
            JsonUtil.put(adJson, "icon", getIconUrl());

            JsonUtil.put(adJson, "w", getImgWidth());
            JsonUtil.put(adJson, "h", getImgHeight());

            JSONArray imgArray = new JSONArray();
            List<String> imgList = getImgList();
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
        }

        return adJson;
    }

    @Override
    public int getVideoDuration() {

        return adInfo.optInt("video_duration");
    }

    @Override
    public String getVideoUrl() {
        return adInfo.optString("video_url");
    }

    @Override
    public String setVideoUrl(String url) {
        JsonUtil.put(adInfo, "video_url", url);
        return getVideoUrl();
    }

    @Override
    public String getVideoMd5() {

        return adInfo.optString("video_md5");
    }

    @Override
    public String getVideoLocalPath() {

        return null;
    }

    /**
     * Combines the first click link with create time and index, and the result is cached. The same
     * key is used to find the AdBean in the data center, so it must stay stable.
     */
    @Override
    public String getCacheKey() {
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = EncodeUtil.encode(getAdSourceId(), getAdFieldLists().getUrlsType21().get(0) + adParams.getCreateTime() + adParams.getIndex(), getInteractType());
        }
        return cacheKey;
    }

    /**
     * Video wins over everything else. Exactly three images gives 12, otherwise width decides: 640
     * gives 10, 300 gives 11.
     */
    @Override
    public int getAdType() {

        return isVideo() ?
                13 :
                getImgList().size() == 3 ?
                        12 :
                        getImgWidth() > 300 ? 10 : 11;
    }

    /**
     * Read once and cached; entries may be empty strings.
     */
    @Override
    public List<String> getImgList() {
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
    public String getImgUrl() {
        return adInfo.optString("img_url");
    }

    /**
     * Only interact type 2 gets the download wording.
     */
    @Override
    public String getBtnText() {

        switch (getInteractType()) {
            case 2:
                return "立即下载";
            default:
                return "查看详情";
        }
    }

    @Override
    public int getImgWidth() {
        return adInfo.optInt("img_width");
    }

    @Override
    public int getImgHeight() {
        return adInfo.optInt("img_height");
    }

    @Override
    public String getSourceName() {
        return "腾讯";
    }

    @Override
    public String getIconUrl() {
        return "http://p0.qhimg.com/d/jh/icon/gdt.png";
    }

    @Override
    public String getAdSpaceId() {
        return adParams.getAdSpaceId();
    }

    @Override
    public String getTorchSpaceId() {
        return adParams.getTorchSpaceId();
    }

    @Override
    public String getTitle() {
        return adInfo.optString("title");
    }

    @Override
    public String getDesc() {
        return adInfo.optString("description");
    }

    @Override
    public String getLogoUrl() {
        return adInfo.optString("img2_url");
    }

    /**
     * Maps the source value 0 to 1 and 1 to 2; any other value becomes 0. Type 2 gates the
     * download events and the install state.
     */
    @Override
    public int getInteractType() {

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
    public boolean isVideo() {
        String videoUrl = getVideoUrl();
        return !TextUtils.isEmpty(videoUrl);
    }

    public int getRelationTarget() {

        return adInfo.optInt("relation_target", 0);
    }

    /**
     * Built lazily unless setAction supplied one. The path is the first click link.
     */
    @Override
    public Action getAction() {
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

    /**
     * A non-empty ad_id is returned as is. Only the fallback (title, then image URL) is hashed.
     * The result is cached, and an empty result is recomputed on each call.
     */
    @Override
    public String getAdId() {
        if (TextUtils.isEmpty(adId)) {
            if (!TextUtils.isEmpty(adInfo.optString("ad_id", ""))) {
                adId = adInfo.optString("ad_id", "");
            } else {
                if (!TextUtils.isEmpty(getTitle())) {
                    adId = getTitle();
                } else if (!TextUtils.isEmpty(getImgUrl())) {
                    adId = getImgUrl();
                }
                adId = AdIdHashUtil.hash(adId);
            }
        }
        return adId;
    }

    @Override
    public boolean isOfflineAd() {
        return false;
    }

    @Override
    public int getEcpm() {
        return adInfo.optInt("ecpm", -1);
    }

    @Override
    public int getAdSourceId() {
        return 2;
    }

    /**
     * With a package name the key is per package, so ads for the same app share download state.
     * Without one it falls back to the cache key.
     */
    @Override
    public String getDownloadKey() {
        return TextUtils.isEmpty(getAction().app_pkg) ? getCacheKey() : "gdtdl_" + getAction().app_pkg;
    }

    /**
     * Returns -1 unless this is a download ad with both a path and a package.
     */
    @Override
    public int getInstallState() {
        if (getInteractType() == 2) {
            Action action = getAction();
            if (action != null) {
                String path = action.path;
                String app_pkg = action.app_pkg;

                String key = getDownloadKey();
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(app_pkg)) {
                    return EventData.getInstallStatus(key, app_pkg);
                }
            }
        }
        return -1;
    }

    @Override
    public AdFieldLists getAdFieldLists() {
        if (this.linksHolder == null) {
            this.linksHolder = new GdtAdLinks(this.adInfo, adParams);
        }
        return this.linksHolder;
    }

    @Override
    public JSONObject getExtData() {
        JSONObject json = new JSONObject();
        return json;
    }

    @Override
    public String getCustomizedInvokeUrl() {
        return this.adInfo.optString("customized_invoke_url", "");
    }

    private ClickReportBuilder newEvent(int eventCode) {
        return new ClickReportBuilder(eventCode, this);
    }

    @Override
    public boolean isReportEnabled() {

        return true;
    }

    @Override
    public boolean isDownloadConfirmNeeded() {
        return false;
    }

    /**
     * Reports at most once per instance, and never for video ads; the clicked flag serves only as
     * this guard.
     */
    @Override
    public void reportExpose() {

        if (clicked) {
            return;
        }

        if (isVideo()) {
            return;
        }

        clicked = true;

        newEvent(10).report();
    }

    @Override
    public void onVideoProgress(int curr, int duration) {

    }

    @Override
    public void onVideoPause() {

    }

    /**
     * Event 73 is always reported first, then 71 or 72 depending on the outcome, before the action
     * service is notified.
     */
    @Override
    public void onDeepLink(boolean isSuccess, int x, int y, String url) {

        ClickReportBuilder builder = newEvent(73);
        builder.report();

        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenterService = ServiceLocator.getDataCenterService();
        if (isSuccess) {
            newEvent(71).report();

            if (actionService == null) {
                return;
            }
            if (dataCenterService == null) {
                return;
            }
            AdBean adBean = (AdBean) dataCenterService.getJavaBean(getCacheKey());
            if (adBean == null) {
                return;
            }
            actionService.onDeepLink(adBean.getTKBean(), 0, x, y, url);
        } else {
            newEvent(72).report();
            if (actionService == null) {
                return;
            }
            if (dataCenterService == null) {
                return;
            }
            AdBean adBean = (AdBean) dataCenterService.getJavaBean(getCacheKey());
            if (adBean == null) {
                return;
            }
            actionService.onDeepLink(adBean.getTKBean(), -1, x, y, url);
        }


        AdBean adBean = (AdBean) dataCenterService.getJavaBean(getCacheKey());
        if (adBean != null) {
            actionService.onDeepLink(adBean.getTKBean(), 1, x, y, url);
        }

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onDownloadStart() {
        if (getInteractType() == 2) {
            newEvent(42).report();
        }
    }

    @Override
    public void onDownloadFinish() {
        if (getInteractType() == 2) {
            newEvent(43).report();
        }
    }

    /**
     * Event 51 is sent only for download ads, but the action service is told about the install for
     * every type.
     */
    @Override
    public void onInstall(int eventCode) {
        if (getInteractType() == 2) {
            newEvent(51).report();
        }

        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenterService = ServiceLocator.getDataCenterService();

        if (actionService == null) {
            return;
        }

        if (dataCenterService == null) {
            return;
        }

        AdBean adBean = (AdBean) dataCenterService.getJavaBean(getCacheKey());
        if (adBean == null) {
            return;
        }

        actionService.onInstall(adBean.getTKBean(), eventCode);
    }

    @Override
    public void onActive() {

        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenterService = ServiceLocator.getDataCenterService();

        if (actionService == null) {
            return;
        }

        if (dataCenterService == null) {
            return;
        }

        AdBean adBean = (AdBean) dataCenterService.getJavaBean(getCacheKey());
        if (adBean == null) {
            return;
        }

        actionService.onActive(adBean.getTKBean());
    }

    @Override
    public void onOpen() {
        TorchActionService actionService = ServiceLocator.getService(TorchActionService.class);
        DataCenterService dataCenterService = ServiceLocator.getDataCenterService();

        if (actionService == null) {
            return;
        }

        if (dataCenterService == null) {
            return;
        }

        AdBean adBean = (AdBean) dataCenterService.getJavaBean(getCacheKey());
        if (adBean == null) {
            return;
        }

        actionService.onOpen(adBean.getTKBean());
    }

    @Override
    public void onShowLanding() {
    }

    @Override
    public void onVideoProgressUpdate(int curr) {

    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoError() {
    }

    @Override
    public void onClose() {
        newEvent(81).report();
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onReplay() {

    }

    @Override
    public void onMute() {

    }

    @Override
    public void onUnmute() {

    }
}
