/*
 * Handles a response carrying mobile, token and a Sver_ItemEntity row. processResult first runs
 * the Common_Entity step. It then updates MainApplication.account and saves an Account_ItemEntity
 * through LoginMode. Next it passes row to LoginMode.processLoginUserInfo, broadcasts
 * action_update_all and starts the ChatHelper login, in that order.
 */
package com.weldafen.app.entity;

import android.content.Intent;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.MainApplication;
import com.weldafen.app.hxchat.ChatHelper;
import com.weldafen.app.mode.LoginMode;

/**
 * 登录返回实体类
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class LoginAwd_Entity extends Common_Entity{

	private static final long serialVersionUID = 6536526229669157626L;
	
	private String mobile;
	private String token;
	private Sver_ItemEntity row;
	
	
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Sver_ItemEntity getRow() {
		return row;
	}

	public void setRow(Sver_ItemEntity row) {
		this.row = row;
	}
	/**
	 * The signed-in account: the stored visitor and awd with this response's token and row.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <D> D getData() {
		GlobalAccount account = MainApplication.account;
		return (D) new LoginAwd_ItemEntity(account.getVisitor(), token, account.getAwd(), row);
	}

	public void processResult(Common_Entity entityData) {
		super.processResult(entityData);
		
		GlobalAccount account = MainApplication.account;
		long visitor = account.getVisitor();
		String awd = account.getAwd();
		// Visitor and awd are kept from the stored account; only mobile and token come from this
		// response.
		account.setValue(visitor, this.getMobile(), awd, this.getToken());

		Account_ItemEntity account_ItemEntity=new Account_ItemEntity();
		// The cast narrows the long visitor to int for the Account table, so a value past the int
		// range wraps: 2147483648 becomes -2147483648.
		account_ItemEntity.setVisitor((int)visitor);
		account_ItemEntity.setMobile(this.getMobile());
		account_ItemEntity.setAwd(awd);
		account_ItemEntity.setToken(this.getToken());
		LoginMode.saveAccount(account_ItemEntity);
		LoginMode.processLoginUserInfo(this.getRow());

		//更新个人页面
		Intent intent0 = new Intent("action_update_all");
		MainApplication.context.sendBroadcast(intent0);

		// 环信登陆
		ChatHelper.getInstance().login();
	}

}
