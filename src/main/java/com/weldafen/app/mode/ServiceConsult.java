/*
 * Wraps the ServiceConsult endpoints: list for a service, list for the user, delete, insert a
 * question and answer one. It also keeps a current item and a row list in static fields. Each
 * request method builds its URL, puts its arguments into a small parameter object or the ID slot,
 * and leaves the result to the callback, so nothing here stores the reply. Rows handed to
 * setRowsInstance are written to the entity database at once, and hasServiceConsult reports
 * whether that table holds any row.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.ServiceConsult_ItemEntity;

import java.util.List;

public class ServiceConsult {
	static List<ServiceConsult_ItemEntity> rows = null;
	static ServiceConsult_ItemEntity instance = null;

	/**
	 * Creates an empty item on first use, so callers never get null.
	 */
	public static ServiceConsult_ItemEntity getInstance() {
		if (instance == null) {
			instance =  new ServiceConsult_ItemEntity();
		}
		return instance;
	}
	public static void setInstance(ServiceConsult_ItemEntity instance) {
		ServiceConsult.instance = instance;
	}
	public static List<ServiceConsult_ItemEntity> getRowsInstance() {
		return rows;
	}
	public static void setRowsInstance(List<ServiceConsult_ItemEntity> rows) {
		ServiceConsult.rows = rows;
		// Saving here keeps the database in step with the cached list. Code that assigns rows
		// directly must call save itself.
		save();
	}
	public static void getAll(ResultCallback<ServiceConsult_ItemEntity> callback, String service){
		String url = ApiUrl.build("ServiceConsult", "GetAll");
		ApiRequest<ServiceConsult_ItemEntity> apiRequest = new ApiRequest<ServiceConsult_ItemEntity>(url);
		GetAllPara gap = new GetAllPara();
		gap.service=service;
		apiRequest.sendWithOptions(gap, ServiceConsult_ItemEntity.class, callback, "", true);
	}
	public static void getUserAll(ResultCallback<ServiceConsult_ItemEntity> callback){
		String url = ApiUrl.build("ServiceConsult", "GetUserAll");
		ApiRequest<ServiceConsult_ItemEntity> apiRequest = new ApiRequest<ServiceConsult_ItemEntity>(url);
		apiRequest.send((Object)null, ServiceConsult_ItemEntity.class, callback);
	}
	public static void delete(ResultCallback<ServiceConsult_ItemEntity> callback, String id){
		String url = ApiUrl.build("ServiceConsult", "Del");
		ApiRequest<ServiceConsult_ItemEntity> apiRequest = new ApiRequest<ServiceConsult_ItemEntity>(url);
		// The consult ID travels in the ID slot of the request, with no body object.
		apiRequest.sendWithId((Object)null, ServiceConsult_ItemEntity.class, callback, id);
	}
	public static void insert(ResultCallback<ServiceConsult_ItemEntity> callback, String service, String q){
		String url = ApiUrl.build("ServiceConsult", "Ins");
		ApiRequest<ServiceConsult_ItemEntity> apiRequest = new ApiRequest<ServiceConsult_ItemEntity>(url);
		InsertParam ip = new InsertParam();
		ip.Service = service;
		ip.Question = q;
		apiRequest.send(ip, ServiceConsult_ItemEntity.class, callback);
	}
	public static void answer(ResultCallback<ServiceConsult_ItemEntity> callback, String id, String ans){
		String url = ApiUrl.build("ServiceConsult", "Answer");
		ApiRequest<ServiceConsult_ItemEntity> apiRequest = new ApiRequest<ServiceConsult_ItemEntity>(url);
		AnswerParam ap = new AnswerParam();
		ap.Answer =ans;
		// The answer text goes in the body and the consult ID in the ID slot, so both are needed
		// to target one question.
		apiRequest.sendWithId(ap, ServiceConsult_ItemEntity.class, callback, id);
	}

	public static void save() {
		EntityDb.saveAll(rows, ServiceConsult_ItemEntity.class);
	}
	public static boolean hasServiceConsult() {
		return ( EntityDb.count(ServiceConsult_ItemEntity.class) > 0 );
	}
	static final class GetAllPara {
		String service;
	}
	static final class InsertParam {
		String Service;
		String Question;
	}
	static final class AnswerParam {
		String Answer;
	} 
}
