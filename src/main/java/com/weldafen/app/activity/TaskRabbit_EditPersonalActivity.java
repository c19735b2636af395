/*
 * Shows and edits the user profile held in the shared User instance, with work and education
 * summaries and third-party account bindings. onCreate binds the views, which also paints the
 * binding icons and count, then refreshProfile fills the fields and starts the async company and
 * school loads, and finally an intent description overrides the one just shown. Each field row
 * opens an editor for REQUEST_CODE_EDIT, and an OK result runs refreshProfile again. Tapping the
 * photo starts the pick, crop and upload chain, whose callback stores the new URL. Leaving by the
 * back row or the edit button calls User.upload and then closes the screen.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.UserBind_ItemEntity;
import com.weldafen.app.entity.UserCompany_ItemEntity;
import com.weldafen.app.entity.UserSchool;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.User;
import com.weldafen.app.mode.UserBind;
import com.weldafen.app.mode.UserCompany;
import com.weldafen.app.mode.UserSchoolMode;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.share.AccountBind;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.PhotoHelper;
import com.weldafen.app.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskRabbit_EditPersonalActivity extends Activity implements
		View.OnClickListener{
	
	/**
	 * One request code is shared by every field editor, so any OK return from any of them
	 * refreshes the whole profile; it must stay distinct from the photo codes 100 to 400 and 250
	 * that onActivityResult routes elsewhere.
	 */
	private static final int REQUEST_CODE_EDIT = 1;
	/**
	 * Static, so the count outlives this screen: loadBindings sets it, and showBindCount adds to
	 * it.
	 */
	private static int bindCount = 0;
	private static final AppLogger LOG = AppLogger
			.getLogger("TaskRabbit_EditPersonalActivity");
	
	private TextView editButton,userNameView,sexView,ageView,occupationView,positionView
	,rwtNumView,rwtSignNumView,registerTimeView,companyView,schoolView,homeTownView,mySelfView,workView,educationView;
	ImageView userIcon;
	private ImageView signIcon,twoDimensionIcon,rwtIconView,rwtSignIcon,editBackButton,qqZoneIcon,tencentIcon,renrenIcon,sinaIcon;
	private RelativeLayout userNameRelative,sexRelative,ageRelative,occupationRelative,twoDimensionRelative,
	companyRelative,schoolRelative,homeTownRelative,mySelfRelative,rwtIconRelative,rwtNumRelative,backRelative,workRelative,educationRelative;
	private Intent intent;
	private String mySelf;
	
	/**
	 * 绑定账户
	 */
	private static TextView bindNumView;//绑定数量
	private RelativeLayout qqZoneRelative,tencentRelative,renrenRelative,sinaRelative;
	AccountBind accountBind;
	
	
	private List<UserCompany_ItemEntity> companies;
	private List<UserSchool> schools;
	private UserCompany_ItemEntity company;
	private UserSchool school;
	/**
	 * Holds the camera and crop paths between the steps of a photo pick, so the same helper must
	 * serve the whole chain from pickPhoto to the crop result.
	 */
	private PhotoHelper photoHelper = new PhotoHelper(1);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__edit_personal);
		bindViews();
		refreshProfile();
		// Runs after refreshProfile, so a "mySelf" extra replaces the description just read from
		// User; without the extra the stored description stays.
		loadIntentData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// bindNumView is static so showBindCount can reach it without an instance; it is cleared
		// only when it still belongs to this activity, so a newer screen's view is left in place.
		if (bindNumView != null && bindNumView.getContext() == this) {
			bindNumView = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Displays bindCount plus num without changing bindCount: with bindCount 2 and num 1 the text
	 * reads "3". It does nothing while no screen holds the view.
	 */
	public static void showBindCount(int num) {
		if (bindNumView != null) {
			bindNumView.setText((bindCount + num) + "");
		}
	}

	
	private void loadIntentData()
	{
		Intent intent = this.getIntent();
		if(intent != null)
		{
			mySelf = intent.getStringExtra("mySelf");
			if(mySelf != null)mySelfView.setText(mySelf);
		}
	}
	
	private void bindViews()
	{
		editButton = (TextView)this.findViewById(R.id.editPersonalEdit_TV);
		userNameView = (TextView)this.findViewById(R.id.userNameContent);
		sexView = (TextView)this.findViewById(R.id.sexContent);
		ageView = (TextView)this.findViewById(R.id.ageContent);
		occupationView = (TextView)this.findViewById(R.id.occupationContent);
		positionView = (TextView)this.findViewById(R.id.position);
		rwtNumView = (TextView)this.findViewById(R.id.rwtNumContent);
		rwtSignNumView = (TextView)this.findViewById(R.id.rwtSignNum);
		registerTimeView = (TextView)this.findViewById(R.id.registerTimeContent);
		companyView = (TextView)this.findViewById(R.id.companyContent);
		schoolView = (TextView)this.findViewById(R.id.schoolContent);
		homeTownView = (TextView)this.findViewById(R.id.homeTownContent);
		mySelfView = (TextView)this.findViewById(R.id.mySelfContent);
		userIcon = (ImageView)this.findViewById(R.id.userIcon);
		signIcon = (ImageView)this.findViewById(R.id.sign);
		twoDimensionIcon = (ImageView)this.findViewById(R.id.twoDimensionContent);
		rwtIconView = (ImageView)this.findViewById(R.id.rwtIconContent);
		rwtSignIcon = (ImageView)this.findViewById(R.id.rwtSign);
		editBackButton = (ImageView)this.findViewById(R.id.editPersonal_back);
		userNameRelative = (RelativeLayout)this.findViewById(R.id.userName_Relative);
		sexRelative = (RelativeLayout)this.findViewById(R.id.sex_Relative);
		ageRelative = (RelativeLayout)this.findViewById(R.id.age_Relative);
		occupationRelative = (RelativeLayout)this.findViewById(R.id.occupation_Relative);
		twoDimensionRelative = (RelativeLayout)this.findViewById(R.id.twoDimension_Relative);
		companyRelative = (RelativeLayout)this.findViewById(R.id.company_Relative);
		schoolRelative = (RelativeLayout)this.findViewById(R.id.school_Relative);
		homeTownRelative = (RelativeLayout)this.findViewById(R.id.homeTown_Relative);
		mySelfRelative = (RelativeLayout)this.findViewById(R.id.mySelf_Relative);
		rwtIconRelative = (RelativeLayout)this.findViewById(R.id.rwtIcon_Relative);
		backRelative = (RelativeLayout)this.findViewById(R.id.backRelative);
		// These three rows are bound and get listeners but are hidden here, so they cannot be
		// tapped.
		rwtIconRelative.setVisibility(View.GONE);
		twoDimensionRelative.setVisibility(View.GONE);
		rwtNumRelative = (RelativeLayout)this.findViewById(R.id.rwtNum_Relative);
		rwtNumRelative.setVisibility(View.GONE);
		
		workRelative = (RelativeLayout)this.findViewById(R.id.workRelative);
		educationRelative = (RelativeLayout)this.findViewById(R.id.educatuionRelative);
		educationRelative.setOnClickListener(this);
		workRelative.setOnClickListener(this);
		workView = (TextView)this.findViewById(R.id.workContent);
		educationView = (TextView)this.findViewById(R.id.educatuionContent);
		// Stored in the static field, which is how showBindCount and onDestroy find this screen's
		// view.
		bindNumView = (TextView)findViewById(R.id.bindNum);
		
		sinaRelative = (RelativeLayout)this.findViewById(R.id.xinlangR);
		tencentRelative = (RelativeLayout)this.findViewById(R.id.TenceR);
		renrenRelative = (RelativeLayout)this.findViewById(R.id.RenrenR);
		qqZoneRelative = (RelativeLayout)this.findViewById(R.id.QQZoneR);
		sinaIcon = (ImageView)this.findViewById(R.id.xinI);
		qqZoneIcon = (ImageView)this.findViewById(R.id.QQZoneI);
		tencentIcon = (ImageView)this.findViewById(R.id.TenceI);
		renrenIcon = (ImageView)this.findViewById(R.id.RenrenI);
		
		sinaRelative.setOnClickListener(this);
		tencentRelative.setOnClickListener(this);
		renrenRelative.setOnClickListener(this);
		qqZoneRelative.setOnClickListener(this);
		
		backRelative.setOnClickListener(this);
		editButton.setOnClickListener(this);
		userNameRelative.setOnClickListener(this);
		sexRelative.setOnClickListener(this);
		ageRelative.setOnClickListener(this);
		occupationRelative.setOnClickListener(this);
		twoDimensionRelative.setOnClickListener(this);
		companyRelative.setOnClickListener(this);
		schoolRelative.setOnClickListener(this);
		homeTownRelative.setOnClickListener(this);
		mySelfRelative.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		// Width and height are both set to the screen width, so the photo view is a full-width
		// square.
		ViewGroup.LayoutParams params = userIcon.getLayoutParams();
		params.width = ScreenUtil.screenWidth;
		params.height = ScreenUtil.screenWidth * 1 / 1;
		userIcon.setLayoutParams(params);
		
		//绑定数据
		loadBindings();
	}
	
	/**
	 * Created once per activity and passed to every photo upload; PhotoUploadCallback writes its
	 * result back into userIcon.
	 */
	private ResultCallback<UpFileApp_Entity> uploadCallback = new PhotoUploadCallback(this);
	
	private void uploadUser() {

		// The callback reports only failures, and it uses the application context because callers
		// finish the activity right after this call.
		User.upload(new UserUploadCallback(this));
	}
	
	/**
	 * The profile counts as complete only when photo, nick, sex, birthday, profession, position
	 * and description are all non-empty. If any one is empty, a toast is shown and false is
	 * returned, so the edit button leaves the screen open.
	 */
	private boolean isProfileComplete()
	{
		boolean flag = false;
		User_ItemEntity user = User.getInstance();
		String photo = user.getPhoto();
		String nick = user.getNick();
		String sex = user.getSex();
		String birthDay = user.getBirthDay();
		String prof = user.getProfession();
		String pos = user.getPosition();
		String desc = user.getDescr();
		if(!TextUtils.isEmpty(photo) && !TextUtils.isEmpty(nick)
				&& !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(birthDay)
				&& !TextUtils.isEmpty(prof) && !TextUtils.isEmpty(pos)
				&& !TextUtils.isEmpty(desc)){
			flag = true;
		}else{
			Toast.makeText(this, "资料信息不全", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		// Field rows open editors for a result and stay on this screen. The work and description
		// rows close this screen as they open theirs, and the account rows only create an
		// AccountBind.
		switch (view.getId()) 
		{
			case R.id.backRelative:
			case R.id.editPersonal_back:
				// Back always uploads, even when the profile is incomplete; only the edit button
				// checks completeness first.
				uploadUser();
				finish();// 返回
				break;
				
			case R.id.userIcon:
				photoHelper.pickPhoto(this, 1);
				break;
			case R.id.editPersonalEdit_TV:
				if(isProfileComplete()){
					uploadUser();
					finish();
				}
				break;
			case R.id.userName_Relative:
				intent = new Intent(this, TaskRabbit_UserNameActivity.class);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				break;
			case R.id.sex_Relative:
				intent = new Intent(this, TaskRabbit_UserSexActivity.class);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				break;
			case R.id.age_Relative:
				intent = new Intent(this, TaskRabbit_UserAgeActivity.class);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				break;
			case R.id.occupation_Relative:
				intent = new Intent(this, TaskRabbit_UserOccupationActivity.class);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				break;
			case R.id.company_Relative:
				intent = new Intent(this,TaskRabbit_UserCompanyActivity.class);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				break;
			case R.id.school_Relative:
				intent = new Intent(this,TaskRabbit_UserSchoolActivity.class);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				break;
			case R.id.homeTown_Relative:
				intent = new Intent(this, TaskRabbit_UserHomeTownActivity.class);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				break;
			case R.id.workRelative:
				intent = new Intent(this,TaskRabbit_UserComListActivity.class);
				startActivity(intent);
				// The company list opens without a result and this screen closes, so the work
				// summary is not refreshed here.
				finish();
				break;
			case R.id.educatuionRelative:
				intent = new Intent(this, TaskRabbit_MyEdiuationActivity.class);
				startActivity(intent);
				break;
			case R.id.mySelf_Relative:
				intent = new Intent(this, TaskRabbit_UserIntroduceActivity.class);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				finish();
				break;
			/**
			 * 绑定第三方账号
			 */
			case R.id.xinlangR:
				// A new AccountBind is made on each tap and kept in the field, so onActivityResult
				// can pass the login result to its SSO handler; the type numbers are the same ones
				// setAccountBindIcon switches on.
				accountBind = new AccountBind(this, 17);
				break;
			case R.id.QQZoneR:
				accountBind = new AccountBind(this, 11);
				break;
			case R.id.TenceR:
				accountBind = new AccountBind(this, 14);
				break;
			case R.id.RenrenR:
				accountBind = new AccountBind(this, 21);
				break;
		default:
			break;
		}
	}
	
	/**
	 * Fired by UserCompany.getAll in refreshProfile; the response is ignored and the rows are read
	 * from UserCompany.getRowsInstance instead.
	 */
	private class CompanyCallback extends ResultCallback<UserCompany_ItemEntity>
	{
		@Override
		public void onFinish(boolean success, int code, UserCompany_ItemEntity response)
		{
			onCompaniesLoaded(success, code, response);
		}
		public void onCompaniesLoaded(boolean success, int code,
								  UserCompany_ItemEntity response){
			// On failure, or with a null or empty list, the work text keeps whatever it showed
			// before.
			if (success) {
				companies = UserCompany.getRowsInstance();
				if(companies != null && !companies.isEmpty())
				{
					String com = companies.get(0).getCompany();
					// With one row "A" the text reads "A1个工作经历"; with three rows starting at "A"
					// it reads "A等3个工作经历".
					if(companies.size() == 1)
					{
						workView.setText(com + companies.size() + "个工作经历");
					}else{
						workView.setText(com + "等" + companies.size() + "个工作经历");
					}
				}
			}
		}
	}
	
	/**
	 * Same pattern as CompanyCallback, for education: it reads UserSchoolMode.getRows and writes a
	 * summary built from the first school and the row count to educationView.
	 */
	private class SchoolCallback extends ResultCallback<UserSchool>
	{
		@Override
		public void onFinish(boolean success, int code, UserSchool response)
		{
			onSchoolsLoaded(success, code, response);
		}
		public void onSchoolsLoaded(boolean success, int code, UserSchool response) {
			if (success) {
				schools = UserSchoolMode.getRows();
				if(schools != null && !schools.isEmpty())
				{
					String sch = schools.get(0).getSchool();
					if(schools.size() == 1)
					{
						educationView.setText(sch + schools.size() + "个教育经历");
					}else{
						educationView.setText(sch + "等" + schools.size() + "个教育经历");
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so cancelled edits, photo steps and logins do nothing. The
		// edit code is checked first, then the photo codes, and any other code goes to the current
		// AccountBind's SSO handler, if one was created.
		if (resultCode == Activity.RESULT_OK) {
			
			if (requestCode == REQUEST_CODE_EDIT) {
				refreshProfile();
			}else if (requestCode == 100
					|| requestCode == 200
					|| requestCode == 300
					|| requestCode == 400
					|| requestCode == 250) {
				// photo capture, pick and crop results
				handlePhotoResult(requestCode, data);
			}else if (accountBind != null) {
				/** 使用SSO授权必须添加如下代码 */ 
				UMSsoHandler ssoHandler = accountBind.mController.getConfig().getSsoHandler(requestCode); 
				// A code with no matching SSO handler is dropped.
				if(ssoHandler != null){ 
					ssoHandler.authorizeCallBack(requestCode, resultCode, data); 
				} 
			}
		}
	}
	
	/**
	 * Code 100 is the camera result and 200 the picker result; each hands its image to
	 * photoHelper. Codes 300 and 400 are the crop results for those two sources, and only a crop
	 * result whose file is valid gets uploaded.
	 */
	private void handlePhotoResult(int reqCode, Intent data) {
		if (reqCode == 100) {
			if (!photoHelper.handleCameraResult()) {
				Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
			}
		} else if (reqCode == 200) {
			String newPath = "";
			// Without result data the pick counts as failed and nothing is handed on.
			if (data != null) {
				// 返回多选
				ArrayList<PhotoItem> files = (ArrayList<PhotoItem>) data
						.getSerializableExtra("photos");
				if (files != null) {
					// Only the first selected photo is used, even if the picker returned several.
					PhotoItem file = files.get(0);
					newPath = file.getPath();
				}
				if (!photoHelper.handlePickedPhoto(newPath)) {
					Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
			}

		} else if (reqCode == 300) {
			// The crop output path comes from photoHelper, which must be the same instance that
			// started the crop.
			String resPath = photoHelper.getCameraCropPath();
			if (PhotoHelper.isValidFile(resPath)) {
				uploadPhoto(resPath);
			} else {
				Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
			}
		} else if (reqCode == 400) {
			String resPath = photoHelper.getPickedCropPath();
			if (PhotoHelper.isValidFile(resPath)) {
				uploadPhoto(resPath);
			} else {
				Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The upload runs asynchronously; uploadCallback, not this method, updates the user and the
	 * view.
	 */
	private void uploadPhoto(String resPath) {
		UploadManager.getInstance().uploadFile(resPath, null, uploadCallback);
	}
	
	/**
	 * The company and school loads finish later through their callbacks, while every other field
	 * is set now from User.getInstance. A null value from User reaches setText unchanged.
	 */
	private void refreshProfile()
	{
		UserCompany.getAll(new CompanyCallback());
		UserSchoolMode.getAll(new SchoolCallback());
		
		String nick = User.getInstance().getNick();
		userNameView.setText(nick);
		String sex = Helper.getGender(User.getInstance().getSex());
		sexView.setText(sex);
		String age = Helper.getAge(User.getInstance().getBirthDay());
		// Age is shown only when Helper.safeIntValueOf of the computed age is non-zero; otherwise
		// ageView keeps its earlier text.
		if(Helper.safeIntValueOf(age) != 0)
		{
			ageView.setText(age);
		}
		String pro = User.getInstance().getProfession();
		String occupation = Helper.getProfession(pro);
		occupationView.setText(occupation);
		signIcon.setImageResource(Helper.getProfessionIcon(pro));
		String position = User.getInstance().getPosition();
		positionView.setText(position);
		String com = User.getInstance().getCompany();
		companyView.setText(com);
		
		// The creation time is parsed and then formatted by Helper for display.
		Date date = Helper.parseTime(User.getInstance().getCreateTime());
		
		String registerTime = Helper.formatDateYMD(date);
		
		registerTimeView.setText(registerTime);
		String school = User.getInstance().getSchool();
		schoolView.setText(school);
		String homeTown = User.getInstance().getHometown();
		homeTownView.setText(homeTown);
		String mySelf = User.getInstance().getDescr();
		mySelfView.setText(mySelf);
		
		String icon = User.getInstance().getPhoto();
		// An empty photo leaves the image view as it is, with no load attempted.
		if(!TextUtils.isEmpty(icon))
		{
			ImageLoader.display(userIcon, icon);
		}

	}
	
	/**
	 * Shows the bound or unbound image for one account type; an unknown type changes nothing.
	 */
	public void setAccountBindIcon(int type, boolean bind)
	{
		switch (type) {
			case 17:
				if(bind)
				{
					sinaIcon.setBackgroundResource(R.drawable.xinlang);
				}else{
					sinaIcon.setBackgroundResource(R.drawable.g_xinlang);
				}
				break;
			case 14:
				if(bind){
					tencentIcon.setBackgroundResource(R.drawable.tengxun);
				}else{
					tencentIcon.setBackgroundResource(R.drawable.g_tengxunweibo);
				}
				break;
			case 11:
				if(bind)
				{
					qqZoneIcon.setBackgroundResource(R.drawable.kongjian2);
				}else{
					qqZoneIcon.setBackgroundResource(R.drawable.g_qq);
				}
				break;
			case 21:
				if(bind)
				{
					renrenIcon.setBackgroundResource(R.drawable.b_renren);
				}else{
					renrenIcon.setBackgroundResource(R.drawable.g_renren);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * loadBindings calls this first, so only accounts found in the bind list end up with their
	 * bound image.
	 */
	public void resetAccountIcons()
	{
		sinaIcon.setBackgroundResource(R.drawable.g_xinlang);
		tencentIcon.setBackgroundResource(R.drawable.g_tengxunweibo);
		renrenIcon.setBackgroundResource(R.drawable.g_renren);
		qqZoneIcon.setBackgroundResource(R.drawable.g_kongjian);
	}
	
	/**
	 * All icons are reset first, so accounts missing from the list show as unbound.
	 * Integer.parseInt throws on a non-numeric type. bindCount is set to the list size, e.g. 3
	 * bindings display "3". A null list keeps the earlier static count.
	 */
	void loadBindings() {
		resetAccountIcons();
		List<UserBind_ItemEntity> binds = UserBind.getRowsInstance();
		
		if(binds != null){
			for (UserBind_ItemEntity userBind_ItemEntity : binds) {
				setAccountBindIcon(Integer.parseInt(userBind_ItemEntity.getType()), true);
			}
			bindCount = binds.size();
		}
		// Passing 0 shows bindCount itself.
		showBindCount(0);
	}

	/**
	 * The new photo was uploaded: its URL becomes the user's photo and is shown; a failure shows
	 * the reason.
	 */
	static final class PhotoUploadCallback extends ResultCallback<UpFileApp_Entity> {
		/**
		 * Kept to reach userIcon and to give the toast its context.
		 */
		private final TaskRabbit_EditPersonalActivity owner;

		PhotoUploadCallback(TaskRabbit_EditPersonalActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(UpFileApp_Entity result) {
			// The URL goes into the shared User instance, which refreshProfile and
			// isProfileComplete read.
			User.getInstance().setPhoto(result.getUrl());
			ImageLoader.display(owner.userIcon, result.getUrl());
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, "上传头像失败：" + strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** The profile was sent; the screen has closed already, so only a failure is told. */
	static final class UserUploadCallback extends ResultCallback<User_ItemEntity> {
		private final TaskRabbit_EditPersonalActivity owner;

		UserUploadCallback(TaskRabbit_EditPersonalActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// The application context is used because the activity has already finished when this
			// runs.
			Toast.makeText(owner.getApplicationContext(), "资料保存失败：" + strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
