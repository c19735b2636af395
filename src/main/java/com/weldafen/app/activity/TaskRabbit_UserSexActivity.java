/*
 * Lets the user pick one of two sex options loaded from the local entity store and saves the
 * chosen entry's ID on the current user. onCreate binds the views, labels the two rows from the
 * first two stored entries, then ticks the box whose entry ID matches the user's current value.
 * Tapping a row ticks its box and clears the other. The confirm text writes the chosen ID back
 * before finishing with RESULT_OK, and the back icon closes with no result. Every method that
 * reads sexItems first checks that it holds at least two entries.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Sex_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.User;

import java.util.List;

public class TaskRabbit_UserSexActivity extends Activity implements View.OnClickListener {
	/* 关闭用户性别设置页面 */
    private ImageView backButton;//返回按钮
    /* 页面标题 */
    private TextView titleText;//标题
    /* 确定按钮 */
    private TextView sureText;//确定按钮
    /* 第一个性别 */
    private RelativeLayout layout1;//第一个选项
    /* 第二个性别 */
    private RelativeLayout layout2;//第二个选项
    /* 第一个性别文字 */
    private TextView sexText1;
    /* 第二个性别文字 */
    private TextView sexText2;
    /* 第一个性别勾选框 */
    private CheckBox sexCheck1;
    /* 第二个性别勾选框 */
    private CheckBox sexCheck2;
    /**
     * Filled by loadSexItems. Only indexes 0 and 1 are used, each mapped to the row and box of the
     * same number.
     */
    private List<Sex_ItemEntity> sexItems;//性别列表
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__user_sex);
        initViews();//初始化各种View对象
        loadSexItems();
        selectCurrentSex();
        
    }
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
    
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.userSexTitle);
        sureText = (TextView) findViewById(R.id.suerTV);
        layout1 = (RelativeLayout) findViewById(R.id.userSexRelative1);
        layout2 = (RelativeLayout) findViewById(R.id.userSexRelative2);
        sexText1 = (TextView) findViewById(R.id.userSexTV1);
        sexText2 = (TextView) findViewById(R.id.userSexTV2);
        sexCheck1 = (CheckBox) findViewById(R.id.userSexCheck1);
        sexCheck2 = (CheckBox) findViewById(R.id.userSexCheck2);
        backButton.setOnClickListener(this);
        sureText.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
    }

    private void loadSexItems() {
		// The rows keep their layout text when fewer than two entries come back, and any entries
		// past the second are ignored.
		sexItems = EntityDb.findAll(Sex_ItemEntity.class);
		if(sexItems.size() >= 2) {
			sexText1.setText(sexItems.get(0).getName());
			sexText2.setText(sexItems.get(1).getName());
		}
	}
    /**
     * With fewer than two entries in sexItems the boxes are left as they are. A sex value that
     * matches neither ID leaves both boxes unchecked.
     */
    private void selectCurrentSex() {
    	if(sexItems.size() < 2) {
    		return;
    	}
    	String sex = User.getInstance().getSex();
		if(TextUtils.equals(sex, sexItems.get(0).getID())) {
			sexCheck1.setChecked(true);
		}else{
			sexCheck1.setChecked(false);
		}
		if(TextUtils.equals(sex, sexItems.get(1).getID())) {
			sexCheck2.setChecked(true);
		}else{
			sexCheck2.setChecked(false);
		}
	}
	@Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.suerTV: {
            	// Without two entries there is no ID to store, so the screen closes with no result
            	// set.
            	if(sexItems.size() < 2) {
            		finish();
            		break;
            	}
            	User_ItemEntity user = User.getInstance();
            	// Box one decides alone: if it is unchecked, the second entry's ID is saved even
            	// when box two is unchecked too. For example, a user whose sex matched neither ID
            	// and who taps confirm at once gets the second ID.
            	if(sexCheck1.isChecked()) {
            		user.setSex(sexItems.get(0).getID());
            	}else{
            		user.setSex(sexItems.get(1).getID());
            	}
        		setResult(RESULT_OK);
                finish();
                break;
            }
            case R.id.userSexRelative1: {
            	// Setting both boxes on each tap keeps them mutually exclusive, which the confirm
            	// branch relies on.
            	sexCheck1.setChecked(true);
            	sexCheck2.setChecked(false);
            	break;
            }
            case R.id.userSexRelative2: {
            	sexCheck1.setChecked(false);
            	sexCheck2.setChecked(true);
            	break;
            }
        }
    }
}
