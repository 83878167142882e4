/*
 * Completion callback for the download popup shown by UnifiedAdapter.onClick; onComplete reports
 * the click through the adapter.
 */
package com.ak.torch.plgdtapi.unified;

import com.ak.torch.apicomm.deeplink.DownloadCallback;

final class UnifiedPopupCallback implements DownloadCallback {

    private UnifiedAdapter adapter;

    UnifiedPopupCallback(UnifiedAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onComplete() {
        adapter.reportClick();
    }
}
