// Stand-in for the build-time annotations of the ajtools annotation processor: only the types
// and constants this project uses. Nothing reads them at run time.
package com.lucan.ajtools.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface AJService {
}
