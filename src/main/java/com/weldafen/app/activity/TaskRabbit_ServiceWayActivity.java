/*
 * Lets the user pick one of two service methods for the current Service and writes the choice back
 * on finish. loadServiceMethods labels the two rows from the first two ServiceMethod entries,
 * stores each entry's ID as its checkbox tag, and pre-checks the ID the Service already holds. The
 * click listener keeps the two boxes mutually exclusive, and saveServiceMethod turns the checked
 * tags into the list passed to Service.setMethod. Back leaves without saving.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceMethod_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskRabbit_ServiceWayActivity extends Activity{
	
	private ImageView backButton;
	private RelativeLayout backLayout,wayOneLayout,wayTwoLayout,finishLayout;
	private TextView wayOneText,wayTwoText,sureText;
	CheckBox wayOneCheck,wayTwoCheck;
	
	/**
	 * Tapping either row leaves exactly one box checked. An unchecked row becomes checked and the
	 * other is cleared; tapping a row that is already checked moves the selection to the other
	 * row.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backRelative:
				TaskRabbit_ServiceWayActivity.this.finish();
				break;
			case R.id.finishRelative:
				saveServiceMethod();
				TaskRabbit_ServiceWayActivity.this.finish();
				break;
			case R.id.ServiceWayRelative1:
				if (!wayOneCheck.isChecked()) {
					wayOneCheck.setChecked(true);
					wayTwoCheck.setChecked(false);
				} else {
					wayOneCheck.setChecked(false);
					wayTwoCheck.setChecked(true);
				}
				break;
			case R.id.ServiceWayRelative2:
				if (!wayTwoCheck.isChecked()) {
					wayTwoCheck.setChecked(true);
					wayOneCheck.setChecked(false);
				} else {
					wayTwoCheck.setChecked(false);
					wayOneCheck.setChecked(true);
				}
				break;
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__service_way);
		
		initViews();
		loadServiceMethods();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
	    MobclickAgent.onPause(this);
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.back);
		wayOneLayout = (RelativeLayout) findViewById(R.id.ServiceWayRelative1);
		wayTwoLayout = (RelativeLayout) findViewById(R.id.ServiceWayRelative2);
		
		sureText = (TextView) findViewById(R.id.sureTV);
		wayOneText = (TextView) findViewById(R.id.ServiceWayTV);
		wayTwoText = (TextView) findViewById(R.id.ServiceWayTV2);
		wayOneCheck = (CheckBox) findViewById(R.id.checkIV1);
		wayTwoCheck = (CheckBox) findViewById(R.id.checkIV2);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		backLayout.setOnClickListener(clickListener);
		wayOneLayout.setOnClickListener(clickListener);
		wayTwoLayout.setOnClickListener(clickListener);
		finishLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * If fewer than two methods come back, the tags stay null, the labels keep their layout text
	 * and no box is pre-checked. When there are enough, the first two entries get fixed labels
	 * whatever their own names were.
	 */
	private void loadServiceMethods() {
		List<ServiceMethod_ItemEntity> methods = ServiceMethod.getServiceMethod();
		if (methods != null && methods.size() >= 2) {
			ServiceMethod_ItemEntity wayOne = methods.get(0);
			ServiceMethod_ItemEntity wayTwo = methods.get(1);
			wayOne.setName("卖家上门");
			wayTwo.setName("买家上门");
			wayOneText.setText(wayOne.getName());
			wayTwoText.setText(wayTwo.getName());
			wayOneCheck.setTag(wayOne.getID());
			wayTwoCheck.setTag(wayTwo.getID());
		}

		String id1 = (String) wayOneCheck.getTag();
		String id2 = (String) wayTwoCheck.getTag();
		
		// Only one service method may stay selected
		List<String> methodIds = Service.getInstance().getMethod();
		// The trim changes the list that getMethod returned; for example, [idB, idA] becomes
		// [idB], so box two ends up checked.
		if (methodIds != null && methodIds.size() == 2) {
			methodIds.remove(1);
		}
		
		// If the list holds id1, box one is checked and id2 is removed, so the second test then
		// fails; otherwise the second test can check box two and remove id1.
		if (methodIds != null && id1 != null && id2 != null) {
			if (methodIds.contains(id1)) {
				wayOneCheck.setChecked(true);
				wayTwoCheck.setChecked(false);
				methodIds.remove(id2);
			}
			if (methodIds.contains(id2)) {
				wayTwoCheck.setChecked(true);
				wayOneCheck.setChecked(false);
				methodIds.remove(id1);
			}
		}
	}
	
	/**
	 * Builds a new list of the checked IDs and skips null tags. If nothing is checked, the empty
	 * list replaces any earlier selection.
	 */
	final void saveServiceMethod() {
		String id1 = (String) wayOneCheck.getTag();
		String id2 = (String) wayTwoCheck.getTag();
		
		List<String> methodIds = new ArrayList<String>();
		if (wayOneCheck.isChecked() && id1 != null) {
			methodIds.add(id1);
		}
		if (wayTwoCheck.isChecked() && id2 != null) {
			methodIds.add(id2);
		}
		
		Service.getInstance().setMethod(methodIds);
	}
}
