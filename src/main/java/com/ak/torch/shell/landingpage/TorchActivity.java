/*
 * Hosts an SDK page inside one activity: onCreate picks the ActivityBridgeAdapter from the "type"
 * extra, attaches it and forwards creation, and later lifecycle calls and key events go to that
 * adapter. An unknown type is logged and the activity finishes with the bridge still null, which
 * is why every later callback checks it first.
 */
package com.ak.torch.shell.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ak.torch.apicomm.browser.LandingPageActivity;
import com.ak.torch.apicomm.videopage.VideoPageActivity;
import com.ak.torch.base.logging.Logger;

/**
 * The SDK's own activity. It hosts the page that the intent extra "type" names: 1 the landing
 * page, 2 the reward video page.
 */
public class TorchActivity extends Activity {
    private ActivityBridgeAdapter bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0 and so takes the unknown-type path.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            bridge = new LandingPageActivity();
        } else if (type == 2) {
            bridge = new VideoPageActivity();
        } else {
            Logger.error("TorchActivity: unknown page type " + type);
            finish();
            return;
        }
        bridge.attach(this);
        bridge.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bridge != null) {
            bridge.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bridge != null) {
            bridge.onPause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bridge != null) {
            bridge.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching and then clearing the bridge stops any later callback from reaching the page
        // and drops its activity reference.
        if (bridge != null) {
            bridge.detach();
            bridge = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the page consumes the key, the activity's own key handling is skipped; otherwise it
        // runs as usual.
        return (bridge != null && bridge.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }
}
