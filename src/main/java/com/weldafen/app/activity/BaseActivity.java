package com.weldafen.app.activity;

import android.app.Activity;

/**
 * The screens' common base. Open screens are kept by manager.ActivityStack, which the
 * application registers for every activity, so that signing out can close them all.
 */
public class BaseActivity extends Activity {
}
