package com.ralnoro.ptc.cdi.rave.adapter.core.util;

/**
 * Holds a Throwable caught inside a Runnable so that the caller can examine it after the
 * Runnable has finished. Null means nothing was thrown.
 */
public class ThrowableContainer {

	private Throwable throwable;

	/**
	 * Synchronized so that a value set on the Runnable's thread is seen by the thread that reads
	 * it afterwards.
	 */
	public synchronized void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public synchronized Throwable getThrowable() {
		return throwable;
	}
}
