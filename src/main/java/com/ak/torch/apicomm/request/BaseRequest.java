/*
 * Supplies RequestSpec's request building to subclasses, which provide the body and the parsing,
 * plus helpers that fill error results. buildRequestProperty pairs getUrl() with getRequestBody()
 * and chooses timeouts from the request's display type.
 */
package com.ak.torch.apicomm.request;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.bean.MethodResult;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.logging.Logger;

import java.util.List;

/**
 * 创建与广告请求相关有的数据（参数拼接等）
 */
public abstract class BaseRequest implements RequestSpec {
  protected String url;
  protected ReqInfo reqInfo;

  public BaseRequest(ReqInfo reqInfo, String url) {
    this.reqInfo = reqInfo;
    this.url = url;
  }

  @Override
  public HttpRequest buildRequestProperty() {
    HttpRequest requestProperty = new HttpRequest(getUrl(), getRequestBody());
    Logger.log(new String(requestProperty.getBody()));
    // Display types 5 and 6 use the splash timeouts; every other value, unknown ones included,
    // uses the native timeouts.
    switch (reqInfo.getDisplayType()) {
      case 5:
      case 6:
        requestProperty.setReadTimeout(SDKConfig.SPLASH_READTIMEOUT);
        requestProperty.setConnectTimeout(SDKConfig.SPLASH_CONNECTTIMEOUT);
        break;
      default:
        requestProperty.setReadTimeout(SDKConfig.NATIVE_READTIMEOUT);
        requestProperty.setConnectTimeout(SDKConfig.NATIVE_CONNECTTIMEOUT);
        break;
    }
    return requestProperty;
  }

  /**
   * Sets the code, message and ad list but never the result status, so callers must set the status
   * first, as each error helper here does.
   */
  protected static MethodResult<List<AdBean>> fillResult(
      MethodResult<List<AdBean>> result, int code, String msg, List<AdBean> adBean) {
    result.code = code;
    result.msg = msg;
    result.obj = adBean;
    return result;
  }

  //请求错误时修改result状态值
  protected static MethodResult<List<AdBean>> errorResult(int code, String msg) {
    MethodResult<List<AdBean>> result = new MethodResult<>();
    result.result = MethodResult.Result.RESULT_ERROR;
    return fillResult(result, code, msg, null);
  }

  /**
   * The message is fixed and the caller picks the code; emptyAdDataError below works the same way.
   */
  protected static MethodResult<List<AdBean>> jsonParseError(int code) {
    MethodResult<List<AdBean>> result = new MethodResult<>();
    result.result = MethodResult.Result.RESULT_ERROR;
    return fillResult(result, code, "JSON解析错误", null);
  }

  protected static MethodResult<List<AdBean>> emptyAdDataError(int code) {
    MethodResult<List<AdBean>> result = new MethodResult<>();
    result.result = MethodResult.Result.RESULT_ERROR;
    return fillResult(result, code, "广告数据为空", null);
  }

  /**
   * The code 11000003 is fixed. The message appends the throwable's message, which reads "null"
   * when the throwable has none.
   */
  protected static MethodResult<List<AdBean>> decryptError(Throwable e) {
    MethodResult<List<AdBean>> result = new MethodResult<>();
    result.result = MethodResult.Result.RESULT_ERROR;
    return fillResult(result, 11000003, "decrypt failed: " + e.getMessage(), null);
  }

  /**
   * 返回请求body
   */
  public abstract byte[] getRequestBody();
}
