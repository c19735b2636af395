/*
 * Bundles visitor as a long with awd, dev and devinfo, with plain accessors and no logic; Jackson
 * ignores the getters, so written JSON uses these four field names as keys.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class LoginAwdIn_Entity {
	private long visitor;
	private String awd;
	private String dev;
	private String devinfo;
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
	public String getDev() {
		return dev;
	}
	public void setDev(String dev) {
		this.dev = dev;
	}
	public String getDevinfo() {
		return devinfo;
	}
	public void setDevinfo(String devinfo) {
		this.devinfo = devinfo;
	}

}
