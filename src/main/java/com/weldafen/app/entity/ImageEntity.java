/*
 * Wraps a single int image value; the empty constructor leaves it 0 and lets Jackson build
 * instances from JSON.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class ImageEntity {
	private int image;
	public ImageEntity(int image){
		this.image=image;
	}
	public ImageEntity(){}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}

}
