/* Stand-in for the Umeng social SDK's log switch (the SDK is not served). */
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG = false;
}
