package com.ak.torch.apicomm.request;

import com.ak.torch.base.bean.Action;

import org.json.JSONObject;

import java.util.List;

/**
 * One ad of an API platform: its fields, mapped from the platform's JSON, and the reports of its
 * events. AdBean.getAdFun() returns it.
 */
public interface AdFunction {
  /** Key of the ad in the data center and in its TkBean. */
  String getAdKey();

  String getAdId();

  String getTorchAdSpaceId();

  String getAdSourceSpaceId();

  /** The platform id (plId). */
  int getAdSourceId();

  int getEcpm();

  /** 1 landing page, 2 download, 3 browser. */
  int getActionType();

  /** 10 big image, 11 small image, 12 three images, 13 video. */
  int getCreativeType();

  String getTitle();

  String getDescription();

  String getContentImg();

  List<String> getImageList();

  int getImageWidth();

  int getImageHeight();

  String getCallToAction();

  String getAdSourceName();

  String getAdSourceIcon();

  String getLogo();

  boolean hasVideo();

  String getVideoUrl();

  String getVideoMd5();

  /** Video length in seconds. */
  int getVideoTime();

  /** Points the ad's video at a local copy; returns the video address now in use. */
  String setVideoLocalPath(String path);

  String getLinkedImageUrl();

  /** The ad's creative JSON (keys title, desc, contentimg, video, ...). */
  JSONObject getAdContent();

  JSONObject getAdtInfo();

  Action getAction();

  void setAction(Action action);

  /** The address an app-download ad downloads its file from. */
  String getDownloadUrl();

  /** Key of the ad's download task. */
  String getDownloadId();

  String getDeepLink();

  boolean isDetect();

  AdFieldLists getAdFieldLists();

  void reportShow();

  void setClickPoint(int x, int y);

  void reportClose();

  void reportDeepLinkResult(boolean success, int scene, int code, String msg);

  void reportDownloadStart();

  void reportDownloadComplete();

  void reportAppActivated();

  void reportAppOpened();

  void reportVideoStart();

  void reportVideoPause();

  void reportVideoContinue();

  void reportVideoComplete();

  void reportVideoError();

  void onH5Action(int actionType);

  void onLandingPageStart();

  void onLandingPageFinish();

  void onLandingPageLeave();
}
