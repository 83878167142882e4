/*
 * Hosts the landing page in an activity bridge. onCreate applies window flags from the intent and
 * from SDKConfig's lock-screen setting, reads the URL and ad key, installs a BrowserLayout as the
 * content view and loads the URL. Resume and pause go to the layout's onStart and onExit. detach
 * calls onAdShown and drops the layout. onNewIntent reloads the same layout with the new URL. The
 * back key is consumed and its release is sent to the layout's goBack.
 */
package com.ak.torch.apicomm.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.shell.landingpage.ActivityBridgeAdapter;

public final class LandingPageActivity extends ActivityBridgeAdapter {

    /**
     * 落地页
     */
    private BrowserLayout landingView;

    /**
     * Static, so it is shared by all instances. onNewIntent replaces it with the new intent's url
     * and loads that.
     */
    private static String url;

    @Override
    public final void attach(Activity parent) {
        super.attach(parent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to -1, whose bits include FLAG_FULLSCREEN, so that flag is added
        // in that case too.
        int windowFlags = getActivity().getIntent().getIntExtra("WindowFlags", -1);
        if ((windowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Only the value 1 adds the lock-screen flags. Any other value clears all three of them.
        if (SDKConfig.isShowActivityWhenLocked == 1) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            Logger.debug("LandingPageBridge show when locked");
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            Logger.debug("LandingPageBridge remove locked flags");
        }

        url = getActivity().getIntent().getStringExtra("url");
        String adKey = getActivity().getIntent().getStringExtra("key");

        // The layout keeps this ad key and uses it for jump reports, click handling and APK
        // downloads.
        landingView = new BrowserLayout(getActivity(), adKey);
        getActivity().setContentView(landingView);

        landingView.loadUrl(url);

        Logger.info("LandingPage:" + url);
    }

    @Override
    public final void detach() {
        super.detach();
        // landingView is null if onCreate never built it or detach already ran, so onAdShown runs
        // at most once per layout.
        if (landingView != null) {
            landingView.onAdShown();
            landingView = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (landingView != null) {
            landingView.onStart();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (landingView != null) {
            landingView.onExit();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // A new intent is ignored until onCreate has built the layout. Any exception while
            // reading it or loading is swallowed.
            if (landingView != null) {
                url = intent.getStringExtra("url");
                landingView.loadUrl(url);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Only the release calls goBack, but the press is consumed too, so one back
                // gesture navigates once and never reaches the activity.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    landingView.goBack();
                }
                break;
            default:
                return super.dispatchKeyEvent(event);
        }
        return true;
    }
}
