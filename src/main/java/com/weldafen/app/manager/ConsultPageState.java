package com.weldafen.app.manager;

/** Counts the open question pages: while one is open, a new answer goes to it. */
public final class ConsultPageState {
	private static final ConsultPageState INSTANCE = new ConsultPageState();

	private int open;

	public static ConsultPageState getInstance() {
		return INSTANCE;
	}

	public synchronized void enter() {
		open++;
	}

	public synchronized void leave() {
		if (open > 0) {
			open--;
		}
	}

	public synchronized boolean isOpen() {
		return open > 0;
	}
}
