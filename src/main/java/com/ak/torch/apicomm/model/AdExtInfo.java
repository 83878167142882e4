/*
 * Holds per-request ad metadata (app key, space ids, request id, times, index, display type, test
 * ids) together with its JSON form under keys such as "appkey" and "reqid". One constructor builds
 * that JSON from plain values. The other reads the values back from such JSON and keeps the object
 * itself as extJson.
 */
package com.ak.torch.apicomm.model;

import com.ak.torch.base.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告扩展信息.
 */
public final class AdExtInfo {
  private String appKey;
  private String torchSpaceId;
  private String adSpaceId;
  private String reqId;
  private int index;
  private long createTime;
  private long startReqTime;
  private JSONArray testIdArray;
  private int displayType;
  private JSONObject extJson;

  /**
   * startReqTime is kept only in the field and is not written to extJson, so an instance rebuilt
   * from that JSON reports 0 for it.
   */
  public AdExtInfo(String appKey, String torchSpaceId, String adSpaceId, String reqId
      , long startReqTime, long reqSuccessTime, int index, int displayType, JSONArray testId) {
    this.appKey = appKey;
    this.torchSpaceId = torchSpaceId;
    this.adSpaceId = adSpaceId;
    this.reqId = reqId;
    this.startReqTime = startReqTime;
    this.createTime = reqSuccessTime;
    this.index = index;
    this.displayType = displayType;
    this.testIdArray = testId;

    extJson = new JSONObject();
    JsonUtil.put(extJson, "appkey", this.appKey);
    JsonUtil.put(extJson, "torchspaceid", this.torchSpaceId);
    JsonUtil.put(extJson, "adspaceid", this.adSpaceId);
    JsonUtil.put(extJson, "reqid", reqId);
    JsonUtil.put(extJson, "createtime", Long.valueOf(createTime));
    JsonUtil.put(extJson, "index", Integer.valueOf(this.index));
    JsonUtil.put(extJson, "testId", testIdArray);
    JsonUtil.put(extJson, "displaytype", Integer.valueOf(this.displayType));
  }

  /**
   * With null input every field keeps its default: strings and the test id array are null, numbers
   * are 0, and getExtJson() falls back to an empty object.
   */
  public AdExtInfo(JSONObject extInfo) {
    if (extInfo != null) {
      appKey = extInfo.optString("appkey", "");
      torchSpaceId = extInfo.optString("torchspaceid", "");
      adSpaceId = extInfo.optString("adspaceid", "");
      reqId = extInfo.optString("reqid", "");
      createTime = extInfo.optLong("createtime", 0L);
      index = extInfo.optInt("index", 0);
      testIdArray = extInfo.optJSONArray("testId");
      // A missing key gives display type 4, but a null extInfo leaves it at 0.
      displayType = extInfo.optInt("displaytype", 4);
      // "testid_pro" is read only when "testId", the key the other constructor writes, is absent.
      if (testIdArray == null) {
        testIdArray = extInfo.optJSONArray("testid_pro");
      }
      extJson = extInfo;
    }
  }

  public final long getStartReqTime() {
    return startReqTime;
  }

  public final String getAppKey() {
    return appKey;
  }

  public final String getTorchSpaceId() {
    return torchSpaceId;
  }

  public final String getReqId() {
    return reqId;
  }

  public final long getCreateTime() {
    return createTime;
  }

  public final int getIndex() {
    return index;
  }

  public final String getAdSpaceId() {
    return adSpaceId;
  }

  public final JSONArray getTestIdArray() {
    return testIdArray;
  }

  public final int getDisplayType() {
    return displayType;
  }

  /**
   * Never returns null. For a null extJson it returns a new empty object on each call, so writes
   * to that object are not kept.
   */
  public final JSONObject getExtJson() {
    return extJson == null ? new JSONObject() : extJson;
  }
}
