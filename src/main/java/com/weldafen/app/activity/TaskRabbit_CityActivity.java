/*
 * Shows a scrollable city list, hot cities first and then all cities, with letter headers and a
 * side letter bar. Touching a letter jumps the list to the first city of that letter's last run
 * and shows a floating letter bubble, which is hidden 1.5 s after the last touch. CityAdapter's
 * constructor fills the activity's alphaIndexer and sections, which the letter listener reads. The
 * bubble is added to the window manager in onCreate and removed in onDestroy. Tapping a city opens
 * the home page with that CityModel and closes this screen.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.Area.CityModel;
import com.weldafen.app.view.MyLetterListView;
import com.weldafen.app.view.MyLetterListView.OnTouchingLetterChangedListener;

import java.util.HashMap;
import java.util.List;

public class TaskRabbit_CityActivity extends Activity {

	/** 所有的城市列表 */
	List<CityModel> cityList;
	/**字母列表*/
	private MyLetterListView listContacts;
	
	/** 城市列表*/
	private ListView listView;
	/**
	 * Floating letter bubble added to the WindowManager by initOverlay rather than placed in the
	 * layout, so onDestroy must remove it; OverlayThread hides it again.
	 */
	private TextView overlay; 
	/** 首字母对应的列表位置 */ 
	private HashMap<String, Integer> alphaIndexer;
    /**
     * Indexed by list position: it holds the cap letter only where a new letter run starts and
     * null elsewhere; the listener reads it only at positions taken from alphaIndexer, which are
     * always run starts.
     */
    private String[] sections; 
    private BaseAdapter adapter;
    /**
     * Created on the main thread in onCreate, so OverlayThread posted to it runs on the UI thread
     * and may touch the overlay view.
     */
    private Handler handler;
    /**
     * One shared instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private OverlayThread overlayThread; 
    private TextView CityName;
    private ImageView imageView;
    private RelativeLayout backRelative;

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__city);  
		listView = (ListView) findViewById(R.id.city_list);
		listContacts = (MyLetterListView) findViewById(R.id.cityLetterListView);
		CityName = (TextView) findViewById(R.id.title_name);
		Intent intent=getIntent();
	    String nowName=intent.getStringExtra("city1");
	    CityName.setText("当前城市-" + nowName);
		listContacts.setOnTouchingLetterChangedListener(new LetterListViewListener()); 
		// This empty map only serves until the adapter is built; CityAdapter's constructor
		// replaces it with the filled index.
		alphaIndexer = new HashMap<String, Integer>(); 
		handler = new Handler(); 
		overlayThread = new OverlayThread(); 
		// The bubble must exist before any letter touch, since the listener set above writes into
		// it.
		initOverlay();
		// The combined order, hot cities followed by all cities, is the order over which the
		// adapter computes letter runs and alphaIndexer positions.
		cityList=Area.getHotCities();
		cityList.addAll(Area.getCities());
		//bind value to adapter
		showCityList(cityList);
		listView.setOnItemClickListener(new CityClickListener());
		backRelative=(RelativeLayout) findViewById(R.id.backRelative);
		backRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override  
	protected void onDestroy() { 
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		// The bubble was added to the window manager directly, so it is removed here before
		// super.onDestroy; otherwise the window manager would keep a view tied to the destroyed
		// activity.
		windowManager.removeView(overlay); 
		super.onDestroy();
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are reported here and ended in onPause, so each visible period is
		// counted once.
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private class LetterListViewListener implements OnTouchingLetterChangedListener { 
        @Override 
        public void onTouchingLetterChanged(final String s) { 
                // Letters with no city in the list have no entry and are ignored, leaving the list
                // and bubble unchanged.
                if (alphaIndexer.get(s) != null) { 
                        int position = alphaIndexer.get(s); 
                        listView.setSelection(position); 
                        overlay.setText(sections[position]); 
                        overlay.setVisibility(View.VISIBLE); 
                        // Cancelling the pending hide first restarts the 1.5 s timer, so while the
                        // finger moves across letters the bubble stays visible until 1.5 s after
                        // the last change.
                        handler.removeCallbacks(overlayThread); 
                        //延迟1.5秒后执行，让overlay为不可见
                        handler.postDelayed(overlayThread, 1500); 
                } 
        } 
	} 

	private void showCityList(List<CityModel> cityList) {
		// A null list leaves the ListView without an adapter and alphaIndexer empty, so letter
		// touches do nothing.
		if(cityList!=null){
			adapter=new CityAdapter(this,cityList);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 城市列表Item监听
	 * */
	class CityClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only positions inside the city list act; the chosen CityModel goes out as the "city"
			// extra, and this screen finishes so Back does not return to it.
			if(position >= 0 && position < cityList.size()){
				CityModel city = (CityModel) listView.getAdapter().getItem(position);
				Intent intent = new Intent(TaskRabbit_CityActivity.this, TaskRabbit_HomePageActivity.class);
				intent.putExtra("city",city);
				startActivity(intent);
				TaskRabbit_CityActivity.this.finish();
		     }
	    }
		
	}

	/**
	 * 为ListView填充数据
	 * */
	private class CityAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private List<CityModel> cities;
		
		public CityAdapter(Context context, List<CityModel> cityModels){
			inflater = LayoutInflater.from(context);
			cities = cityModels;
			
			// Rebuilds the shared index: a position is recorded whenever a city's cap differs from
			// the previous one. Example: caps A, A, B, A give runs at 0, 2 and 3, so sections is
			// [A, null, B, A] and alphaIndexer maps A→3, B→2, because a later run of the same
			// letter overwrites the earlier entry.
			alphaIndexer = new HashMap<String, Integer>(); 
	        sections = new String[cityModels.size()]; 
	      
	        for (int i = 0; i < cityModels.size(); i++) { 
	                //当前汉语拼音首字母 
	                String currentStr = cityModels.get(i).getCap(); 
	                //前一个汉语拼音首字母 
	                String previewStr = (i - 1) >= 0 ? cityModels.get(i - 1).getCap() : " "; 
	                if (!previewStr.equals(currentStr)) { 
	                        String name = cityModels.get(i).getCap(); 
	                        alphaIndexer.put(name, i); 
	                        sections[i] = name; 
	                } 
	        } 
		}
		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) 
			{ 
				convertView = inflater.inflate(R.layout.list_item, null); 
				viewHolder = new ViewHolder(); 
			    viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha); 
			    viewHolder.name = (TextView) convertView.findViewById(R.id.name); 
			    convertView.setTag(viewHolder); 
			} else 
			{ 
				viewHolder = (ViewHolder) convertView.getTag(); 
			} 
			
			viewHolder.name.setText(cities.get(position).getName()); 
			String currentStr = cities.get(position).getCap(); 
			// Same rule as the constructor: the header shows only on the first city of each run
			// and is set GONE otherwise, which also clears headers left on recycled rows.
			String previewStr = (position - 1) >= 0 ? cities.get(position - 1).getCap() : " "; 
			if (!previewStr.equals(currentStr)) { 
				viewHolder.alpha.setVisibility(View.VISIBLE); 
				viewHolder.alpha.setText(currentStr); 
			} else { 
				viewHolder.alpha.setVisibility(View.GONE); 
			} 
			
			return convertView; 
		}
		
		private class ViewHolder { 
	        TextView alpha; 
	        TextView name; 
		} 
		
	}
	
	/**
	 * 初始化悬浮窗,实现字母悬浮
	 * */
	private void initOverlay() { 
        LayoutInflater inflater = LayoutInflater.from(this); 
        overlay = (TextView) inflater.inflate(R.layout.overlay, null); 
        overlay.setVisibility(View.INVISIBLE); 
        // Not focusable and not touchable, so touches pass through to the list and letter bar
        // beneath; WRAP_CONTENT sizes the window to the letter text.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams( 
                        WindowManager.LayoutParams.WRAP_CONTENT, 
                        WindowManager.LayoutParams.WRAP_CONTENT,    
                        WindowManager.LayoutParams.TYPE_APPLICATION, 
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
                        PixelFormat.TRANSLUCENT); 
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
        windowManager.addView(overlay, lp); 
	}

	/**
	 * 设置overlay不可见
	 * */
	private class OverlayThread implements Runnable { 
        @Override 
        public void run() { 
                // GONE after the delay; the next letter touch sets it VISIBLE again.
                overlay.setVisibility(View.GONE); 
        } 
	} 

}
