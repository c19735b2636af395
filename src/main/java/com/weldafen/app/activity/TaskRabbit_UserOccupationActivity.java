/*
 * Lets the user enter a job title and pick one profession from the list stored in EntityDb.
 * loadData fills the title box from the shared user entity and builds one ProfessionItem per
 * stored profession, marking the user's current one. After any item click exactly one item is
 * selected. On finish, saveOccupation requires both a title and a selected profession, then writes
 * them and returns RESULT_OK.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.adapter.ProfessionAdapter;
import com.weldafen.app.adapter.ProfessionAdapter.ProfessionItem;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Profession_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户职业信息界面
 */
public class TaskRabbit_UserOccupationActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageView backImage;		// 后退按钮
	private TextView sureView;			// 确定按钮
	private EditText positionEdit;		// 职位编辑控件
	private ListView occupationList;	// 职业列表
	
	private RelativeLayout backLayout;		// 后退按钮
	private RelativeLayout finishLayout;	// 确定按钮
	
	/**
	 * Backing list of the ProfessionAdapter; until saveOccupation reads them, the selected flags
	 * here are the only record of the choice.
	 */
	private List<ProfessionItem> occupationItems = new ArrayList<ProfessionAdapter.ProfessionItem>();
	
	// 初始化相关资源，定义 OnCreate 函数对页面进行布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__user_occupation);
		
		initViews();
		loadData();
	}

	/**
	 * 统计相关用户活动界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	
	/**
	 * 界面初始化，后退、确定按钮、职位编辑框和职业列表
	 */
	private void initViews(){
		backImage = (ImageView) findViewById(R.id.back);
		sureView = (TextView) findViewById(R.id.suerTV);
		positionEdit = (EditText) findViewById(R.id.userPositionContent);
		occupationList = (ListView) findViewById(R.id.userOccupationList);
		
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		
		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		occupationList.setOnItemClickListener(this);
	}
	
	/**
	 * 加载职业选择列表信息
	 */
	private void loadData(){
		User_ItemEntity instance = User.getInstance();
		String position = instance.getPosition();
		if (!TextUtils.isEmpty(position)) {
			positionEdit.setText(position);
		}
		String profession = instance.getProfession();
		// Each stored profession becomes one row, in the order findAll returns them.
		List<Profession_ItemEntity> itemEntities = EntityDb.findAll(Profession_ItemEntity.class);
		for (Profession_ItemEntity entity : itemEntities) {
			ProfessionItem item = new ProfessionItem();
			item.id = entity.getID();
			item.name = entity.getName();
			// TextUtils.equals accepts nulls, and a row is marked when its id equals the stored
			// profession.
			if (TextUtils.equals(profession, item.id)) {
				item.selected = true;
			}else{
				item.selected = false;
			}
			occupationItems.add(item);
		}
		ProfessionAdapter professionAdapter = new ProfessionAdapter(this, occupationItems);
		occupationList.setAdapter(professionAdapter);
	}
	
	/**
	 * 职业列表单击事件监听，点击事件列表序号 ProfessionAdapter.ProfessionItem
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the list are ignored instead of indexing past its end.
		if(position<0||position>=occupationItems.size()){
			return;
		}
		// Clearing every flag first keeps the choice single: clicking row 3 after row 1 leaves
		// only row 3 selected.
		for(ProfessionItem pi:occupationItems){
			pi.selected = false;
		}
		occupationItems.get(position).selected = true;
		((ProfessionAdapter)occupationList.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * 页面控件单击事件监听：后退和完事按钮
	 */
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.backRelative:
			finish();
			break;
			
		case R.id.finishRelative:
			saveOccupation();
			break;
		}
	}
	
	/**
	 * 保存职业信息
	 */
	private void saveOccupation(){
		String profession = "";
		User_ItemEntity instance = User.getInstance();
		String positon = positionEdit.getText().toString();
		// The title is written to the entity before the profession is checked. A missing
		// profession therefore still leaves the new title stored, without RESULT_OK.
		if(!TextUtils.isEmpty(positon)){
			instance.setPosition(positon);
		}else{
			Toast.makeText(this, "请填写您的职业", 0).show();
			return;
		}
		// The first selected row wins; after any item click only one row is selected.
		for(ProfessionItem pi:occupationItems){
			if(pi.selected){
				profession = pi.id;
				break;
			}
		}
		// Empty when no row is selected, for instance when the stored profession matched no row
		// and nothing was clicked.
		if(TextUtils.isEmpty(profession)){
			ToastUtil.makeText(this,"请选择您所从事的行业", 0).show();
			return;
		}
		instance.setProfession(profession);
		setResult(RESULT_OK);
		finish();
	}
}
