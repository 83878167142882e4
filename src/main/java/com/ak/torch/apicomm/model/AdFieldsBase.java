/*
 * Gives every AdFieldLists getter a default of null and keeps the ad JSON in json for subclasses,
 * which override the getters they support. TrackingUrlSender.addUrls skips null lists, so a type
 * left at its default adds no tracking URLs.
 */
package com.ak.torch.apicomm.model;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.request.AdFieldLists;

import java.util.List;

import org.json.JSONObject;

public class AdFieldsBase implements AdFieldLists {
  private AdExtInfo ext;
  protected JSONObject json;

  /**
   * Only json is marked NonNull; extInfo is just stored.
   */
  public AdFieldsBase(@NonNull JSONObject json, AdExtInfo extInfo) {
    this.json = json;
    this.ext = extInfo;
  }

  @Override
  public List<String> getUrlsType10() {
    return null;
  }

  @Override
  public List<String> getUrlsType11() {
    return null;
  }

  @Override
  public List<String> getUrlsType21() {
    return null;
  }

  @Override
  public List<String> getUrlsType31() {
    return null;
  }

  @Override
  public List<String> getUrlsType41() {
    return null;
  }

  @Override
  public List<String> getUrlsType42() {
    return null;
  }

  @Override
  public List<String> getUrlsType43() {
    return null;
  }

  @Override
  public List<String> getUrlsType51() {
    return null;
  }

  @Override
  public List<String> getUrlsType61() {
    return null;
  }

  @Override
  public List<String> getUrlsType65() {
    return null;
  }

  @Override
  public List<String> getUrlsType73() {
    return null;
  }

  @Override
  public List<String> getUrlsType71() {
    return null;
  }

  @Override
  public List<String> getUrlsType72() {
    return null;
  }

  @Override
  public List<String> getUrlsType81() {
    return null;
  }

  @Override
  public List<String> getUrlsType82() {
    return null;
  }

  @Override
  public List<String> getUrlsType83() {
    return null;
  }

  @Override
  public List<String> getUrlsType84() {
    return null;
  }

  @Override
  public List<String> getUrlsType85() {
    return null;
  }

  /**
   * The only getter that returns TrackingUrlInfo objects, each a type code with its URL list,
   * instead of plain strings; TrackingUrlSender does not call it.
   */
  @Override
  public List<TrackingUrlInfo> getUrlInfos() {
    return null;
  }

  @Override
  public List<String> getUrlsType92() {
    return null;
  }

  @Override
  public List<String> getUrlsType91() {
    return null;
  }

  @Override
  public List<String> getUrlsType93() {
    return null;
  }

  @Override
  public List<String> getUrlsType94() {
    return null;
  }
}
