/*
 * Collects the tracking URLs that an ad function holds for one placement type and lets a subclass
 * react once they are loaded. Each URL is then fired as its own unencrypted POST, tagged with a
 * user agent built from the placement type. Callers can rewrite macros in the live list from
 * getUrls before calling sendTrackingUrls. All responses are ignored, and only the failure and
 * HTTP-error hooks can be overridden.
 */
package com.ak.torch.apicomm.request;

import android.text.TextUtils;

import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.http.HttpTask;
import com.ak.torch.base.http.PostTask;
import com.ak.torch.base.http.TaskListener;
import com.ak.torch.base.http.TaskManager;
import com.ak.torch.base.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class TrackingUrlSender implements TaskListener {

  protected List<String> urls;

  private int placementType;

  protected AdFunction adFunction;

  public TrackingUrlSender(int placementType, AdFunction adFunction) {
    this.placementType = placementType;
    this.adFunction = adFunction;
    urls = new ArrayList<>();
    // Each supported placement type reads its matching list, so 42 reads getUrlsType42. Any other
    // type leaves urls empty, but onUrlsLoaded still runs.
    switch (placementType) {
      case 10:
        addUrls(adFunction.getAdFieldLists().getUrlsType10());
        break;
      case 11:
        addUrls(adFunction.getAdFieldLists().getUrlsType11());
        break;
      case 21:
        addUrls(adFunction.getAdFieldLists().getUrlsType21());
        break;
      case 31:
        addUrls(adFunction.getAdFieldLists().getUrlsType31());
        break;
      case 41:
        addUrls(adFunction.getAdFieldLists().getUrlsType41());
        break;
      case 42:
        addUrls(adFunction.getAdFieldLists().getUrlsType42());
        break;
      case 43:
        addUrls(adFunction.getAdFieldLists().getUrlsType43());
        break;
      case 51:
        addUrls(adFunction.getAdFieldLists().getUrlsType51());
        break;
      case 61:
        addUrls(adFunction.getAdFieldLists().getUrlsType61());
        break;
      case 65:
        addUrls(adFunction.getAdFieldLists().getUrlsType65());
        break;
      case 71:
        addUrls(adFunction.getAdFieldLists().getUrlsType71());
        break;
      case 72:
        addUrls(adFunction.getAdFieldLists().getUrlsType72());
        break;
      case 73:
        addUrls(adFunction.getAdFieldLists().getUrlsType73());
        break;
      case 81:
        addUrls(adFunction.getAdFieldLists().getUrlsType81());
        break;
      case 82:
        addUrls(adFunction.getAdFieldLists().getUrlsType82());
        break;
      case 83:
        addUrls(adFunction.getAdFieldLists().getUrlsType83());
        break;
      case 84:
        addUrls(adFunction.getAdFieldLists().getUrlsType84());
        break;
      case 85:
        addUrls(adFunction.getAdFieldLists().getUrlsType85());
        break;
      case 91:
        addUrls(adFunction.getAdFieldLists().getUrlsType91());
        break;
      case 92:
        addUrls(adFunction.getAdFieldLists().getUrlsType92());
        break;
      case 93:
        addUrls(adFunction.getAdFieldLists().getUrlsType93());
        break;
      case 94:
        addUrls(adFunction.getAdFieldLists().getUrlsType94());
        break;
      default:
        break;
    }

    // This runs inside the superclass constructor, before a subclass's own field initializers and
    // constructor body, so subclass fields still hold default values here.
    onUrlsLoaded();
  }

  public abstract void onUrlsLoaded();

  /**
   * Null or empty lists are ignored, duplicates are kept, and returning this allows chained calls
   * after construction.
   */
  public TrackingUrlSender addUrls(List<String> moreUrls) {
    if (moreUrls != null && moreUrls.size() > 0) {
      urls.addAll(moreUrls);
    }
    return this;
  }

  /*
   * 替换url中的宏
   * source:存放有宏的urls
   *
   * macroReplaceMap:宏替换词表
   */
  public static void replaceMacros(List<String> source, Map<String, Object> macroReplaceMap) {
    // Each key is used as a regular expression and each value is turned into a string, so null
    // becomes "null" and a "$" in a value is read as a group reference. Keys are applied in map
    // iteration order, on text already replaced. Example: key "__TS__" with value 123 turns
    // "a?t=__TS__" into "a?t=123".
    for (int i = 0; i < source.size(); i++) {
      String replaceStr = source.get(i);
      for (String key : macroReplaceMap.keySet()) {
        replaceStr = replaceStr.replaceAll(key, macroReplaceMap.get(key) + "");
      }
      source.set(i, replaceStr);
    }
  }

  /**
   * The list itself is returned, so edits made through it, such as replaceMacros, change what
   * sendTrackingUrls sends.
   */
  public final List<String> getUrls() {
    return urls;
  }

  public final void sendTrackingUrls() {
    for (String url : urls) {
      // For placement type 21 this gives "torch_pl_21".
      String userAgent = "torch_pl_" + placementType;
      HttpRequest trackingRequest = new HttpRequest(url, "");
      trackingRequest.setUserAgent(userAgent);
      trackingRequest.setEncrypt(false);

      if (!TextUtils.isEmpty("")) {
        trackingRequest.setParams("");
      }

      // A failure creating or queuing one task is logged, and the loop goes on to the next URL.
      try {
        HttpTask httpTask = new PostTask(trackingRequest);
        httpTask.setListener(this);
        TaskManager.getInstance().execute(httpTask);
      } catch (Throwable e) {
        Logger.error(e);
      }
    }
  }

  @Override
  public final void onCancel(HttpTask httpTask) {
  }

  /**
   * This hook and onHttpError are left non-final, so subclasses can react to failed sends.
   */
  @Override
  public void onFailure(HttpTask httpTask, Throwable throwable, String message) {
  }

  @Override
  public void onHttpError(HttpTask httpTask, int state) {
  }

  @Override
  public final void onResponse(int state, byte[] body) {
  }
}
