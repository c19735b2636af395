/*
 * Shows a service's editable summary and sends the user to sub-pages that each edit one part of
 * it. refreshServiceInfo fills the cover, name and content from the shared Service instance. It
 * runs at start and again on every returning result, so edits saved by any sub-page show up on
 * return. Most sub-pages open from a list built from EditEntityProvider. The service-type page
 * opens only through a confirm dialog, and its result triggers a category update on the server.
 * Cover and photo results are uploaded through UploadManager, and successful uploads are written
 * back into Service.
 */
package com.weldafen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.adapter.EditListAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.entity.EditEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.UpFile_ItemEntity;
import com.weldafen.app.entity.UpMultiFile_Entity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.EditEntityProvider;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.ListViewUtil;
import com.weldafen.app.util.LoadingDialog;
import com.weldafen.app.util.PhotoHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskRabbit_EditActivity extends BaseActivity {

	/**
	 * Request code for the service-type page, and also that page's openSubPage option.
	 * onActivityResult uses it to recognise that page's result, and only that result calls
	 * updateCategory.
	 */
	private final int childKindsCode = 5;
	
	private ImageView backImage;
	
	private Button updateKindsButton;
	
	private ListView editListView;
	
	private TextView editLookText;
	
	private TextView nameText;
	
	private TextView photoNumText;
	
	private TextView titleText;
	
	private TextView contentText;
	
	private TextView disText;
	
	private ImageView iconImage;
	
	private EditListAdapter adapter;
	
	private RelativeLayout finishLayout;
	
	private RelativeLayout backLayout;
	
	List<EditEntity> editEntities;
	
	/**
	 * handleResult reads the capture, crop and clip paths back from this same instance, so it has
	 * to be the one used by showPicker.
	 */
	PhotoHelper photoHelper = new PhotoHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__edit);
		initViews();
		initData();
		refreshServiceInfo();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * The finish row reports RESULT_OK to the caller, while both back controls finish without
	 * setting a result.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backRelative:
			case R.id.back:
				finish();
				break;
				
			case R.id.finishRelative:
				setResult(RESULT_OK);
				finish();
				break;
				
			case R.id.updateSerKinds:
				showChangeKindDialog();
				break;
				
			// The description and title pages both use request code 1, which handleResult ignores,
			// so their only effect here is the refresh in onActivityResult.
			case R.id.updateEditDisTV:
				Intent intent = new Intent(TaskRabbit_EditActivity.this, TaskRabbit_EditDisActivity.class);
				startActivityForResult(intent, 1);
				break;
				
			case R.id.iconIV:
				updateCover();
				break;
				
			case R.id.editTitleTV:
				Intent titleIntent = new Intent(TaskRabbit_EditActivity.this, TaskRabbit_PublishServiceNmaeActivity.class);
				startActivityForResult(titleIntent, 1);
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Maps a list position to an openSubPage option and skips option 5 (service type),
			// which is reached only through the confirm dialog. For example, position 4 gives 6,
			// the card info page. Any other position leaves number at 0, which matches no case in
			// openSubPage, so nothing opens.
			int number = 0;
			switch (position) {
			case 0:
				number = 1;
				break;
				
			case 1:
				number = 2;
				break;
				
			case 2:
				number = 3;
				break;
				
			case 3:
				number = 4;
				break;
			
			case 4:
				number = 6;
				break;
				
			case 5:
				number = 7;
				break;
			
			default:
				break;
			}
			openSubPage(number);
		}
		
	};
	
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		updateKindsButton = (Button) findViewById(R.id.updateSerKinds);
		editListView = (ListView) findViewById(R.id.editListView);
		editLookText = (TextView) findViewById(R.id.editLook);
		nameText = (TextView) findViewById(R.id.name);
		titleText = (TextView) findViewById(R.id.editTitleTV);
		contentText = (TextView) findViewById(R.id.disContentTV);
		disText = (TextView)  findViewById(R.id.updateEditDisTV);
		iconImage = (ImageView) findViewById(R.id.iconIV);
		photoNumText = (TextView) findViewById(R.id.photoNum);
		photoNumText.setVisibility(View.GONE);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		
		updateKindsButton.setOnClickListener(clickListener);
		disText.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
		iconImage.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
		finishLayout.setOnClickListener(clickListener);
	}
	
	private void initData() {
		editEntities = EditEntityProvider.getEditEntities();
		adapter = new EditListAdapter(editEntities, TaskRabbit_EditActivity.this);
		editListView.setAdapter(adapter);
		new ListViewUtil();
		ListViewUtil.setListViewHeight(editListView);
		editListView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Starts the page for one option. Every page except service type uses request code 1, so only
	 * option 5 is told apart in onActivityResult.
	 */
	private void openSubPage(int option) {
		Intent intent = null;
		switch (option) {
		case 1://service item price
			intent = new Intent(this, TaskRabbit_SubMoneyActivity.class);
			startActivityForResult(intent, 1);
			break;
			
		case 2://upload shop image
			intent = new Intent(this, ProductsGridEditableActivity.class);
			startActivityForResult(intent, 1);
			break;
			
		case 3://position
			intent = new Intent(this, TaskRabbit_ShopLBSActivity.class);
			Service_ItemEntity entity = Service.getInstance();
			// The current address is passed only when a service is loaded; otherwise the location
			// page starts with no extra.
			if (entity != null) {
				intent.putExtra("extra_address", entity.getAddress());
			}
			startActivityForResult(intent, 1);
			break;
			
		case 4://service way
			intent = new Intent(this, TaskRabbit_ServiceWayActivity.class);
			startActivityForResult(intent, 1);
			break;
			
		case 5://service type
			intent = new Intent(this, TaskRabbit_ChiledKindsActivity.class);
			startActivityForResult(intent, childKindsCode);
			break;
			
		case 6://card info
			intent = new Intent(this, TaskRabbit_CardInfoActivity.class);
			startActivityForResult(intent, 1);
			break;
			
		case 7://contact way
			intent = new Intent(this, TaskRabbit_ContactWayActivity.class);
			startActivityForResult(intent, 1);

		default:
			break;
		}
	}
	
	/**
	 * Created on first use and reused, with its texts and listeners set again on every show.
	 */
	ConfirmDialog dialog;

	final void showChangeKindDialog() {
		if (dialog == null) {
			dialog = new ConfirmDialog(TaskRabbit_EditActivity.this);
		}
		dialog.setTitleText("提示");
		dialog.setMessageText("修改服务类别将导致您现在服务信誉清零，且每个账号只拥有3次修改服务类别权限，是否确认修改？");
		dialog.setCancelButton("取消", dialogClickListener);
		dialog.setConfirmButton("确定", dialogClickListener);
		dialog.showDialog();
	}

	private View.OnClickListener dialogClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Dismissed before the switch, so the dialog closes whichever button was pressed.
			dialog.dismiss();
			switch (view.getId()) {
			case R.id.btn_dialog_cancel:
				break;
				
			case R.id.btn_dialog_confirm:
				// Opens the type page with childKindsCode, so a RESULT_OK return from it leads to
				// updateCategory.
				openSubPage(childKindsCode);
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The refresh runs for every result, including cancelled ones, before the result code is
		// checked.
		refreshServiceInfo();
		Service.update(null);
		if (resultCode == RESULT_OK) {
			if (requestCode == childKindsCode) {
				// The category chosen on the type page is read from Service and sent to the
				// server; categoryCallback stores it only when the reply reports OK.
				updateCategory(Service.getInstance().getCatagory());
			}
			handleResult(requestCode, data);
		}
	}
	

	/**
	 * Acts only on request codes 100, 200, 300 and 400. Codes 100, 300 and 400 upload, as the
	 * cover, a file whose path comes from photoHelper (capture, crop and clip in turn). Code 200
	 * uploads the list in the "photos" extra. Any other code, such as 1 from the sub-pages, does
	 * nothing.
	 */
	private void handleResult(int requestCode, Intent data) {
		if (requestCode == 100) {
			String filePath = photoHelper.getCapturePath();
			if (PhotoHelper.isFileExist(filePath)) {
				uploadCoverImage(filePath);
			}else {
				Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == 200) {
			// A null intent shows a failure toast, while a non-null intent without the extra is
			// ignored with no message.
			if (data != null) {
				ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("photos");
				if (photos != null) {
					uploadPhotos(photos);
				}
			}else {
				Toast.makeText(TaskRabbit_EditActivity.this, "获取图像失败！", Toast.LENGTH_SHORT).show();

			}
		}else if (requestCode == 300) {
			String path = photoHelper.getCropPath();
			if (PhotoHelper.isFileExist(path)) {
				uploadCoverImage(path);
			}else {
				Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == 400) {
			String path = photoHelper.getClipPath();
			if (PhotoHelper.isFileExist(path)) {
				uploadCoverImage(path);
			}else {
				Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * For any non-null result the server's message is toasted, whether or not the upload
	 * succeeded; only a successful one updates the cover in Service and in the icon.
	 */
	private ResultCallback<UpFileApp_Entity> coverUploadCallback = new ResultCallback<UpFileApp_Entity>() {

		@Override
		public void onSuccess(UpFileApp_Entity result) {
			if (result != null)  {
				if (result.isResultBack()) {
					Service.updCover(result.getUrl());
					ImageLoader.displayImage(iconImage, result.getUrl());
				}
				Toast.makeText(TaskRabbit_EditActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError() {
			Toast.makeText(TaskRabbit_EditActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
		}
	};
	
	/** Camera or album: a photo taken becomes the cover, photos picked become the service's photos. */
	private void updateCover() {
		photoHelper.showPicker(this, 1);
	}

	private void uploadCoverImage(String filePath) {
		UploadManager.getInstance().uploadImage(filePath, null, coverUploadCallback);
	}
	
	private ResultCallback<Service_ItemEntity> categoryCallback = new ResultCallback<Service_ItemEntity>() {

		@Override
		public void onSuccess(Service_ItemEntity result) {
			if (result != null) {
				// A reply whose upResult is not OK is dropped with no message.
				if (result.getUpResult() == Service_ItemEntity.UpdResult.OK) {
					Service.updCategory(result);
				}
			}
		}

		@Override
		public void onError() {
			Toast.makeText(TaskRabbit_EditActivity.this, "修改服务类别失败！", Toast.LENGTH_SHORT).show();
			
		}
	};
	 
	private void updateCategory(String category) {
		Service.UpdCatagory(categoryCallback, category);
	}

	/**
	 * Does nothing to the views when no service is loaded. An empty cover falls back to the camera
	 * drawable, and an empty name or content clears its text, so values from an earlier refresh do
	 * not remain.
	 */
	final void refreshServiceInfo() {
		Service_ItemEntity service = Service.getInstance();
		if (service != null) {
			String cover = service.getCover();
			if (!TextUtils.isEmpty(cover)) {
				ImageLoader.displayImage(iconImage, cover);
			}else {
				iconImage.setImageResource(R.drawable.carema);
			}
			if (!TextUtils.isEmpty(service.getName())) {
				nameText.setText(service.getName());
			}else {
				nameText.setText(null);
			}
			if (!TextUtils.isEmpty(service.getContent())) {
				contentText.setText(service.getContent());
			}else {
				contentText.setText(null);
			}
		}
	}
	
	LoadingDialog loadingDialog = new LoadingDialog(TaskRabbit_EditActivity.this);
	
	/**
	 * Hides the loading dialog shown by uploadPhotos. On success it turns each uploaded file into
	 * its URL, in order, and stores that list in Service. Any server error message is toasted as
	 * well.
	 */
	private ResultCallback<UpMultiFile_Entity> photosUploadCallback = new ResultCallback<UpMultiFile_Entity>() {

		@Override
		public void onSuccess(UpMultiFile_Entity result) {
			if (result != null && loadingDialog != null) {
				loadingDialog.hide();
			}
			if (result != null && result.isResultBack()) {
				List<UpFile_ItemEntity> upFiles = result.getUpFiles();
				List<String> photos = new ArrayList<String>();
				for(UpFile_ItemEntity upFile : upFiles) {
					photos.add(upFile.getUrl());
				}
				Service.updPhotos(photos);
				Toast.makeText(TaskRabbit_EditActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
			}
			if (result != null && result.getErrorMsg() != null) {
				Toast.makeText(TaskRabbit_EditActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError() {
			if (loadingDialog != null) {
				loadingDialog.hide();
			}
			Toast.makeText(TaskRabbit_EditActivity.this, "上传文件失败！", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Wraps each picked photo path in an UpFile_ItemEntity and sends them all in one uploadFiles
	 * call; the loading dialog stays up until a callback hides it.
	 */
	private void uploadPhotos(ArrayList<PhotoItem> photos) {
		loadingDialog.setMessageText("正在上传...");
		loadingDialog.showDialog();
		List<UpFile_ItemEntity> upFiles = new ArrayList<UpFile_ItemEntity>();
		for (PhotoItem photoItem : photos) {
			upFiles.add(new UpFile_ItemEntity(photoItem.getPath()));
		}
		UploadManager.getInstance().uploadFiles(upFiles, photosUploadCallback);
	}
}
