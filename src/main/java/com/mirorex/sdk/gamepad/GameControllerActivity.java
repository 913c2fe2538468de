package com.mirorex.sdk.gamepad;

import android.app.Activity;

/**
 * The base of the game's activities (COSActivity, GCloudPlayerActivity): a plain Activity whose
 * lifecycle the subclasses extend.
 */
public class GameControllerActivity extends Activity {
}
