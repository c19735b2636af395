package com.weldafen.app;

/**
 * Request codes handed to LoginManager.startLogin; they come back as the login's extra_login_from.
 */
public final class AppConstants {
	public static final int REQUEST_LOGIN = 500;
	public static final int REQUEST_TASKRABBIT = 501;
}
