/*
 * Holds the order being worked on and a cached list of order rows in static fields, and sends one
 * request per order action through ApiRequest. Each action builds its address with
 * ApiUrl.buildOrderUrl("Order", action), may fill a small parameter object, and passes the order
 * id separately. Each answer arrives through the ResultCallback passed in. The row list is read
 * from CacheUtil on first use and written back whenever it is replaced. insert and isPrepayExpired
 * read the static current order, so newInstance, getInstance or setInstance must have supplied one
 * first.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.OrderStatus_ItemEntity;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Order {

	/**
	 * Cached order rows; null means not yet loaded. If the cache holds nothing under the key, load
	 * leaves it null and the next getRowsInstance reads the cache again.
	 */
	static List<Order_ItemEntity> rows = null;
	/**
	 * The current order; it is static, so every caller shares and replaces the same object.
	 */
	static Order_ItemEntity instance = null;

	public static Order_ItemEntity newInstance() {
		// Always replaces the current order, unlike getInstance, which keeps one that is already
		// set.
		instance = new Order_ItemEntity();
		return instance;
	}

	public static Order_ItemEntity getInstance() {

		// Created on demand, so this getter never returns null.
		if (instance == null)
			instance = new Order_ItemEntity();
		return instance;
	}

	public static void setInstance(Order_ItemEntity _instance) {
		instance = _instance;
	}

	public static List<Order_ItemEntity> getRowsInstance() {
		if (rows == null)
			load();
		return rows;
	}

	public static void setRowsInstance(List<Order_ItemEntity> _rows) {
		// The field is assigned before save because save writes the field, so the new list is what
		// reaches the cache.
		rows = _rows;
		save();
	}

	public static void save() {
		// The key must match the one in load, or saved rows are never read back.
		CacheUtil.saveObject(rows, "Order_ItemEntity.class");
	}

	@SuppressWarnings("unchecked")
	public static void load() {
		// Unchecked cast: whatever is stored under this key is taken to be a list of order items.
		rows = (List<Order_ItemEntity>) CacheUtil.readObject("Order_ItemEntity.class");
	}

	public static void getAll(
			ResultCallback<Order_Entity> resultCallback, String service) {
		String url = ApiUrl.buildOrderUrl("Order", "GetAll");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		// The service id goes in the request body; the id argument is null for this call.
		GerAll_para para = new GerAll_para();
		para.service = service;
		request.send(para, Order_Entity.class, resultCallback, null, true);
	}

	static final class GerAll_para {
		String service;
	}
	
	public static void get(ResultCallback<Order_Entity> resultCallback, String id) {
		String url;
		url = ApiUrl.buildOrderUrl("Order", "Get");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		
		// Only the order id is sent, with no body.
		request.send(null, Order_Entity.class, resultCallback,id,true);
		 
    }


	public static void insert(ResultCallback<Order_Entity> resultCallback) {
		// Without a current order nothing is sent and the callback is never called.
		if (instance == null)
			return;
		String url = ApiUrl.buildOrderUrl("Order", "Ins");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		// The whole current order is the body, sent through the three-argument send with no id.
		request.send(instance, Order_Entity.class, resultCallback);
	}

	public static void delete(ResultCallback<Order_Entity> resultCallback,
			String id) {
		String url = ApiUrl.buildOrderUrl("Order", "Del");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		// delete, cancel and cancelTimeout send no body, only the id, through the four-argument
		// send.
		request.send(null, Order_Entity.class, resultCallback, id);

	}
	
	public static void cancel(ResultCallback<Order_Entity> resultCallback, String id) {
		String url;
		url = ApiUrl.buildOrderUrl("Order", "Cancel");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		
		request.send(null, Order_Entity.class, resultCallback,id);
		 
    }
	
	public static void cancelTimeout(ResultCallback<Order_Entity> resultCallback, String id) {
		String url;
		url = ApiUrl.buildOrderUrl("Order", "CancelTimeout");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		
		request.send(null, Order_Entity.class, resultCallback,id);
		 
    }

	public static void preFee(ResultCallback<Order_Entity> resultCallback,
			String id, String prefee, String paylog) {
		String url = ApiUrl.buildOrderUrl("Order", "PreFee");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		// The fee and payment log are passed on as the given strings, unparsed, in the body; the
		// order id travels separately.
		PreFeeParam param = new PreFeeParam();
		param.PreFee = prefee;
		param.Paylog = paylog;
		request.send(param, Order_Entity.class, resultCallback, id);
	}

	static final class PreFeeParam {
		String PreFee;
		String Paylog;
	}

	public static void appFee(ResultCallback<Order_Entity> resultCallback,
			String id, String appFee, String paylog) {
		String url = ApiUrl.buildOrderUrl("Order", "AppFee");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		// Same shape as preFee, with AppFee in place of PreFee.
		AppFeeParam param = new AppFeeParam();
		param.AppFee = appFee;
		param.Paylog = paylog;
		request.send(param, Order_Entity.class, resultCallback, id);
	}

	static final class AppFeeParam {
		String AppFee;
		String Paylog;
	}

	public static void SverConfirm(ResultCallback<Order_Entity> resultCallback,
			String id) {
		String url = ApiUrl.buildOrderUrl("Order", "SverConfirm");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		request.send(null, Order_Entity.class, resultCallback, id);
	}
	

	public static void sverWork(ResultCallback<Order_Entity> resultCallback,
			String id) {
		String url;
			
		url = ApiUrl.buildOrderUrl("Order", "SverWork");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		
		// sverWork and sverWorkOk use the five-argument send with true, while SverConfirm and
		// finalCash use the four-argument form.
		request.send(null, Order_Entity.class, resultCallback,id,true);
	}


	public static void sverWorkOk(ResultCallback<Order_Entity> resultCallback,
			String id) {
		String url = ApiUrl.buildOrderUrl("Order", "SverWorkOk");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		request.send(null, Order_Entity.class, resultCallback, id,true);
	}

	public static void finalCash(ResultCallback<Order_Entity> resultCallback,
			String id) {
		String url = ApiUrl.buildOrderUrl("Order", "FinalCash");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		request.send(null, Order_Entity.class, resultCallback, id);
	}

	public static void finalRedPaper(
			ResultCallback<Order_Entity> resultCallback, String id,
			String finalFee, String userRedPaper) {
		String url = ApiUrl.buildOrderUrl("Order", "FinalRedPaper");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		// The final fee and UserRedPaper are sent together in one body.
		FinalRedPaperParam param = new FinalRedPaperParam();
		param.FinalFee = finalFee;
		param.UserRedPaper = userRedPaper;
		request.send(param, Order_Entity.class, resultCallback, id);
	}

	static final class FinalRedPaperParam {
		String FinalFee;
		String UserRedPaper;
	}

	public static void finalFee(ResultCallback<Order_Entity> resultCallback,
			String id, String finalFee, String paylog) {
		String url = ApiUrl.buildOrderUrl("Order", "FinalFee");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		FinalFeeParam param = new FinalFeeParam();
		param.FinalFee = finalFee;
		param.Paylog = paylog;
		// id + "" turns a null id into the text "null" instead of passing null; any other id
		// passes through unchanged.
		request.send(param, Order_Entity.class, resultCallback, id + "");
	}

	static final class FinalFeeParam {
		String FinalFee;
		String Paylog;
	}

	public static void Appraise(ResultCallback<Order_Entity> resultCallback,
			String id, String whole, String attitude, String quality,
			String speed, String punctual, String descr, List<String> imagelist) {

		// Each rating is passed as the given string, with no range check here.
		AppraiseParam param = new AppraiseParam();
		param.Whole = whole;
		param.Attitude = attitude;
		param.Quality = quality;
		param.Speed = speed;
		param.Punctual = punctual;
		param.Descr = descr;
		// A null list leaves Images null, and an empty list gives "". ["a.jpg","b.jpg"] becomes
		// "a.jpg,b.jpg". A comma is added only once the builder already holds text, so a leading
		// empty entry adds no comma: ["","b"] gives "b".
		if (imagelist != null) {
			StringBuilder strBuilder = new StringBuilder();
			for (String image : imagelist) {
				if (strBuilder.length() > 0)
					strBuilder.append(",");
				strBuilder.append(image);
			}
			param.Images = strBuilder.toString();
		}

		String url = ApiUrl.buildOrderUrl("Order", "Appraise");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		request.send(param, Order_Entity.class, resultCallback, id, true);
	}

	static final class AppraiseParam {
		String Whole; // 总体评价
		String Attitude; // 态度
		String Punctual; // 准时
		String Quality; // 质量
		String Speed; // 速度
		String Descr; // 描述
		String Images;// 图片
	}

	public static void AppraiseReply(
			ResultCallback<Order_Entity> resultCallback, String id,
			String Reply, List<String> ReplyImages) {

		AppraiseReplyParam param = new AppraiseReplyParam();
		param.Reply = Reply;

		// Joined the same way as the Appraise images; a null list leaves ReplyImages null.
		if (ReplyImages != null) {
			StringBuilder strBuilder = new StringBuilder();
			for (String img : ReplyImages) {
				if (strBuilder.length() > 0)
					strBuilder.append(",");
				strBuilder.append(img);
			}
			param.ReplyImages = strBuilder.toString();
		}

		String url = ApiUrl.buildOrderUrl("Order", "AppraiseReply");
		ApiRequest<Order_Entity> request = new ApiRequest<Order_Entity>(url);
		request.send(param, Order_Entity.class, resultCallback, id, true);
	}

	static final class AppraiseReplyParam {
		String Reply; // 评价回复
		String ReplyImages; // 评价回复图片
	}

	// 预付款提交30分钟内有效：仍在有效期内返回true，已过期返回false
	public static boolean isPrepayExpired() {
		// Reads the static field directly rather than through getInstance.
		String expireTimeStr = Order.instance.getCreateTime();
		boolean bool = true;
		// The create time must match this pattern, such as "... 10:00:00" with a date in front.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			Date date = sdf.parse(expireTimeStr);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// The deadline is creation plus 30 minutes. An order created at 10:00:00 gives true
			// until 10:30:00 has passed. At the exact deadline compareTo is 0, so it is still
			// true.
			c.add(Calendar.MINUTE, 30);
			Date expireDate = c.getTime();
			if (expireDate.compareTo(new Date()) < 0) {
				bool = false;
			}
			
		} catch (ParseException e) {
			// An unparsable create time leaves bool true, so the order counts as still inside the
			// window.
			e.printStackTrace();
		}
		
		return bool;
		
	}

	public static OrderStatus_ItemEntity getOrderStatusEntity(int status) {
		
		// The status is looked up as a string key, for example 200 becomes "200".
		OrderStatus_ItemEntity entity=
				EntityDb.findById(status+"", OrderStatus_ItemEntity.class);
		
		// An unknown status gives an empty entity instead of null, so callers need no null check.
		if (null == entity)
			entity = new OrderStatus_ItemEntity();

		return entity;	
	}

	
}
