/*
 * A callback that runs with the single value it is given.
 */
package com.weldafen.app.lib;

public interface Action<T> {
	void run(T parm);
}
