/*
 * Shows a pending service order for confirmation, taken from the shared Order instance. It loads
 * the order's product to pick the unit price, lets the user change the quantity and choose a
 * payment method, creates the order on the server if it has no ID, and hands it to a payment
 * class. loadOrder fills the header and requests the product. productCallback then runs
 * showProduct, which sets unitPrice and calls refreshPrice. The pay button runs submitOrder;
 * orderCallback stores the new ID and calls startPay. The result returns as a message on
 * payHandler, and onPaySuccess opens the next screen and finishes. The order, unitPrice and
 * payType fields carry the state between these steps.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.Pay.AliPay;
import com.weldafen.app.Pay.PayInterface;
import com.weldafen.app.Pay.UniPay;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.callback.ResultError;
import com.weldafen.app.callback.ResultWhat;
import com.weldafen.app.entity.OrderConfromEntity;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.Product;
import com.weldafen.app.util.BankNameUtil;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.LoadingDialog;
import com.weldafen.app.util.LocationManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener itself, so the back controls, pay button, seller phone icon and
 * quantity controls all go through one switch on view ID.
 */
public class TaskRabbit_OrderConfromActivity extends Activity implements View.OnClickListener {
	private static final AppLogger LOG = AppLogger.getLogger("TaskRabbit_OrderConfromActivity");


	
	private LinearLayout payContainer;

	private ImageView backIcon;
	private TextView phoneText;
	private TextView timeText;
	private TextView positionText;
	private RelativeLayout deliveryLayout;
	private ImageView serviceWayIcon;
	private ImageView goodsPhoto;
	private TextView goodsTitleText;
	private TextView goodsContentText;
	private TextView shouldPayText;
	private Button payButton;
	private RelativeLayout backLayout;
	/**
	 * Read from the extra_closepage extra, false when absent. It is forwarded to the business
	 * screen after a type 1 payment, and for type 2 it stops the client order list from opening.
	 */
	private boolean closePage = false;
	/**
	 * Pairs one payment option with its check mark so selectPayType can toggle the marks; id
	 * equals the view ID given to the inflated row.
	 */
	private class PayItem{
		
		OrderConfromEntity entity;
		ImageView checkIcon;
		boolean selected;
		int id;
	}
	
	/**
	 * One dialog is shared by the product load, submitOrder and the order insert, so each caller
	 * sets its own message and cancelability before showing it.
	 */
	LoadingDialog loadingDialog = new LoadingDialog(this);
	
	/**
	 * Before shows a cancelable dialog, and ResultError dismisses it and toasts the error message.
	 * AfterResponse dismisses it and calls showProduct, which reads Product.getInstance rather
	 * than the obj argument.
	 */
	private ResultCallback<Product_ItemEntity> productCallback = new ResultCallback<Product_ItemEntity>(){

		@Override
		protected void onResult(ResultWhat what, ResultError error, Product_ItemEntity obj) {
			if(what == ResultWhat.Before){
				loadingDialog.setMessage("正在加载...");
				loadingDialog.setCancelable(true);
				loadingDialog.show();
			}
			else if(what == ResultWhat.ResultError){
				loadingDialog.dismiss();
				Toast.makeText(TaskRabbit_OrderConfromActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
			else if(what == ResultWhat.AfterResponse){
				loadingDialog.dismiss();
				showProduct();
			}
		}
		
	};
	
	private ImageView userIcon;

	private ImageView phoneIcon;

	private TextView nickText;
	
	private TextView zPriceText;

	private TextView priceText;
	RelativeLayout numShowLayout;
	private TextView numText;
	private ImageView numEditIcon;
	RelativeLayout numInputLayout;
	private TextView numSubText;
	private TextView numPlusText;

	private EditText numEditText;
	/**
	 * Set by showProduct when the appointment falls inside the special price period; it decides
	 * unitPrice and whether the struck-through original price is shown.
	 */
	private boolean useSpecialPrice = false;
	private List<PayItem> payItems = new ArrayList<PayItem>();
	
	/**
	 * Each payment row's view ID was set to its entity ID in buildPayList, so the clicked view's
	 * ID is the pay type.
	 */
	private View.OnClickListener payItemClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			selectPayType(v.getId());
		}
		
	};
	
	ConfirmDialog callDialog;
	/**
	 * Whole-number price per unit, multiplied by the quantity in refreshPrice and startPay; it
	 * stays 0 until showProduct runs.
	 */
	private int unitPrice;
	private int originalPrice;
	/**
	 * Cancel only closes the dialog. OK dials the order's service mobile through ACTION_CALL,
	 * which Android allows only with the phone-call permission; with no order the dialog stays
	 * open.
	 */
	private View.OnClickListener callDialogClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(callDialog == null){
				return;
			}
			else if(v == callDialog.getCancelButton()){
				callDialog.dismiss();
			}
			else if(v == callDialog.getOkButton()){
				if(order != null){
					String mobile = order.getServiceMobile();
					callDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mobile));
					startActivity(intent);
				}
			}
		}
		
	};
	
	/**
	 * Switches from the quantity input layout back to the display layout once the view loses
	 * focus.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener(){

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				numInputLayout.setVisibility(View.GONE);
				numShowLayout.setVisibility(View.VISIBLE);
			}
		}
		
	};
	
	/**
	 * Any edit that parses to a value above zero is written to the order and repriced, e.g. typing
	 * 3 at unitPrice 50 shows 150.0; zero or less leaves the order unchanged.
	 */
	private TextWatcher numTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            int num = Helper.safeIntValueOf(s.toString());
            if(num > 0){
                order.setNum(""+num);
                refreshPrice();
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           
        }
    };
    
    /**
     * On a non-null response the server ID is copied into the order and stored back through
     * Order.setInstance, so a second tap on pay skips the insert; a null response only dismisses
     * the dialog.
     */
    private ResultCallback<Order_Entity> orderCallback = new ResultCallback<Order_Entity>(){

		@Override
		protected void onResult(ResultWhat what, ResultError error, Order_Entity obj) {
			if(what == ResultWhat.Before){
				loadingDialog.setMessage("正在提交...");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
			else if(what == ResultWhat.ResultError){
				loadingDialog.dismiss();
				Toast.makeText(TaskRabbit_OrderConfromActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
			else if(what == ResultWhat.AfterResponse){
				loadingDialog.dismiss();
				if(obj != null){
					order.setID(obj.getID());
					Order.setInstance(order);
					startPay();
				}
			}
		}
		
	};
    /**
     * Payment classes post RQF_PAY with an Object[] whose first element is a PayEntity. Success
     * goes to onPaySuccess with the pay log number, and a failure toasts its message only when it
     * is non-empty.
     */
    Handler payHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PayInterface.RQF_PAY:
				Object[] result = (Object[])msg.obj;
				PayInterface.PayEntity payEntity = (PayInterface.PayEntity) result[0];
				if(payEntity.isSuccess){
					onPaySuccess(payEntity.paylogNumber);
				}
				else
				{
					if(!TextUtils.isEmpty(payEntity.message)){
						Toast.makeText(TaskRabbit_OrderConfromActivity.this, payEntity.message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	/**
	 * The shared order from Order.getInstance. refreshPrice, submitOrder, changeNum and callSeller
	 * read it directly, so they rely on loadOrder having found one.
	 */
	Order_ItemEntity order;
	private LocationClient locationClient;
	
	/**
	 * Once LocationManager.isFix accepts a fix and an order exists, coordinates narrowed to float
	 * and an area ID go into the order, the address goes into locationInfo, and the client is
	 * stopped so later fixes are ignored.
	 */
	public class LocationHandler implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(LocationManager.isFix(location) && order != null){
				order.setLatitude((float) location.getLatitude());
				order.setLongitude((float) location.getLongitude());
				order.setArea(Area.getIDBy(location.getCity(),location.getDistrict(),location.getCityCode()));
				String address = location.getAddrStr();
				locationInfo.address = address;
				locationInfo.latitude = location.getLatitude();
				locationInfo.longitude = location.getLongitude();
				locationInfo.areaId = Area.getIDBy(location.getCity(),location.getDistrict(),location.getCityCode());
				locationClient.stop();
			}
		}
		
	
		public void skipLocation(BDLocation location) {
			
		}
	}
	
	public LocationHandler locationListener = new LocationHandler();
	
	boolean firstLocate = true;
	LocationInfo locationInfo = new LocationInfo();
	private class LocationInfo{
		public String city;
		public String district;
		public String cityCode;
		public String areaId;
		public double latitude;
		public double longitude;
		public String address;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Order matters: bindViews must run before buildPayList, which adds rows to payContainer,
		// and before loadOrder, which writes into the views.
		setContentView(R.layout.activity_task_rabbit__order_confrom);
		readIntent();
		bindViews();
		buildPayList();
		loadOrder();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// locationClient exists only after startLocation, so it may be null here; unregistering
		// and stopping keeps the listener from firing after destroy.
		if(locationClient != null){
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		super.onDestroy();
	}
	private void readIntent(){
		Intent intent = getIntent();
		if(intent != null){
			closePage = intent.getBooleanExtra("extra_closepage", false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LoginManager.ChatConfig chatConfig = LoginManager.getInstance().getChatConfig();
		if(chatConfig != null){
			phoneText.setText(chatConfig.mobile);
		}
	}
	private void bindViews(){
		payContainer = (LinearLayout) findViewById(R.id.pay_container);
		
		phoneText = (TextView) findViewById(R.id.OC_PhoneNum_TV);
		timeText = (TextView) findViewById(R.id.timeTV);
		positionText = (TextView) findViewById(R.id.servicePositionTV);
		deliveryLayout = (RelativeLayout) findViewById(R.id.OC_contentRelative4);
		serviceWayIcon = (ImageView) findViewById(R.id.serviceWayIV);
		goodsPhoto = (ImageView) findViewById(R.id.OC_goodsPhoto);
		goodsTitleText = (TextView) findViewById(R.id.OC_goodsTitle);
		goodsContentText = (TextView) findViewById(R.id.OC_goodsDisContent);
		shouldPayText = (TextView) findViewById(R.id.OC_shouldSubMoneyTV);
		payButton = (Button) findViewById(R.id.OC_surePayMoneyBtn);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		backIcon = (ImageView) findViewById(R.id.back);
		userIcon = (ImageView) findViewById(R.id.sver_userIcon);
		nickText = (TextView) findViewById(R.id.sver_nick);
		phoneIcon = (ImageView) findViewById(R.id.sver_phone);
		
		backIcon.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		

		zPriceText = (TextView) findViewById(R.id.OC_zprice);
		priceText = (TextView) findViewById(R.id.OC_price);
		numShowLayout = (RelativeLayout) findViewById(R.id.OC_NumShowContent);
		numText = (TextView) findViewById(R.id.OC_NumText);
		numEditIcon = (ImageView) findViewById(R.id.OC_NumEdit);
		numInputLayout = (RelativeLayout) findViewById(R.id.OC_NumInputContent);
		numSubText = (TextView) findViewById(R.id.OC_NumSub);
		numPlusText = (TextView) findViewById(R.id.OC_NumPlus);
		numEditText = (EditText) findViewById(R.id.OC_NumEditText);
		
		
		numEditIcon.setOnClickListener(this);
		numSubText.setOnClickListener(this);
		numPlusText.setOnClickListener(this);
		phoneIcon.setOnClickListener(this);
		
		numEditText.addTextChangedListener(numTextWatcher);
		
		// Strikes through the original price, which is visible only while the special price
		// applies.
		priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}
	private void loadOrder(){
		order = Order.getInstance();
		if(order != null){
			// An order without an area gets the fixed ID 110100 before anything else reads it.
			if(TextUtils.isEmpty(order.getArea())){
				order.setArea("110100");
			}
			if(TextUtils.isEmpty(order.getNum())){
				// The booking screen and the own product page leave the quantity unset: one.
				order.setNum("1");
			}
			
			// The user's phone is shown even when the early return below skips the rest.
			phoneText.setText(order.getUserMobile());
			
			// With no date or hour, time, address, service way, quantity, provider and product are
			// never shown, and unitPrice stays 0.
			if(order.getDate() == null || order.getHour() == null)
				return;
			
			timeText.setText(Helper.formatAppointmentDate(order.getDate(),order.getHour()));
			positionText.setText(order.getAddress());
			String servWay = order.getMethod();
			

			// Method "1" shows the delivery layout and the rwt_s icon; any other value, including
			// null, hides it and uses master_s.
			if(TextUtils.equals(servWay,"1")){
				deliveryLayout.setVisibility(View.VISIBLE);
			}
			else{
				deliveryLayout.setVisibility(View.GONE);
			}
			

			if(TextUtils.equals(servWay,"1")){
				serviceWayIcon.setBackgroundResource(R.drawable.rwt_s);
			}
			else{
				serviceWayIcon.setBackgroundResource(R.drawable.master_s);
			}
			
			numText.setText("×" + order.getNum());
			ImageLoader.display(userIcon, order.getSverPhoto());
			nickText.setText(order.getSverNick());
			loadProduct(order.getProduct());
		}
		
	}
	private void loadProduct(String productId){

		// The result arrives through productCallback, not as a return value.
		Product.get(productCallback, productId);
	}
	final void showProduct(){
		Product_ItemEntity product = Product.getInstance();
		if(product != null){
			goodsTitleText.setText(product.getName());
			goodsContentText.setText(product.getContent());
			ImageLoader.display(goodsPhoto, product.getCover());
			// The appointment time is compared against the special price window below.
			Date time = Helper.convertOrderDate(order.getDate(), order.getHour());
			String zPrice = product.getZPrice();
			String zStart = product.getZBeginTime();
			String zEnd = product.getZEndTime();
			// the special price applies only when the appointment lies inside its period
			if(!TextUtils.isEmpty(zPrice) && !TextUtils.isEmpty(zStart) && !TextUtils.isEmpty(zEnd)){
				Date dZStart = Helper.parseYMDHMSTime(zStart);
				Date dZEnd = Helper.parseYMDHMSTime(zEnd);
				// Both comparisons are strict, so an appointment exactly at the start or end time
				// gets the normal price.
				if(time.after(dZStart) && time.before(dZEnd )){
					useSpecialPrice = true;
				}
				
			}
			
			// Example: zPrice "80" and price "100" give unitPrice 80 with 100 shown struck
			// through; without the special price both are 100.
			if(useSpecialPrice){
				unitPrice = Helper.safeIntValueOf(product.getZPrice());
				originalPrice = Helper.safeIntValueOf(product.getPrice());
				
			}
			else{
				unitPrice = Helper.safeIntValueOf(product.getPrice());
				originalPrice = Helper.safeIntValueOf(product.getPrice());
			}
			
			// The label shows the unit price followed by the product's unit name.
			zPriceText.setText("¥" + unitPrice + product.getPriceUnitName());
			
			if(useSpecialPrice){
				priceText.setText( "¥"+originalPrice );
				priceText.setVisibility(View.VISIBLE);
			}
			else{
				priceText.setVisibility(View.GONE);
			}
			
			refreshPrice();
		}
	}
	final void refreshPrice(){
		// The quantity times unitPrice is computed as an int and then widened to float, so 80 × 3
		// shows 240.0. A product beyond the int range wraps before widening.
		int unit = Helper.safeIntValueOf(order.getNum());
		
		float total = unitPrice * unit;
		numText.setText("×" + order.getNum());
		shouldPayText.setText("应付金额："+"¥" + total);
		payButton.setText("在线支付"+total+"元");
	}
	
	private void buildPayList(){
		// Each entity from BankNameUtil becomes one inflated row whose view ID is the entity ID,
		// plus a PayItem tracking its check mark.
		payItems.clear();
		BankNameUtil bankNameUtil = new BankNameUtil();
		List<OrderConfromEntity> banList = bankNameUtil.getBankList();
		for(OrderConfromEntity entity : banList){
			int id = entity.getId();
			View item = getLayoutInflater().inflate(R.layout.orderfrom_list_item, null);
			item.setId(id);
			item.setOnClickListener(payItemClick);
			
			ImageView payPhoto = (ImageView) item.findViewById(R.id.item_payPhoto);
			ImageView checkIcon = (ImageView) item.findViewById(R.id.item_checkIV);
			TextView payName = (TextView) item.findViewById(R.id.item_payName);
			TextView payIntroduce = (TextView) item.findViewById(R.id.item_payIntroduce);
			
			payPhoto.setBackgroundResource(entity.getIcon());
			payName.setText(entity.getPayName());
			payIntroduce.setText(entity.getPayIntroduce());
			checkIcon.setBackgroundResource(R.drawable.fefalse);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// One pixel of top margin leaves a thin gap between rows.
			layoutParams.setMargins(0, 1, 0, 0);
			payContainer.addView(item, layoutParams);
			
			PayItem payItem = new PayItem();
			payItem.entity = entity;
			payItem.checkIcon = checkIcon;
			payItem.selected = false;
			payItem.id = id;
			payItems.add(payItem);
		}
		// Preselects ID 1, which startPay maps to AliPay; payType becomes 1 even if no row has
		// that ID.
		selectPayType(1);
	}
	private int payType;
	/**
	 * Stores the pay type, then marks every row with a matching ID with the success icon and
	 * resets all others to fefalse.
	 */
	private void selectPayType(int payType){
		this.payType  = payType;
		for(PayItem item : payItems){
			if(item.id == payType){
				item.checkIcon.setBackgroundResource(R.drawable.success);
				item.selected = true;
			}
			else{
				item.checkIcon.setBackgroundResource(R.drawable.fefalse);
				item.selected = false;
			}
		}
	}
	@Override
	public void onClick(View view) {
		// Payment rows carry entity IDs and use payItemClick instead, so they never reach this
		// switch.
		int  id = view.getId();
		switch (id) {
		case R.id.backRelative:
		case R.id.back:
			finish();
			break;
		case R.id.OC_surePayMoneyBtn:
			submitOrder();
			break;
		case R.id.sver_phone:
			callSeller();
			break;
		case R.id.OC_NumEdit:
			showNumEdit();
			break;
		case R.id.OC_NumSub:
			changeNum(false);
			break;
		case R.id.OC_NumPlus:
			changeNum(true);
			break;
		
		}
		
	}
	private void callSeller(){
		if(callDialog == null){
			callDialog = new ConfirmDialog(this);
			
		}
		callDialog.setTitle("联系卖家");
		// The single dialog is reused but refilled with the current service mobile on every tap.
		String mobile = order.getServiceMobile();
		callDialog.setMessage(mobile);
		callDialog.setCancelButton("取消",callDialogClick);
		callDialog.setOkButton("呼叫",callDialogClick);
		callDialog.show();
	}
	private void showNumEdit(){
		numShowLayout.setVisibility(View.GONE);
		numInputLayout.setVisibility(View.VISIBLE);
		// Seeding the field fires numTextWatcher, which writes the same quantity back and
		// reprices.
		numEditText.setText(order.getNum());
	}
	private void changeNum(boolean edit){
		int curNum = Helper.safeIntValueOf(order.getNum());
		if(edit){
			curNum ++;
		}
		else{
			curNum --;
		}
		
		// Decrementing from 1 gives 0 and returns without change, so the quantity never drops
		// below 1.
		if(curNum <= 0){
			return;
		}
		else{
			numEditText.setText(""+curNum);
			order.setNum(""+curNum);
			refreshPrice();
		}
	}
	private void submitOrder(){
		// payType starts at 0 and buildPayList sets it to 1, so this catches only a pay type that
		// is still 0.
		if(payType == 0){
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// When an insert is needed, orderCallback's Before reshows this dialog with the same
		// settings; an order that already has an ID dismisses it at once.
		loadingDialog.setMessage("正在提交...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		if(TextUtils.isEmpty(order.getID())){
			Order.insert(orderCallback);
		}
		else{
			loadingDialog.dismiss();
			startPay();
		}
	}
	
	final void startPay(){
		PayInterface pay = null;
		// Only types 1 and 2 map to payment classes; any other value leaves pay null and nothing
		// is sent.
		if(payType == 1){
			pay = new AliPay(this,payHandler);
		}
		else if(payType == 2){
			pay = new UniPay(this,payHandler);
		}
		if(pay != null){
			int unit = Helper.safeIntValueOf(order.getNum());
			// The amount is recomputed the same way as in refreshPrice and sent as text such as
			// "240.0".
			float total = unitPrice * unit;
			pay.pay(order.getID(),"" + total);
		}
	}
	final void onPaySuccess(String paylogNumber){
		Toast.makeText(this, "订单支付完成", Toast.LENGTH_SHORT).show();
		// Rereads the order that orderCallback stored through Order.setInstance after the insert.
		order = Order.getInstance();
		
		// Type 1 opens the business screen with the order, pay log number, bank ID and closePage;
		// type 2 opens the client order list unless closePage is set. Both then return RESULT_OK
		// and finish.
		if (payType == 1) {
			Intent intent = new Intent(this,TaskRabbit_BusinessActivity.class);
			intent.putExtra("extra_order_entity", order);
			intent.putExtra("extra_paylog_number", paylogNumber);
			intent.putExtra("extra_bank_id", payType);
			intent.putExtra("extra_closepage", closePage);
			startActivity(intent);
		}
		else if(payType == 2){
			if(!closePage){
				startActivity(new Intent(this,TaskRabbit_ClientOrderActivity.class));
			}
		}
		
		setResult(Activity.RESULT_OK);
		finish();
		
	}
	private void startLocation(){
		// Built on the application context rather than this activity. It uses battery-saving mode
		// with address lookup, GPS allowed and the bd09ll coordinate type, and rescans every 1000
		// ms until LocationHandler stops it on the first fix.
		locationClient = new LocationClient(MainApplication.context);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
}
