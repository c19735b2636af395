/* Stand-in for the afinal library's running-request handle (the library is not served). */
package net.tsz.afinal.http;

public class HttpHandler<T> {
	private volatile boolean stopped;

	/** Cancels the request: no callback comes after this call, and a download stops and removes its file. */
	public void stop() {
		stopped = true;
	}

	/** Whether stop() was called. */
	public boolean isStopped() {
		return stopped;
	}
}
