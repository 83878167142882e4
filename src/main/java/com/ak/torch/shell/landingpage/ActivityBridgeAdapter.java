package com.ak.torch.shell.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A page that runs inside {@link TorchActivity}: the activity hands it its lifecycle.
 */
public abstract class ActivityBridgeAdapter {
    private Activity activity;

    public void attach(Activity parent) {
        activity = parent;
    }

    public void detach() {
        activity = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * @return true when the page consumed the key; otherwise the activity handles it as usual
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
