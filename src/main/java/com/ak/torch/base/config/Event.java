/*
 * Event type codes for ad tracking; interface fields are implicitly public static final ints.
 * Values cluster by tens per stage: requests 0 to 2, impressions in the 10s, clicks in the 20s,
 * closes in the 30s, downloads 41 to 47, install and activation 51 to 65, deep links in the 70s,
 * video in the 80s, H5 in the 90s and 130s, app detail in the 120s, render results in the 140s.
 */
package com.ak.torch.base.config;

public interface Event {

    int AdRequest = 0;
    int TorchAdRequest = 2;

    int ADLOADFAILED = 1;

    int AdImpi = 10;
    int AdImpiSlide = 11;
    int AdOtherImpi = 12;

    int AdClick = 21;
    int AdOtherClick = 23;

    int AdClose = 31;
    int AdOtherClose = 32;

    int AppInstall = 51;
    int AppOpen = 65;
    int AppActive = 61;

    int AdRenderSuccess = 141;
    int AdRenderFailed = 142;
    int AdOtherRenderSuccess = 143;
    int AdOtherRenderFailed = 144;

    int AppDeepLinkSuc = 71;
    int AppDeepLinkFail = 72;
    int AppDeepLinkTry = 73;

    // H5动作跟踪
    int H5Action = 91;
    int H5LoadBegin = 92;
    int H5LoadSuccess = 93;
    int H5LoadFail = 94;
    int H5LoadFinish = 130;
    int H5Jump = 131;
    int H5BackGround = 132;
    int H5ForeGround = 133;
    int H5Closed = 134;

    int SplashCost = 100;

    int APP_DOWNLOAD_BUTTON = 41;
    int APP_DOWNLOAD_START = 42;
    int APP_DOWNLOAD_FINISH = 43;
    int APP_DOWNLOAD_PAUSE = 44;
    int APP_DOWNLOAD_CONTINUE = 45;
    int APP_DOWNLOAD_CANCLE = 46;
    int APP_DOWNLOAD_ERROR = 47;

    int VideoImp = 80;
    int VideoStart = 81;
    int VideoPause = 82;
    int VideoContinue = 83;
    int VideoExit = 84;
    int VideoComplete = 85;

    int AppDetailIn = 120;
    int AppDetailGoBack = 121;
    int AppDetailDwoanload = 122;

    int START_APPLICATION = 151;

    /**
     * Numbered from 1 on their own, so these overlap the top-level values and must be read as a
     * deep-link mode, not as an event.
     */
    public interface DEEPLINK {
        int DIRECT = 1;
        int INSTALLED = 2;
        int INNER = 3;//应用内打开Deeplink
    }

}
