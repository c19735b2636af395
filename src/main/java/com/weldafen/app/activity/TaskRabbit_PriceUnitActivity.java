/*
 * Lets the user pick a price unit from a wheel and hands the chosen ID and name to
 * ProductsAddActivity through its static setUnit. The unit list arrives in the intent under
 * "list", and the views and their listeners are set up only when that list is present. The first
 * unit is preselected, a finished scroll replaces the choice, and the sure button passes it on
 * before closing.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.weldafen.app.entity.PriceUnitEntity;
import com.weldafen.app.wheelview.ArrayWheelAdapter;
import com.weldafen.app.wheelview.OnWheelScrollListener;
import com.weldafen.app.wheelview.WheelView;

import java.util.List;

public class TaskRabbit_PriceUnitActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private RelativeLayout sureLayout;
	private WheelView wheelView;
	List<PriceUnitEntity> list;
	String mId;
	String mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__price_unit);
		loadData();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		sureLayout = (RelativeLayout) findViewById(R.id.sureRelative);
		wheelView = (WheelView) findViewById(R.id.wheelView);
		backLayout.setOnClickListener(this);
		sureLayout.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		Intent intet = getIntent();
		if (intet != null) {
			list = (List<PriceUnitEntity>) intet.getSerializableExtra("list");
			if (list != null) {
				initViews();
				setupWheel(list);
			}
		}
	}

	private void setupWheel(List<PriceUnitEntity> list) {
		wheelView.textSize = 50;
		wheelView.setCyclic(false);
		// Preselects the first unit so that pressing sure without scrolling still passes a value;
		// an empty list leaves mId and mName null.
		wheelView.setCurrentItem(0);
		if (null != list) {
			wheelView.setAdapter(new ArrayWheelAdapter<PriceUnitEntity>(list));
			WheelScrollListener listener = new WheelScrollListener( this);
			wheelView.addListener(listener);
			if (!list.isEmpty()) {
				mId = list.get(0).getID();
				mName = list.get(0).getName();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;
		case R.id.sureRelative:
			Log.e("mid++++mName", mId + "++++" + mName);
			// Nothing is passed on unless both ID and name are non-empty; the page closes either
			// way.
			if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mName)) {
				ProductsAddActivity.setUnit(mId, mName);
				Log.e("mid++++mName", mId + "++++" + mName);
			}
			finish();
			break;
		}
	}

	/** The wheel has come to rest: its unit is the one the sure button passes on. */
	static final class WheelScrollListener implements OnWheelScrollListener {
		private final TaskRabbit_PriceUnitActivity owner;

		WheelScrollListener(TaskRabbit_PriceUnitActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The wheel's current index maps straight into list, because the adapter was built
			// from that same list.
			PriceUnitEntity unit = owner.list.get(wheel.getCurrentItem());
			owner.mId = unit.getID();
			owner.mName = unit.getName();
		}
	}
}
