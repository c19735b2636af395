package com.weldafen.app.entity;

import java.io.Serializable;

/**
 * The account a login by awd answers: visitor, token, awd and the user's row.
 */
public class LoginAwd_ItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private long visitor;
	private String token;
	private String awd;
	private Sver_ItemEntity user;

	public LoginAwd_ItemEntity(long visitor, String token, String awd, Sver_ItemEntity user) {
		this.visitor = visitor;
		this.token = token;
		this.awd = awd;
		this.user = user;
	}

	public long getVisitor() {
		return visitor;
	}

	public String getToken() {
		return token;
	}

	public String getAwd() {
		return awd;
	}

	public Sver_ItemEntity getUser() {
		return user;
	}
}
