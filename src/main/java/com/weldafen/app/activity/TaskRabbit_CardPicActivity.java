/*
 * Shows the two photos of the shared ID card and replaces either one with a picture taken or
 * chosen through PhotoHelper. Tapping a photo records which side it is and opens the picker.
 * onActivityResult routes the returned path by request code to uploadImage, which shows a spinner
 * and uploads the file. UploadImageCallback passes the resulting URL to saveImage, which sets it
 * on the chosen side of the card, shows it and sends the card update; SaveIdCardCallback puts the
 * old value back if that update is refused. Leaving by the back controls or the back key sets
 * RESULT_OK.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.UserIDCard_ItemEntity;
import com.weldafen.app.mode.UserIDCard;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.PhotoHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TaskRabbit_CardPicActivity extends Activity implements View.OnClickListener {

	private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_CardPicActivity");
	private ImageView frontImage;
	private ImageView backImage;
	private RelativeLayout backLayout;
    TextView frontIcon;
    TextView backIcon;

	/**
	 * The capture and crop paths are read back from this same instance in handlePickResult, so the
	 * object that opened the picker must be the one still held when the result arrives.
	 */
	private PhotoHelper photoHelper = new PhotoHelper(1);

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__cardpic);

		initViews();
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

	private void initViews() {
		findViewById(R.id.cardpic_back).setOnClickListener(this);
		frontImage = ((ImageView) findViewById(R.id.cardpic1));
		backImage = ((ImageView) findViewById(R.id.cardpic2));
		frontImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
        frontIcon = (TextView) findViewById(R.id.cardpic_icon1);
        backIcon = (TextView) findViewById(R.id.cardpic_icon2);

		backLayout=(RelativeLayout) findViewById(R.id.backRelative);
		backLayout.setOnClickListener(this);

		UserIDCard_ItemEntity idCard = UserIDCard.getInstance();
		// A side with a stored image loads it through ImageLoader; a side without one has its icon
		// text hidden.
		if (!TextUtils.isEmpty(idCard.getImage1())) {
			ImageLoader.display(frontImage, idCard.getImage1());
		} else {
            frontIcon.setVisibility(View.GONE);
        }
		if (!TextUtils.isEmpty(idCard.getImage2())) {
			ImageLoader.display(backImage, idCard.getImage2());
		} else {
            backIcon.setVisibility(View.GONE);
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key. The result is set before the default handling closes the
		// screen, so the caller sees RESULT_OK, just as it does from the back buttons.
		if (keyCode == 4) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the id of the image tapped last; an upload takes it when it begins, to choose between
	 * image1 and image2. It is never reset, so later uploads go to the same side until the other
	 * image is tapped.
	 */
	int pendingViewId;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cardpic_back:
				setResult(RESULT_OK);	
				this.finish();
				break;
			case R.id.backRelative:
				setResult(RESULT_OK);	
				this.finish();
				break;
			case R.id.cardpic1:
				pendingViewId = R.id.cardpic1;
				if(photoHelper == null){
					photoHelper = new PhotoHelper();
				}
				photoHelper.showPicker(this, 2);
				break;
			case R.id.cardpic2:
				pendingViewId = R.id.cardpic2;
				if(photoHelper == null){
					photoHelper = new PhotoHelper();
				}
				photoHelper.showPicker(this, 2);
				break;
			default:
				break;
			}
	}

	private void showProgress() {
		// The dialog can be cancelled, so the user can close the spinner while the upload carries
		// on; dismissProgress later finds whatever dialog the field holds.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage("正在上传...");
		this.progressDialog.setIndeterminate(false);
		this.progressDialog.setCancelable(true);
		this.progressDialog.show();
	}

	final void dismissProgress() {
		// Setting the field to null makes a second call do nothing, for instance when the user has
		// already closed the dialog.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick that does not come back with RESULT_OK is ignored without a message.
		if (resultCode == RESULT_OK) {
			handlePickResult(requestCode, data);	
		}
	}

	private void handlePickResult(int requestCode, Intent data) {
		// Each request code reads its path from a different place: 100 from the capture path, 200
		// from the first PhotoItem in the "photos" extra, 300 from the cropped capture, and 400
		// from the cropped choice. Each path must pass PhotoHelper.isValidPath before upload;
		// otherwise a toast is shown.
		if (requestCode == 100) {
			String photoPath = photoHelper.getCapturePath();
			if (PhotoHelper.isValidPath(photoPath)) {
				uploadImage(photoPath);
			}
			else {
				Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == 200) {
			if (data != null) {
				@SuppressWarnings("unchecked") 
				ArrayList<PhotoItem> photoItems = 
					(ArrayList<PhotoItem>)data.getSerializableExtra("photos");
				final String path = 
					(photoItems != null ? photoItems.get(0).getPath() : ""); 
				if (PhotoHelper.isValidPath(path)) {
					uploadImage(path);
				}
				else {
					Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == 300) {
			String path = photoHelper.getCaptureCropPath();
			if (PhotoHelper.isValidPath(path)) {
				uploadImage(path);
			}
			else {
				Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == 400) {
			String path = photoHelper.getChooseCropPath();
			if (PhotoHelper.isValidPath(path)) {
				uploadImage(path);
			}
			else {
				Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void uploadImage(final String path) {
		showProgress();
		UploadManager.getInstance().upload(path, null, new UploadImageCallback(this));
	}

	/**
	 * If viewId is neither image id, the card is left unchanged but the update is still
	 * sent.
	 */
	final void saveImage(String path, int viewId) {
		// The shared card and the image view change before the server answers. On a refusal
		// SaveIdCardCallback restores only the card field, so the view keeps showing the new
		// picture.
		UserIDCard_ItemEntity idCard = UserIDCard.getInstance();
		String previous = null;
		if (viewId == R.id.cardpic1) {
			previous = idCard.getImage1();
			idCard.setImage1(path);
			ImageLoader.display(frontImage, path);
		} else if (viewId == R.id.cardpic2) {
			previous = idCard.getImage2();
			idCard.setImage2(path);
			ImageLoader.display(backImage, path);
		}
		UserIDCard.update(new SaveIdCardCallback(this, viewId, previous));
	}

	/** The photo is up: its URL goes onto the side tapped when the upload began; a failure is told. */
	static final class UploadImageCallback extends ResultCallback<UpFileApp_Entity> {
		private final TaskRabbit_CardPicActivity owner;
		private final int viewId;

		UploadImageCallback(TaskRabbit_CardPicActivity owner) {
			this.owner = owner;
			this.viewId = owner.pendingViewId;
		}

		@Override
		public void onResult(UpFileApp_Entity result) {
			owner.saveImage(result.getUrl(), viewId);
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, "上传图片失败！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// The spinner is closed here rather than in onResult or onFailed, so neither of those
			// has to close it.
			owner.dismissProgress();
		}
	}

	/** The card with its photos is saved on the server, or the refusal is told. */
	static final class SaveIdCardCallback extends ResultCallback<UserIDCard_ItemEntity> {
		private final TaskRabbit_CardPicActivity owner;
		private final int viewId;
		private final String previous;

		SaveIdCardCallback(TaskRabbit_CardPicActivity owner, int viewId, String previous) {
			this.owner = owner;
			this.viewId = viewId;
			this.previous = previous;
		}

		@Override
		public void onResult(UserIDCard_ItemEntity result) {
			Toast.makeText(owner, "保存成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			UserIDCard_ItemEntity idCard = UserIDCard.getInstance();
			// This writes back exactly what saveImage read before overwriting, on the same side it
			// changed; for any other viewId nothing is restored.
			if (viewId == R.id.cardpic1) {
				idCard.setImage1(previous);
			} else if (viewId == R.id.cardpic2) {
				idCard.setImage2(previous);
			}
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
