/*
 * Lets the user pick a start and end time and one of two kinds, and turns those choices into the
 * shared static filter ServiceSearch.cond before opening Search_ResultActivity. onCreate fills the
 * screen from cond. The date picker callback and the two kind labels then change the screen, and
 * setFilter reads the screen back into cond. So the two time labels' texts and the two kind flags
 * are the state passed between these steps. Tapping a kind opens the result list at once and keeps
 * this screen under it, while the apply button finishes this screen first; reset clears both the
 * screen and cond.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.mode.ServiceSearch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Home_FilterMoreActivity extends Activity {
	
	//筛选条件界面
	private RelativeLayout backLayout; //返回
	private Button useScreeningButton; //使用筛选
	private TextView resetTextView; //重置
	private TextView unusedText;
	
	LinearLayout serviceTimeLayout; //服务时间
	/**
	 * Besides showing the start, this text is read back by setFilter: the exact text 选择时间 means no
	 * start time, and any other text is parsed as a MM月dd日HH点 label with a year added.
	 */
	TextView startTimeText; //起始时间Text
	/**
	 * The exact text 一, written by clearEndTime, tells setFilter there is no end time; with any
	 * other text setFilter takes the end date from PickedDays, not from this label.
	 */
	TextView endTimeText; //终止时间Text
	TextView taskKindsText; //任务兔种类Text
	TextView masterKindsText; //兔子种类Text
	
	/**
	 * The flags map to cond.method both ways: restoreConditions turns null into both flags set, 1
	 * into only taskKindSelected and 2 into only masterKindSelected; setFilter turns both set into
	 * null, task only into 1 and master only into 2.
	 */
	boolean taskKindSelected = false;//是否已选择任务兔种类
	boolean masterKindSelected = false;//是否已选择兔子种类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__screening_conditions);
		initViews();
		restoreConditions();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, so each start call here has a
		// matching end call.
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen"); // 统计页面时长
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	
	private void initViews(){
		backLayout = (RelativeLayout) this.findViewById(R.id.backRelative);
		useScreeningButton = (Button) this.findViewById(R.id.useScreeningBtn);
		resetTextView = (TextView) this.findViewById(R.id.reSetTV);
		serviceTimeLayout = (LinearLayout) this.findViewById(R.id.serviceTime);
		startTimeText = (TextView) this.findViewById(R.id.startTimeContent);
		endTimeText = (TextView) this.findViewById(R.id.endTimeContent);
		taskKindsText = (TextView)findViewById(R.id.rwtKindsTV);
		masterKindsText = (TextView)findViewById(R.id.mastertKindsTV);
		
		backLayout.setOnClickListener(clickListener);
		useScreeningButton.setOnClickListener(clickListener);
		resetTextView.setOnClickListener(clickListener);
		serviceTimeLayout.setOnClickListener(clickListener);
		taskKindsText.setOnClickListener(clickListener);
		masterKindsText.setOnClickListener(clickListener);
		
	}
	 
	/**从缓存中获取条件到界面*/
	void restoreConditions(){
		
	    // A method that is not null, 1 or 2 leaves both flags false, so both kind labels get
	    // textColorY.
	    String method=ServiceSearch.cond.method;
	    if(method!=null)//有了筛选条件
	    {
	    	if(method.equals("2"))
	    	{
	    		masterKindSelected=true;
	    		
	    	}
	    	else if(method.equals("1"))
	    	{
	    		taskKindSelected=true;
	    	 
	    		
	    	}
	    	
	    }
	    else
	    {
	    	 masterKindSelected=true;
	    	 taskKindSelected=true;
	    }
	    updateKindColors();
	    // Only the non-null ends are written to the labels; a null d0 leaves the start label with
	    // the text it already has.
	    if(ServiceSearch.cond.d0!=null )
	    {
	    	setTimeLabel(ServiceSearch.cond.d0, 0);
	    	startTimeText.setTextColor(getResources().getColor(R.color.sky_blue));
	    }
	    
	    if(ServiceSearch.cond.d1!=null){
	    	setTimeLabel(ServiceSearch.cond.d1, 1);
	    	endTimeText.setTextColor(getResources().getColor(R.color.sky_blue));
	    }
	    
	    
	}
	
	/**更新筛选条件栏*/
	private void updateKindColors(){
		if(taskKindSelected){
			taskKindsText.setTextColor(getResources().getColor(R.color.sky_blue));
		}else{
			taskKindsText.setTextColor(getResources().getColor(R.color.textColorY));
		}
		
		if(masterKindSelected){
			masterKindsText.setTextColor(getResources().getColor(R.color.sky_blue));
		}else{
			masterKindsText.setTextColor(getResources().getColor(R.color.textColorY));
		}
		
	}
	 
	//日期选择器
	com.weldafen.app.util.DatePicker datePicker;
	
	/**打开日期选择器*/
	final void openDatePicker(){
		
			// A new picker is built on every tap and seeded with the start and end stored in cond,
			// not with what the labels show now; picks come back through datePickListener.
			datePicker = new com.weldafen.app.util.DatePicker(this,  this.datePickListener,ServiceSearch.cond.d0,
					ServiceSearch.cond.d1);

			datePicker.show();
	 
	}
	
	/**设置时间标签*/
	final void setTimeLabel(Date d,int tpe){
		if(d!=null)
		{
		// The label has month, day and hour as two digits each and no year; setFilter parses this
		// exact shape back with a yyyy年 prefix, so the two patterns must change together.
		String s= new SimpleDateFormat("MM月dd日HH点").format(d);
		if(tpe==0){
			startTimeText.setText(s);
			
			startTimeText.setTextColor(getResources().getColor(R.color.sky_blue));
		}
		else
		{
			endTimeText.setText(s);
			
			endTimeText.setTextColor(getResources().getColor(R.color.sky_blue));
		}
		}
		else
		{
			// A null start (tpe 0) changes nothing, while a null end resets the end label to its 一
			// placeholder.
			if(tpe==1)//结束时间清除
			{
			clearEndTime();
			}
		}
		
	}
	
	/**日期选择回调*/
	private com.weldafen.app.util.DatePicker.DatePickListener datePickListener = new com.weldafen.app.util.DatePicker.DatePickListener() {

		public void  onDatePicked(Date d,int tpe){
			setTimeLabel(d,tpe);
			 
		}
	};
	
	
	/**重置筛选*/
	void resetFilter()
	{
		
		// This must be the same text setFilter tests for, or a reset start would be parsed as a
		// date and fail.
		startTimeText.setText("选择时间");
		
		startTimeText.setTextColor(getResources().getColor(R.color.sky_blue));
		clearEndTime();
		taskKindsText.setTextColor(getResources().getColor(R.color.textColorY));
		masterKindsText.setTextColor(getResources().getColor(R.color.textColorY));
		// The flags are cleared too, so updateKindColors keeps the colours set by the two lines
		// above.
		taskKindSelected=false;
		masterKindSelected=false;
		updateKindColors();
		Toast.makeText(getApplicationContext(), "重置成功", Toast.LENGTH_SHORT).show();
		
		
		// With method null, the next restoreConditions marks both kinds as selected again.
		ServiceSearch.cond.hasTimeCond=false;
		ServiceSearch.cond.method=null;
		ServiceSearch.cond.d0=null;
		ServiceSearch.cond.d1=null;
		
	}
	
	/**清除结束时间*/
	private void clearEndTime()
	{
		// 一 is the marker setFilter checks for an empty end time.
		endTimeText.setText("一");
		endTimeText.setTextColor(getResources().getColor(R.color.textColorY));
	}
	
	ServiceDate_ItemEntity dateItem = new  ServiceDate_ItemEntity();
	/**控件点击事件*/
	View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.backRelative:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			case R.id.reSetTV:
				//重置筛选条件
				resetFilter();
				
				break;
			case R.id.serviceTime:{
				//弹出日期选择			 
				openDatePicker();
			}
				break;
				
				case R.id.rwtKindsTV:
				{
					// setFilter inside startUpSearchAct turns the two flags into cond.method.
					taskKindSelected=true;
					masterKindSelected=false;
					updateKindColors();

			        //转向搜索界面
					startUpSearchAct();
				}
				
				 
				break;
				case R.id.mastertKindsTV:
				{
					taskKindSelected=false;
					masterKindSelected=true;
					updateKindColors();

			        //转向搜索界面
					startUpSearchAct();
				}
				                         
				 
				break;
				
				case R.id.useScreeningBtn:
					Bundle b=new Bundle();
					
					// An empty keyword sends empty key_search and keyword; otherwise the keyword
					// is passed on along with a fixed key_search marker.
					if(Home_FilterMoreActivity.this.getIntent().getStringExtra("keyword").toString().equals("")){
					b.putString("key_search", "");
					b.putString("keyword", "");
					}else{
						b.putString("keyword", Home_FilterMoreActivity.this.getIntent().getStringExtra("keyword").toString());	
						b.putString("key_search", "keyword_search11111111111111111111111111111111111111111111122222");
				
					}
					Intent it=new Intent(Home_FilterMoreActivity.this,Search_ResultActivity.class);
					it.putExtras(b);
					
					//为ServiceSearch.cond 设置时间筛选条件
					setFilter();
					
					
					  // This path passes 0 and startUpSearchAct passes -1, so
					  // TaskRabbit_SerchActivity can tell which way the list was opened.
					  TaskRabbit_SerchActivity.setSelectedKindPos(0);
					// Finishing before starting the list means back from the list does not return
					// here. startUpSearchAct does not finish, so back from there returns to this
					// screen. The screen that opened this one for a result shows the filter too.
					setResult(RESULT_OK);
					finish();
					startActivity(it);
					
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
			 
			}
		}
		
		/**设置搜索条件（时间）*/
		private void setFilter(){

			// Both ends are nulled first, so a start label that fails to parse leaves d0 null and
			// no earlier end date survives.
			ServiceSearch.cond.d0=null;
			ServiceSearch.cond.d1=null;
			
			String s=startTimeText.getText().toString();
			if(s.equals("选择时间"))
			{
				ServiceSearch.cond.d0=null;
			}
			else
			{
				
				// The label has no year: the current one is taken, or the next one for a month
				// already past.
				SimpleDateFormat f =new SimpleDateFormat("yyyy年MM月dd日HH点");
				
				try {
					Calendar c=Calendar.getInstance();
					c.setTime(f.parse(Calendar.getInstance().get(Calendar.YEAR)+"年"+s));
					// Months are zero-based: a label month of 2 read while the current month is 10
					// is moved to next year, while a label in the current month stays in this
					// year.
					if(c.get(Calendar.MONTH)<Calendar.getInstance().get(Calendar.MONTH))
						c.add(Calendar.YEAR, 1);
					ServiceSearch.cond.d0=c.getTime();
				} catch (ParseException e) {
				 
					e.printStackTrace();
				}
			}
			
			if(endTimeText.getText().toString().equals("一"))
			{
				ServiceSearch.cond.d1=null;
			}
			else
			{
				ServiceSearch.cond.d1=PickedDays.getSelectedDate();
			}
			
			
			//处理兔子种类
			if( taskKindSelected&& masterKindSelected  )//如果兔子兔子种类都选了，对应服务方法为“任意“
			{
				ServiceSearch.cond.method=null;
			}
			else
			if(taskKindSelected)//兔子
			{
				ServiceSearch.cond.method="1";
			}
			else
			if(masterKindSelected)//师傅
			{
				ServiceSearch.cond.method="2";
			}
			
			// In this class setFilter only ever sets hasTimeCond to true, and only resetFilter
			// clears it.
			if(ServiceSearch.cond.d0!=null || ServiceSearch.cond.d1!=null)
			ServiceSearch.cond.hasTimeCond=true;//设置了筛选条件
			
		}

		// Writes cond before the list opens, so Search_ResultActivity sees the kind just tapped;
		// unlike the apply button it does not finish this screen, and it tags the search as
		// method.
		private void startUpSearchAct()
		{
			//为ServiceSearch.cond 设置时间筛选条件
					
					setFilter();
					
					Bundle b=new Bundle();
					b.putString("key_search", "method");
					
					
					TaskRabbit_SerchActivity.setSelectedKindPos(-1);
					
			        Intent intent = new Intent();
			        intent.putExtras(b);
				 
			        intent.setClass(Home_FilterMoreActivity.this, Search_ResultActivity.class);
			        startActivity(intent);
			       
			        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			    
				 
		}
		
	};

}
