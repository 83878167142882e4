/*
 * Pairs a response's parsed JSON with the result built from it; AdRequestHandler reads only
 * result.
 */
package com.ak.torch.apicomm.request;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.bean.MethodResult;

import java.util.List;

import org.json.JSONObject;

/**
 * 解析接口响应的原始数据
 */
public final class RawResponse {
  public JSONObject rawJson;
  public MethodResult<List<AdBean>> result;
}
