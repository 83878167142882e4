/*
 * Receives the parsed ad list, or an error code and message.
 */
package com.ak.torch.apicomm.request;

import com.ak.torch.apicomm.model.AdBean;

import java.util.List;

public interface AdRequestCallback {
  void onSuccess(List<AdBean> adBeans);

  void onRequestError(int errorCode, String msg);
}
