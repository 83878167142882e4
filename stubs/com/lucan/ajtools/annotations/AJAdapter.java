// Stand-in for the build-time annotations of the ajtools annotation processor: only the types
// and constants this project uses. Nothing reads them at run time.
package com.lucan.ajtools.annotations;

import com.lucan.ajtools.tag.AJTag;
import com.lucan.ajtools.tag.Indate;

public @interface AJAdapter {
    AJTag tag();

    String value();

    Indate indate();
}
