/*
 * Collects a service booking and hands it to an order confirmation screen. On creation it reads
 * the product id from the intent, binds the views and starts a Baidu location request, whose
 * listener fills the shared OrderDraft with street, area and coordinates and shows the street. The
 * two picker dialogs write the chosen date, hour and method into the same draft through the nested
 * handlers. On submit the draft is validated, copied with cached service and product data into a
 * new order, and the confirm activity is started; its OK result is passed back up before this
 * screen closes.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.ServiceMethod;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.util.DateSelectDialog;
import com.weldafen.app.util.LocationManager;
import com.weldafen.app.util.MethodPickerDialog;

import java.util.List;

public class TaskRabbit_BespokeServiceActivity extends Activity implements View.OnClickListener{
	private ImageView backButton;
	private Button submitButton;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Created with the activity, so startLocation can register it and onDestroy can unregister the
     * same instance.
     */
    public BespokeLocationListener locationListener = new BespokeLocationListener();
    /**
     * Set to false on the first accepted fix so the map animates to the user's position only once.
     */
    boolean firstFix = true;
	private RelativeLayout backLayout;
	private RelativeLayout dateLayout;
	private RelativeLayout methodLayout;
	private TextView timeText;
	private TextView serviceKindsText;
	private TextView servicePositionText;
	private EditText addressEdit;
	private EditText memoEdit;
    private static final AppLogger LOG = AppLogger.getLogger("TaskRabbit_BespokeServiceActivity");
	/**
	 * Single mutable booking state: the location listener and the picker handlers write it, and
	 * validateInput and buildOrder read it.
	 */
	OrderDraft orderDraft = new OrderDraft();
	private String serviceId="";
	private String productId="";
    /**
     * Request code for the confirm screen; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_ORDER_CONFIRM=1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__bespoke_service);
		// Extras are read first and views bound before location starts, because the location
		// callback writes to the map and the street label and needs them bound.
		readIntentExtras();
		initViews();
        startLocation();		
	}

	private void initViews(){
		backButton=(ImageView)findViewById(R.id.back);
		submitButton=(Button)findViewById(R.id.submitOrderBtn);
		timeText=(TextView)this.findViewById(R.id.timeTV);
		serviceKindsText=(TextView)this.findViewById(R.id.serviceKindsTV);
		servicePositionText=(TextView)this.findViewById(R.id.servicePositionTV);
		dateLayout=(RelativeLayout)this.findViewById(R.id.contentRelative1);
		methodLayout=(RelativeLayout)this.findViewById(R.id.contentRelative2);
		addressEdit=(EditText)this.findViewById(R.id.serviceKindsET);		
		memoEdit=(EditText)this.findViewById(R.id.serviceBackupsET);
		
		
		backLayout=(RelativeLayout)this.findViewById(R.id.backRelative);		

		
		dateLayout.setOnClickListener(this);
		methodLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		mapView = (MapView)findViewById(R.id.bmapview);
		baiduMap = mapView.getMap();
		// Without this the location data set in the listener would not be drawn as the user's
		// marker.
		baiduMap.setMyLocationEnabled(true);	
	}

	private void readIntentExtras(){
		Intent i = getIntent();
		if(i != null){
			// Matched against each cached product's id in buildOrder; if the extra is absent this
			// is null and only a product with a null id would match.
			this.productId = i.getStringExtra("extra_id");
			this.serviceId = i.getStringExtra("extra_service_id");
		}
	}	
	
	private void startLocation(){
		// Built on the application context rather than the activity; onDestroy unregisters the
		// listener and stops the client.
		locationClient = new LocationClient(MainApplication.context);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// Requests coordinates in the bd09ll system used by the Baidu map, so they can be passed
		// to the map without conversion.
		option.setCoorType("bd09ll");
		// Repeats the request every 1000 ms until a usable fix arrives; the listener then stops
		// the client.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
	}
	


	public class BespokeLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that LocationManager.isFix rejects are dropped and the client keeps scanning;
			// a null mapView also skips the update.
			if (!LocationManager.isFix(location) || mapView == null)
				return;
			String streetStr = location.getAddrStr();
			orderDraft.street = streetStr;
			orderDraft.latitude = location.getLatitude();
			orderDraft.longitude = location.getLongitude();
			// The area id is looked up from city, district and city code; buildOrder stores it as
			// the order's area.
			orderDraft.areaId = Area.getIDBy(location.getCity(), location.getDistrict(), location.getCityCode());
			MyLocationData.Builder builder = new MyLocationData.Builder();
			builder.accuracy(location.getRadius());
			// 此处设置开发者获取到的方向信息，顺时针0-360
			builder.direction(100);
			builder.latitude(location.getLatitude());
			builder.longitude(location.getLongitude());
			MyLocationData locData = builder.build();
			baiduMap.setMyLocationData(locData);
			if (firstFix) {
				firstFix = false;

				// 移动到该位置
				LatLng newLatLng = new LatLng(location.getLatitude(),location.getLongitude());
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(newLatLng);
				baiduMap.animateMapStatus(mapStatusUpdate);
			}
			// Stops after the first accepted fix, so the draft keeps that one position for the
			// rest of the screen's life.
			locationClient.stop();
			// Runs after the draft is filled, so the label shows the street that was just stored.
			showStreet();
		}

		public void onLocationIgnored(BDLocation arg0) {
			
		}
	}
	private void showStreet(){
		String street = orderDraft.street;
		servicePositionText.setText(street);
	}	

	final void showDate(){
		String s = Helper.formatOrderDate(orderDraft.date, orderDraft.hour);
		timeText.setText(s);
	}
	
	final void showMethod(){
		// An empty or null method sets null text, which clears the label instead of looking up a
		// name.
		String s = TextUtils.isEmpty(orderDraft.method)? null: ServiceMethod.getServiceMethodName(orderDraft.method);
		serviceKindsText.setText(s);
	}	
	
	/**
	 * 日期、方式 选择回调
	 */
	private MethodPickerDialog.MethodPickerListener methodCallback = new MethodSelectionHandler(this);

	/**
	 * Nested static handlers hold the activity and write the picked values into its draft.
	 */
	private DateSelectDialog.DatePickerListener dateCallback = new DateSelectionHandler(this);
	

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

	@Override
	protected void onDestroy() {
		// Null when onCreate never reached startLocation; otherwise unregistering and stopping
		// keeps callbacks from reaching destroyed views.
		if(locationClient != null){
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.backRelative){
			finish();
		}else if(v.getId()==R.id.submitOrderBtn){
			submitOrder();
		}else if(v.getId()==R.id.contentRelative1){//服务时间
			openDatePicker();
		}else if(v.getId()==R.id.contentRelative2){//服务类型
			openMethodPicker();
		}
	}
	
	/**
	 * 打开服务方式选择对话框
	 */	
	private void openMethodPicker() {
		
		Sver_ItemEntity sverOtherEntity = SverOthers.getSverOther();
		List<String> serviceMethods = null;
		if(sverOtherEntity != null){
			Service_ItemEntity serviceEntity = sverOtherEntity.getService();
			if(serviceEntity != null){
				// Stays null when the cached service data is missing; the dialog is still opened
				// with the null list.
				serviceMethods = serviceEntity.getMethod();
			}
		}
		
		MethodPickerDialog methodPicker = new MethodPickerDialog(this, serviceMethods, methodCallback);
		methodPicker.show();
	}
	
	/**
	 * 打开日期选择对话框
	 */		
	private void openDatePicker(){
		
		Sver_ItemEntity sverOtherEntity = SverOthers.getSverOther();
		DateSelectDialog dialog = null;			
		if(sverOtherEntity != null){
			// 是否允许多任务
			boolean isMultiTask = false;
			Service_ItemEntity serviceEntity = sverOtherEntity.getService();
			if(serviceEntity != null){
				// Multi-date selection is enabled only when the service's multi-date flag is
				// exactly "1"; null or any other value leaves it false.
				isMultiTask = TextUtils.equals("1", serviceEntity.getMultiDate());
			}
			
			ServiceDate_ItemEntity mySchedule = sverOtherEntity.getServiceDate();
			// Indices 1 to 7 are copied into Day1 to Day7, so the returned array must hold at
			// least eight lists; index 0 is not used here.
			List<String>[] serviceDated = Helper.getServiceDated(sverOtherEntity.getServiceDated());
			ServiceDate_ItemEntity sschedule = new ServiceDate_ItemEntity();
			sschedule.setDay1(serviceDated[1]);
			sschedule.setDay2(serviceDated[2]);
			sschedule.setDay3(serviceDated[3]);
			sschedule.setDay4(serviceDated[4]);
			sschedule.setDay5(serviceDated[5]);
			sschedule.setDay6(serviceDated[6]);
			sschedule.setDay7(serviceDated[7]);
			
			dialog = new DateSelectDialog(this, dateCallback, mySchedule, sschedule, isMultiTask, true);	
		}

		// With no cached service data no dialog is built, so the tap does nothing and shows no
		// message.
		if(dialog != null){
			dialog.show(true);
		}
	}
	
	
	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Validation runs before the order is built, so a missing address, date or method stops
		// here with its own toast.
		if(validateInput()){
			// 生成订单
			if(!buildOrder()){
				Toast.makeText(this, "订单数据错误！", Toast.LENGTH_SHORT).show();
				return;
			}
			// No extras are attached; the confirm screen gets the order that buildOrder filled
			// through Order.newInstance.
			Intent intent = new Intent(this, TaskRabbit_OrderConfromActivity.class);
			startActivityForResult(intent, REQUEST_ORDER_CONFIRM);
		}
	}	
	
	private boolean validateInput(){
		// Checks run in a fixed order and stop at the first failure, for example address first,
		// then date, then method; location is not checked, so without a fix the order keeps null
		// street and area and 0 coordinates.
		if(TextUtils.isEmpty(addressEdit.getText().toString())){
			Toast.makeText(this, "请填写详细地址!", Toast.LENGTH_SHORT).show();
			return false;
		}else if(TextUtils.isEmpty(orderDraft.date)){
			Toast.makeText(this, "请选择预约时间!", Toast.LENGTH_SHORT).show();
			return false;
		}else if(TextUtils.isEmpty(orderDraft.method)){
			Toast.makeText(this, "请选择服务方式!", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	
	private boolean buildOrder(){
		// Each of these cached pieces is required; if any is null the method returns false and
		// submitOrder shows the data error toast.
		Sver_ItemEntity sverOtherEntity = SverOthers.getSverOther();
		if(sverOtherEntity == null){
			return false;
		}
		
		Service_ItemEntity serviceEntity = sverOtherEntity.getService();
		if(serviceEntity == null){
			return false;
		}		
		
		List<Product_ItemEntity> products = sverOtherEntity.getProduct();
		if(products != null){
			// 获取服务信息
			Product_ItemEntity product = null;
			for(Product_ItemEntity p: products){
				// The first product whose id equals the intent's product id wins; for ids ["a",
				// "b"] and productId "b" the loop stops at the second.
				if(TextUtils.equals(p.getID(), productId)){
					product = p;
					break;
				}
			}
			if(product == null){
				return false;
			}
			
			// The order is filled in place and is not returned; the method only reports whether
			// every required piece was found.
			Order_ItemEntity order = Order.newInstance();
			order.setService(serviceEntity.getID());
			order.setProduct(product.getID());
			order.setDate(orderDraft.date);
			order.setHour(orderDraft.hour);
			order.setMethod(orderDraft.method);
			// An empty price string becomes "0" before conversion, so a product with no price is
			// ordered at 0.0.
			order.setPrice(Helper.safeFloatValueOf(TextUtils.isEmpty(product.getPrice())? "0" : product.getPrice()));
			order.setPreFee(Helper.safeFloatValueOf(TextUtils.isEmpty(serviceEntity.getPreFee())? "0" : serviceEntity.getPreFee()));
			order.setArea(orderDraft.areaId);
			order.setStreet(orderDraft.street);
			// The draft's double coordinates are narrowed to float when copied into the order.
			order.setLatitude((float)orderDraft.latitude);
			order.setLongitude((float)orderDraft.longitude);
			order.setAddress(addressEdit.getText().toString());
			order.setMemo(memoEdit.getText().toString());
			order.setServiceMobile(serviceEntity.getMobile());
			// Assumes a logged-in account, since getAccount's result is dereferenced directly.
			order.setUserMobile(LoginMode.getAccount().getMobile());
			User_ItemEntity sverUser = sverOtherEntity.getUser();
			if (sverUser != null) {
				order.setSverNick(sverUser.getNick());
				order.setSverPhoto(sverUser.getPhoto());
			}
			return true;
		}
		// A null product list is treated like a missing product.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the confirm request is passed on; cancelling confirmation leaves
		// this screen open so the user can edit.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_ORDER_CONFIRM){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	
	/**
	 * Holds the picked and located booking values until buildOrder copies them; every field starts
	 * null or 0.
	 */
	class OrderDraft {
		public String date;
		public String hour;
		public String method;
		public String street;
		public String areaId;
		public double latitude;
		public double longitude;

		private OrderDraft() {}
	}

	/**
	 * Picking a method stores its id in the owner's draft and refreshes the method label.
	 */
	static final class MethodSelectionHandler implements MethodPickerDialog.MethodPickerListener {
		private final TaskRabbit_BespokeServiceActivity owner;

		MethodSelectionHandler(TaskRabbit_BespokeServiceActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onMethodPicked(String methodId) {
			owner.orderDraft.method = methodId;
			owner.showMethod();
		}
	}

	static final class DateSelectionHandler implements DateSelectDialog.DatePickerListener {
		private final TaskRabbit_BespokeServiceActivity owner;

		DateSelectionHandler(TaskRabbit_BespokeServiceActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onDateSelected(String date, String time) {
			// The date and time are stored as given by the dialog and formatted together for
			// display by showDate.
			owner.orderDraft.date = date;
			owner.orderDraft.hour = time;
			owner.showDate();
		}
	}
}
