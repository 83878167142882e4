// Stand-in for the build-time annotations of the ajtools annotation processor: only the types
// and constants this project uses. Nothing reads them at run time.
package com.lucan.ajtools.tag;

public enum Indate {
    GAME, OUTER, JIAGU
}
