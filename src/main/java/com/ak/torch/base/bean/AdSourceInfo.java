package com.ak.torch.base.bean;

/**
 * 广告源信息: the ad platform (plId) of a request, its app key, its placement id and the number
 * of ads asked for.
 */
public class AdSourceInfo {

    private int adSourceId;

    private String adSourceAppKey = "";

    private String adSourceSpaceId = "";

    private int adSourceAdNum;

    public AdSourceInfo() {
    }

    public AdSourceInfo(int adSourceId, String adSourceAppKey, String adSourceSpaceId, int adSourceAdNum) {
        this.adSourceId = adSourceId;
        this.adSourceAppKey = adSourceAppKey;
        this.adSourceSpaceId = adSourceSpaceId;
        this.adSourceAdNum = adSourceAdNum;
    }

    public int getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceAppKey() {
        return adSourceAppKey;
    }

    public String getAdSourceSpaceId() {
        return adSourceSpaceId;
    }

    public int getAdSourceAdNum() {
        return adSourceAdNum;
    }
}
