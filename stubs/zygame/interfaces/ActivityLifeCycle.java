package zygame.interfaces;

import android.content.Intent;

/**
 * Stand-in for the game framework's activity lifecycle interface (the framework is not in the
 * tree): the host forwards its Activity's callbacks to the plug-ins that implement it.
 */
public interface ActivityLifeCycle {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
