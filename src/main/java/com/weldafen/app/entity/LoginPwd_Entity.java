/*
 * Holds the password-login reply, which Jackson binds straight to its fields. processResult runs
 * the Common_Entity handling first. It then saves the credentials as an Account_ItemEntity through
 * LoginMode and passes row to LoginMode.processLoginUserInfo. Next it copies the same values into
 * the shared MainApplication.account. Only after the account is stored and updated in memory does
 * it broadcast "action_update_all" and call ChatHelper onLogin.
 */
package com.weldafen.app.entity;

import android.content.Intent;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.hxchat.ChatHelper;
import com.weldafen.app.mode.LoginMode;
import com.umeng.socialize.utils.h;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
public class LoginPwd_Entity extends Common_Entity {
	/**
	 * 使用密码登录
	 */
	private static final long serialVersionUID = -6283010722537545976L;
	private static final AppLogger log = AppLogger.getLogger("LoginPwd_Entity");
	
	private String mobile;// 手机号码
	private long visitor;// 用户编号
	private String awd;// 密码
	private String token;// Token
	private Sver_ItemEntity row;

	public Sver_ItemEntity getRow() {
		return row;
	}
	public void setRow(Sver_ItemEntity row) {
		h.b("row",row+"qqqqqqqqqq");
		this.row = row;
	}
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
	@Override
	public void processResult(Common_Entity dt) {
		super.processResult(dt);
		Account_ItemEntity d = new Account_ItemEntity();
		// The long visitor number is cast to int here, while MainApplication.account below gets
		// the long. Values up to 2147483647 match; larger ones wrap, e.g. 2147483648 becomes
		// -2147483648.
		d.setVisitor((int)getVisitor());  
		d.setMobile(getMobile());
		d.setAwd(getAwd());
		d.setToken(getToken());
		LoginMode.saveAccount(d);
		
		LoginMode.processLoginUserInfo(getRow());
		
		MainApplication.account.setValue(getVisitor(), getMobile(), getAwd(), getToken());
		Intent updateIntent = new Intent("action_update_all");
		MainApplication.context.sendBroadcast(updateIntent);
        ChatHelper.getInstance().onLogin();
	}
}
