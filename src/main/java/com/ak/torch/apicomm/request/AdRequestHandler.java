/*
 * Sends one ad request built by a RequestSpec and reports the outcome to an AdRequestCallback. The
 * handler registers itself as the HTTP task's listener. On a response, the spec parses the body,
 * and on success each ad is stored in the data center service before the list is handed over.
 * Except for a null request property, outcomes reach the callback through AppContext.post.
 */
package com.ak.torch.apicomm.request;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.MethodResult;
import com.ak.torch.base.http.GetTask;
import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.PostTask;
import com.ak.torch.base.http.TaskListener;
import com.ak.torch.base.http.TaskManager;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.datacenter.DataCenterService;

import java.util.List;

public final class AdRequestHandler implements TaskListener {
  private AdRequestCallback callback;
  private RequestSpec requestSpec;
  private DataCenterService dataCenter;

  public AdRequestHandler(RequestSpec requestSpec, AdRequestCallback callback) {
    this.requestSpec = requestSpec;
    this.callback = callback;
    dataCenter = ServiceLocator.getDataCenterService();
  }

  /**
   * The null-request error is delivered synchronously on the caller's thread. Request types other
   * than 1 (GET) and 2 (POST) create no task, so no callback ever fires.
   */
  public final void startRequest() {
    HttpTask httpTask = null;
    HttpRequest requestProperty = requestSpec.buildRequestProperty();
    if (requestProperty == null) {
      if (callback != null) {
        callback.onRequestError(11040000, "requestProperty is null");
      }
      return;
    }
    if (requestSpec.getRequestType() == 2) {
      httpTask = new PostTask(requestProperty);
    } else if (requestSpec.getRequestType() == 1) {
      httpTask = new GetTask(requestProperty);
    }

    if (httpTask != null) {
      httpTask.setListener(this);
      TaskManager.getInstance().execute(httpTask);
    }
  }

  @Override
  public final void onCancel(HttpTask httpTask) {
  }

  @Override
  public final void onResponse(int stateCode, byte[] body) {
    MethodResult<List<AdBean>> result = requestSpec.parseResponse(body).result;
    if (result.result == MethodResult.Result.RESULT_OK) {
      // Ads are stored before the success callback is posted, so every put has returned by the
      // time onSuccess runs.
      for (int i = 0; i < result.obj.size(); i++) {
        //每一条广告数据按照placementid存在dataCenterService中
        dataCenter.put(result.obj.get(i).getAdFun().getAdKey(), result.obj.get(i));
      }
      // The callbacks run on the main thread: the splash callbacks build views.
      AppContext.post(new Runnable() {
        @Override
        public void run() {
          callback.onSuccess(result.obj);
        }
      });
    } else {
      AppContext.post(new Runnable() {
        @Override
        public void run() {
          callback.onRequestError(result.code, result.msg);
        }
      });
    }
  }

  @Override
  public final void onHttpError(HttpTask httpTask, int stateCode) {
    /* 出现请求异常时，返回错误码 */
    AppContext.post(new Runnable() {
      @Override
      public void run() {
        // The HTTP state is added to a base code, so state 404 gives 11041000 + 404 = 11041404.
        callback.onRequestError(11041000 + stateCode, "http request stateCode:" + stateCode);
      }
    });
  }

  @Override
  public final void onFailure(HttpTask httpTask, Throwable throwable, String message) {
    AppContext.post(new Runnable() {
      @Override
      public void run() {
        // Transport failures reuse the code used for a missing request property, and the failure
        // message is passed through unchanged.
        callback.onRequestError(11040000, message);
      }
    });
  }
}
