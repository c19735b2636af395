package com.weldafen.app.net.request;

import com.weldafen.app.entity.Common_Entity;

/**
 * The request for calls made before or without signing in (version check, provider list): the
 * account's credentials go along when there are any, and nothing is refused for their lack.
 */
public class AuthApiRequest<T extends Common_Entity> extends ApiRequest<T> {

	public AuthApiRequest(String url) {
		super(url);
	}
}
