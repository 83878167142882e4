// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): the class whose presence tells
// that the SDK is in the app (GdtInitService.isIntegrated looks it up by name). Nothing uses it
// otherwise.
package com.qq.e.ads.nativ;

public final class NativeAD {
    private NativeAD() {
    }
}
