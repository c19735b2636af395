package com.weldafen.app.net;

import android.os.Message;

import com.weldafen.app.callback.PostFailException;
import com.weldafen.app.callback.Result;
import com.weldafen.app.callback.ResultError;
import com.weldafen.app.callback.ResultWhat;
import com.weldafen.app.entity.Common_Entity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The hooks a server call reports to, all on the main thread. Callers override the ones they
 * need; every hook is a no-op here. Error code 100 means the server could not be reached or its
 * reply could not be read.
 */
public abstract class ResultCallback<T extends Common_Entity> {
	public static final int NETWORK_ERROR = 100;

	public void onPreExecute() {
	}

	/** Called last, after every other hook. */
	public void onFinish() {
	}

	public void onFinish(boolean success, int code, T entity) {
	}

	/** data: the reply's rows, else its row when that is of the reply's own type, else the reply. */
	public void onFinish(boolean success, int total, Object data) {
	}

	public void onResult(T data) {
	}

	public void onResult(int errorCode, T result) {
	}

	public void onResult(Result<T> result) {
	}

	protected void onResult(ResultWhat what, ResultError error, T obj) {
	}

	public void onSuccess(T result) {
	}

	public void onSuccess(int code, T result) {
	}

	public void onResultCallback(T result) {
	}

	public void Process(List<T> rows) {
	}

	public void Broken(String err) {
	}

	public void onFailed(Throwable t, int errno, String strMsg) {
	}

	public void onFailure(int code, Throwable e) {
	}

	public void onFail(Message msg) {
	}

	public void onError() {
	}

	public void onCompleted(AppResult<T> result) {
	}

	public Object getTag() {
		return null;
	}

	/** Before the request goes out. */
	public final void dispatchStart() {
		onPreExecute();
		onResult(ResultWhat.Before, null, null);
	}

	/** A reply was read; errcode 0 is success. processResult has already run on success. */
	@SuppressWarnings("unchecked")
	public final void dispatchReply(T entity) {
		boolean ok = entity.errcode == 0;
		Object rows = field(entity, "rows");
		Object data = rows != null ? rows : rowOrEntity(entity);
		int total = rows instanceof List ? ((List<?>) rows).size() : entity.errcode;
		onFinish(ok, entity.errcode, entity);
		onFinish(ok, total, data);
		onResult(entity.errcode, entity);
		onResult(new Result<T>(entity.errcode, entity.msg, entity));
		onResult(ok ? ResultWhat.AfterResponse : ResultWhat.ResultError, ok ? null : new ResultError(entity.msg), entity);
		onSuccess(entity);
		onResultCallback(entity);
		onCompleted(new AppResult<T>(AppResult.STATUS_SUCCESS, entity.msg, entity));
		if (ok) {
			onResult(entity);
			onSuccess(entity.errcode, entity);
			Process(rows instanceof List ? (List<T>) rows : null);
		} else {
			PostFailException e = new PostFailException(entity.msg);
			onFailed(e, entity.errcode, entity.msg);
			onFailure(entity.errcode, e);
			onFail(message(entity.errcode, entity.msg));
			Broken(entity.msg);
		}
		onFinish();
	}

	/** No reply could be read: the server was not reached or answered something else. */
	public final void dispatchFailure(int code, String msg, Throwable cause, T stub) {
		onFinish(false, code, (T) null);
		onFinish(false, code, (Object) null);
		onResult(code, null);
		onResult(new Result<T>(code, msg, null));
		onResult(ResultWhat.ResultError, new ResultError(msg), null);
		onResultCallback(stub);
		onCompleted(new AppResult<T>(AppResult.STATUS_FAILURE, msg, null));
		onFailed(cause, code, msg);
		onFailure(code, cause);
		onFail(message(code, msg));
		onError();
		Broken(msg);
		onFinish();
	}

	private static Message message(int what, String msg) {
		Message m = Message.obtain();
		m.what = what;
		m.obj = msg;
		return m;
	}

	private static Object rowOrEntity(Common_Entity entity) {
		try {
			Field f = findField(entity.getClass(), "row");
			if (f != null && f.getType() == entity.getClass()) {
				f.setAccessible(true);
				return f.get(entity);
			}
		} catch (IllegalAccessException e) {
			// fall through to the entity itself
		}
		return entity;
	}

	private static Object field(Object o, String name) {
		try {
			Field f = findField(o.getClass(), name);
			if (f == null) {
				return null;
			}
			f.setAccessible(true);
			return f.get(o);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	private static Field findField(Class<?> c, String name) {
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
