/*
 * Wraps a ServiceConsult_ItemEntity for one list row, adding whether its check box is selected and
 * the SlideView built for that row.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.view.SlideView;

@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
public class QuestionBean {
	//列表项的check框是否选中
	private boolean checked;
	//问题实体类
	private ServiceConsult_ItemEntity entity;
	
	
	//主要用来存储每个item的slideView
	public SlideView slideView;
	public QuestionBean(){
		
	}
	/**
	 * Stores the given entity reference as is; the no-argument constructor leaves checked false
	 * and entity null.
	 */
	public QuestionBean(boolean checked, ServiceConsult_ItemEntity entity) {
		super();
		this.checked = checked;
		this.entity = entity;
	}
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public ServiceConsult_ItemEntity getEntity() {
		return entity;
	}
	public void setEntity(ServiceConsult_ItemEntity entity) {
		this.entity = entity;
	}
	
	
}
