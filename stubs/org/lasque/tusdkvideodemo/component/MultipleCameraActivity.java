/* Stand-in for the TuSDK demo's video recording screen (the SDK is not served): a plain Activity that records nothing. */
package org.lasque.tusdkvideodemo.component;

import android.app.Activity;

public class MultipleCameraActivity extends Activity {

	/** Closes the recording screen. */
	public void Finish() {
		finish();
	}
}
