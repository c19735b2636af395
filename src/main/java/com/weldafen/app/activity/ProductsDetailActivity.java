/*
 * Shows one product of a service and lets the user book it, add it to favourites or share it. The
 * service id and product id come from the launching intent, the service detail loads
 * asynchronously through sverCallback into bindDetail, and bindDetail then starts the favourite
 * lookup. The bookingInfo fields are filled from several places: the detail itself, the saved
 * address, the date dialog and the address screen result. Submitting the booking copies them, with
 * selectedProduct, into the entity from Order.newInstance() before the confirm screen opens. The
 * selectedProduct, collected and favoriteId fields are shared between the asynchronous callbacks
 * and the click handlers.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppConstants;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.data.AddressStore;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.ServiceStat_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.SverOthers_Entity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.UserBind_ItemEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.User;
import com.weldafen.app.mode.UserBind;
import com.weldafen.app.mode.UserFavoriteMode;
import com.weldafen.app.share.SocialShare;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.DateSelectDialog;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is itself the click listener for all eight tappable views wired in findViews, and
 * onClick dispatches on the view id.
 */
public class ProductsDetailActivity extends Activity implements OnClickListener {

	/**
	 * Both request codes are only acted on in onActivityResult when the result is RESULT_OK.
	 */
	private static final int REQUEST_ORDER = 1;
	private static final int REQUEST_ADDRESS = 2;

	/**
	 * getStringExtra returns null for a missing extra, so after readIntentExtras these ids can be
	 * null rather than the empty default.
	 */
	private String serviceId = "";
	/**
	 * Used both to pick the product within the loaded service and to match the user's favourite
	 * rows.
	 */
	private String productId = "";
	/**
	 * Null until sverCallback succeeds, and bindDetail and showDatePicker return early while it is
	 * null.
	 */
	Sver_ItemEntity sverDetail; // 服务详情

	/**
	 * Holds the booking choices that fillOrder copies into the order; method "1" is the case that
	 * needs a user-supplied address.
	 */
	class BookingInfo {
		public String hour;
		public String date;
		public String area;
		public String address;
		public String street;
		public double latitude;
		public double longitude;
		// "1"上门
		public String method;
	}

	/**
	 * onNewIntent does not reset this object, so picks made earlier remain after a reload.
	 */
	BookingInfo bookingInfo = new BookingInfo();

	private RelativeLayout backLayout, shareLayout, collectLayout,
			reviewLayout;
	private RelativeLayout userMessageLayout, timeLayout, addressLayout,
			orderPanel;
	private LinearLayout otherInfoLayout;

	private ImageView xinShareIcon, qzoneShareIcon, renrenShareIcon,
			weiboShareIcon;
	private ImageView collectIcon, serviceWayIcon;
	private ImageView goodsPhoto, userIcon;

	private TextView timeText, addressText, messageTitleView, subPriceView,
			messageView;
	private TextView userNameText, avgText, monthText, zlText, tdText, sxText,
			pjNumText, messageTitleValueView;

	ConfirmDialog messageDialog;

	private Button subButton;

	/**
	 * Flipped at tap time in onClick and recomputed from the server list in refreshFavorite.
	 */
	private boolean collected;
	/**
	 * The favourite row id needed for delete; it is only known after refreshFavorite finds a row
	 * for productId.
	 */
	String favoriteId;

	/**
	 * Kept from the last share so onActivityResult can hand login results back to the sharing
	 * library.
	 */
	UMSocialService shareController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentExtras must run before loadSverDetail, which sends serviceId, and findViews
		// must run before showShareIcons, which uses the icon fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products_detail_activity);
		readIntentExtras();
		findViews();
		loadSverDetail();
		showShareIcons();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// readIntentExtras is not called here, so the reload uses the ids read in onCreate.
		super.onNewIntent(intent);
		findViews();
		loadSverDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page and session, paired with the end calls in onPause.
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
	 * Hides all four icons, then shows one for each bound account whose type is in the switch, so
	 * a null list leaves every icon hidden.
	 */
	private void showShareIcons() {
		hideShareIcons();
		List<UserBind_ItemEntity> rows = UserBind.getRowsInstance();
		if (rows == null)
			return;

		for (UserBind_ItemEntity bind : rows) {
			// Each type must parse as an integer, and a type outside the four cases shows nothing;
			// a duplicate type only sets the same icon visible again.
			int type = Integer.parseInt(bind.getType());
			switch (type) {
			case 21:
				renrenShareIcon.setVisibility(View.VISIBLE);
				break;
			case 14:
				weiboShareIcon.setVisibility(View.VISIBLE);
				break;
			case 17:
				xinShareIcon.setVisibility(View.VISIBLE);
				break;
			case 11:
				qzoneShareIcon.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	public void hideShareIcons() {
		xinShareIcon.setVisibility(View.GONE);
		renrenShareIcon.setVisibility(View.GONE);
		weiboShareIcon.setVisibility(View.GONE);
		qzoneShareIcon.setVisibility(View.GONE);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			serviceId = intent.getStringExtra("extra_service_id");
			productId = intent.getStringExtra("extra_id");
		}
	}

	/**
	 * Besides looking up views, this registers the activity as click listener on the eight
	 * tappable views and sizes the product photo.
	 */
	private void findViews() {
		collectLayout = ((RelativeLayout) findViewById(R.id.collectRelative));
		subButton = (Button) findViewById(R.id.subBtn);
		messageTitleView = ((TextView) findViewById(R.id.goodsAllMessageTitle));
		subPriceView = ((TextView) findViewById(R.id.subTV));
		messageTitleValueView = ((TextView) findViewById(R.id.goodsAllMessageTitleTV));
		messageView = ((TextView) findViewById(R.id.goodsAllMessageTV));
		goodsPhoto = (ImageView) findViewById(R.id.goodsPhoto);
		collectIcon = ((ImageView) findViewById(R.id.collectIV));
		backLayout = ((RelativeLayout) findViewById(R.id.backRelative));
		shareLayout = ((RelativeLayout) findViewById(R.id.shareRelative));
		timeText = ((TextView) findViewById(R.id.TimeValues));
		addressText = ((TextView) findViewById(R.id.addressValues));

		userNameText = ((TextView) findViewById(R.id.userName));
		avgText = ((TextView) findViewById(R.id.avgNum));
		monthText = ((TextView) findViewById(R.id.monthNum));
		zlText = ((TextView) findViewById(R.id.sZLValue));
		tdText = ((TextView) findViewById(R.id.sTDValue));
		sxText = ((TextView) findViewById(R.id.sSXValue));
		pjNumText = ((TextView) findViewById(R.id.pjNumValue));

		userIcon = ((ImageView) findViewById(R.id.userIcon));
		serviceWayIcon = ((ImageView) findViewById(R.id.serviceWayIV));

		timeLayout = ((RelativeLayout) findViewById(R.id.TimeRelative));
		addressLayout = ((RelativeLayout) findViewById(R.id.serviceAdderssRelative));
		orderPanel = (RelativeLayout) findViewById(R.id.order_panel);

		userMessageLayout = ((RelativeLayout) findViewById(R.id.userMessageRelative));
		reviewLayout = ((RelativeLayout) findViewById(R.id.pjRelative));

		xinShareIcon = ((ImageView) findViewById(R.id.litte_xin));
		renrenShareIcon = ((ImageView) findViewById(R.id.litte_renren));
		weiboShareIcon = ((ImageView) findViewById(R.id.litte_weibo));
		qzoneShareIcon = ((ImageView) findViewById(R.id.litte_kongjian));

		otherInfoLayout = ((LinearLayout) findViewById(R.id.otherRelative));

		subButton.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		userMessageLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);

		// adjust image size
		ViewGroup.LayoutParams lp = goodsPhoto.getLayoutParams();
		// Makes the photo square with its side equal to the screen width, for example 1080 by 1080
		// on a 1080-pixel-wide screen.
		lp.height = ScreenUtil.screenWidth;
		lp.width = ScreenUtil.screenWidth;
		goodsPhoto.setLayoutParams(lp);
	}

	private void loadSverDetail() {
		// The request is asynchronous, and the result reaches bindDetail through sverCallback.
		SverOthers.getSver(serviceId, sverCallback);
	}

	private DateSelectDialog.DatePickerListener dateListener = new DateSelectDialog.DatePickerListener() {

		@Override
		public void onDateSelected(String date, String time) {
			// When the dialog gives no separate time, the date string is reused as the hour before
			// trimming.
			if (time == null) {
				time = date;
			}
			bookingInfo.date = date;
			bookingInfo.hour = time.trim();
			showAppointmentTime();
		}
	};

	ResultCallback<SverOthers_Entity> sverCallback = new ResultCallback<SverOthers_Entity>() {

		@Override
		public void onSuccess(SverOthers_Entity t) {
			// Stores the detail before binding, because bindDetail reads only the field.
			sverDetail = t.getSver();
			bindDetail();
		}

		@Override
		public void onFail(Message msg) {
		}

		@Override
		public void onFinish() {

		}
	};

	/**
	 * Stays null when no product in the service has productId as its ID; sharing and fillOrder
	 * then do nothing.
	 */
	Product_ItemEntity selectedProduct;

	/**
	 * Binds the product, seller, statistics and service method to the views, then starts the
	 * favourite lookup.
	 */
	final void bindDetail() {
		if (sverDetail != null) {
			List<Product_ItemEntity> products = sverDetail.getProduct();
			if (products != null) {
				for (Product_ItemEntity product : products) {
					if (TextUtils.equals(product.getID(), productId)) {
						selectedProduct = product;
						break;
					}
				}
			}

			if (selectedProduct != null) {
				messageTitleView.setText(selectedProduct.getName());
				messageTitleValueView.setText(selectedProduct.getName());
				// Price and unit name are joined with no separator.
				subPriceView.setText(new StringBuilder().append(
						selectedProduct.getPrice()).append(
						selectedProduct.getPriceUnitName()).toString());
				// An empty or null content hides the description view.
				if (selectedProduct.getContent() == null
						|| selectedProduct.getContent().length() <= 0) {
					messageView.setVisibility(View.GONE);
				}
				messageView.setText(selectedProduct.getContent());
				ImageLoader.displayImage(goodsPhoto, selectedProduct.getCover());
			}

			User_ItemEntity user = sverDetail.getUser();
			if (user != null) {
				ImageLoader.displayImage(userIcon, user.getPhoto());
				userNameText.setText(user.getNick());
			}

			ServiceStat_ItemEntity stat = sverDetail.getServiceStat();
			if (stat != null) {
				// Each score is parsed by safeFloatValueOf and shown with one decimal, so a score
				// of 4.66 appears as "4.7".
				float appraiseQuality = Helper.safeFloatValueOf(stat
						.getAppraiseQulityScore());
				float appraiseAttitude = Helper.safeFloatValueOf(stat
						.getAppraiseAttitudeScore());
				float appraiseSpeedtude = Helper.safeFloatValueOf(stat
						.getAppraiseSpeedScore());

				monthText.setText("销量：" + stat.getOrderNum());
				avgText.setText("均价：" + stat.getAppraisePrice());
				zlText.setText(String.format("%.1f", appraiseQuality));
				tdText.setText(String.format("%.1f", appraiseAttitude));
				sxText.setText(String.format("%.1f", appraiseSpeedtude));
				int appraiseNum = Helper.safeIntValueOf(stat.getAppraiseNum());
				String text = String.format("顾客评价(%d)", appraiseNum);
				pjNumText.setText(text);
				// A review count of 0 hides both the review row and the extra info block; any
				// other count shows them.
				if (appraiseNum == 0) {
					reviewLayout.setVisibility(View.GONE);
					otherInfoLayout.setVisibility(View.GONE);
				} else {
					reviewLayout.setVisibility(View.VISIBLE);
					otherInfoLayout.setVisibility(View.VISIBLE);
				}
			}

			Service_ItemEntity service = sverDetail.getService();
			if (service != null) {
				String serviceMethod = getFirstServiceMethod(service);
				bookingInfo.method = serviceMethod;
				// Method "1" shows the address row and pre-fills it. Any other method hides the
				// row and books at the service's own location.
				if (TextUtils.equals(serviceMethod, "1")) {
					serviceWayIcon.setBackgroundResource(R.drawable.rwt_s);
					addressLayout.setVisibility(View.VISIBLE);
					// Pre-fills the street, address and coordinates saved by the last address pick,
					// shown as street followed by address. The area is the current filter area, as
					// after a pick.
					bookingInfo.street = AddressStore.getSavedStreet();
					bookingInfo.address = AddressStore.getSavedAddress();
					bookingInfo.latitude = AddressStore.getLatitude();
					bookingInfo.longitude = AddressStore.getLongitude();
					bookingInfo.area = MainApplication.localState.getFilterAreaId();
					StringBuilder sb = new StringBuilder();
					if (!TextUtils.isEmpty(bookingInfo.street)) {
						sb.append(bookingInfo.street);
					}
					if (!TextUtils.isEmpty(bookingInfo.address)) {
						sb.append(bookingInfo.address);
					}
					addressText.setText(sb.toString());
				} else {
					serviceWayIcon.setBackgroundResource(R.drawable.master_s);
					addressLayout.setVisibility(View.GONE);

					// The service's fixed location becomes the booking location, and only its
					// address text is displayed.
					bookingInfo.area = service.getArea();
					bookingInfo.street = service.getStreet();
					bookingInfo.address = service.getAddress();
					bookingInfo.latitude = Helper.safeDoubleValueOf(service
							.getLatitude());
					bookingInfo.longitude = Helper.safeDoubleValueOf(service
							.getLongitude());

					addressText.setText(bookingInfo.address);
				}

				// The button label is set only when the service part of the detail is present.
				subButton.setText("现在预定");
			}

			// hide place an order button if the product belongs to the user
			if (TextUtils.equals(serviceId, User.getInstance().getID())) {
				findViewById(R.id.messgaeRelative).setVisibility(View.VISIBLE);
				subButton.setVisibility(View.GONE);
			} else {
				findViewById(R.id.messgaeRelative).setVisibility(View.VISIBLE);
				subButton.setVisibility(View.VISIBLE);
			}

			// The favourite lookup starts only after the detail is bound, so a failed detail load
			// never queries favourites.
			loadFavoriteStatus();
		}
	}

	/**
	 * Maps the service district to its city id and then to the city name, and checks whether the
	 * current city string contains that name. For example, a stored city text that includes the
	 * name returns true, and submitOrder then skips the out-of-range dialog.
	 */
	boolean isInServiceCity(Service_ItemEntity service) {
		String districtId = service.getArea();
		String cityId = Area.getCityIDByDistrict(districtId);
		String fullCityName = Area.getName(cityId);
		return MainApplication.localState.getCity().contains(fullCityName);
	}

	/**
	 * A null or empty method list gives "1", which is the visit case in bindDetail.
	 */
	private String getFirstServiceMethod(Service_ItemEntity service) {
		List<String> supportMethod = service.getMethod();
		if (supportMethod != null && supportMethod.size() > 0) {
			return supportMethod.get(0);
		}
		return "1";
	}

	/**
	 * Builds two weekly maps for the dialog: the service's open hours, with today's hours already
	 * past removed, and the hours already booked.
	 */
	private void showDatePicker() {
		if (sverDetail == null)
			return;

		boolean showTime = false;
		Service_ItemEntity service = sverDetail.getService();
		// The time column is shown only when the service's multi-date flag is "1".
		if (service != null
				&& TextUtils.equals("1", service.getMultiDate())) {
			showTime = true;
		}

		ServiceDate_ItemEntity stSD = sverDetail.getServiceDate();
		ServiceDate_ItemEntity availableDate = new ServiceDate_ItemEntity();
		// The seven day lists are copied so that trimming today's list does not change the loaded
		// detail.
		availableDate.setDay1(stSD.getDay1());
		availableDate.setDay2(stSD.getDay2());
		availableDate.setDay3(stSD.getDay3());
		availableDate.setDay4(stSD.getDay4());
		availableDate.setDay5(stSD.getDay5());
		availableDate.setDay6(stSD.getDay6());
		availableDate.setDay7(stSD.getDay7());

		Calendar ca = Calendar.getInstance();
		// Monday->Sunday, 1->7
		int weekday = ca.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekday == 0) {
			weekday = 7;
		}
		// At 14:30 currentHour is 14, so the slot "14" is dropped and "15" is kept.
		int currentHour = ca.get(Calendar.HOUR_OF_DAY); // 0~23
		// filter today's time interval that is falls before current time
		switch (weekday) {
		case 1:
			availableDate
					.setDay1(filterLaterHours(stSD.getDay1(), currentHour));
			break;
		case 2:
			availableDate
					.setDay2(filterLaterHours(stSD.getDay2(), currentHour));
			break;
		case 3:
			availableDate
					.setDay3(filterLaterHours(stSD.getDay3(), currentHour));
			break;
		case 4:
			availableDate
					.setDay4(filterLaterHours(stSD.getDay4(), currentHour));
			break;
		case 5:
			availableDate
					.setDay5(filterLaterHours(stSD.getDay5(), currentHour));
			break;
		case 6:
			availableDate
					.setDay6(filterLaterHours(stSD.getDay6(), currentHour));
			break;
		case 7:
			availableDate
					.setDay7(filterLaterHours(stSD.getDay7(), currentHour));
			break;
		}

		// The returned array is read at indexes 1 to 7, the same weekday numbering as
		// availableDate.
		List<String>[] orders = Helper.getServiceDated(sverDetail
				.getServiceDated());
		ServiceDate_ItemEntity existDate = new ServiceDate_ItemEntity();
		existDate.setDay1(orders[1]);
		existDate.setDay2(orders[2]);
		existDate.setDay3(orders[3]);
		existDate.setDay4(orders[4]);
		existDate.setDay5(orders[5]);
		existDate.setDay6(orders[6]);
		existDate.setDay7(orders[7]);

		DateSelectDialog dialog = new DateSelectDialog(this, dateListener,
				availableDate, existDate, showTime, true);
		dialog.show(true);
	}

	/**
	 * Keeps only hours strictly greater than the given hour. Kept values are rebuilt from the
	 * parsed int, so "09" comes back as "9", and a null list gives an empty list.
	 */
	private List<String> filterLaterHours(List<String> originHours, int hour) {
		List<String> laterHours = new ArrayList<String>();
		if (originHours != null) {
			for (String h : originHours) {
				int numH = Helper.safeIntValueOf(h);
				if (numH > hour) {
					String addH = "" + numH;
					laterHours.add(addH);
				}
			}
		}
		return laterHours;
	}

	final void showAppointmentTime() {
		// Called after each date pick to refresh the displayed time from bookingInfo.
		String stime = Helper.formatAppointmentDate(bookingInfo.date,
				bookingInfo.hour);
		timeText.setText(stime);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		case R.id.backRelative:
			finish();
			break;
		case R.id.TimeRelative:
			showDatePicker();
			break;
		case R.id.userMessageRelative:
			Intent intent = new Intent(ProductsDetailActivity.this,
					TaskRabbit_PersonalMessageActivity.class);
			intent.putExtra("extra_id", serviceId);
			startActivity(intent);
			break;
		case R.id.shareRelative:
			// Sharing waits until bindDetail has resolved the product, and the controller is kept
			// for login callbacks.
			if (selectedProduct != null) {
				String shareImage = ImageLoader.getImageUrl(selectedProduct.getCover());
				String content = selectedProduct.getContent();
				String shareUrl = ApiUrl.buildShareUrl("p",
						selectedProduct.getVerifyCode(), selectedProduct.getID());
				SocialShare share = new SocialShare(this, content, shareImage,
						shareUrl, selectedProduct.getName());
				shareController = share.mController;
				share.postShare();
			}
			break;
		case R.id.collectRelative:
			// The state and icon flip before the request returns. Insert sends type "2" with the
			// product id, and delete needs favoriteId from the last refresh.
			// favoriteInsertCallback flips them back if the request fails.
			if (!collected) {
				UserFavoriteMode.insert("2", productId, favoriteInsertCallback);
			} else {
				UserFavoriteMode.delete(favoriteId, favoriteInsertCallback);
			}
			collected = !collected;
			updateCollectIcon();
			break;
		case R.id.subBtn:
			// Booking requires a signed-in user; otherwise the login screen is started with
			// REQUEST_LOGIN.
			if (LoginManager.getInstance().isLoggedIn()) {
				submitOrder();
			} else {
				LoginManager.getInstance().startLogin(this, AppConstants.REQUEST_LOGIN, null);
			}

			break;
		case R.id.serviceAdderssRelative: {
			Intent intent2 = new Intent(ProductsDetailActivity.this,
					TaskRabbit_SerAddressAcrtivity.class);
			// The current street and address are passed so the address screen can start from them,
			// and its answer arrives under REQUEST_ADDRESS.
			intent2.putExtra("extra_addr_name",
					bookingInfo.street);
			intent2.putExtra("extra_addr_detail",
					bookingInfo.address);
			startActivityForResult(intent2, REQUEST_ADDRESS);
		}
			break;
		case R.id.pjRelative: {
			Intent intent3 = new Intent(ProductsDetailActivity.this,
					TaskRabbit_TPMainActivity.class);
			intent3.putExtra("extra_id", serviceId);
			startActivity(intent3);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm continues to the order confirm screen and cancel only closes the dialog.
	 */
	private OnClickListener dialogListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_cancel:
				messageDialog.dismiss();
				break;
			case R.id.btn_dialog_confirm:
				messageDialog.dismiss();
				startOrderConfirm();
				break;
			}
		}
	};

	private void showOutOfRangeDialog() {
		// The dialog is created once and reused, but its text is rebuilt on each show with the
		// current city.
		if (messageDialog == null) {
			messageDialog = new ConfirmDialog(this);
		}

		messageDialog.setTitle("提示");
		StringBuilder contents = new StringBuilder();
		contents.append("您的预约地址已超出");
		contents.append(MainApplication.localState.getCity());
		contents.append("范围，是否确定预约卖家？");
		messageDialog.setMessage(contents.toString());
		messageDialog.setCancelButton("取消", dialogListener);
		messageDialog.setConfirmButton("确定", dialogListener);
		messageDialog.show();
	}

	/**
	 * Checks run in a fixed order: input, then order data, then the city. Input errors toast
	 * inside checkBookingInput, and only fillOrder failure toasts here.
	 */
	private void submitOrder() {
		if (checkBookingInput()) {
			if (fillOrder()) {
				if (isInServiceCity(sverDetail.getService())) {
					startOrderConfirm();
				} else {
					showOutOfRangeDialog();
				}
			} else { // order data is wrong
				Toast.makeText(this, "订单数据错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	void startOrderConfirm() {
		// No extras are put on the intent; the booking details were written by fillOrder into the
		// entity from Order.newInstance().
		Intent intent = new Intent(ProductsDetailActivity.this,
				TaskRabbit_OrderConfromActivity.class);
		startActivityForResult(intent, REQUEST_ORDER);
	}

	/**
	 * A date is always required. The address is required only for method "1" and is checked
	 * against the displayed text, not bookingInfo.
	 */
	private boolean checkBookingInput() {
		boolean valid = false;
		if (TextUtils.isEmpty(bookingInfo.date)) {
			Toast.makeText(this, "请选择预约时间!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.equals(bookingInfo.method, "1")
				&& TextUtils.isEmpty(addressText.getText().toString())) {
			Toast.makeText(this, "请填写服务地址!", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Returns false, writing nothing, when the detail, product or service is missing.
	 */
	private boolean fillOrder() {
		boolean valid = false;
		// save order info
		if (sverDetail != null && selectedProduct != null) {
			Service_ItemEntity service = sverDetail.getService();
			if (selectedProduct != null && service != null) {
				valid = true;
				Order_ItemEntity order = Order.newInstance();
				order.setService(serviceId);
				order.setProduct(productId);
				order.setDate(bookingInfo.date);
				order.setHour(bookingInfo.hour);
				order.setMethod(bookingInfo.method);
				String price = selectedProduct.getPrice();
				// An empty price is sent as "0" and becomes 0.0.
				order.setPrice(Helper.safeFloatValueOf(TextUtils
						.isEmpty(price) ? "0" : price));
				// The quantity is always one.
				order.setNum("1");
				order.setArea(bookingInfo.area);
				order.setStreet(bookingInfo.street);
				// The coordinates are narrowed from double to float for the order.
				order.setLatitude((float) bookingInfo.latitude);
				order.setLongitude((float) bookingInfo.longitude);
				// The address stored is the displayed text, which for a visit is street followed
				// by address.
				String fakeAddress = addressText.getText().toString();
				order.setAddress(fakeAddress);
				order.setServiceMobile(service.getMobile());
				order.setUserMobile(LoginMode.getAccount().getMobile());

				User_ItemEntity sverUser = sverDetail.getUser();
				if (sverUser != null) {
					order.setSverNick(sverUser.getNick());
					order.setSverPhoto(sverUser.getPhoto());
				}
			}
		}

		return valid;
	}

	private void loadFavoriteStatus() {
		// The list arrives asynchronously, and refreshFavorite reads it from
		// UserFavoriteMode.getRowsInstance().
		UserFavoriteMode.getAll(favListCallback);
	}

	ResultCallback<UserFavorite_ItemEntity> favListCallback = new ResultCallback<UserFavorite_ItemEntity>() {
		@Override
		public void onSuccess(UserFavorite_ItemEntity t) {
			refreshFavorite();
		}

		@Override
		public void onFail(Message msg) {

		}

		@Override
		public void onFinish() {

		}
	};

	/**
	 * A null or empty list returns early, leaving collected and the icon as they were. Otherwise
	 * both are recomputed from scratch, and the first row whose product matches productId supplies
	 * favoriteId.
	 */
	final void refreshFavorite() {
		List<UserFavorite_ItemEntity> rows = UserFavoriteMode.getRowsInstance();
		if (rows == null || rows.size() == 0)
			return;

		collected = false;
		favoriteId = null;
		for (UserFavorite_ItemEntity favorite : rows) {
			if (TextUtils.equals(productId, favorite.getProduct())) {
				favoriteId = favorite.getID();
				collected = true;
				break;
			}
		}
		updateCollectIcon();
	}

	/**
	 * The icon drawable is swapped according to collected.
	 */
	private void updateCollectIcon() {
		if (collected) {
			collectIcon.setBackgroundResource(R.drawable.w_xin);
		} else {
			collectIcon.setBackgroundResource(R.drawable.r_xin);
		}
	}

	/**
	 * The same callback serves both insert and delete, so either one refreshes from the favourite
	 * list on success.
	 */
	private ResultCallback<UserFavorite_ItemEntity> favoriteInsertCallback = new ResultCallback<UserFavorite_ItemEntity>() {
		@Override
		public void onSuccess(UserFavorite_ItemEntity t) {
			// refresh UI
			refreshFavorite();
		}

		@Override
		public void onFail(Message msg) {
		}

		@Override
		public void onFinish(boolean success, int code, UserFavorite_ItemEntity t) {
			// A failed request takes back the flip made at the tap; this runs before onSuccess.
			if (!success) {
				collected = !collected;
				updateCollectIcon();
			}
		}

		@Override
		public void onFinish() {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is offered to the sharing library's login handler first, whatever the
		// request code or result code.
		if (shareController != null) {
			UMSsoHandler ssoHandler = shareController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

		// Any result other than RESULT_OK, including cancelling the address screen, leaves the
		// booking unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ORDER:
				// close activity
				finish();
				break;
			case REQUEST_ADDRESS:
				// When no data comes back, the previous street, address and coordinates are kept,
				// but the area is still refreshed and the address is saved and redisplayed.
				if (data != null) {
					bookingInfo.street = data
							.getStringExtra("extra_addr_name");
					bookingInfo.address = data
							.getStringExtra("extra_addr_detail");
					bookingInfo.latitude = data.getDoubleExtra(
							"extra_addr_latitude", 0.0);
					bookingInfo.longitude = data.getDoubleExtra(
							"extra_addr_longitude", 0.0);
				}
				bookingInfo.area = MainApplication.localState.getFilterAreaId();
				StringBuilder addressDisplay = new StringBuilder();
				if (!TextUtils.isEmpty(bookingInfo.street)) {
					addressDisplay.append(bookingInfo.street);
				}
				if (!TextUtils.isEmpty(bookingInfo.address)) {
					addressDisplay.append(bookingInfo.address);
				}

				// Saving here lets the next bindDetail for a visit service pre-fill this same
				// address.
				AddressStore.saveAddress(bookingInfo.street, bookingInfo.address,
						bookingInfo.latitude, bookingInfo.longitude);
				addressText.setText(addressDisplay.toString());
				break;
			}
		}
	}
}
