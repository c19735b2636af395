/*
 * A serializable holder of three strings, ID, Nick and Photo, with plain accessors and a toString
 * that prints all three.
 */
package com.weldafen.app.entity;

import java.io.Serializable;

public class ServiceFavUserRowEntity implements Serializable {
	private String ID;
	private String Nick;
	
	private String Photo;

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		this.Photo = photo;
	}

	@Override
	public String toString() {
		return "ServiceFavUserRowEntity [ID="+ID
				+", Nick=" + Nick + ", Photo=" + Photo + "]";
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNick() {
		return Nick;
	}

	public void setNick(String nick) {
		Nick = nick;
	}
}
