/*
 * Keeps the merchant's single service record, loaded from CacheUtil on first access and saved back
 * whenever it is replaced. It sends update, publish and category-change requests for that record,
 * and screens derive a status label, a colour and a 0 to 100 completeness score from it. Code that
 * goes through getInstance never sees null, because load substitutes an empty record. update,
 * publish and the no-argument UpdCatagory test the raw field instead and send nothing while it is
 * still null.
 */
package com.weldafen.app.mode;

import android.text.TextUtils;
import android.util.Log;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Catagory_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;

import java.util.List;

public class Service {


	private static Service_ItemEntity instance = null;

	public static void setInstance(Service_ItemEntity _instance) {
		instance = _instance;
		// Each replacement goes to the cache at once, so a later load returns it.
		save();
	}

	public static Service_ItemEntity getInstance() {
		if (instance == null) // 从缓存中加载
			load();
		return instance;
	}

	public static void update(ResultCallback<Service_ItemEntity> resultCallback) {
		// Tests the field, not getInstance, so nothing is sent before the record is first loaded
		// or set.
		if (instance == null)
			return;
		String url = ApiUrl.buildUpdateUrl("Service");
		ApiRequest<Service_ItemEntity> request = new ApiRequest<Service_ItemEntity>(
				url);
		request.send(instance, Service_ItemEntity.class, resultCallback);
	}

	public static void publish(ResultCallback<Service_ItemEntity> resultCallback) {
		if (instance == null)
			return;
		String url = ApiUrl.buildPublishUrl("Service");
		ApiRequest<Service_ItemEntity> request = new ApiRequest<Service_ItemEntity>(
				url);
		Pub_Params params = new Pub_Params();
		// Only the Enable flag is sent, not the whole record.
		params.Enable = Service.getInstance().Enable;
		request.send(params, Service_ItemEntity.class, resultCallback);
	}

	public static void UpdCatagory(ResultCallback<Service_ItemEntity> resultCallback) {
		// A count above 3 stops the request: CatagoryUpdNum 3 still sends, 4 does not.
		if (instance == null || getInstance().CatagoryUpdNum >3)
			return;
		String url = ApiUrl.buildCatagoryUpdateUrl("Service");
		ApiRequest<Service_ItemEntity> request = new ApiRequest<Service_ItemEntity>(
				url);
		Cat_Params params = new Cat_Params();
		// The body carries the current update count as a string, for example 2 becomes "2".
		params.catagory =String.valueOf(getInstance().getCatagoryUpdNum());
		request.send(params, Service_ItemEntity.class, resultCallback);
	}

	/**
	 * This overload skips both checks and sends the given value unchanged.
	 */
	public static void UpdCatagory(ResultCallback<Service_ItemEntity> resultCallback, String num) {
		String url = ApiUrl.buildCatagoryUpdateUrl("Service");
		ApiRequest<Service_ItemEntity> request = new ApiRequest<Service_ItemEntity>(
				url);
		Cat_Params params = new Cat_Params();
		params.catagory = num;
		request.send(params, Service_ItemEntity.class, resultCallback);
	}

	/** The uploaded cover becomes the service's and is sent to the server. */
	public static void updCover(String url) {
		getInstance().setCover(url);
		// update(null) passes no callback, so the response is not handled here. update sends
		// because getInstance has just loaded the field.
		update(null);
	}

	/** The uploaded photos replace the service's and are sent to the server. */
	public static void updPhotos(List<String> photos) {
		getInstance().setImages(photos);
		update(null);
	}

	/** The service the server answered to a category change becomes the current one. */
	public static void updCategory(Service_ItemEntity result) {
		// A response without a row leaves the current service unchanged.
		if (result.getRow() != null)
			setInstance(result.getRow());
	}

	public static void save() {
		CacheUtil.saveObject(instance, "Service_ItemEntity.class");
	}

	public static void load() {
		instance = (Service_ItemEntity) CacheUtil.readObject("Service_ItemEntity.class");
		// An empty cache yields a new empty record, which is why getInstance never returns null.
		if (instance == null)
			instance = new Service_ItemEntity();
	}
	
	public static String getCategory2Name(){
		Catagory_ItemEntity catagory_ItemEntity = 
					EntityDb.findById(getInstance().Catagory2, Catagory_ItemEntity.class);
		
		Log.e("getCategory2Name", "已调用");
		if (null !=catagory_ItemEntity)
			return catagory_ItemEntity.getName();
		else
			return null;
	}
	
	/**
	 * @return 是否存在服务信息(ID不为空)
	 */
	public static boolean exist() {
		// getInstance never returns null, so this depends only on whether ID is set.
		return getInstance().ID != null;
	}

	public static boolean isPublished() {

		Service_ItemEntity entity = Service.getInstance();

		if (entity != null)
			return TextUtils.equals(entity.getEnable(), "1");
		else
			return false;
	}

	public static String getPublishEnable() {

		Service_ItemEntity entity = Service.getInstance();
		return entity != null ? entity.getEnable() : null;
	}

	public static SS_Params getServiceStatus() {

		// The defaults, empty text in black, stay in place when Enable is empty.
		SS_Params params = new SS_Params();
		params.text = "";
		params.color = MainApplication.context.getResources().getColor(
				R.color.black);

		Service_ItemEntity entity = Service.getInstance();

		if (entity != null) {
			String enable = entity.getEnable();

			if (!TextUtils.isEmpty(enable)) {

				// The audit code is checked first, so 7 shows as frozen whatever Enable holds.
				int state = Helper.safeIntValueOf(entity.getAudit());
				
				if (state == 7) {//冻结

					params.text = "冻结";
					params.color = MainApplication.context.getResources()
							.getColor(R.color.black);

				} else if (enable.equals("-1")) { // 待完善

					params.text = "待完善";
					params.color = MainApplication.context.getResources()
							.getColor(R.color.orange);

				} else if (enable.equals("1")) { // 申请发布

					// Audit codes other than 1, 9 and 7 keep the default empty text and black.
					switch (state) {
					case 1: // 待审核
						params.text = "已发布-等待审核";
						params.color = MainApplication.context.getResources()
								.getColor(R.color.sky_blue);
						break;

					case 9: // 审核成功
						params.text = "已发布-审核通过";
						params.color = MainApplication.context.getResources()
								.getColor(R.color.sky_blue);
						break;

					case 7: // 冻结
						params.text = "冻结";
						params.color = MainApplication.context.getResources()
								.getColor(R.color.black);
						break;
					}

				} else if (enable.equals("0")) { // 未发布
					
					// With Enable "0", audit 5 gets its own label; every other code shows the
					// unpublished label.
					if(5 == state){
						params.text = "未通过审核";
						params.color = MainApplication.context.getResources()
								.getColor(R.color.black);
					}else{
					params.text = "未发布";
					params.color = MainApplication.context.getResources()
							.getColor(R.color.black);
					}
				} else {
					// Any Enable value other than "-1", "1" or "0" also shows as unpublished.
					params.text = "未发布";
					params.color = MainApplication.context.getResources()
							.getColor(R.color.black);
				}

			}

		}
		return params;
	}

	public static int getServiceCompleteValue() {
		// 服务信息完整性(最大值:100)，共10项，每项达标得10分，未达标为0分。

		int value = 0;
		// Ten checks of 10 points each. A record with only cover, name and phone set scores 30.
		// The product check reads Product's in-memory rows, and the last check asks UserIDCard.
		Service_ItemEntity entity = Service.getInstance();

		if (entity != null) {
			
			// 服务图片
			if (!TextUtils.isEmpty(entity.getCover()))
				value += 10;
			
			// 服务名称
			if (!TextUtils.isEmpty(entity.getName()))
				value += 10;
			
			// 服务类别
			if (!TextUtils.isEmpty(entity.getCatagory2()))
				value += 10;
			
			// 预付款
			if (!TextUtils.isEmpty(entity.getPreFee()))
				value += 10;
			
			// 服务产品
			if (Product.getProductCount() > 0)
				value += 10;
			
			// 服务提供地区
			if (!TextUtils.isEmpty(entity.getAddress()))
				value += 10;
			
			// 联系电话
			if (!TextUtils.isEmpty(entity.getPubMobile()))
				value += 10;
			
			// 平台操作
			List<String> methodList = entity.getMethod();
			// A null or empty method list scores nothing.
			if (methodList != null && methodList.size() > 0)
				value += 10;
			
			// 服务描述
			if (!TextUtils.isEmpty(entity.getContent()))
				value += 10;
			
			// 实名认证
			if (UserIDCard.isIDCardVerified())
				value += 10;
		}

		return value;
	}
	

	/**
	 * Result of getServiceStatus: label text and a colour value already resolved from resources.
	 */
	public static class SS_Params {
		public String text;
		public int color;
	}

	final static class Pub_Params {
		String Enable;
	}

	final static class Cat_Params {
		String catagory;
	}

}
