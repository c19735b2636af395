/*
 * Holds one home pager item: a string id, the ints kindsbg and textPhoto, and a count num. The
 * four-argument constructor fills every field. The no-argument one leaves id null and the ints 0,
 * which Jackson's default binding needs to create an instance before setting fields.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
public class NewHomePagerEntity {
	private String id;
	private int kindsbg;//背景图片
	private int textPhoto;
	private int num;
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getKindsbg() {
		return kindsbg;
	}
	public void setKindsbg(int kindsbg) {
		this.kindsbg = kindsbg;
	}
	public int getTextPhoto() {
		return textPhoto;
	}
	public void setTextPhoto(int textPhoto) {
		this.textPhoto = textPhoto;
	}
	public NewHomePagerEntity(String id, int kindsbg, int textPhoto,int num) {
		super();
		this.id = id;
		this.kindsbg = kindsbg;
		this.textPhoto = textPhoto;
		this.num = num;
	}
	public NewHomePagerEntity() {
		super();
	}
	

}
