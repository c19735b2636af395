/*
 * Shows the master Q&A layout; this activity adds no logic beyond setting that content view.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.weldafen.app.R;

/**
 * 师父问答
 */
public class TaskRabbit_MasterQAMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__master_qamain);
	}
}
