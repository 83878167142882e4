// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): download confirmation policy.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
