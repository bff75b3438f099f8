// Plain stand-in for the video ad SDK's fullscreen ad screen (the SDK is not served by any registry the build
// uses); the app only holds it and finishes it when the player goes back inline.
package com.brarevio.internal.view;

import android.app.Activity;

public class SpotXActivity extends Activity {
}
