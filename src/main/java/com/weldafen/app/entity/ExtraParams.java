/*
 * Serializable holder of two public options, set and read directly since it has no accessors.
 */
package com.weldafen.app.entity;

import java.io.Serializable;

/**
 * 扩展参数
 */
public class ExtraParams implements Serializable {
	private static final long serialVersionUID = 3854241515864645040L;

	public boolean mFinishPage; // 是否需要关闭主页面

	public String mServiceId; // 关联的服务id
}
