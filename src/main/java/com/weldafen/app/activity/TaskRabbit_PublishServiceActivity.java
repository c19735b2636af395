/*
 * Edits the user's draft service held by Service.getInstance(). Each row opens a child page that
 * edits the draft, and every return reruns refreshCompletion, which scores the filled fields as a
 * percentage and decides whether publishing is offered. Picked pictures, crops, camera shots,
 * albums and videos come back through handleResult and are sent with UploadManager. The upload
 * callbacks write the returned URLs into the draft and save it with Service.update. Publishing
 * goes through a confirm dialog, marks the draft enabled and calls Service.publish, while the
 * shared loadingDialog covers the video, album and publish rounds.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.UpFile_ItemEntity;
import com.weldafen.app.entity.UpMultiFile_Entity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Product;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceCategory;
import com.weldafen.app.mode.ServiceMethod;
import com.weldafen.app.mode.User;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.LoadingDialog;
import com.weldafen.app.util.PhotoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改 发布服务 页面
 * 
 *
 */
public class TaskRabbit_PublishServiceActivity extends Activity implements View.OnClickListener {
	
	private  ImageView backImage;//返回
	public TextView titleText;//标题
	public TextView lookText;//查看
	/**
	 * Shows the same score as the progress bar with a percent sign, for example "70%".
	 */
	public TextView countText;//百分比
	private ProgressBar progressBar;//进度条
	
	RelativeLayout publishLayout;//发布
	/**
	 * Shown whenever the score is below 100, and hidden together with showing the publish row once
	 * both the service and the profile are complete.
	 */
	private RelativeLayout pointLayout;//未完成时的提示
	private RelativeLayout cameraLayout;//摄像头
	private RelativeLayout serviceNameLayout;//服务名称
	private RelativeLayout subLayout;//佣金
	private RelativeLayout shopLayout;//商品
	private RelativeLayout addressLayout;//发布地点
	private RelativeLayout pubLayout;//联系方式
	private RelativeLayout skindsLayout;//服务方式
	private RelativeLayout disLayout;//服务描述
	private RelativeLayout idCardLayout;//身份证
	private RelativeLayout kindsLayout;//服务类别
	private RelativeLayout canLayout;//可选服务
	
	private CheckBox nameCheckBox;//服务名称 复选框
	private CheckBox subCheckBox;//佣金  复选框
	private CheckBox shopCheckBox;//商品  复选框
	private CheckBox addressCheckBox;//发布地点 复选框
	private CheckBox pubCheckBox;//联系方式 复选框
	private CheckBox skindsCheckBox;//服务方式  复选框
	private CheckBox disCheckBox;//服务描述 复选框
	private CheckBox idCardCheckBox;//身份证 复选框
	private CheckBox kindsCheckBox;//服务类别
	
	private ImageView cameraImage;//摄像头图片
	public  TextView publishButton;//发布
	/**
	 * Visible only while the draft has no cover; refreshCompletion and onCoverUploaded hide it.
	 */
	public TextView pointText;//提示
	private RelativeLayout backLayout;//返回
	/**
	 * Unlike the back area, this area opens the preview page and leaves this page on the stack.
	 */
	private RelativeLayout finishLayout;//跳转预览页面
	
	
	/** 子页面请求码 */
	private static final int REQUEST_CODE_PICK = 1;
	@SuppressWarnings("unused")
	static final AppLogger log = AppLogger.getLogger("TaskRabbit_PublishServiceActivity");
	/**
	 * Holds the picker's file paths between opening the picker and handleResult, which reads
	 * getPicturePath, getCropPath and getCameraPath from this same instance.
	 */
	private PhotoHelper mediaChooser = new PhotoHelper();

    /**
     * Created on the first publish tap and reused afterwards; the message and buttons are set
     * again before each show.
     */
    ConfirmDialog confirmDialog;
    /**
     * One dialog serves the video, album and publish rounds; each of those rounds is dismissed by
     * its final callback.
     */
    LoadingDialog loadingDialog = new LoadingDialog(this);
	/**
	 * Both dialog buttons share this listener, and it acts only on the right button.
	 */
	@SuppressWarnings("deprecation")
	private View.OnClickListener dialogClickListener = new PublishConfirmListener(this);

    /**
     * Shown when the service scores 100 but the user profile still lacks a field; its button opens
     * the profile editor.
     */
    private RelativeLayout fillPersonalPanel;
    public TextView fillPersonalButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__publish_service);
		initViews();
		// The first score is computed right after the views are bound, because refreshCompletion
		// writes into those views.
		refreshCompletion();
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

	

	/**
	 * Binds the rows and registers this activity as their click listener. onClick tells the rows
	 * apart by view id, so a new row needs both a listener here and a case there.
	 */
	@SuppressWarnings("deprecation")
	private void initViews()
	{
		backImage=(ImageView) findViewById(R.id.back);
		titleText=(TextView)findViewById(R.id.publishServiceTitle);
		lookText=(TextView)findViewById(R.id.publishServiceLook);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		countText=(TextView) findViewById(R.id.countTV);
		pointLayout=(RelativeLayout) findViewById(R.id.point);
		publishLayout=(RelativeLayout)findViewById(R.id.publishServiceRelative);
		cameraLayout=(RelativeLayout)findViewById(R.id.camera);
		serviceNameLayout=(RelativeLayout)findViewById(R.id.serviceName);
		subLayout=(RelativeLayout)findViewById(R.id.serviceNameSub);
		shopLayout=(RelativeLayout)findViewById(R.id.serviceNameShop);
		addressLayout=(RelativeLayout)findViewById(R.id.serviceNameAddress);
		pubLayout=(RelativeLayout)findViewById(R.id.serviceNamePub);
		skindsLayout=(RelativeLayout)findViewById(R.id.serviceNameSkinds);
		disLayout=(RelativeLayout)findViewById(R.id.serviceNameDis);
		idCardLayout=(RelativeLayout)findViewById(R.id.serviceNameIDcard);
		nameCheckBox=(CheckBox)findViewById(R.id.nameCheck);
		publishButton=(TextView)findViewById(R.id.publishServiceBtn);
		pointText=(TextView) findViewById(R.id.pointTV);
		kindsCheckBox=(CheckBox) findViewById(R.id.nameCheckKinds);
		subCheckBox=(CheckBox) findViewById(R.id.nameCheckSub);
		shopCheckBox=(CheckBox) findViewById(R.id.nameCheckShop);
		addressCheckBox=(CheckBox) findViewById(R.id.nameCheckAddress);
		pubCheckBox=(CheckBox) findViewById(R.id.nameCheckPub);
		skindsCheckBox=(CheckBox) findViewById(R.id.nameCheckSkinds);
		disCheckBox=(CheckBox) findViewById(R.id.nameCheckDis);
		idCardCheckBox=(CheckBox) findViewById(R.id.nameCheckIDcard);
		
		cameraImage=(ImageView)findViewById(R.id.publishServiceCameraIV);
		
		kindsLayout=(RelativeLayout) findViewById(R.id.serviceKinds);
		canLayout=(RelativeLayout) findViewById(R.id.serviceNameCan);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		
        fillPersonalPanel=(RelativeLayout) findViewById(R.id.fillpersonalpanel);
    	fillPersonalButton=(TextView) findViewById(R.id.fillpersonalbtn);

		
		publishLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		serviceNameLayout.setOnClickListener(this);
		subLayout.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		pubLayout.setOnClickListener(this);
		skindsLayout.setOnClickListener(this);
		disLayout.setOnClickListener(this);
		idCardLayout.setOnClickListener(this);
		kindsLayout.setOnClickListener(this);
		canLayout.setOnClickListener(this);
		fillPersonalButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
	}
	
	
	/**
	 * Scores the draft out of 100 and syncs the checkboxes, using these weights: cover 20, name
	 * 10, subcategory 10, products 20, address 10, service method 10 and description 20, which sum
	 * to 100. For example, a draft with only a cover, a name and a description reads 50%. Nothing
	 * is updated when Service.getInstance() returns null.
	 */
	void refreshCompletion()
	{
		Service_ItemEntity service = Service.getInstance();
		if (service != null)
		{
			int count=0;
			String cover = service.getCover();
			// The cover decides both its 20 points and the missing-cover hint; without a cover the
			// default camera drawable is shown.
			if (!TextUtils.isEmpty(cover))
			{
				ImageLoader.displayImage(cameraImage, cover);
				count += 20;
				pointText.setVisibility(View.GONE);
			}
			else
			{
				cameraImage.setImageResource(R.drawable.carame2);
				pointText.setVisibility(View.VISIBLE);
			}

			String name = service.getName();
			if (!TextUtils.isEmpty(name))
			{
				count += 10;
				nameCheckBox.setChecked(true);
			}
			else
			{
				nameCheckBox.setChecked(false);
			}

			// A subcategory that ServiceCategory says does not belong to the current category is
			// cleared in the draft before scoring, so it earns no points.
			if (!ServiceCategory.existCategoryTwo(service.getCatagory(), service.getCatagory2()))
			{
				service.setCatagory2(null);
			}
			String catagory2 = service.getCatagory2();
			
			if (!TextUtils.isEmpty(catagory2))
			{
				count += 10;
				//获得子类别的名称 
				String catagoryTwoName = ServiceCategory.getCategoryName(catagory2);
				
				kindsCheckBox.setChecked(true);
			}
			else
			{
				kindsCheckBox.setChecked(false);
			}
			
			
			
			
			
			
			

			// Products are counted through Product rather than the draft, and any positive count
			// earns the full 20.
			int productCount = Product.getProductCount();
			if (productCount > 0)
			{
				count += 20;
				shopCheckBox.setChecked(true);
			}
			else
			{
				shopCheckBox.setChecked(false);
			}

			String address = service.getAddress();
			if (!TextUtils.isEmpty(address))
			{
				count += 10;
				addressCheckBox.setChecked(true);
			}
			else
			{
				addressCheckBox.setChecked(false);
			}

			
			List<String> method = service.getMethod();
			// A null or empty method list earns nothing; one or more methods earn 10.
			if (method != null && method.size() > 0)
			{
				count += 10;
				
				StringBuilder sb = new StringBuilder();
				for (String m : method)
				{
					String serviceMethodName = ServiceMethod.getServiceMethodName(m);
					if (sb.length() > 0)
					{
						sb.append("/");
					}
					sb.append(serviceMethodName);
				}
				skindsCheckBox.setChecked(true);
			}
			else
			{
				skindsCheckBox.setChecked(false);
			}

			String content = service.getContent();
			if (!TextUtils.isEmpty(content))
			{
				count += 20;
				disCheckBox.setChecked(true);
			}
			else
			{
				disCheckBox.setChecked(false);
			}
			countText.setText(count+"%");
			progressBar.setProgress(count);
			
			// Only an exact 100 can unlock publishing, and then only if the profile's photo,
			// nickname, birthday, sex, profession and description are all non-empty; otherwise the
			// profile panel is shown. Below 100 the publish row is hidden and the hint row shown.
			if (count == 100)
			{
				User_ItemEntity user = User.getInstance();

				if (!TextUtils.isEmpty(user.getPhoto()) && !TextUtils.isEmpty(user.getNick())
						&& !TextUtils.isEmpty(user.getBirthDay()) && !TextUtils.isEmpty(user.getSex()) && !TextUtils.isEmpty(user.getProfession())
						&& !TextUtils.isEmpty(user.getDescr()))
				{
					fillPersonalPanel.setVisibility(View.GONE);
					publishLayout.setVisibility(View.VISIBLE);
					pointLayout.setVisibility(View.GONE);
				}
				else
				{
					fillPersonalPanel.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				publishLayout.setVisibility(View.GONE);
				pointLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Routes taps by view id. Most editing pages start with REQUEST_CODE_PICK, the ID card and
	 * optional-service pages with 2, and the profile editor with 3. handleResult matches none of
	 * 1, 2 or 3; the unconditional refresh in onActivityResult is what picks up those pages'
	 * edits.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.backRelative:
				finish();
				break;
				case R.id.finishRelative:
					startActivity(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_ServiceNewPreviewActivity.class));
					break;
			case R.id.camera:
				Service_ItemEntity service = Service.getInstance();
				// With no cover the media picker opens straight away; once a cover exists the
				// picture selector page opens instead.
				if (TextUtils.isEmpty(service.getCover()))
				{
					if (mediaChooser == null)
					{
						mediaChooser = new PhotoHelper();
					}
					mediaChooser.openPicker(this, 3);
				}
				else
				{
					startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_PicSelectorActivity.class),REQUEST_CODE_PICK);
				}
                break;
			case R.id.fillpersonalbtn:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_EditPersonalActivity.class),3);
				break;
			case R.id.serviceKinds:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_ChiledKindsActivity.class),REQUEST_CODE_PICK);
				break;
			
			case R.id.serviceName:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_PublishServiceNmaeActivity.class),REQUEST_CODE_PICK);
				break;
			case R.id.serviceNameSub:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_SubMoneyActivity.class), REQUEST_CODE_PICK);
				break;
			case R.id.serviceNameDis:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_ServiceContentDis.class), REQUEST_CODE_PICK);
				break;
			case R.id.serviceNameShop:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, ProductsGridEditableActivity.class), REQUEST_CODE_PICK);
				break;
			case R.id.serviceNameAddress:
				Intent i = new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_ShopLBSActivity.class);
				// The address page receives the draft's current address under "extra_address";
				// with a null draft the intent carries no extra.
				service = Service.getInstance();
				if (service != null)
				{
					i.putExtra("extra_address", service.getAddress());
				}
				startActivityForResult(i, REQUEST_CODE_PICK);
				break;
			case R.id.serviceNamePub:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_ContactWayActivity.class), REQUEST_CODE_PICK);
				break;
			case R.id.serviceNameSkinds:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_ServiceWayActivity.class), REQUEST_CODE_PICK);
				break;
			case R.id.serviceNameIDcard:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_CardInfoActivity.class), 2);
				break;
			case R.id.serviceNameCan:
				startActivityForResult(new Intent(TaskRabbit_PublishServiceActivity.this, TaskRabbit_CanChooseActivity.class), 2);
				break;
			case R.id.publishServiceRelative:
				onPublishClick();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Only shows the confirm dialog; publishing itself starts from the dialog's right button in
	 * PublishConfirmListener.
	 */
	private void onPublishClick()
	{
		showPublishConfirm();
	}
	
	private void showPublishConfirm()
	{
		if (confirmDialog == null)
		{
			confirmDialog = new ConfirmDialog(this);
		}

		confirmDialog.setMessage("您发布的服务小编会在1-2个工作日内严格审核哦，审核通过后才能在平台展现");
		confirmDialog.setLeftButton("取消", dialogClickListener);
		confirmDialog.setRightButton("确定发布", dialogClickListener);

		confirmDialog.show();
	}

	/**
	 * Refreshes the score and saves the draft on every return, whatever the code or result,
	 * because child pages such as the name page write into the shared draft. Only RESULT_OK
	 * results go on to handleResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		refreshCompletion();
		Service.update(null);
		if (resultCode == Activity.RESULT_OK)
		{
			handleResult(requestCode, data);
		}
	}
	
	/**
	 * Matches codes 100, 150, 200, 300 and 400, and any other code does nothing. Picture, crop and
	 * camera paths are read from mediaChooser and passed to uploadCover only if the file exists;
	 * the video and album cases read the returned Intent.
	 */
	private void handleResult(int requestCode, Intent data)
	{
		// 选择图片
		if (requestCode == 100)
		{
			if(mediaChooser == null){
				
			}
			String path = mediaChooser.getPicturePath();
			if (PhotoHelper.fileExists(path))
			{
				uploadCover(path);
			}
			else
			{
				Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
			}
		}
		// 选择视频
		else if (requestCode == 150)
		{
			// A video needs both its own file and a cover picture derived from it on disk; a
			// missing Intent or a missing file ends with a toast.
			if (data != null)
			{
				Uri fullVideoPath = data.getData();
				String videoPath = mediaChooser.getPathFromUri(fullVideoPath);
				String coverPath = mediaChooser.getVideoCoverPath(videoPath);

				if (PhotoHelper.fileExists(videoPath) && PhotoHelper.fileExists(coverPath))
				{
					uploadVideo(videoPath, coverPath);
				}
				else
				{
					Toast.makeText(this, "获取视频失败！", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "获取视频失败！", Toast.LENGTH_SHORT).show();
			}
		}
		// 选择图像返回
		else if (requestCode == 200)
		{
			if (data != null)
			{
				// The album returns a serialized ArrayList of PhotoItem under "photos"; a null
				// list is ignored without a toast.
				ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("photos");
				if (photos != null)
				{
					uploadPhotos(photos);
				}
			}
			else
			{
				Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
			}
		}
		// 剪切图像
		else if (requestCode == 300)
		{
			String path = mediaChooser.getCropPath();
			if (PhotoHelper.fileExists(path))
			{
				uploadCover(path);
			}
			else
			{
				Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == 400)
		{
			String path = mediaChooser.getCameraPath();
			if (PhotoHelper.fileExists(path))
			{
				uploadCover(path);
			}
			else
			{
				Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * State of one video round: uploadVideo clears both URLs, the callbacks fill them in, and
	 * onCoverUploaded requires both.
	 */
	String videoUrl = null;
	String coverUrl = null;
	String videoPath = null;

	/**
	 * Receives the outcome of Service.publish; it is created once with this activity as its owner.
	 */
	ResultCallback<Service_ItemEntity> serviceLoadCallback = new ServiceLoadCallback(this);
	
	private ResultCallback<UpFileApp_Entity> videoUploadCallback = new VideoUploadCallback(this);
	ResultCallback<UpFileApp_Entity> fileUploadCallback = new FileUploadCallback(this); 
	
	/**
	 * Starts a two-step chain. The cover picture is sent first through uploadVideoCover; then
	 * VideoUploadCallback uploads the file at videoPath, and FileUploadCallback ends the round in
	 * onCoverUploaded. The path is kept in a field because the second upload starts from a
	 * callback.
	 */
	private void uploadVideo(String videoPath, String coverPath)
	{
		loadingDialog.setMessage("正在上传...");
		loadingDialog.show();

		this.videoPath = videoPath;
		videoUrl = null;
		coverUrl = null;

		UploadManager.getInstance().uploadVideoCover(coverPath, null, videoUploadCallback);
	}

	/**
	 * Ends a video round on success and failure alike. It dismisses the loading dialog and, only
	 * when both URLs are present, sets the cover picture's URL as the draft cover and saves. It
	 * hides the hint but does not rescore.
	 */
	final void onCoverUploaded()
	{
		loadingDialog.dismiss();
		if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(coverUrl))
		{
			
			Toast.makeText(TaskRabbit_PublishServiceActivity.this, "上传文件失败！", Toast.LENGTH_SHORT).show();
			return;
		}

		Service.getInstance().setCover(coverUrl);
		Service.update(null);
		pointText.setVisibility(View.GONE);
	}

	private ResultCallback<UpFileApp_Entity> coverUploadCallback = new CoverUploadCallback(this);
	private ResultCallback<UpMultiFile_Entity> photosUploadCallback = new PhotosUploadCallback(this);
	/**
	 * Wraps each picked path in an UpFile_ItemEntity and sends them all in one uploadFiles call;
	 * PhotosUploadCallback then merges the returned URLs into the draft.
	 */
	private void uploadPhotos(ArrayList<PhotoItem> photos)
	{
		loadingDialog.setMessage("正在上传...");
		loadingDialog.show();

		List<UpFile_ItemEntity> imgs = new ArrayList<UpFile_ItemEntity>();
		for (PhotoItem photo : photos)
		{
			Log.e("getPath_absolute", photo.getPath());
			imgs.add(new UpFile_ItemEntity(photo.getPath()));
		}

		UploadManager.getInstance().uploadFiles(imgs, photosUploadCallback);
	}

	/**
	 * Used for single pictures from the picker, crop and camera. Unlike the other uploads it shows
	 * no loading dialog, and on success CoverUploadCallback saves and rescores.
	 */
	private void uploadCover(String coverPath)
	{
		UploadManager.getInstance().uploadImage(coverPath, null, coverUploadCallback);
	}

	/** The publish dialog's buttons: "确定发布" asks the server to publish the service. */
	static final class PublishConfirmListener implements View.OnClickListener
	{
		private final TaskRabbit_PublishServiceActivity owner;

		PublishConfirmListener(TaskRabbit_PublishServiceActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			// Only the right ("确定发布") button starts publishing; a tap on the left button does
			// nothing in this listener.
			if (v.getId() == R.id.rightBtn)
			{
				owner.loadingDialog.setMessage("正在发布...");
				owner.loadingDialog.show();
				// The draft is marked enabled with "1" before it is sent, so the published copy
				// carries that flag.
				Service.getInstance().setEnable("1");
				Service.publish(owner.serviceLoadCallback);
			}
		}
	}

	/** The publish reply (the service as the server now holds it): done, or the server's message. */
	static final class ServiceLoadCallback extends ResultCallback<Service_ItemEntity>
	{
		private final TaskRabbit_PublishServiceActivity owner;

		ServiceLoadCallback(TaskRabbit_PublishServiceActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onResult(Service_ItemEntity result)
		{
			// On success the activity finishes after the toast.
			Toast.makeText(owner, "发布成功，请等待审核", Toast.LENGTH_SHORT).show();
			owner.finish();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg)
		{
			// The server's message is shown as given.
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish()
		{
			// Dismisses the dialog that PublishConfirmListener showed before calling publish.
			owner.loadingDialog.dismiss();
		}
	}

	/** The video's cover picture is up: then the video itself goes up; a failure ends the round. */
	static final class VideoUploadCallback extends ResultCallback<UpFileApp_Entity>
	{
		private final TaskRabbit_PublishServiceActivity owner;

		VideoUploadCallback(TaskRabbit_PublishServiceActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onResult(UpFileApp_Entity result)
		{
			// coverUrl has to be set before the second upload starts, because onCoverUploaded
			// checks it once the video finishes.
			owner.coverUrl = result.getUrl();
			UploadManager.getInstance().uploadFile(owner.videoPath, null, owner.fileUploadCallback);
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg)
		{
			// A failed cover upload skips the video upload; coverUrl is still null from
			// uploadVideo, so onCoverUploaded shows the failure toast.
			owner.onCoverUploaded();
		}
	}

	/** The video is up (it becomes the service's cover file) or failed: the round ends. */
	static final class FileUploadCallback extends ResultCallback<UpFileApp_Entity>
	{
		private final TaskRabbit_PublishServiceActivity owner;

		FileUploadCallback(TaskRabbit_PublishServiceActivity owner)
		{
			this.owner = owner;
		}

		/**
		 * Overrides the three-argument onFinish, which reports success and the entity. On failure
		 * videoUrl stays null, so onCoverUploaded shows the failure toast.
		 */
		@Override
		public void onFinish(boolean success, int code, UpFileApp_Entity entity)
		{
			if (success)
			{
				owner.videoUrl = entity.getUrl();
				// The video's URL is stored as the draft's cover file, while onCoverUploaded later
				// sets the cover picture's URL as the cover.
				Service.getInstance().setCoverFile(owner.videoUrl);
			}
			owner.onCoverUploaded();
		}
	}

	/** The cover picture is up: it becomes the service's cover and is kept on the server. */
	static final class CoverUploadCallback extends ResultCallback<UpFileApp_Entity>
	{
		private final TaskRabbit_PublishServiceActivity owner;

		CoverUploadCallback(TaskRabbit_PublishServiceActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onResult(UpFileApp_Entity result)
		{
			// Saving and rescoring at once makes the cover's 20 points appear and the hint
			// disappear.
			Service.getInstance().setCover(result.getUrl());
			Service.update(null);
			owner.refreshCompletion();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg)
		{
			Toast.makeText(owner, "上传文件失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/** The album's pictures are up: the first becomes the cover when there is none, the rest the service's pictures. */
	static final class PhotosUploadCallback extends ResultCallback<UpMultiFile_Entity>
	{
		private final TaskRabbit_PublishServiceActivity owner;

		PhotosUploadCallback(TaskRabbit_PublishServiceActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onResult(UpMultiFile_Entity result)
		{
			Service_ItemEntity service = Service.getInstance();
			// Works on a copy of the draft's image list, or on a new list when the draft has none,
			// and sets it back at the end.
			List<String> images = service.getImages() != null ? new ArrayList<String>(service.getImages()) : new ArrayList<String>();
			if (result.getResultList() != null)
			{
				for (UpFile_ItemEntity file : result.getResultList())
				{
					// Checked for each file. On a draft with no cover, three uploads give one
					// cover and two images; on a draft with a cover, all three are added as
					// images.
					if (TextUtils.isEmpty(service.getCover()))
					{
						service.setCover(file.getUrl());
					}
					else
					{
						images.add(file.getUrl());
					}
				}
			}
			// Runs even when the result list is null, writing back the unchanged copy and saving
			// it.
			service.setImages(images);
			Service.update(null);
			owner.refreshCompletion();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg)
		{
			Toast.makeText(owner, "上传文件失败！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish()
		{
			owner.loadingDialog.dismiss();
		}
	}
}
