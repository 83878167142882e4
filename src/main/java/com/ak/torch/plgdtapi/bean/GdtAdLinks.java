/*
 * Holds the tracking URL lists for one ad, read from the ad JSON, and returns them through the
 * numbered getters that AdFieldsBase declares. The impression list, the click list and the three
 * video lists are filled once in the constructor, with one entry each. The five conversion lists
 * start empty, and each one gets the conversion_link value on the first call to its getter. All
 * three video lists carry the same video_view_link value.
 */
package com.ak.torch.plgdtapi.bean;

import android.support.annotation.NonNull;

import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.model.AdFieldsBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GdtAdLinks extends AdFieldsBase {


    private List<String> impressionLinks;
    private List<String> clickLinks;
    private List<String> downloadLinks;
    private List<String> installLinks;
    private List<String> openLinks;
    private List<String> activeLinks;
    private List<String> deepLinkLinks;
    private List<String> videoShowLinks = null;
    private List<String> videoPlayLinks = null;
    private List<String> videoEndLinks = null;
    private JSONObject adJson;

    public GdtAdLinks(@NonNull JSONObject ext, AdExtInfo adExtInfo) {
        super(ext,adExtInfo);

        try {
            // Re-parsing the text gives a separate copy. The conversion links read later therefore
            // come from the JSON as it stood at construction, even if the caller edits its own
            // object afterwards, as GdtNativeAdInfo.setVideoLocalPath does.
            adJson = new JSONObject(ext.toString());
        } catch (JSONException e) {
        }
        impressionLinks = new ArrayList<>();
        // optString yields an empty string for a missing key, so each of these lists holds exactly
        // one entry even when the key is absent. GdtNativeAdInfo relies on getUrlsType21 having an
        // element at index 0.
        impressionLinks.add(ext.optString("impression_link"));

        clickLinks = new ArrayList<>();
        clickLinks.add(ext.optString("click_link"));


        downloadLinks = new ArrayList<>();
        installLinks = new ArrayList<>();
        openLinks = new ArrayList<>();
        activeLinks = new ArrayList<>();
        deepLinkLinks = new ArrayList<>();

        videoShowLinks = new ArrayList<>();
        videoShowLinks.add(ext.optString("video_view_link"));


        videoPlayLinks = new ArrayList<>();
        videoPlayLinks.add(ext.optString("video_view_link"));

        videoEndLinks = new ArrayList<>();
        videoEndLinks.add(ext.optString("video_view_link"));

    }


    @Override
    public List<String> getUrlsType85() {

        return videoEndLinks;
    }

    @Override
    public List<String> getUrlsType84() {

        return videoPlayLinks;
    }

    @Override
    public List<String> getUrlsType82() {
        return videoShowLinks;
    }

    @Override
    public List<String> getUrlsType10() {

        return impressionLinks;
    }

    @Override
    public List<String> getUrlsType21() {
        return clickLinks;
    }

    @Override
    public List<String> getUrlsType42() {
        // The size check means the list is filled only once: a second call finds one entry and
        // returns the same list instead of adding a duplicate. The other four conversion getters
        // below work the same way.
        if (downloadLinks.size() == 0) {

            downloadLinks.add(adJson.optString("conversion_link"));
        }
        return downloadLinks;
    }

    @Override
    public List<String> getUrlsType43() {
        if (installLinks.size() == 0) {

            installLinks.add(adJson.optString("conversion_link"));
        }
        return installLinks;

    }

    @Override
    public List<String> getUrlsType51() {
        if (openLinks.size() == 0) {

            openLinks.add(adJson.optString("conversion_link"));
        }
        return openLinks;
    }

    @Override
    public List<String> getUrlsType71() {
        if (activeLinks.size() == 0) {

            activeLinks.add(adJson.optString("conversion_link"));
        }
        return activeLinks;
    }

    @Override
    public List<String> getUrlsType73() {
        if (deepLinkLinks.size() == 0) {

            deepLinkLinks.add(adJson.optString("conversion_link"));
        }
        return deepLinkLinks;
    }
}
