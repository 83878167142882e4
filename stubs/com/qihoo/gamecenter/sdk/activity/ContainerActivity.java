package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Stand-in for the game-center SDK's screen that hosts its sign-in and pay pages (outside code,
 * not served). Requests name it as their target; the stand-in Matrix answers them itself.
 */
public class ContainerActivity extends Activity {
}
