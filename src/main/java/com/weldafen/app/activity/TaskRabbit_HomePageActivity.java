package com.weldafen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weldafen.app.AppConstants;
import com.weldafen.app.R;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.mode.Area;
import com.weldafen.app.util.LocationManager;

/**
 * The home screen: the providers of the chosen city (found where the user is, or picked), and a
 * menu of the app's main screens (signed out, each but the categories asks to sign in first).
 * Extras: "city" (an Area.CityModel) picks the city shown, with the menu closed; "menu" or
 * "homeclose" set to "close" opens the screen with the menu closed.
 */
public class TaskRabbit_HomePageActivity extends FragmentActivity implements View.OnClickListener {
	/** The menu's entries: each view opens its screen. */
	private static final Object[][] ENTRIES = {
			{ R.id.home_entry_category, Home_ServiceCategoryActivity.class },
			{ R.id.home_entry_myservice, TaskRabbit_MyServiceActivity.class },
			{ R.id.home_entry_clientorder, TaskRabbit_ClientOrderActivity.class },
			{ R.id.home_entry_wish, TaskRabbit_Main_WishActivity.class },
			{ R.id.home_entry_center, TaskRabbit_PersonalCenterActivity.class },
			{ R.id.home_entry_balance, TaskRabbit_AccountBalanceActivity.class },
			{ R.id.home_entry_redpaper, TaskRabbit_RedPaperActivity.class },
			{ R.id.home_entry_message, TaskRabbit_MyMessageActivity.class },
			{ R.id.home_entry_order, TaskRabbit_OrderActivity.class },
			{ R.id.home_entry_card, TaskRabbit_CardActivity.class },
	};

	private View menuPanel;
	private Home_SverListFragment list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list shows all the providers of the city.
		getIntent().putExtra("startType", Home_SverListFragment.START_TYPE_ALL);
		setContentView(R.layout.activity_task_rabbit__home_page);
		list = (Home_SverListFragment) getSupportFragmentManager().findFragmentById(R.id.homeListFragment);
		LocationManager.getInstance().start(list.new LocationCallback());
		menuPanel = findViewById(R.id.homeMenuLayout);
		findViewById(R.id.homeMenuBtn).setOnClickListener(this);
		for (Object[] entry : ENTRIES) {
			findViewById((Integer) entry[0]).setOnClickListener(this);
		}
		applyExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		applyExtras(intent);
	}

	private void applyExtras(Intent intent) {
		Area.CityModel city = (Area.CityModel) intent.getSerializableExtra("city");
		boolean close = "close".equals(intent.getStringExtra("menu"))
				|| "close".equals(intent.getStringExtra("homeclose")) || city != null;
		menuPanel.setVisibility(close ? View.GONE : View.VISIBLE);
		if (city != null) {
			list.applyCity(city);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.homeMenuBtn) {
			menuPanel.setVisibility(menuPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		for (Object[] entry : ENTRIES) {
			if (v.getId() == (Integer) entry[0] && entry[1] != Home_ServiceCategoryActivity.class
					&& !LoginManager.getInstance().isLogin()) {
				LoginManager.getInstance().startLogin(this, AppConstants.REQUEST_LOGIN, null);
			} else if (v.getId() == (Integer) entry[0]) {
				startActivity(new Intent(this, (Class<?>) entry[1]));
			}
		}
	}
}
