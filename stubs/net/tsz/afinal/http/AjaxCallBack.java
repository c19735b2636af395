/* Stand-in for the afinal library's HTTP callback (the library is not served): every hook is called on the main thread and does nothing unless overridden. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** Progress: current of count bytes (sent for a post with a file, received for a download); count is known (> 0). */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** The failure reported without its number. */
	public void onFailure(Throwable t, String strMsg) {
	}

	/** errorNo is the HTTP status of a refused request, 0 when no answer came; by default calls onFailure(t, strMsg). */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		onFailure(t, strMsg);
	}
}
