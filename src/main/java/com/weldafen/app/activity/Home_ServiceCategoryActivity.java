/*
 * Shows eight fixed first-level service categories, each with a grid of its second-level
 * categories, and opens TaskRabbit_SerchActivity for whichever heading or grid entry is tapped.
 * populateCategories walks the list from ServiceCategory.getCategoryLevelOne and matches ids 7,
 * 14, 21, 4, 24, 27, 17 and 11 to slots one to eight, giving each slot its title, grid adapter and
 * item listener. Every launch sets a static kind position on TaskRabbit_SerchActivity, equal to
 * the slot number, and calls NavPopWindow.getCatagoryId with the first-level id; grid taps also
 * record the second-level id on the Service singleton. Leaving through the back row or the back
 * key clears key and category on the shared ServiceSearch.cond.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.CategoryGridAdapter2;
import com.weldafen.app.adapter.ServiceGridAdapter;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceCategory;
import com.weldafen.app.mode.ServiceCategory.CategoryItem;
import com.weldafen.app.mode.ServiceSearch;
import com.weldafen.app.view.MyGridView;
import com.weldafen.app.view.NavPopWindow;

import java.util.List;

public class Home_ServiceCategoryActivity extends Activity implements
		OnClickListener {

	
	/**
	 * Passed with the Search_InputActivity launch from the search field, so a result from that
	 * screen can be matched to it.
	 */
	private static final int REQUEST_CODE_SEARCH = 2;
	//按钮的定义
	private RelativeLayout backLayout;				//返回
	private RelativeLayout category1Layout;			//第一个层
	private RelativeLayout category2Layout;			//第二个层
	private RelativeLayout category3Layout;			//第三个层
	private RelativeLayout category4Layout;			//第四个层
	private RelativeLayout category5Layout;			//第五个层
	private RelativeLayout category6Layout;			//第六个层
	private RelativeLayout category7Layout;			//第七个层
	private RelativeLayout category8Layout;			//第八个层
	
	/**
	 * Grids are named by the first-level id whose subcategories they show (gridCategory7 shows id
	 * 7), not by slot; the slots, category1Layout to category8Layout, follow the order 7, 14, 21,
	 * 4, 24, 27, 17, 11.
	 */
	MyGridView gridCategory7;
	MyGridView gridCategory14;
	MyGridView gridCategory4;
	MyGridView gridCategory17;
	MyGridView gridCategory11;
	MyGridView gridCategory21;
	MyGridView gridCategory24;
	MyGridView gridCategory27;
	
	private TextView category1Text;						//第一个层的文字
	private TextView category2Text;						//第二个层的文字
	private TextView category3Text;						//第三个层的文字	
	private TextView category4Text;						//第四个层的文字	
	private TextView category5Text;						//第五个层的文字
	private TextView category6Text;						//第六个层的文字
	private TextView category7Text;						//第七个层的文字	
	private TextView category8Text;						//第八个层的文字	
	 
	private EditText searchEditText;

	//各一级分类下的二级分类
	
	List<CategoryItem> subItems21;
	 
	List<CategoryItem> subItems4;
	List<CategoryItem> subItems24;
	 
	List<CategoryItem> subItems27;
	 
	List<CategoryItem> subItems17;
	List<CategoryItem> subItems11;
	 
	List<CategoryItem> subItems7; 
	 List<CategoryItem> subItems14; 
	 
	 
	

	private ServiceGridAdapter unusedAdapter;
	/**
	 * Kept as a field because listener7 reads tapped items through it; the other adapters are only
	 * locals.
	 */
	CategoryGridAdapter2 adapter7;
	
	private GridView unusedGridView;

	/**
	 * Kept after populateCategories because onClick scans it again to find the item for a tapped
	 * heading.
	 */
	private List<CategoryItem> categoryItems;
	
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_kinds_serch);

		bindViews();
		populateCategories();
	}
	
	//绑定初始化		
	private void bindViews() {
		
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		
		category1Layout = (RelativeLayout) findViewById(R.id.LittleRelative1);
		category2Layout = (RelativeLayout) findViewById(R.id.LittleRelative2);
		category3Layout = (RelativeLayout) findViewById(R.id.LittleRelative3);
		category4Layout = (RelativeLayout) findViewById(R.id.LittleRelative4);
		category5Layout = (RelativeLayout) findViewById(R.id.LittleRelative5);
		category6Layout = (RelativeLayout) findViewById(R.id.LittleRelative6);
		category7Layout = (RelativeLayout) findViewById(R.id.LittleRelative7);
		category8Layout = (RelativeLayout) findViewById(R.id.LittleRelative8);
		
		category1Text = (TextView) findViewById(R.id.kinds_name1TV);
		category2Text = (TextView) findViewById(R.id.kinds_name2TV);
		category3Text = (TextView) findViewById(R.id.kinds_name3TV);
		category4Text = (TextView) findViewById(R.id.kinds_name4TV);
		category5Text = (TextView) findViewById(R.id.kinds_name5TV);
		category6Text = (TextView) findViewById(R.id.kinds_name6TV);
		category7Text = (TextView) findViewById(R.id.kinds_name7TV);
		category8Text = (TextView) findViewById(R.id.kinds_name8TV);
		
		gridCategory14 = (MyGridView) findViewById(R.id.kinds_s);
		// A colour of 0 is fully transparent, so no highlight is drawn behind a pressed grid cell.
		gridCategory14.setSelector(new ColorDrawable(0));
		gridCategory7 = (MyGridView) findViewById(R.id.kinds_j);
		gridCategory7.setSelector(new ColorDrawable(0));
		gridCategory4 = (MyGridView) findViewById(R.id.kinds_l);
		gridCategory4.setSelector(new ColorDrawable(0));
		gridCategory17 = (MyGridView) findViewById(R.id.kinds_jt);
		gridCategory17.setSelector(new ColorDrawable(0));
		gridCategory11 = (MyGridView) findViewById(R.id.kinds_q);
		gridCategory11.setSelector(new ColorDrawable(0));
		gridCategory21 = (MyGridView) findViewById(R.id.kinds_c);
		gridCategory21.setSelector(new ColorDrawable(0));
		gridCategory24 = (MyGridView) findViewById(R.id.kinds_h);
		gridCategory24.setSelector(new ColorDrawable(0));
		gridCategory27 = (MyGridView) findViewById(R.id.kinds_z);
		gridCategory27.setSelector(new ColorDrawable(0));
				
		searchEditText = (EditText) findViewById(R.id.SerchEditText);
		
		category1Layout.setOnClickListener(this);
		category2Layout.setOnClickListener(this);
		category3Layout.setOnClickListener(this);
		category4Layout.setOnClickListener(this);
		category5Layout.setOnClickListener(this);
		category6Layout.setOnClickListener(this);
		category7Layout.setOnClickListener(this);
		category8Layout.setOnClickListener(this);

		gridCategory14.setSelector(new ColorDrawable(0));
		backLayout.setOnClickListener(this);
		// The search field opens a separate input screen through onClick rather than being typed
		// into here.
		searchEditText.setOnClickListener(this);
		
	}
	

	//填充种类
	private void populateCategories() {
		// Each item is tested against all eight ids. An id outside them gets no slot, and a
		// repeated id fills its slot again, so the last copy's name and list win.
		categoryItems = ServiceCategory.getCategoryLevelOne();
		for (int i = 0; i < categoryItems.size(); i++) {
			CategoryItem item = categoryItems.get(i);
			String n = item.getName();
			String id = item.getID();
			
			if (id.equals("7")) {
				
				category1Text.setText(n);//父标题种类名称				
				// The second-level lookup is given Service.getInstance().Catagory, read right
				// after setCatagory, rather than the id itself.
				Service.getInstance().setCatagory("7");//分类ID				
				subItems7 = ServiceCategory.getCategoryLevelTwo(Service
						.getInstance().Catagory);//二级服务种类列表		
				// showSelected is never changed in this class, so every adapter gets false.
				adapter7 = new CategoryGridAdapter2(subItems7, this,showSelected);
				gridCategory7.setAdapter(adapter7);
				gridCategory7.setOnItemClickListener(listener7);
			}
			
			if (id.equals("14")) {
				
				category2Text.setText(n);//父标题种类名称			
				Service.getInstance().setCatagory("14");//分类ID			
				subItems14 = ServiceCategory.getCategoryLevelTwo(Service
						.getInstance().Catagory);//二级服务种类列表		
				CategoryGridAdapter2 adapter = new CategoryGridAdapter2(
						subItems14, this,showSelected);
				gridCategory14.setAdapter(adapter);
				gridCategory14.setOnItemClickListener(listener14);
			}
			
			if (id.equals("21")) {
				
				category3Text.setText(n);
				Service.getInstance().setCatagory("21");
				subItems21 = ServiceCategory.getCategoryLevelTwo(Service
						.getInstance().Catagory);//二级服务种类列表		
				CategoryGridAdapter2 adapter = new CategoryGridAdapter2(
						subItems21, this,showSelected);
				gridCategory21.setAdapter(adapter);
				gridCategory21.setOnItemClickListener(listener21);
			}
	 		
			if (id.equals("4")) {
				
				category4Text.setText(n);
				Service.getInstance().setCatagory("4");
				subItems4 = ServiceCategory.getCategoryLevelTwo(Service
						.getInstance().Catagory);//二级服务种类列表		
				CategoryGridAdapter2 adapter = new CategoryGridAdapter2(
						subItems4, this,showSelected);
				gridCategory4.setAdapter(adapter);
				gridCategory4.setOnItemClickListener(listener4);
			}
			
			if (id.equals("24")) {
				
				category5Text.setText(n);
				Service.getInstance().setCatagory("24");
				subItems24 = ServiceCategory.getCategoryLevelTwo(Service
						.getInstance().Catagory);//二级服务种类列表		
				CategoryGridAdapter2 adapter = new CategoryGridAdapter2(
						subItems24, this,showSelected);
				gridCategory24.setAdapter(adapter);
				gridCategory24.setOnItemClickListener(listener24);
			}
			
			if (id.equals("27")) {
				
				category6Text.setText(n);
				Service.getInstance().setCatagory("27");
				subItems27 = ServiceCategory.getCategoryLevelTwo(Service
						.getInstance().Catagory);//二级服务种类列表		
				CategoryGridAdapter2 adapter = new CategoryGridAdapter2(
						subItems27, this,showSelected);
				gridCategory27.setAdapter(adapter);
				gridCategory27.setOnItemClickListener(listener27);
			}
			
			if (id.equals("17")) {
				
				category7Text.setText(n);
				Service.getInstance().setCatagory("17");
				subItems17 = ServiceCategory.getCategoryLevelTwo(Service
						.getInstance().Catagory);//二级服务种类列表		
				CategoryGridAdapter2 adapter = new CategoryGridAdapter2(
						subItems17, this,showSelected);
				gridCategory17.setAdapter(adapter);
				gridCategory17.setOnItemClickListener(listener17);
			}
			
			if (id.equals("11")) {
				
				category8Text.setText(n);
				// setCatagory runs once per matched id, so the singleton's last call is for
				// whichever matched id comes latest in the first-level list.
				Service.getInstance().setCatagory("11");
				subItems11 = ServiceCategory.getCategoryLevelTwo(Service
						.getInstance().Catagory);//二级服务种类列表		
				CategoryGridAdapter2 adapter = new CategoryGridAdapter2(
						subItems11, this,showSelected);
				gridCategory11.setAdapter(adapter);
				gridCategory11.setOnItemClickListener(listener11);
			}
		}
	}
	
	
	/**
	 * Passed as the third argument to every CategoryGridAdapter2 built above.
	 */
	boolean showSelected=false;
	
	/*
	 * 子项点击跳转 种类7
	 */
	OnItemClickListener listener7 = new OnItemClickListener() {
		// Unlike the other listeners, this one reads the tapped entry through adapter7.getItem
		// instead of indexing subItems7.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 
			try {
				// If this setter throws, the error is only printed and the launch below still goes
				// ahead.
				Service.getInstance().setCatagory7(
						adapter7
								.getItem(position).getID());

			} catch (Exception e) {
				e.printStackTrace();

			}
			String title=adapter7.getItem(position).getName();
			String catagoryTitle="7";
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			intent.putExtra("Category", catagoryTitle);
			// Category carries the first-level id and Category2 the tapped second-level id; a
			// heading tap sends Category only.
			intent.putExtra("Category2", adapter7.getItem(position).getID());
			 
			// Every launch from this screen sends startType 2.
			intent.putExtra("startType", 2); 
			 
			intent.putExtra("title", title);
			// 1 is slot one's number; the heading click for id 7 passes the same value.
			TaskRabbit_SerchActivity.setSelectedKindPos(1);
			 // Called with the first-level id and an empty second argument before the new screen
			 // starts.
			 NavPopWindow.getCatagoryId(catagoryTitle, "");
	 	    startActivity(intent);
			
		}
		
	 
	};
	 
	/*
	 * 子项点击跳转 种类14
	 */
	OnItemClickListener listener14 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 
			try {
				// A failure in this setter is printed and the launch continues.
				Service.getInstance().setCatagory14(
						subItems14
								.get(position).getID());

			} catch (Exception e) {
				e.printStackTrace();

			}
			String title=subItems14.get(position).getName();
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			String catagoryTitle="14";
			intent.putExtra("Category", catagoryTitle);
			intent.putExtra("Category2", subItems14.get(position).getID());
			
			intent.putExtra("title", title);
			
			intent.putExtra("startType", 2); 
			// Id 14 is slot two, so 2 is passed here and by the LittleRelative2 heading.
			TaskRabbit_SerchActivity.setSelectedKindPos(2);
			 NavPopWindow.getCatagoryId(catagoryTitle, "");
	 	    startActivity(intent);
			
		}
	};
	/*
	 * 子项点击跳转 种类21
	 */
	OnItemClickListener listener21 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 
			try {
				Service.getInstance().setCatagory21(
						subItems21
								.get(position).getID());

			} catch (Exception e) {
				e.printStackTrace();

			}
			String title=subItems21.get(position).getName();
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			String catagoryTitle="21";
			intent.putExtra("Category", catagoryTitle);
			intent.putExtra("Category2", subItems21.get(position).getID());
			intent.putExtra("startType", 2); 
			
			intent.putExtra("title", title);
			 // Id 21 is slot three, hence 3, matching the LittleRelative3 heading.
			 TaskRabbit_SerchActivity.setSelectedKindPos(3);
			 NavPopWindow.getCatagoryId(catagoryTitle, "");
	 	    startActivity(intent);
			
		}
	 
	};
	 
	/*
	 * 子项点击跳转 种类4
	 */
	OnItemClickListener listener4 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 
			try {
				Service.getInstance().setCatagory4(
						subItems4
								.get(position).getID());

			} catch (Exception e) {
				e.printStackTrace();

			}
			String title=subItems4.get(position).getName();
			String catagoryTitle="4";
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			intent.putExtra("Category", catagoryTitle);
			intent.putExtra("Category2", subItems4.get(position).getID());
			
			intent.putExtra("startType", 2); 
			 // Id 4 is slot four, hence 4; the value is set before the extras are finished, which
			 // does not matter since it goes to a static setter, not the intent.
			 TaskRabbit_SerchActivity.setSelectedKindPos(4);
			intent.putExtra("title", title);
			 NavPopWindow.getCatagoryId(catagoryTitle, "");
	 	    startActivity(intent);
		}
	 
	};
	
	/*
	 * 子项点击跳转 种类24
	 */
	OnItemClickListener listener24 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 
			try {
				Service.getInstance().setCatagory24(
						subItems24
								.get(position).getID());

			} catch (Exception e) {
				e.printStackTrace();

			}
			String title=subItems24.get(position).getName();
			String catagoryTitle="24";
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			intent.putExtra("Category", catagoryTitle);
			intent.putExtra("Category2", subItems24.get(position).getID());
			intent.putExtra("startType", 2); 
			intent.putExtra("title", title);
			 // Id 24 is slot five, hence 5, matching the LittleRelative5 heading.
			 TaskRabbit_SerchActivity.setSelectedKindPos(5);
			 NavPopWindow.getCatagoryId(catagoryTitle, "");
	 	    startActivity(intent);
			 
			 
		}
	 
	};
	/*
	 * 子项点击跳转 种类27
	 */
	OnItemClickListener listener27 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 
			try {
				Service.getInstance().setCatagory27(
						subItems27
								.get(position).getID());

			} catch (Exception e) {
				e.printStackTrace();

			}
			String title=subItems27.get(position).getName();
			String catagoryTitle="27";
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			intent.putExtra("Category", catagoryTitle);
			intent.putExtra("Category2", subItems27.get(position).getID());
			
			intent.putExtra("startType", 2); 
			 // Id 27 is slot six, hence 6, matching the LittleRelative6 heading.
			 TaskRabbit_SerchActivity.setSelectedKindPos(6);
			intent.putExtra("title", title);
			 NavPopWindow.getCatagoryId(catagoryTitle, "");
	 	    startActivity(intent);
		}
	 
	};
	/*
	 * 子项点击跳转 种类11
	 */
	OnItemClickListener listener11 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 
			try {
				Service.getInstance().setCatagory11(
						subItems11
								.get(position).getID());

			} catch (Exception e) {
				e.printStackTrace();

			}
			String title=subItems11.get(position).getName();
			String catagoryTitle="11";
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			intent.putExtra("Category", catagoryTitle);
			intent.putExtra("Category2", subItems11.get(position).getID());
			intent.putExtra("startType", 2); 	 
			intent.putExtra("title", title);
			 // Id 11 is slot eight, hence 8, while listener17 below passes 7; the numbers follow
			 // the slot order, not the order of the listeners.
			 TaskRabbit_SerchActivity.setSelectedKindPos(8);
			 NavPopWindow.getCatagoryId(catagoryTitle, "");
	 	   startActivity(intent);
			
		}
	 
	};
	
	/*
	 * 子项点击跳转 种类17
	 */
	OnItemClickListener listener17 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 
			try {
				Service.getInstance().setCatagory17(
						subItems17
								.get(position).getID());

			} catch (Exception e) {
				e.printStackTrace();

			}
			
			String title=subItems17.get(position).getName();
			String catagoryTitle="17";
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			intent.putExtra("Category", catagoryTitle);			
			intent.putExtra("Category2", subItems17.get(position).getID());
			intent.putExtra("startType", 2); 			 
			intent.putExtra("title", title);
			 // Id 17 is slot seven, hence 7, matching the LittleRelative7 heading.
			 TaskRabbit_SerchActivity.setSelectedKindPos(7);
			 NavPopWindow.getCatagoryId(catagoryTitle, "");
	 	    startActivity(intent);
		}
	 
	};
	
	//返回主界面
	private void back() {
		// Clearing key and category here resets the shared search state only when this screen is
		// left by its back row or the back key, not when a category screen is opened.
		ServiceSearch.cond.key=null;
		
		ServiceSearch.cond.category=null;
		
	    finish();		
	}

	//返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so back() decides how the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		// Keys other than back reach the default handling.
		return super.onKeyDown(keyCode, event);
	}
	 
	
	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
				back();
			break;
		case R.id.SerchEditText: //搜索界面
			 
			Intent intent_search = new Intent(
					Home_ServiceCategoryActivity.this,Search_InputActivity.class);
			// Started for a result under REQUEST_CODE_SEARCH instead of startActivity.
			startActivityForResult(intent_search, REQUEST_CODE_SEARCH);
			break;
		case R.id.LittleRelative1:
			 // Scans the first-level list for id 7 again instead of using a stored item. If no
			 // item has that id, nothing starts, and if the id appears twice, the screen is
			 // started once for each copy.
			 for (int i = 0; i < categoryItems.size(); i++) {
					CategoryItem item = categoryItems.get(i);
					
					String id = item.getID();

			if (id.equals("7")) {
				
				String title=item.getName();
				Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
				// Only the first-level id is sent, and the Service singleton is not updated,
				// unlike a grid tap.
				intent.putExtra("Category", id);
				
				intent.putExtra("startType", 2); 
				 
				intent.putExtra("title", title);
				 TaskRabbit_SerchActivity.setSelectedKindPos(1);
				 NavPopWindow.getCatagoryId(id, "");
		 	    startActivity(intent);
			}
			 }
			 break;
		case R.id.LittleRelative2:
			 // The same scan is used for id 14; slot two passes kind position 2.
			 for (int i = 0; i < categoryItems.size(); i++) {
			 
				CategoryItem item = categoryItems.get(i);
				String id = item.getID();
				
		if (id.equals("14")) {		
			String title=item.getName();
			Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
			intent.putExtra("Category", id);
			intent.putExtra("startType", 2); 
			intent.putExtra("title", title);
			 TaskRabbit_SerchActivity.setSelectedKindPos(2);
			 NavPopWindow.getCatagoryId(id, "");
	 	    startActivity(intent);
		}	
			 }	
			break;
		case R.id.LittleRelative3:

			 // The same scan is used for id 21; slot three passes kind position 3.
			 for (int i = 0; i < categoryItems.size(); i++) {
				 
					CategoryItem item = categoryItems.get(i);
					String id = item.getID();
					
			if (id.equals("21")) {
		
				String title=item.getName();
				Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
				intent.putExtra("Category", id);
				intent.putExtra("startType", 2); 
				 
				intent.putExtra("title", title);
				 TaskRabbit_SerchActivity.setSelectedKindPos(3);
				 NavPopWindow.getCatagoryId(id, "");
		 	    startActivity(intent);
			}
			 }
			break;
		case R.id.LittleRelative4:

			 // The same scan is used for id 4; slot four passes kind position 4.
			 for (int i = 0; i < categoryItems.size(); i++) {
				 
				CategoryItem item = categoryItems.get(i);
				String id = item.getID();
		
			if (id.equals("4")) {
				String title=item.getName();
				Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
				intent.putExtra("Category", id);
				intent.putExtra("startType", 2); 
				 
				intent.putExtra("title", title);
				 TaskRabbit_SerchActivity.setSelectedKindPos(4);
				 NavPopWindow.getCatagoryId(id, "");
		 	    startActivity(intent);
			}
			 
			 }
			break;
		case R.id.LittleRelative5:
			 // The same scan is used for id 24; slot five passes kind position 5.
			 for (int i = 0; i < categoryItems.size(); i++) {
				 
					CategoryItem item = categoryItems.get(i);
					String id = item.getID();
			if (id.equals("24")) {
				String title=item.getName();
				Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
				intent.putExtra("Category", id);
				intent.putExtra("startType", 2); 
				 
				intent.putExtra("title", title);
				 TaskRabbit_SerchActivity.setSelectedKindPos(5);
				 NavPopWindow.getCatagoryId(id, "");
		 	    startActivity(intent);
			}
			 }
			break;
		case R.id.LittleRelative6:
			 // The same scan is used for id 27; slot six passes kind position 6.
			 for (int i = 0; i < categoryItems.size(); i++) {
				 
					CategoryItem item = categoryItems.get(i);
					String id = item.getID();
			if (id.equals("27")) {
				String title=item.getName();
				Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
				intent.putExtra("Category", id);
				intent.putExtra("startType", 2); 
				 
				intent.putExtra("title", title);
				 TaskRabbit_SerchActivity.setSelectedKindPos(6);
				 NavPopWindow.getCatagoryId(id, "");
		 	    startActivity(intent);
			}
			 }
			break;
		case R.id.LittleRelative7:
			 // The same scan is used for id 17; slot seven passes kind position 7.
			 for (int i = 0; i < categoryItems.size(); i++) {
				 
					CategoryItem item = categoryItems.get(i);
					String id = item.getID();
			if (id.equals("17")) {
				String title=item.getName();
				Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
				intent.putExtra("Category", id);
				intent.putExtra("startType", 2); 
				 
				intent.putExtra("title", title);
				 TaskRabbit_SerchActivity.setSelectedKindPos(7);
				 NavPopWindow.getCatagoryId(id, "");
		 	    startActivity(intent);
			}
			 }		
			break;
		case R.id.LittleRelative8:
			 // The same scan is used for id 11; slot eight passes kind position 8, matching
			 // listener11.
			 for (int i = 0; i < categoryItems.size(); i++) {
				 
					CategoryItem item = categoryItems.get(i);
					String id = item.getID();
			if (id.equals("11")) {
				String title=item.getName();
				Intent intent = new Intent(Home_ServiceCategoryActivity.this,TaskRabbit_SerchActivity.class);
				intent.putExtra("Category", id);
				intent.putExtra("startType", 2); 
				 
				intent.putExtra("title", title);
				 TaskRabbit_SerchActivity.setSelectedKindPos(8);
				 NavPopWindow.getCatagoryId(id, "");
		
		 	    startActivity(intent);
			}
			 }
			break;
		}
	}

}
