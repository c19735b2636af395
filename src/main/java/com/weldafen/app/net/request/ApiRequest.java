package com.weldafen.app.net.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.weldafen.app.MainApplication;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.entity.GlobalAccount;
import com.weldafen.app.net.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One server call: the param object goes out as JSON (its fields, nulls left out), with the id
 * and the signed-in account's visitor and token in the query; the JSON reply is read into the
 * class passed. Runs off the main thread; the callback's hooks run on the main thread, and on
 * success the reply's processResult runs first.
 */
public class ApiRequest<T extends Common_Entity> {

	public static final ObjectMapper MAPPER = new ObjectMapper()
			.setVisibility(PropertyAccessor.ALL, Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
			.setSerializationInclusion(Include.NON_NULL)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String url;

	public ApiRequest(String url) {
		this.url = url;
	}

	public void send(Object param, Class<T> cls, ResultCallback<T> callback) {
		send(param, cls, callback, null, false);
	}

	public void send(Object param, Class<T> cls, ResultCallback<T> callback, String id) {
		send(param, cls, callback, id, false);
	}

	public void sendWithId(Object param, Class<T> cls, ResultCallback<T> callback, String id) {
		send(param, cls, callback, id, false);
	}

	public void sendWithIdAndFlag(Object param, Class<T> cls, ResultCallback<T> callback, String id, boolean flag) {
		send(param, cls, callback, id, flag);
	}

	public void sendWithOptions(Object param, Class<T> cls, ResultCallback<T> callback, String id, boolean flag) {
		send(param, cls, callback, id, flag);
	}

	public void request(Object param, Class<T> cls, ResultCallback<T> callback) {
		send(param, cls, callback, null, false);
	}

	public void requestWithExtra(Object param, Class<T> cls, ResultCallback<T> callback, String id) {
		send(param, cls, callback, id, false);
	}

	public void requestWithOptions(Object param, Class<T> cls, ResultCallback<T> callback, String id, boolean flag) {
		send(param, cls, callback, id, flag);
	}

	public void execute(Object param, Class<T> cls, ResultCallback<T> callback) {
		send(param, cls, callback, null, false);
	}

	/** flag: the callers mark their reads with it; every call goes to the server alike. */
	public void send(final Object param, final Class<T> cls, final ResultCallback<T> callback,
			final String id, boolean flag) {
		if (callback != null) {
			callback.dispatchStart();
		}
		final String target = target(id);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				T entity = null;
				Exception error = null;
				try {
					byte[] body = MAPPER.writeValueAsBytes(param == null ? new Object() : param);
					entity = MAPPER.readValue(post(target, "application/json; charset=utf-8", body), cls);
				} catch (Exception e) {
					error = e;
				}
				deliver(cls, callback, entity, error);
			}
		});
	}

	/** The url with the id and the account's visitor and token in its query. */
	private String target(String id) {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (id != null && id.length() > 0) {
			b.appendQueryParameter("id", id);
		}
		GlobalAccount account = MainApplication.account;
		if (account != null && account.getVisitor() != 0) {
			b.appendQueryParameter("visitor", String.valueOf(account.getVisitor()));
			b.appendQueryParameter("token", account.getToken());
		}
		return b.build().toString();
	}

	/** POSTs the body and returns the reply's bytes; a status other than 200 is an error. */
	static byte[] post(String target, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** Hands the outcome to the callback on the main thread. */
	static <E extends Common_Entity> void deliver(final Class<E> cls, final ResultCallback<E> callback,
			final E entity, final Exception error) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (entity == null) {
					if (callback != null) {
						String msg = "网络连接失败，请稍后再试";
						callback.dispatchFailure(ResultCallback.NETWORK_ERROR, msg, error, stub(cls, msg));
					}
					return;
				}
				if (entity.errcode == 0) {
					entity.processResult(entity);
				}
				if (callback != null) {
					callback.dispatchReply(entity);
				}
			}
		});
	}

	/** An empty reply carrying the error, for hooks that always get one. */
	private static <E extends Common_Entity> E stub(Class<E> cls, String msg) {
		try {
			java.lang.reflect.Constructor<E> c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			E e = c.newInstance();
			e.errcode = ResultCallback.NETWORK_ERROR;
			e.msg = msg;
			return e;
		} catch (Exception e) {
			return null;
		}
	}
}
