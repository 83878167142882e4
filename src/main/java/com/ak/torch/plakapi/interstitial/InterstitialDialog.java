package com.ak.torch.plakapi.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * dialog
 */
public final class InterstitialDialog extends Dialog {

    /**
     * dialog, constructor
     *
     * @param context context
     */
    public InterstitialDialog(@NonNull final Context context) {
        super(context);
    }

    @Override
    public final void onBackPressed() {
        // ignore back key
    }

}
