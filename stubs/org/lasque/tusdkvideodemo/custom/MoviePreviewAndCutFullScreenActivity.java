/* Stand-in for the TuSDK demo's video trimming screen (the SDK is not served): a plain Activity that trims nothing. */
package org.lasque.tusdkvideodemo.custom;

import android.app.Activity;

public class MoviePreviewAndCutFullScreenActivity extends Activity {
}
