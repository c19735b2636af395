package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class GlobalAccount  {


    /**
     * visitor is a long here, while Account_ItemEntity holds an int.
     */
    private long visitor;
	private String mobile;
	private String awd;
	private String token;
	private Sver_ItemEntity user;
    
    /**
     * Starts from reset, so the strings begin empty rather than null.
     */
    public GlobalAccount(){
    	reset();
    }

    public void reset(){
        this.visitor = 0;
        this.mobile = "";
        this.awd = "";
        this.token = "";
    }

    /**
     * Replaces all four values at once. Unlike reset, any null passed in is stored as is.
     */
    public void setValue(long visitor,String mobile,String awd,String token){
        this.visitor = visitor;
        this.mobile = mobile;
        this.awd = awd;
        this.token = token;
    }

	public long getVisitor() {
		return visitor;
	}

	public void setVisitor(long visitor) {
		this.visitor = visitor;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	/** The user's data that the last sign-in answered. */
	public void setUser(Sver_ItemEntity user) {
		this.user = user;
	}

	/**
	 * Signs out of this session: the token goes, while visitor and awd stay, so that the account
	 * can sign in again with them.
	 */
	public void logout() {
		this.token = "";
	}
}
