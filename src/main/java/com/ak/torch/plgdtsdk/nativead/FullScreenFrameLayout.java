/*
 * Provides an empty frame layout sized to match its parent in both directions, used as a full-size
 * overlay that can stand in for its parent view.
 */
package com.ak.torch.plgdtsdk.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public final class FullScreenFrameLayout extends FrameLayout {

    /**
     * Creates an empty layout that fills its parent.
     */
    public FullScreenFrameLayout(@NonNull Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
