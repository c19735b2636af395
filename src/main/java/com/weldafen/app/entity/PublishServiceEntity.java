/*
 * Keeps one id and content pair in static fields, so every caller shares the same values across
 * the process; Jackson skips static fields, so its annotation binds nothing here.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
public class PublishServiceEntity {
	public static String id;
	public static String content;

	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		PublishServiceEntity.id = id;
	}

	public static String getContent() {
		return content;
	}

	public static void setContent(String content) {
		PublishServiceEntity.content = content;
	}
	
	
	
}
