/*
 * A callback of two values; Aliyun reports uploads through it as (success, url).
 */
package com.weldafen.app.lib;

public interface Action2<A, B> {
	void run(A a, B b);
}
