/*
 * Lets the user pick a first-level service category from a grid. Tapping a cell stores that
 * category's ID on the shared Service instance and redraws the grid. Confirming either returns
 * RESULT_OK to a caller that opened the page from the edit screen or opens the publish-service
 * page, depending on a boolean extra read in onCreate. The back image and back area close the page
 * with no result.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.CategoryGridAdapter;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceCategory;

import java.util.List;

public class TaskRabbit_KindsActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 标记，表示本页面是从编辑页被打开的
	public static final String EXTRA_FROM_EDIT_PAGE = "fromeditpage";
	// 标志,默认为false
	private boolean fromEditPage = false;
	// 分类列表
	private GridView kindGridView;
	// 返回键
	private ImageView backImage;
	// 标题
	private TextView titleText;
	// 确认按钮
	private TextView sureText;
	// 返回区域
	private RelativeLayout backLayout;
	// 确认区域
	private RelativeLayout finishLayout;

	// 分类1级列表对象
	private List<ServiceCategory.CategoryItem> categoryItems;
	// 分类适配器
	private CategoryGridAdapter categoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__kinds);
		// A launch without the extra leaves fromEditPage false, so confirming then opens the
		// publish-service page.
		readIntent();
		initViews();
		// This must follow initViews, since it sets the adapter on the grid found there.
		loadCategories();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	// 读取启动页面的意图
	private void readIntent() {
		// 是否从编辑页打开
		fromEditPage = getIntent().getBooleanExtra(EXTRA_FROM_EDIT_PAGE, false);
	}

	// 初始化组件
	private void initViews() {
		// 分类列表
		kindGridView = (GridView) findViewById(R.id.kindGridView);
		// 返回键
		backImage = (ImageView) findViewById(R.id.back);
		// 确认按钮
		sureText = (TextView) findViewById(R.id.kindSure);
		// 标题
		titleText = (TextView) findViewById(R.id.kindsTitle);
		// 返回区域
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		// 确认区域
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

		// 去除分类列表的选中背景
		kindGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 为返回键和GridView添加事件监听
		backImage.setOnClickListener(this);
		// Item clicks store the category; the confirm text and area only close or move on.
		kindGridView.setOnItemClickListener(this);
		sureText.setOnClickListener(this);
		// 为返回区域和确认区域添加事件监听
		finishLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	// 加载分类数据
	private void loadCategories() {
		// 显示一级分类
		categoryItems = ServiceCategory.getCategoryLevelOne();
		categoryAdapter = new CategoryGridAdapter(getApplicationContext(),
				categoryItems);
		kindGridView.setAdapter(categoryAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes categoryItems, the same list given to the adapter, so the tapped cell
		// and the stored ID match.
		String categoryId = categoryItems.get(position).getID();
		// 保存任务分类
		Service.getInstance().setCatagory(categoryId);
		// Redraws every cell so the grid can reflect the newly stored category.
		categoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.finishRelative) {
			// From the edit screen the caller gets RESULT_OK; otherwise the publish page is opened
			// and this page finishes so it is not left behind it.
			if (fromEditPage) {
				// 从编辑页打开，返回结果
				setResult(RESULT_OK);
				finish();
			} else {
				// 否则进入发布服务页
				startActivity(new Intent(this,
						TaskRabbit_PublishServiceActivity.class));
				finish();
			}
		} else if (v.getId() == R.id.backRelative) {
			finish();
		} else if (v.getId() == R.id.kindSure) {
			if (fromEditPage) {
				setResult(RESULT_OK);
				finish();
			} else {
				startActivity(new Intent(this,
						TaskRabbit_PublishServiceActivity.class));
				finish();
			}
		}
	}
}
