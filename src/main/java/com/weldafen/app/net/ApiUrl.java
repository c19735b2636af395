/*
 * Builds the http URLs of server calls as plain strings by joining the parts, with no encoding of
 * what is passed in. Most methods forward to buildUrl, which puts module and action after the
 * fixed base on Host. Others fix the action name (GetAll, Ins, Del, Upd, Get, Publish), use
 * TaskHost for the periodic-task calls, or build visitor share links on VisitHost. Everything is
 * static and nothing is kept beyond the constants.
 */
package com.weldafen.app.net;

/**
 * URLs of the app's server calls: http://Host/module/action, where the module may carry its own
 * path ("user/Company", "serv/Favorite"). Share links point at the visitor pages.
 */
public final class ApiUrl {

	static public final String Host="api.app.example";
	static public final String TaskHost="msg.tasks.example";
	static public final String UploadHost="file.uploads.example";
	static public final String VisitHost="vis.app.example";

	/**
	 * Built once from Host and ends in "/", so the module follows with no separator of its own;
	 * the task and share URLs name their hosts directly and do not go through it.
	 */
	private static final String BASE = "http://" + Host + "/";

	public static String buildUrl(String module, String action) {
		return BASE + module + "/" + action;
	}

	public static String build(String module, String action) {
		return buildUrl(module, action);
	}

	public static String getActionUrl(String module, String action) {
		return buildUrl(module, action);
	}

	public static String buildOrderUrl(String module, String action) {
		return buildUrl(module, action);
	}

	public static String getFinanceActionUrl(String module, String action) {
		return buildUrl(module, action);
	}

	public static String buildAuthUrl(String module, String action) {
		return buildUrl(module, action);
	}

	public static String buildPath(String module, String action) {
		return buildUrl(module, action);
	}

	/** path starts with "/", e.g. "/dict/PriceUnit". */
	public static String buildPathUrl(String path) {
		// substring(1) drops the leading slash because BASE already ends in one, so
		// "/dict/PriceUnit" gives BASE + "dict/PriceUnit"; an empty path throws
		// StringIndexOutOfBoundsException.
		return BASE + path.substring(1);
	}

	public static String getDictUrl(String path) {
		return buildPathUrl(path);
	}

	/** An action of the Message module. */
	public static String actionUrl(String action) {
		return buildUrl("Message", action);
	}

	public static String appUrl(String module) {
		return buildUrl(module, "GetAll");
	}

	public static String buildInsertUrl(String module) {
		return buildUrl(module, "Ins");
	}

	public static String getInsertUrl(String module) {
		return buildInsertUrl(module);
	}

	public static String buildDeleteUrl(String module) {
		return buildUrl(module, "Del");
	}

	public static String getDeleteUrl(String module) {
		return buildDeleteUrl(module);
	}

	public static String buildUpdateUrl(String module) {
		return buildUrl(module, "Upd");
	}

	public static String getUploadUrl(String module) {
		return buildUpdateUrl(module);
	}

	public static String getFetchUrl(String module) {
		return buildUrl(module, "Get");
	}

	public static String buildPublishUrl(String module) {
		return buildUrl(module, "Publish");
	}

	public static String buildCatagoryUpdateUrl(String module) {
		return buildUrl(module, "UpdCatagory");
	}

	/** The app's periodic tasks. */
	public static String getAllUrl() {
		// Task calls go to TaskHost with a fixed module and action, so they bypass BASE and
		// buildUrl.
		return "http://" + TaskHost + "/AppTask/GetAll";
	}

	public static String getDoneUrl() {
		return "http://" + TaskHost + "/AppTask/Done";
	}

	/** type: "s" service, "p" product, "u" user. */
	public static String buildShareUrl(String type, String verifyCode, String id) {
		return "http://" + VisitHost + "/" + type + "/" + id + "?v=" + verifyCode;
	}

	public static String buildLink(String type, String verifyCode, String id) {
		return buildShareUrl(type, verifyCode, id);
	}

	public static String buildHtmlUrl(String type, String verifyCode, String id) {
		return buildShareUrl(type, verifyCode, id);
	}
}
