/*
 * Static holder for the current product and a cached product list, plus requests to get, list,
 * insert, update and delete products through ApiRequest. The list is read from CacheUtil on first
 * use and written back when replaced. insert and update send the current product and do nothing
 * when none is set. getProductCount is read by Service's completeness score.
 */
package com.weldafen.app.mode;

import com.weldafen.app.MainApplication;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.entity.Product_ItemEntity;

import java.util.List;

public class Product {

	static List<Product_ItemEntity> rows = null;
	static Product_ItemEntity instance = null;

	public static Product_ItemEntity getInstance() {

		// Created on demand, so this getter never returns null.
		if (instance == null)
			instance = new Product_ItemEntity();
		return instance;
	}

	public static void setInstance(Product_ItemEntity _instance) {
		instance = _instance;
	}

	public static List<Product_ItemEntity> getRowsInstance() {
		if (rows == null)
			load();
		return rows;
	}

	public static void setRowsInstance(List<Product_ItemEntity> _rows) {
		rows = _rows;
		save();
	}

	public static void save() {
		// The key must match the one in load, or saved rows are never read back.
		CacheUtil.saveObject(rows, "Product_ItemEntityRows.class");
	}

	@SuppressWarnings("unchecked")
	public static void load() {
		rows = (List<Product_ItemEntity>) CacheUtil.readObject("Product_ItemEntityRows.class");
	}

	public static void get(ResultCallback<Product_ItemEntity> resultCallback,String id) {
		String url;
		url = ApiUrl.buildUrl("Product", "Get");
		ApiRequest<Product_ItemEntity> request = new ApiRequest<Product_ItemEntity>(url);
		request.send(null, Product_ItemEntity.class, resultCallback,id,true);
	}

	public static void getAll(ResultCallback<Product_ItemEntity> resultCallback) {
		String url = ApiUrl.buildUrl("Product", "GetAll");
		ApiRequest<Product_ItemEntity> request = new ApiRequest<Product_ItemEntity>(url);
		GetAllPara para = new GetAllPara();
		// The service value is the account's getVisitor() turned into a string, so a null becomes
		// "null".
		para.service = "" + MainApplication.account.getVisitor();
		request.send(para, Product_ItemEntity.class, resultCallback, null, true);
	}

	static final class GetAllPara {
		String service;
	}

	public static void insert(ResultCallback<Product_ItemEntity> resultCallback) {
		if (instance == null)
			return;
		String url = ApiUrl.buildInsertUrl("Product");
		ApiRequest<Product_ItemEntity> request = new ApiRequest<Product_ItemEntity>(url);
		// insert sends the whole product with no id; update below sends it together with the id.
		request.send(instance, Product_ItemEntity.class, resultCallback);
	}

	public static void update(ResultCallback<Product_ItemEntity> resultCallback,String id) {
		if (instance == null)
			return;
		String url = ApiUrl.buildUrl("Product", "Upd");
		ApiRequest<Product_ItemEntity> request = new ApiRequest<Product_ItemEntity>(url);
		request.send(instance, Product_ItemEntity.class, resultCallback,id);
	}

	public static void delete(ResultCallback<Product_ItemEntity> resultCallback,String id) {
		String url = ApiUrl.buildUrl("Product", "Del");
		ApiRequest<Product_ItemEntity> request = new ApiRequest<Product_ItemEntity>(url);
		request.send(null, Product_ItemEntity.class, resultCallback, id);	
	}
	
	public static boolean hasProduct(){
		return getProductCount() > 0 ;
	}
	
	public static int getProductCount(){
		// Counts only rows already in memory. Unlike getRowsInstance it never loads from the
		// cache, so before a load it reports 0.
		if (rows != null) {
			return rows.size();
		}
		return 0;
	}
}
