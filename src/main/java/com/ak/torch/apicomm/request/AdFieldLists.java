/*
 * Lists an ad's tracking URLs by numeric type. TrackingUrlSender calls the getter whose number
 * equals its placement type, e.g. 41 selects getUrlsType41().
 */
package com.ak.torch.apicomm.request;

import com.ak.torch.apicomm.model.TrackingUrlInfo;

import java.util.List;

public interface AdFieldLists {
  List<String> getUrlsType10();

  List<String> getUrlsType11();

  List<String> getUrlsType21();

  List<String> getUrlsType31();

  List<String> getUrlsType41();

  List<String> getUrlsType42();

  List<String> getUrlsType43();

  List<String> getUrlsType51();

  List<String> getUrlsType61();

  List<String> getUrlsType65();

  List<String> getUrlsType73();

  List<String> getUrlsType71();

  List<String> getUrlsType72();

  List<String> getUrlsType81();

  List<String> getUrlsType82();

  List<String> getUrlsType83();

  List<String> getUrlsType84();

  List<String> getUrlsType85();

  /**
   * Not reached by TrackingUrlSender's placement switch; it returns typed entries instead of one
   * list per number.
   */
  List<TrackingUrlInfo> getUrlInfos();

  List<String> getUrlsType92();

  List<String> getUrlsType91();

  List<String> getUrlsType93();

  List<String> getUrlsType94();
}
