/* Stand-in for the Baidu search SDK's result base type (the SDK is not served). */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
