package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * The envelope of every server reply: errcode 0 is success, msg the server's text. Subclasses add
 * their row/rows and publish them in processResult, which the request layer calls on success only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
public class Common_Entity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Transient
	public int errcode;
	@Transient
	public String msg;

	public void processResult(Common_Entity entity) {
	}

	public int getError() {
		return errcode;
	}

	public String getMsg() {
		return msg;
	}

	public String getErrorMsg() {
		return msg;
	}

	public String message() {
		return msg;
	}

	public boolean success() {
		return errcode == 0;
	}

	public boolean isResultBack() {
		return errcode == 0;
	}

	/** The reply's payload; the entity itself unless a subclass says otherwise. */
	@SuppressWarnings("unchecked")
	public <D> D getData() {
		return (D) this;
	}
}
