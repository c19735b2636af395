/* Stand-in for the TuSDK demo's video editing screen (the SDK is not served): a plain Activity that edits nothing. */
package org.lasque.tusdkvideodemo.component;

import android.app.Activity;

public class MovieEditorActivity extends Activity {
}
