/*
 * Shows the user's companies as a list loaded through UserCompany.getAll and links to the detail
 * and add screens. initViews wires the clicks and starts the load. The asynchronous
 * CompanyListCallback then takes the rows held by the model and binds them with a CompanyAdapter.
 * A RESULT_OK returned for REQUEST_CODE loads the list again, so a newly added company appears.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.weldafen.app.adapter.CompanyAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.UserCompany_ItemEntity;
import com.weldafen.app.mode.UserCompany;
import com.weldafen.app.util.ListViewUtil;

import java.util.List;

/**
 * 用户公司列表界面
 */
public class TaskRabbit_UserComListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private RelativeLayout backLayout;		// 后退按钮
	private RelativeLayout addLayout;		// 添加按钮
	
	private ListView companyList;			// 公司列表控件
	private List<UserCompany_ItemEntity> companies;	// 公司实体集合
	private CompanyAdapter adapter;					// 公司适配器
	private Intent detailIntent;
	/**
	 * Shared by the detail and add screens, so a RESULT_OK from either one triggers a reload.
	 */
	private static final int REQUEST_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__user_com_list);
		
		initViews();
	}
	
	/**
	 * 界面初始化，后退和添加按钮以及相关操作
	 */
	private void initViews(){
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		addLayout = (RelativeLayout) findViewById(R.id.addRelative);
		
		companyList = (ListView) findViewById(R.id.listView);
		
		backLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		companyList.setOnItemClickListener(this);
		
		loadCompanies();
	}
	
	/**
	 * 加载公司列表信息
	 */
	private void loadCompanies(){
		UserCompany.getAll(new CompanyListCallback());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		detailIntent = new Intent(TaskRabbit_UserComListActivity.this,TaskRabbit_ShowUserCompanyActivity.class);
		// position indexes companies, the same list the adapter was built from, so the clicked row
		// and the id match.
		String cid = companies.get(position).getID();
		com.umeng.socialize.utils.h.b("list.get(position).getID()", cid+"");
		// The detail screen receives the company id in the "id" extra.
		detailIntent.putExtra("id", cid);
		startActivityForResult(detailIntent, REQUEST_CODE);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==REQUEST_CODE){
				loadCompanies();
			}
		}
	}
	
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.backRelative:
			// Back explicitly opens the edit-personal screen as well as closing this one.
			Intent back = new Intent(this, TaskRabbit_EditPersonalActivity.class);
			startActivity(back);
			finish();
			break;

		case R.id.addRelative:
			Intent intent = new Intent(this, TaskRabbit_WorkMessageActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 返回用户公司列表信息
	 */
	class CompanyListCallback extends ResultCallback{

		@Override
		public void onFinish(boolean success, int statusCode, Object data) {
			// A list reply carries its rows in data; the entity argument is unused.
			showCompanies(success,statusCode , data instanceof UserCompany_ItemEntity ? (UserCompany_ItemEntity) data : null);
		}
		
		public void showCompanies(boolean success,int statusCode,UserCompany_ItemEntity data){
			if(success) {
				// The rows come from the model rather than from data; a success with no rows
				// leaves the list as it was.
				companies = UserCompany.getRowsInstance();
				if (companies != null) {
					ListViewUtil listViewUtil = new ListViewUtil();
					adapter = new CompanyAdapter(companies, TaskRabbit_UserComListActivity.this);
					companyList.setAdapter(adapter);
					// Runs after setAdapter, so the height it sets is based on the new adapter.
					listViewUtil.setListViewHeight(companyList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
