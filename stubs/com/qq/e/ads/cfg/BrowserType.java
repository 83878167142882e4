// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): where landing pages open.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
