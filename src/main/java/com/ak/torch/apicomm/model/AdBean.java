/*
 * Wraps one ad's raw JSON. A subclass maps the ad fields into an AdFunction, the "torchext" object
 * becomes an AdExtInfo, and the two are merged into a TkBean. Each constructor first sets mExt and
 * mAdSource, then calls convertJsonToAdFun, then calls buildTKBean. That order must stay, because
 * buildTKBean reads both mExt and mAdFunImpl.
 */
package com.ak.torch.apicomm.model;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.core.services.adplaforms.base.IDcBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告信息基类.
 */
public abstract class AdBean implements IDcBean {
  /* 广告扩展信息 */
  protected AdExtInfo mExt;
  /* 原始广告信息 */
  protected JSONObject mAdSource;
  /* 广告信息映射实例 */
  protected AdFunction mAdFunImpl;
  protected TkBean mTkBean;

  public AdBean(JSONObject adSource) throws JSONException {
    // Ext data is read from the source's "torchext" object, which is the same key the other
    // constructor writes.
    mExt = new AdExtInfo(JsonUtil.optJSONObject(adSource, "torchext"));
    mAdSource = adSource;
    mAdFunImpl = convertJsonToAdFun(mAdSource);
    buildTKBean();
  }

  public AdBean(@NonNull AdExtInfo extInfo, JSONObject adSource) throws JSONException {
    mExt = extInfo;
    mAdSource = adSource;
    // Writes the ext data back into the caller's source object under "torchext". An ad built this
    // way can then be rebuilt from getAdSource() by the other constructor.
    mAdSource.put("torchext", mExt.getExtJson());
    mAdFunImpl = convertJsonToAdFun(mAdSource);
    buildTKBean();
  }

  /**
   * 获取广告映射类
   */
  public AdFunction getAdFun() {
    return mAdFunImpl;
  }

  /**
   * 获取广告信息源
   */
  public JSONObject getAdSource() {
    return mAdSource;
  }

  /**
   * 获取广告扩展信息
   */
  public AdExtInfo getExt() {
    return mExt;
  }

  private void buildTKBean() {
    mTkBean = new TkBean(mExt.getAppKey(), mAdFunImpl.getTorchAdSpaceId(), mAdFunImpl.getAdSourceSpaceId(),
        mAdFunImpl.getAdSourceId(), mExt.getDisplayType(), mExt.getTestIdArray(), mAdFunImpl.getEcpm(),
        mAdFunImpl.getAdKey(), mAdFunImpl.getActionType());
    mTkBean.setAction(mAdFunImpl.getAction())
        .setAdContent(mAdFunImpl.getAdContent())
        .setAdId(mAdFunImpl.getAdId())
        .setAdtInfo(mAdFunImpl.getAdtInfo())
        .setReqId(mExt.getReqId())
        .setIndex(mExt.getIndex())
        .setDeepLink(mAdFunImpl.getDeepLink())
        .setTestIdArray(mExt.getTestIdArray())
        .setStartReqTime(mExt.getStartReqTime())
        .setReqSuccessTime(mExt.getCreateTime());
  }

  public TkBean getTKBean() {
    return mTkBean;
  }

  /**
   * Runs from the base constructor, before a subclass's own field initializers have run, so
   * implementations must not depend on their fields.
   */
  @NonNull
  protected abstract AdFunction convertJsonToAdFun(JSONObject adSource) throws JSONException;
}
