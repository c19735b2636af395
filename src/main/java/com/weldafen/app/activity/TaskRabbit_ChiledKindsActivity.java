/*
 * Lists the second-level categories under the shared Service's chosen top category and lets the
 * user pick one. Tapping a row stores its ID as the service's Catagory2 and redraws the list. The
 * finish area closes the screen with RESULT_OK; the back controls close it without a result.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.CategoryAdapter;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceCategory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TaskRabbit_ChiledKindsActivity extends Activity {

	private ListView listView;
	private ImageView backImage;
	private TextView sureText;
	private RelativeLayout backLayout;
	private RelativeLayout finishLayout;
	CategoryAdapter adapter;
	List<ServiceCategory.CategoryItem> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__chiled_kinds);

		// initViews must run first, because loadCategories sets the adapter on the list view that
		// initViews finds.
		initViews();
		loadCategories();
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

	private void initViews() {
		listView = (ListView) findViewById(R.id.chiledKindsListView);
		backImage = (ImageView) findViewById(R.id.chiledKinds_back);
		sureText = (TextView) findViewById(R.id.chiledKindsSure);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

		listView.setOnItemClickListener(new CategoryItemClickListener(this));
		backImage.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
		finishLayout.setOnClickListener(clickListener);
	}

	/**
	 * This field initializer runs when the activity is constructed, before onCreate, so initViews
	 * can use the listener even though it is declared below.
	 */
	View.OnClickListener clickListener = new CategoryClickListener(this);

	private void loadCategories() {
		// The categories list is kept so that a row click can map a position to its ID; it is the
		// same list the adapter shows, so positions match.
		categories = ServiceCategory.getCategoryLevelTwo(Service.getInstance().Catagory);
		adapter = new CategoryAdapter(getApplicationContext(), categories);
		listView.setAdapter(adapter);
	}

	/** The back controls close the screen; the confirm area returns the pick. */
	static final class CategoryClickListener implements View.OnClickListener {
		private final TaskRabbit_ChiledKindsActivity owner;

		CategoryClickListener(TaskRabbit_ChiledKindsActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// The header back image and the back area skip this branch, so the caller gets the
			// default cancelled result.
			if (v.getId() == R.id.finishRelative) {
				owner.setResult(RESULT_OK);
			}
			owner.finish();
		}
	}

	/** A tapped row becomes the service's sub-category and stands out. */
	static final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
		private final TaskRabbit_ChiledKindsActivity owner;

		CategoryItemClickListener(TaskRabbit_ChiledKindsActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the list the adapter was built from. notifyDataSetChanged makes
			// the adapter redraw so the new choice is drawn.
			Service.getInstance().setCatagory2(owner.categories.get(position).getID());
			owner.adapter.notifyDataSetChanged();
		}
	}
}
