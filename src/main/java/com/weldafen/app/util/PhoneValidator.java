/*
 * Checks a phone string against one pattern; all three methods agree.
 */
package com.weldafen.app.util;

import java.util.regex.Pattern;

/**
 * Checks a mainland China mobile number: 11 digits beginning with 1.
 */
public class PhoneValidator {
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	public static boolean isValidPhone(String phone) {
		// The whole string must match, so spaces or a country prefix fail.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static boolean isValid(String phone) {
		return isValidPhone(phone);
	}

	public static boolean isMobile(String phone) {
		return isValidPhone(phone);
	}
}
