/*
 * Sends files as one multipart POST to UploadHost, with an extension in the query, and sends the
 * sign-in calls as JSON through ApiRequest. For uploads, post first calls the callback's
 * dispatchStart and adds each path as a part named "file0", "file1" and so on. It then reads the
 * reply string into the entity class with ApiRequest's shared mapper and hands it to
 * dispatchReply, or reports a failure through dispatchFailure with code 100. The single shared
 * instance holds no state, and the alias methods only forward.
 */
package com.weldafen.app.net;

import android.os.Build;

import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.entity.LoginAwdIn_Entity;
import com.weldafen.app.entity.LoginAwd_Entity;
import com.weldafen.app.entity.LoginPwd_Entity;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.UpFile_ItemEntity;
import com.weldafen.app.entity.UpMultiFile_Entity;
import com.weldafen.app.net.request.ApiRequest;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.util.List;

/**
 * Uploads files to the upload host (multipart POST; the reply gives each file's url), and the
 * sign-in calls: by phone and password, by the stored awd, and the check of a stored session.
 */
public final class UploadManager {
	private static final UploadManager INSTANCE = new UploadManager();
	private static final String UPLOAD_URL = "http://" + ApiUrl.UploadHost + "/upfile?ext=";

	public static UploadManager getInstance() {
		return INSTANCE;
	}

	/** Nothing to prepare: every call opens its own connection. */
	public void init() {
	}

	/** Uploads one file; remote names the file on the server and may be null. */
	public void upload(String path, String remote, ResultCallback<UpFileApp_Entity> callback) {
		// remote is not sent; only the path's extension and the file itself reach the server.
		post(ext(path), new String[] { path }, UpFileApp_Entity.class, callback);
	}

	public void uploadFile(String path, String remote, ResultCallback<UpFileApp_Entity> callback) {
		upload(path, remote, callback);
	}

	public void uploadImage(String path, String remote, ResultCallback<UpFileApp_Entity> callback) {
		upload(path, remote, callback);
	}

	public void uploadVideoCover(String path, String remote, ResultCallback<UpFileApp_Entity> callback) {
		upload(path, remote, callback);
	}

	/** Uploads the files in one request; the reply lists them in the same order. */
	public void uploadFiles(List<UpFile_ItemEntity> files, ResultCallback<UpMultiFile_Entity> callback) {
		String[] paths = new String[files.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = files.get(i).getPath();
		}
		// One extension covers the whole request and is taken from the first path; an empty list
		// still posts, with "jpg" and no file parts.
		post(paths.length == 0 ? "jpg" : ext(paths[0]), paths, UpMultiFile_Entity.class, callback);
	}

	public void uploadMultiFiles(List<UpFile_ItemEntity> files, ResultCallback<UpMultiFile_Entity> callback) {
		uploadFiles(files, callback);
	}

	public void login(String mobile, String password, ResultCallback<LoginPwd_Entity> callback) {
		LoginParams params = new LoginParams();
		params.mobile = mobile;
		params.password = password;
		new ApiRequest<LoginPwd_Entity>(ApiUrl.buildUrl("Account", "Login")).send(params, LoginPwd_Entity.class, callback);
	}

	public void loginWithAwd(long visitor, String awd, ResultCallback<LoginAwd_Entity> callback) {
		LoginAwdIn_Entity params = new LoginAwdIn_Entity();
		params.setVisitor(visitor);
		params.setAwd(awd);
		// The device name and the model plus manufacturer, joined by a comma, go to the server
		// alongside the visitor and awd.
		params.setDev(Build.DEVICE);
		params.setDevinfo(Build.MODEL + "," + Build.MANUFACTURER);
		new ApiRequest<LoginAwd_Entity>(ApiUrl.buildUrl("Account", "LoginAwd")).send(params, LoginAwd_Entity.class, callback);
	}

	/** Asks the server about the stored session; it answers while the account exists. */
	public void checkLogin(long visitor, String token, ResultCallback<Common_Entity> callback) {
		CheckParams params = new CheckParams();
		params.visitor = visitor;
		params.token = token;
		new ApiRequest<Common_Entity>(ApiUrl.buildUrl("Account", "Check")).send(params, Common_Entity.class, callback);
	}

	private static String ext(String path) {
		int dot = path == null ? -1 : path.lastIndexOf('.');
		// Falls back to "jpg" for a null path, a name with no dot, or a dot only in a directory
		// name (for "/a.b/photo" the last dot comes before the last slash). Otherwise it returns
		// the text after the last dot: "/x/y.PNG" gives "PNG", and "/x/y." gives an empty
		// extension.
		return dot < 0 || dot < path.lastIndexOf('/') ? "jpg" : path.substring(dot + 1);
	}

	private static <T extends Common_Entity> void post(String ext, String[] paths, final Class<T> cls,
			final ResultCallback<T> callback) {
		// Runs before any file is touched, so even a failure while adding files reaches the hooks
		// after onPreExecute.
		callback.dispatchStart();
		AjaxParams params = new AjaxParams();
		try {
			for (int i = 0; i < paths.length; i++) {
				// If adding a file throws, the request is never sent and the callback gets a
				// failure whose stub is null.
				params.put("file" + i, new File(paths[i]));
			}
		} catch (Exception e) {
			callback.dispatchFailure(ResultCallback.NETWORK_ERROR, "文件不存在", e, null);
			return;
		}
		new FinalHttp().post(UPLOAD_URL + ext, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String reply) {
				T entity;
				try {
					// Read with the same field-based mapper as ApiRequest, so unknown properties
					// are ignored. Unlike ApiRequest.deliver, processResult is not run before
					// dispatchReply. A reply that does not parse goes to this listener's own
					// onFailure.
					entity = ApiRequest.MAPPER.readValue(reply, cls);
				} catch (Exception e) {
					onFailure(e, ResultCallback.NETWORK_ERROR, "上传失败");
					return;
				}
				callback.dispatchReply(entity);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network errors and unparsable replies both end here with code 100 and this fixed
				// message; the library's errorNo and strMsg are not passed on.
				callback.dispatchFailure(ResultCallback.NETWORK_ERROR, "上传失败，请检查网络", t, null);
			}
		});
	}

	/**
	 * The mapper serializes by field, so the JSON keys are mobile and password, and null fields
	 * are left out.
	 */
	static final class LoginParams {
		String mobile;
		String password;
	}

	static final class CheckParams {
		long visitor;
		String token;
	}
}
