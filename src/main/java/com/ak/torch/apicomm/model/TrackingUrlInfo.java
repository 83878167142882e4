/*
 * Parses one tracking entry shaped like {"t": type, "url": [strings]} into public fields.
 */
package com.ak.torch.apicomm.model;

import com.ak.torch.base.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 追踪链接实体类
public final class TrackingUrlInfo {
  public int type = -1;
  public List<String> urls = new ArrayList<>();

  /**
   * A missing "t" gives type -1. A missing or non-array "url" is logged and leaves urls empty; if
   * a later element fails, the URLs read before it are kept.
   */
  public TrackingUrlInfo(JSONObject json) {
    type = json.optInt("t", -1);
    try {
      JSONArray urlsArray = json.getJSONArray("url");
      for (int i = 0; i < urlsArray.length(); i++) {
        urls.add(urlsArray.getString(i));
      }
    } catch (JSONException e) {
      Logger.error(e);
    }
  }
}
