package com.ak.torch.plgdtapi.unified;

import android.view.View;

/**
 * Given to VideoPlayer, so taps on the player take the same throttled click path as other
 * bound views.
 */
final class UnifiedClickListener implements View.OnClickListener {

    private UnifiedAdapter adapter;

    UnifiedClickListener(UnifiedAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onClick(v);
    }
}
