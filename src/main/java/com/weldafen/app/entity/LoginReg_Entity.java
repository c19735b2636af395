/*
 * Holds the registration reply (token, mobile, password and visitor number), bound by Jackson
 * through the fields because getters are not auto-detected. It does not override processResult, so
 * only the Common_Entity handling runs.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
public class LoginReg_Entity extends Common_Entity {
	/**
	 * 用户 - 注册
	 */
	private static final long serialVersionUID = -2243985912063542865L;
	
	private String token;// Token
	private String mobile;// 手机号
	private String awd;// 密码
	/**
	 * Stays 0 when the reply has no visitor key, since Jackson leaves unbound fields at their
	 * defaults.
	 */
	private long visitor;// 用户编号
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public long getVisitor() {
		return visitor;
	}
	public void setVisitor(long visitor) {
		this.visitor = visitor;
	}
	public String getAwd() {
		return awd;
	}
	public void setAwd(String awd) {
		this.awd = awd;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
