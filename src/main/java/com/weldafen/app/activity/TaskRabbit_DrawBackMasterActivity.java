/*
 * Collects a service rating for one order, with up to eight uploaded photos and share-target
 * toggles, and submits it. onCreate reads the order id, binds the views, builds eight photo slots,
 * and sets every rating bar to five. Picked photos are uploaded first, through a single-file or
 * multi-file upload. The URLs returned by the server go into selectedPaths, which drives the slot
 * layout. submitAppraise checks the text, reduces the four ratings to whole numbers and posts
 * everything through Order.Appraise. orderCallback finishes the screen with RESULT_OK once the
 * server reports success.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.AppResult;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.UpFile_ItemEntity;
import com.weldafen.app.entity.UpMultiFile_Entity;
import com.weldafen.app.mode.Order;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.LoadingDialog;
import com.weldafen.app.util.PhotoHelper;
import com.weldafen.app.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class TaskRabbit_DrawBackMasterActivity extends Activity implements View.OnClickListener {
	
	private final static AppLogger logger = AppLogger.getLogger("TaskRabbit_DrawBackMasterActivity");

	// 判断是否已经到达
	private boolean arriveYes = true;
	private RelativeLayout sumDrawBackLayout, backLayout, finishLayout, emptyLayout;
	private ImageView appraiseBackIcon, xinlangIcon, weixinIcon, kongjianIcon, qqIcon, tenxunweiboIcon, pengyouquanIcon, renrenIcon;
	private TextView arriveYesText, arriveNoText, publishText;
	private EditText appraiseInput;
	private RatingBar sumRatingBar, serviceQualityRatingBar, serviceMannerRatingBar, serviceActualRatingBar;

	// 给分提示View见效
	TextView countText, serviceQualityLevel, serviceMannerLevel, serviceActualLevel;

	/**
	 * One dialog is shared by both upload paths: uploadPhoto and uploadPhotos show it, and each
	 * upload callback dismisses it before looking at the result.
	 */
	LoadingDialog loadingDialog = new LoadingDialog(this);
	/**
	 * Kept as a field so the same helper that launched the picker can be asked for the captured
	 * path in handlePickerResult; openPhotoPicker recreates it if it is null.
	 */
	PhotoHelper imageChooser = new PhotoHelper();
	private LinearLayout photoRow1, photoRow2;
	
	/**
	 * Sent as the first argument of Order.Appraise; it stays null if the launching intent has no
	 * "extra_id".
	 */
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__draw_back_master);

		// initViews must run before refreshPhotoPanels, because updatePhotoLayout walks the panels
		// list and the two photo rows that initViews fills; initRatings also needs the rating bars
		// it binds.
		initData();
		initViews();
		initRatings();
		refreshPhotoPanels();
	}

	@Override
    protected void onResume() {
    	super.onResume();
		// The page-start and resume calls here are paired with the page-end and pause calls in
		// onPause.
		MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
	
	@Override
    protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
	
	private void initData(){
		orderId = getIntent().getStringExtra("extra_id");
		
		shareMedia.add(SHARE_MEDIA.SINA);
		shareMedia.add(SHARE_MEDIA.QZONE);
		shareMedia.add(SHARE_MEDIA.WEIXIN);
		shareMedia.add(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	private void initViews() {
		xinlangIcon = (ImageView) findViewById(R.id.xinlang);
		weixinIcon = (ImageView) findViewById(R.id.weixin);
		kongjianIcon = (ImageView) findViewById(R.id.kongjian);
		qqIcon = (ImageView) findViewById(R.id.qq);
		tenxunweiboIcon = (ImageView) findViewById(R.id.tenxunweibo);
		pengyouquanIcon = (ImageView) findViewById(R.id.pengyouquan);
		renrenIcon = (ImageView) findViewById(R.id.renren);
		// 返回和提交评价
		appraiseBackIcon = (ImageView) findViewById(R.id.appraseBack);
		publishText = (TextView) findViewById(R.id.apprasePublishTV);

		// 提示点击内容
		countText = (TextView) findViewById(R.id.countTV);
		serviceQualityLevel = (TextView) findViewById(R.id.serviceQuality_level);
		serviceMannerLevel = (TextView) findViewById(R.id.serviceManner_level);
		serviceActualLevel = (TextView) findViewById(R.id.serviceActual_level);
		// 是否已经到达
		arriveYesText = (TextView) findViewById(R.id.arriveYesTV);
		arriveNoText = (TextView) findViewById(R.id.arriveNoTV);

		appraiseInput = (EditText) findViewById(R.id.appraseET);
		sumRatingBar = (RatingBar) findViewById(R.id.sumDrawBack_ratingBar);
		serviceQualityRatingBar = (RatingBar) findViewById(R.id.serviceQuality_ratingBar);
		serviceMannerRatingBar = (RatingBar) findViewById(R.id.serviceManner_ratingBar);
		serviceActualRatingBar = (RatingBar) findViewById(R.id.serviceActual_ratingBar);

		sumDrawBackLayout = (RelativeLayout) findViewById(R.id.sumDrawBackRelative);
		emptyLayout = (RelativeLayout) findViewById(R.id.none);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

		// Starting visible is what the sumDrawBackRelative click in onClick relies on: its first
		// click hides this layout.
		emptyLayout.setVisibility(View.VISIBLE);

		// 图片上传分组
		photoRow1 = (LinearLayout) findViewById(R.id.photo_row1);
		photoRow2 = (LinearLayout) findViewById(R.id.photo_row2);
		// The three id arrays are parallel, so index i ties panel i, its photo and its delete
		// button together; the order of panels matches the indices of selectedPaths.
		for (int i = 0; i < photoIds.length; i++) {
			PhotoPanel panel = new PhotoPanel();
			panel.panelId = panelIds[i];
			panel.panel = (FrameLayout) findViewById(panelIds[i]);
			panel.photoId = photoIds[i];
			panel.photo = (ImageView) findViewById(photoIds[i]);
			panel.deleteId = deleteIds[i];
			panel.deleteButton = (ImageView) findViewById(deleteIds[i]);
			panel.panel.setOnClickListener(clickListener);
			panel.photo.setOnClickListener(clickListener);
			panel.deleteButton.setOnClickListener(clickListener);

			// Four slots share the screen width minus 35dp, and the width keeps a 117:133 ratio to
			// the height. Example: with screenWidth 1080 and dpToPx returning 105, h = 975 / 4 =
			// 243 and w = 243 * 117 / 133 = 213 after integer truncation.
			int h = (ScreenUtil.screenWidth - ScreenUtil.dpToPx(this, 35)) / 4;
			int w = h * 117 / 133;
			ViewGroup.LayoutParams lp = panel.panel.getLayoutParams();
			lp.height = h;
			lp.width = w;
			panel.panel.setLayoutParams(lp);

			panels.add(panel);
		}

		xinlangIcon.setOnClickListener(this);
		weixinIcon.setOnClickListener(this);
		appraiseBackIcon.setOnClickListener(this);
		arriveYesText.setOnClickListener(this);
		arriveNoText.setOnClickListener(this);
		kongjianIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		tenxunweiboIcon.setOnClickListener(this);
		pengyouquanIcon.setOnClickListener(this);
		renrenIcon.setOnClickListener(this);

		sumDrawBackLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
	}

	private void refreshPhotoPanels() {
		updatePhotoLayout();
	}

	/**
	 * A single listener serves all four bars, branching on the view id. The overall bar toggles
	 * the visibility of countText, while the other three only rewrite their own level text.
	 */
	private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			switch (ratingBar.getId()) {
			case R.id.sumDrawBack_ratingBar:
				// The float rating is truncated, so a half-star value such as 3.5 shows the text
				// for 3. Values outside 0 to 5 fall to default and leave the text unchanged.
				switch ((int) rating) {
				case 0:
					countText.setVisibility(View.GONE);
					break;
				case 1:
					countText.setVisibility(View.VISIBLE);
					countText.setText("1分:特别差,非常不满意~");
					break;
				case 2:
					countText.setVisibility(View.VISIBLE);
					countText.setText("2分:很差,相当不满意~");
					break;
				case 3:
					countText.setVisibility(View.VISIBLE);
					countText.setText("3分:不好,不太满意~");
					break;
				case 4:
					countText.setVisibility(View.VISIBLE);
					countText.setText("4分:挺好哦,真诚满意~");
					break;
				case 5:
					countText.setVisibility(View.VISIBLE);
					countText.setText("5分:特别好,完美无缺~");
					break;
				default:
					break;
				}
				break;
			case R.id.serviceQuality_ratingBar:
				switch ((int) rating) {
				case 0:
					serviceQualityLevel.setText("");
					break;
				case 1:
					serviceQualityLevel.setText("1分:特别差,非常不满意");
					break;
				case 2:
					serviceQualityLevel.setText("2分:很差,相当不满意");
					break;
				case 3:
					serviceQualityLevel.setText("3分:不好,不太满意");
					break;
				case 4:
					serviceQualityLevel.setText("4分:挺好哦,真诚满意");
					break;
				case 5:
					serviceQualityLevel.setText("5分:特别好,完美无缺");
					break;
				default:
					break;
				}
				break;
			case R.id.serviceManner_ratingBar:
				switch ((int) rating) {
				case 0:
					serviceMannerLevel.setText("");
					break;
				case 1:
					serviceMannerLevel.setText("1分:特别差,非常不满意");
					break;
				case 2:
					serviceMannerLevel.setText("2分:很差,相当不满意");
					break;
				case 3:
					serviceMannerLevel.setText("3分:不好,不太满意");
					break;
				case 4:
					serviceMannerLevel.setText("4分:温文尔雅,真诚满意");
					break;
				case 5:
					serviceMannerLevel.setText("5分:温文尔雅,完美无缺");
					break;
				default:
					break;
				}
				break;
			case R.id.serviceActual_ratingBar:
				switch ((int) rating) {
				case 0:
					serviceActualLevel.setText("");
					break;
				case 1:
					serviceActualLevel.setText("1分:特别差,非常不快");
					break;
				case 2:
					serviceActualLevel.setText("2分:很差,相当不快");
					break;
				case 3:
					serviceActualLevel.setText("3分:不好,不太舒服");
					break;
				case 4:
					serviceActualLevel.setText("4分:挺好哦,真诚满意");
					break;
				case 5:
					serviceActualLevel.setText("5分:特别好,完美无缺");
					break;
				default:
					break;
				}
				break;
			}
		}
	};

	private void initRatings() {
		// The rating is set before the listener is attached, so this initial 5 fires no callback
		// and the level texts start out blank.
		sumRatingBar.setRating(5f);
		// The overall bar starts read-only. It only becomes editable through the second click on
		// sumDrawBackRelative in onClick.
		sumRatingBar.setIsIndicator(true);
		sumRatingBar.setOnRatingBarChangeListener(ratingListener);

		serviceQualityRatingBar.setRating(5.0f);
		serviceQualityRatingBar.setIsIndicator(false);
		serviceQualityRatingBar.setOnRatingBarChangeListener(ratingListener);

		serviceMannerRatingBar.setRating(5.0f);
		serviceMannerRatingBar.setIsIndicator(false);
		serviceMannerRatingBar.setOnRatingBarChangeListener(ratingListener);

		serviceActualRatingBar.setRating(5.0f);
		serviceActualRatingBar.setIsIndicator(false);
		serviceActualRatingBar.setOnRatingBarChangeListener(ratingListener);
	}

	/**
	 * Groups the frame, image and delete button of one photo slot with their view ids, so the
	 * layout code can address a slot by index.
	 */
	private class PhotoPanel {
		public int panelId;
		public FrameLayout panel;

		// Image专用
		public int photoId;
		public ImageView photo;
		// Photo 删除专用
		public int deleteId;
		public ImageView deleteButton;
	}

	private final int[] panelIds = { R.id.photo_panel1, R.id.photo_panel2, R.id.photo_panel3, R.id.photo_panel4, R.id.photo_panel5, R.id.photo_panel6, R.id.photo_panel7, R.id.photo_panel8, };
	private final int[] photoIds = { R.id.photo1, R.id.photo2, R.id.photo3, R.id.photo4, R.id.photo5, R.id.photo6, R.id.photo7, R.id.photo8, };
	private final int[] deleteIds = { R.id.photo_del1, R.id.photo_del2, R.id.photo_del3, R.id.photo_del4, R.id.photo_del5, R.id.photo_del6, R.id.photo_del7, R.id.photo_del8, };
	/**
	 * Holds the server URLs returned by the upload callbacks, not local file paths; its size never
	 * exceeds panels.size(), because addPhotos clamps each batch.
	 */
	List<String> selectedPaths = new ArrayList<String>(photoIds.length);
	List<PhotoPanel> panels = new ArrayList<PhotoPanel>(photoIds.length);

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every panel and photo opens the picker while a slot is free. Delete buttons map to
			// indices 0 to 7.
			switch (v.getId()) {
			case R.id.photo_panel1: placeholder();break;
			case R.id.photo_panel2: placeholder(); break;
			case R.id.photo_panel3: placeholder(); break;
			case R.id.photo_panel4: placeholder(); break;
			case R.id.photo_panel5: placeholder();  break;
			case R.id.photo_panel6: placeholder();  break;
			case R.id.photo_panel7: placeholder(); break;
			case R.id.photo_panel8: placeholder(); break;
			case R.id.photo1: placeholder(); break;
			case R.id.photo2: placeholder();  break;
			case R.id.photo3: placeholder();  break;
			case R.id.photo4: placeholder();  break;
			case R.id.photo5: placeholder();  break;
			case R.id.photo6: placeholder();  break;
			case R.id.photo7: placeholder();  break;
			case R.id.photo8: placeholder(); break;
			
			// Each delete button removes the photo at its slot's zero-based index, so photo_del1
			// removes index 0.
			case R.id.photo_del1: removePhoto(0); break;
			case R.id.photo_del2: removePhoto(1); break;
			case R.id.photo_del3: removePhoto(2); break;
			case R.id.photo_del4: removePhoto(3); break;
			case R.id.photo_del5: removePhoto(4); break;
			case R.id.photo_del6: removePhoto(5); break;
			case R.id.photo_del7: removePhoto(6); break;
			case R.id.photo_del8: removePhoto(7); break;
			}
		}
	};
	
	/**
	 * Limits the picker to the number of free slots. Example: with 8 panels and 5 photos already
	 * selected, setMaxCount gets 3.
	 */
	final void openPhotoPicker() {
		if (imageChooser == null) {
			imageChooser = new PhotoHelper();
		}
		final int panelSize = this.panels.size();
		int photoMax = panelSize - this.selectedPaths.size();
		imageChooser.setMaxCount(photoMax);
		imageChooser.startPicker(this, 1);
	}

	/**
	 * Out-of-range indices are ignored, so tapping the delete button of an empty slot does
	 * nothing. Removing an index shifts later photos down one slot. Example: removing index 1 from
	 * [a, b, c] leaves [a, c], and panel 1 then shows c.
	 */
	private void removePhoto(int index) {
		if (index < 0 || index >= selectedPaths.size())
			return;

		selectedPaths.remove(index);
		updatePhotoLayout();
	}

	/**
	 * Opens the picker only while a slot is free; once all eight are filled, taps on panels and
	 * photos do nothing.
	 */
	final void placeholder(){
		if (selectedPaths.size() < panels.size())
			openPhotoPicker();
	}
	
	/**
	 * Takes only as many paths as there are free slots, in order. Example: with 6 selected, 8
	 * panels and 3 new URLs, max = min(2, 3) = 2, so the third URL is dropped.
	 */
	private void addPhotos(List<String> paths) {
		final int panelSize = this.panels.size();
		int max = Math.min(panelSize - this.selectedPaths.size(), paths.size());

		for (int i = 0; i < max; i++)
			selectedPaths.add(paths.get(i));

		updatePhotoLayout();
	}

	private void updatePhotoLayout() {
		// The second row is shown once four or more photos are selected.
		if (selectedPaths.size() >= 4) {
			photoRow2.setVisibility(View.VISIBLE);
		} else {
			photoRow2.setVisibility(View.GONE);
		}

		for (int i = 0; i < this.panels.size(); i++) {
			PhotoPanel panel = this.panels.get(i);
			// Only filled slots get a visible delete button. INVISIBLE rather than GONE keeps each
			// slot's size unchanged.
			panel.deleteButton.setVisibility(i < this.selectedPaths.size() ? View.VISIBLE : View.INVISIBLE);

			if (i < this.selectedPaths.size()) {
				ImageLoader.displayImage(panel.photo, this.selectedPaths.get(i));
				panel.panel.setVisibility(View.VISIBLE);
			}
		}

		// 已选图片的格子之后再多显示一个空格子
		for (int i = 0; i < this.panels.size(); i++) {
			PhotoPanel panel = this.panels.get(i);
			// Example: with 2 photos, panels 0 to 2 are visible (two photos and one empty slot to
			// tap), and panels 3 to 7 are INVISIBLE. With 8 photos, all 8 are visible.
			if (i < this.selectedPaths.size() + 1) {
				panel.panel.setVisibility(View.VISIBLE);
			} else {
				panel.panel.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;
		case R.id.finishRelative:
			submitAppraise();
			break;
		case R.id.appraseBack:
			finish();
			break;
		case R.id.sumDrawBackRelative:
			// Starting from VISIBLE, the first click hides emptyLayout. The second click shows it
			// again, detaches this click listener so no further toggling happens, and makes the
			// overall rating bar editable.
			if (emptyLayout.getVisibility() == View.VISIBLE) {
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				sumDrawBackLayout.setOnClickListener(null);
				sumRatingBar.setIsIndicator(false);
			}
			break;
		// The choice is kept in arriveYes and sent by submitAppraise as "1" or "0"; the blue text
		// marks the current choice.
		case R.id.arriveYesTV:
			arriveYes = true;
			arriveYesText.setTextColor(getResources().getColor(R.color.sky_blue));
			arriveNoText.setTextColor(getResources().getColor(R.color.gray));
			break;
		case R.id.arriveNoTV:
			arriveYes = false;
			arriveYesText.setTextColor(getResources().getColor(R.color.gray));
			arriveNoText.setTextColor(getResources().getColor(R.color.sky_blue));
			break;
		case R.id.xinlang:
			// Each share flag starts true, matching initData, which puts all four platforms in
			// shareMedia. The first click therefore removes the platform and shows the grey icon,
			// and the next click adds it back. Because add and remove alternate, the list holds at
			// most one entry per platform.
			sinaSelected = sinaSelected ? false : true;
			if (sinaSelected == false) { 
				shareMedia.remove(SHARE_MEDIA.SINA);
                xinlangIcon.setBackgroundResource(R.drawable.g_xinlang);
            } else {
            	shareMedia.add(SHARE_MEDIA.SINA);
                xinlangIcon.setBackgroundResource(R.drawable.xinlang);
            }
			Toast.makeText(getApplicationContext(), "新浪微博", Toast.LENGTH_SHORT).show();
			break;
		case R.id.weixin:
			weixinSelected = weixinSelected ? false : true;
			if (weixinSelected == false) { 
				shareMedia.remove(SHARE_MEDIA.WEIXIN);
				weixinIcon.setBackgroundResource(R.drawable.g_weixin);
            } else {
            	shareMedia.add(SHARE_MEDIA.WEIXIN);
            	weixinIcon.setBackgroundResource(R.drawable.weixin);
            }
			break;
		case R.id.kongjian:
			qzoneSelected = qzoneSelected ? false : true;
			if (qzoneSelected == false) { 
				shareMedia.remove(SHARE_MEDIA.QZONE);
				kongjianIcon.setBackgroundResource(R.drawable.g_kongjian);
            } else {
            	shareMedia.add(SHARE_MEDIA.QZONE);
            	kongjianIcon.setBackgroundResource(R.drawable.kongjian2);
            }
			break;
		case R.id.pengyouquan:
			circleSelected = circleSelected ? false : true;
			if (circleSelected == false) {
				shareMedia.remove(SHARE_MEDIA.WEIXIN_CIRCLE);
				pengyouquanIcon.setBackgroundResource(R.drawable.g_pengyouquan);
            } else {
            	shareMedia.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            	pengyouquanIcon.setBackgroundResource(R.drawable.finends2);
            }
			break;
		default:
			break;
		}
	}
	
	boolean sinaSelected = true;
	boolean weixinSelected = true;
	boolean qzoneSelected = true;
	boolean circleSelected = true;
	List<SHARE_MEDIA> shareMedia = new ArrayList<SHARE_MEDIA>();

	private void submitAppraise() {
		String appraiseInfo = appraiseInput.getText().toString();
		if (TextUtils.isEmpty(appraiseInfo)) {
			Toast.makeText(this, "请填写评价内容", Toast.LENGTH_SHORT).show();
		} else if (appraiseInfo.length() < 15) {
			Toast.makeText(this, "评价内容不能少于15个字", Toast.LENGTH_SHORT).show();
		} else {
			// Each float rating goes through a string and back to an int, which truncates it.
			// Example: 4.5 becomes "4.5", then 4.
			String sumScore = sumRatingBar.getRating()+"";
			int sumMean = (int)Float.parseFloat(sumScore);
			String qualityScore = serviceQualityRatingBar.getRating()+"";
			int qualityMean = (int)Float.parseFloat(qualityScore);
			String attitudeScore = serviceMannerRatingBar.getRating()+"";
			int attitudeMean = (int)Float.parseFloat(attitudeScore);
			String matchScore = serviceActualRatingBar.getRating()+"";
			int matchMean = (int)Float.parseFloat(matchScore);
			String comefirm = arriveYes?"1":"0";
			
			// The score arguments go in the order overall, manner, quality, actual, which is not
			// the order in which they are computed above. selectedPaths carries the uploaded URLs.
			Order.Appraise(orderCallback, orderId, sumMean+"", attitudeMean+"", qualityMean+"", matchMean+"", comefirm, appraiseInfo, selectedPaths);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed picker results are dropped here, so handlePickerResult only sees
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			this.handlePickerResult(requestCode, data);
		}
	}
	
	private void handlePickerResult(int requestCode, Intent data) {
		// Code 100 reads one photo path from imageChooser and uploads it; code 200 reads a list of
		// PhotoItem from the "photos" extra and uploads them all together.
		if (requestCode == 100) {
			String path = imageChooser.getPhotoPath();
			if (PhotoHelper.isValidPath(path))
				uploadPhoto(path);
			else
				Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
		} else if (requestCode == 200) {
				if (data != null){
					// An unchecked cast of the serialized extra; a null list is skipped without a
					// message.
					ArrayList<PhotoItem> photoSelected = (ArrayList<PhotoItem>)data.getSerializableExtra("photos");
					if(photoSelected != null){
						uploadPhotos(photoSelected);
					}
				}
				else Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
  	// 上传成功回调函数
  	private ResultCallback<Order_Entity> orderCallback = new ResultCallback<Order_Entity>(){
  		
  		@Override
		public void onPreExecute(){
		}

		@Override
		public void onCompleted(AppResult<Order_Entity> result) {
			// A null result gives the busy message, and a non-success status shows the result's
			// own message. A null entity returns silently. Errcode 0 succeeds only when there is
			// both data and a non-empty message; otherwise the generic anomaly text is shown. Any
			// other errcode shows the entity message.
			if(result != null){
				if(result.getStatus() != AppResult.STATUS_SUCCESS){
					Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, result.getMsg(),Toast.LENGTH_SHORT).show();
					return;
				}
				
				Order_Entity etity = result.getData();
				if(etity == null)return;
				if(etity.errcode == 0){//返回成功
					Order_Entity order = etity.getData();
					if(order != null && !TextUtils.isEmpty(etity.getMsg())){
						Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, etity.getMsg(),Toast.LENGTH_SHORT).show();
						// RESULT_OK is set only on this success path, so the caller can tell a
						// submitted rating from a plain back press.
						setResult(RESULT_OK);
						finish();
						
					}else{
						Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, "可是好像又有点异常...",Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, etity.msg,Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, "系统繁忙,稍后重试",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public Object getTag() {
			return null;
		}
  		
  	};
	
  	// 上传多张图片
  	private void uploadPhotos(ArrayList<PhotoItem> photoSelected){
  		// The dialog stays up until multiUploadCallback dismisses it.
  		loadingDialog.setMessage("正在上传...");
  		loadingDialog.showDialog();
  		
  		List<UpFile_ItemEntity> upFiles = new ArrayList<UpFile_ItemEntity>();
  		for(PhotoItem photo :photoSelected){
  			String mPath = photo.getPath();
  			Log.e("getPath_absolute", mPath);
  			upFiles.add(new UpFile_ItemEntity(mPath));
  		}
  		// Every selected local path is sent in one request; the slots only change when the
  		// callback passes the returned URLs to addPhotos.
  		UploadManager.getInstance().uploadFiles(upFiles,this.multiUploadCallback);
  	}
  	
	  private ResultCallback<UpMultiFile_Entity> multiUploadCallback = new ResultCallback<UpMultiFile_Entity>(){
		  @Override
		  public void onPreExecute(){}
		  
	    	@Override
			public void onCompleted(AppResult<UpMultiFile_Entity> result) {
	    		// Dismissed before any check so that every outcome, including failures, closes the
	    		// dialog.
	    		loadingDialog.setMessage("");
				loadingDialog.dismiss();
				if(result != null){
					if(result.getStatus() != AppResult.STATUS_SUCCESS){
						Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, "上传图片失败",Toast.LENGTH_SHORT).show();
						return;
					}
					
					UpMultiFile_Entity etity = result.getData();
					if(etity == null)return;
					if(etity.errcode == 0){
						List<UpFileApp_Entity> fileLst = etity.getData();
						// The returned URLs are added in list order; addPhotos drops any beyond
						// the free slots.
						if(fileLst.size() > 0){
							List<String> photos = new ArrayList<String>();
							for (UpFileApp_Entity file : fileLst)
								photos.add(file.getUrl());
							addPhotos(photos);
						}
					}else{
						Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, etity.msg,Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, "系统繁忙,稍后重试",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public Object getTag() {
				return null;
			}
	    	
	    };
	    
	    // 上传一张图片
	  	private void uploadPhoto(String path){
	  		loadingDialog.setMessage("正在上传...");
	  		loadingDialog.showDialog();
	    	// The null second argument is passed straight to UploadManager.uploadFile.
	    	UploadManager.getInstance().uploadFile(path, null, singleUploadCallback);
	  	}
	  	
	  	// 上传回调结果
	  	private ResultCallback<UpFileApp_Entity> singleUploadCallback = new ResultCallback<UpFileApp_Entity>(){

			@Override
			public void onPreExecute() {
				
			}

			@Override
			public void onCompleted(AppResult<UpFileApp_Entity> result) {
				// As in multiUploadCallback, the dialog closes before the result is checked.
				loadingDialog.setMessage("");
				loadingDialog.dismiss();
				if(result != null){
					if(result.getStatus() != AppResult.STATUS_SUCCESS){
						Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, "上传图片失败",Toast.LENGTH_SHORT).show();
						return;
					}
					
					UpFileApp_Entity etity = result.getData();
					if(etity == null)return;
					if(etity.errcode == 0){
						// A success without a URL adds nothing and shows no message.
						if(etity != null && !TextUtils.isEmpty(etity.getUrl())){
							List<String> photos = new ArrayList<String>();
							photos.add(etity.getUrl());
							addPhotos(photos);
						}
					}else{
						Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, etity.msg,Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(TaskRabbit_DrawBackMasterActivity.this, "系统繁忙,稍后重试",Toast.LENGTH_SHORT).show();	
				}
			}

			@Override
			public Object getTag() {
				return null;
			}
	  		
	  	};
}
