/*
 * Passes each view click on to the UnifiedAdapter given at construction, through its onClick.
 */
package com.ak.torch.plakapi.listeners;

import android.view.View;

final class ViewClickForwarder implements View.OnClickListener {

    private UnifiedAdapter target;

    ViewClickForwarder(UnifiedAdapter ad) {
        this.target = ad;
    }

    @Override
    public final void onClick(View view) {
        target.onClick(view);
    }
}
