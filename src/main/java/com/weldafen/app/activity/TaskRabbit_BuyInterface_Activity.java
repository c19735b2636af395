/*
 * Shows a fixed screen whose back icon and back bar both close it, with each click routed through
 * this activity's own onClick.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldafen.app.R;

public class TaskRabbit_BuyInterface_Activity extends Activity implements View.OnClickListener {
	
	private ImageView backIcon;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__buy_interface_);
		bindViews();
	}
	
	private void bindViews() {
		
		backIcon = (ImageView) this.findViewById(R.id.interface_back);
		backIcon.setOnClickListener(this);
		backLayout = (RelativeLayout) this.findViewById(R.id.backRelative);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
	    // Both ids lead to finish(); a click from any other view does nothing.
	    if (v.getId()==R.id.interface_back) {
		    finish();
		} else if (v.getId()==R.id.backRelative) {
			finish();
		}
	}

}
