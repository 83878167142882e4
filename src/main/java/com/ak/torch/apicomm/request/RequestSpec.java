/*
 * Describes one ad request for AdRequestHandler. The handler sends POST for type 2 and GET for
 * type 1, and treats a null HttpRequest as an error.
 */
package com.ak.torch.apicomm.request;

import com.ak.torch.base.http.HttpRequest;

public interface RequestSpec {

  /**
   * 返回请求地址
   */
  String getUrl();

  /**
   * 返回请求方式（GET/POST）
   */
  int getRequestType();

  /**
   * 构建硬参和请求body
   */
  HttpRequest buildRequestProperty();

  /**
   * AdRequestHandler reads result.result directly, so both the returned object and its result
   * field must be non-null.
   */
  RawResponse parseResponse(byte[] body);
}
