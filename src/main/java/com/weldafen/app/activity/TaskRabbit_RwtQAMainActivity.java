/*
 * Declares an activity with no members; it behaves as a bare Activity.
 */
package com.weldafen.app.activity;

import android.app.Activity;

public class TaskRabbit_RwtQAMainActivity extends Activity {
}
