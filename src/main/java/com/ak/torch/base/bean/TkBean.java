/*
 * Holds the record for one ad result. The app key, space ids, ad source, display type, test ids
 * and action type are fixed at construction, while ad content, action, request id, ad id and
 * timings are set afterwards through chained setters. buildTkBean fills the constructor from a
 * ReqInfo and stamps the request and success times. getAdId and getAdRes derive values lazily from
 * the ad content and cache them, so setAdContent, setDeepLink, setEcpm and setAction must come
 * before their first call for the derived values to include them.
 */
package com.ak.torch.base.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.base.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TkBean {

    private String mKey;

    private String mAppKey;

    private String mTorchSpaceId;

    private String mAdSpaceId;

    private int mAdSourceId;

    private String mReqId;

    private String mAdId;

    private String mDeepLink;

    /**
     * Starts at -1, and buildTkBean also passes -1, so a bean keeps that value until setEcpm
     * replaces it.
     */
    private int mEcpm = -1;

    private JSONObject mAdContent;

    private JSONObject mAdRes;

    private JSONObject mAdtInfo;

    private Action mAction;

    private int mIndex = 0;

    private int mDisplayType;

    private JSONArray mTestIdArry;

    private long startReqTime;

    private long reqSuccessTime;

    private int mActionType;

    public TkBean(String mAppKey, String mTorchSpaceId, String mAdSpaceId, int mAdSourceId,int mDisplayType,JSONArray testIdArry,int mEcpm,String mKey,int mActionType) {
        this.mAppKey = mAppKey;
        this.mTorchSpaceId = mTorchSpaceId;
        this.mAdSpaceId = mAdSpaceId;
        this.mAdSourceId = mAdSourceId;
        this.mDisplayType = mDisplayType;
        this.mTestIdArry = testIdArry;
        this.mEcpm = mEcpm;
        this.mKey = mKey;
        this.mActionType = mActionType;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Derives an id only when none is set and content exists. The result is stored in mAdId, so
     * later calls return it without reading the content again. With no content the method returns
     * null and can still derive an id on a later call, once setAdContent has been made.
     */
    public String getAdId() {
        //如果ADID为空，则采用Title生成ADID；没有Title则采用图片URL生成ADID
        if (mAdId == null && mAdContent != null) {
            if (!TextUtils.isEmpty(mAdContent.optString("title"))) {
                mAdId = mAdContent.optString("title");
            } else if (!TextUtils.isEmpty(mAdContent.optString("contentimg"))) {
                mAdId = mAdContent.optString("contentimg");
            }

            // Neither field held text, so the empty string is cached, and later calls no longer
            // retry the derivation.
            if (mAdId == null) {
                mAdId = "";
            } else {
                // The raw title or image URL is replaced by its hash; an id supplied through
                // setAdId is returned exactly as given, without hashing.
                mAdId = AdIdHashUtil.hash(mAdId);
            }
        }
        return mAdId;
    }

    public String getDeepLink() {
        return mDeepLink;
    }

    public JSONObject getAdContent() {
        return mAdContent;
    }

    /**
     * Built once and cached, so ecpm, deep link or action changes made after the first call are
     * not reflected in the result.
     */
    public JSONObject getAdRes() {
        if (mAdRes == null) {
            try {
                if (getAdContent() != null) {
                    // Copies the content through its string form so the extra keys below land in a
                    // separate object and mAdContent is left untouched.
                    mAdRes = new JSONObject(getAdContent().toString());
                } else {
                    mAdRes = new JSONObject();
                }
                JsonUtil.put(mAdRes, "ecpm", getEcpm());
                JsonUtil.put(mAdRes, "deep_link", getDeepLink());
                // getAction creates an empty Action when none was set, so these three reads never
                // work on a null action.
                JsonUtil.put(mAdRes, "app_pkg", getAction().app_pkg);
                JsonUtil.put(mAdRes, "app_name", getAction().app_name);
                JsonUtil.put(mAdRes, "path", getAction().path);
                JsonUtil.put(mAdRes, "clktype", getMarkPointClickType());
            } catch (Exception e) {
                Logger.log("getAdRes:"+e);
            }
        }
        return mAdRes;
    }

    public Action getAction() {
        if (mAction == null) {
            mAction = new Action();
        }
        return mAction;
    }

    public JSONObject getAdtInfo() {
        if (mAdtInfo == null) {
            mAdtInfo = new JSONObject();
        }
        return mAdtInfo;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public JSONArray getTestIdArry() {
        return mTestIdArry;
    }

    public int getEcpm() {
        return mEcpm;
    }

    public void setEcpm(int ecpm) {
        this.mEcpm = ecpm;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getTorchSpaceId() {
        return mTorchSpaceId;
    }

    public String getAdSpaceId() {
        return mAdSpaceId;
    }

    public int getPlatformId() {
        return mAdSourceId;
    }

    public String getReqId() {
        return mReqId;
    }

    public int getActionType() {
        return mActionType;
    }

    /**
     * Maps action types 1, 2 and 3 onto click types 0, 1 and 2; any other value, for example 0 or
     * 4, falls through the switch and gives -1. For example, mActionType 3 yields 2.
     */
    public int getMarkPointClickType() {
        int clickType = -1;
        switch (mActionType) {
            case 1:
                clickType = 0;
                break;
            case 2:
                clickType = 1;
                break;
            case 3:
                clickType = 2;
                break;
        }
        return clickType;
    }

    /**
     * Setters return this so calls can be chained, as buildTkBean does with setIndex and the two
     * time setters.
     */
    public TkBean setAction(Action action) {
        this.mAction = action;
        return this;
    }

    public TkBean setAdContent(JSONObject adContent) {
        this.mAdContent = adContent;
        return this;
    }

    public TkBean setDeepLink(String deepLink) {
        this.mDeepLink = deepLink;
        return this;
    }

    public TkBean setAdId(String mAdId) {
        this.mAdId = mAdId;
        return this;
    }

    public TkBean setReqId(String mReqId) {
        this.mReqId = mReqId;
        return this;
    }

    public TkBean setAdtInfo(JSONObject mAdtInfo) {
        this.mAdtInfo = mAdtInfo;
        return this;
    }

    public TkBean setTestIdArray(JSONArray testIdArray) {
        this.mTestIdArry = testIdArray;
        return this;
    }

    public int getIndex() {
        return mIndex;
    }

    public TkBean setIndex(int index) {
        this.mIndex = index;
        return this;
    }

    public long getStartReqTime() {
        return startReqTime;
    }

    public TkBean setStartReqTime(long startReqTime) {
        this.startReqTime = startReqTime;
        return this;
    }

    public long getReqSuccessTime() {
        return reqSuccessTime;
    }

    public TkBean setReqSuccessTime(long reqSuccessTime) {
        this.reqSuccessTime = reqSuccessTime;
        return this;
    }

    public static TkBean buildTkBean(@NonNull ReqInfo reqInfo,@TorchConstants.ActionType int actionType ,int index) {
        // The key is the construction time in milliseconds, turned into a string.
        String key = String.valueOf(System.currentTimeMillis());
        // ecpm is passed as -1 here; setEcpm can replace it later.
        TkBean tkBean = new TkBean(reqInfo.getAdSourceInfo().getAdSourceAppKey(), reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), reqInfo.getAdSourceInfo().getAdSourceSpaceId(), reqInfo.getAdSourceInfo().getAdSourceId(),reqInfo.getDisplayType(), reqInfo.getTestIdArray(), -1 , key , actionType);
        tkBean.setIndex(index)
                .setStartReqTime(reqInfo.getReqTime())
                .setReqSuccessTime(TimeUtil.currentTimeMillis());
        return tkBean;
    }
}
