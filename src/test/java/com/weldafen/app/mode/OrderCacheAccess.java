package com.weldafen.app.mode;

/** Lets a test drop Order's in-memory list, as a new process would start without it. */
public final class OrderCacheAccess {
	public static void dropMemoryCopy() {
		Order.rows = null;
	}
}
