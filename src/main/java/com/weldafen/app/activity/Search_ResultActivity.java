/*
 * Shows search results for the keyword held in the shared ServiceSearch condition. onCreate wires
 * the header, then loadSearchResults runs ServiceSearch.search() and hands the list to the list
 * fragment. onNewIntent repeats that load whenever the activity is brought back with a new intent.
 * The back key and the back header both clear the shared key and category before finishing, so the
 * next search starts without them. The map header and the keyword button open other screens.
 */
package com.weldafen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.weldafen.app.adapter.SearchResultAdapter;
import com.weldafen.app.mode.ServiceSearch;

public class Search_ResultActivity extends FragmentActivity implements View.OnClickListener{
	
	private RelativeLayout backLayout, mapLayout;
	private SearchResultAdapter searchAdapter;
	private Button searchButton;
	private Fragment listFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_task_rabbit__serch_no_result);
	    initViews();
	    loadSearchResults();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//		 友盟sdk
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	private void initViews() {
		backLayout=(RelativeLayout) findViewById(R.id.backRelative);
		mapLayout=(RelativeLayout) findViewById(R.id.mapRelative);
		searchButton=(Button) findViewById(R.id.serchContent);
		backLayout.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);	
		
		// Set search keyword
		Intent intent = getIntent();
		String title = intent.getStringExtra("title"); 
		// The intent title is shown only briefly: onCreate calls loadSearchResults right after,
		// which replaces it with ServiceSearch.cond.key, so with key null the button ends up empty
		// even when the extra was set.
		searchButton.setText("  "+title);
	}

	void loadSearchResults() {
        // The fragment is looked up by the listView1 id; when it is missing the button text is
        // still updated but no results are set.
        Home_SverListFragment fragment = (Home_SverListFragment) getSupportFragmentManager().findFragmentById(R.id.listView1);
        if (fragment == null) {
        	Log.d("debug", "onActivityResult: Home_SverListFragment is null");
        }

        String title = ServiceSearch.cond.key;
        if (title != null) {
        	searchButton.setText("  " + title);
        } else {
        	searchButton.setText("");
        }
        if (fragment != null) {
        	// search() runs only when there is a fragment to receive its list.
        	fragment.setSverList(ServiceSearch.search());
        }
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("xxxx", "Search_ResultActivity:onActivityResult not here");
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("OnNewIntent进来了");
		// setIntent makes later getIntent calls return the new intent, though the reload itself
		// reads the shared ServiceSearch state, not the intent.
		setIntent(intent);
		intent=getIntent();
		loadSearchResults();
	}
	
	private void back() {
		ServiceSearch.cond.key = null;
		ServiceSearch.cond.category = null;
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that back() clears the shared search condition, which the
		// default handling would leave set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			// The home page is started before back() clears the search state and finishes this
			// screen.
			Intent intent=new Intent(this,TaskRabbit_HomePageActivity.class);
			startActivity(intent);
			back();
			break;
		case R.id.mapRelative:
			Intent intent1=new Intent(this,TaskRabbit_MapActivity.class);
			// The map screen gets the home extra set to search so it can tell where it was opened
			// from.
			intent1.putExtra("home", "search");
			startActivity(intent1);
			break;
		case R.id.serchContent:
			Intent intent0=new Intent(this,Search_InputActivity.class);
			startActivityForResult(intent0, 100);
			break;
		default:
			break;
		}
		
	}

}
