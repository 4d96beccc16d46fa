/*
 * Stand-in for Play services' Task: not the real library. The stand-in's tasks are completed when
 * made: they hold a result or the exception that failed them, and a listener added is called at
 * once.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
	private final T result;
	private final Exception exception;

	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public <X extends Throwable> T getResult(Class<X> type) throws X {
		if (type.isInstance(exception)) {
			throw type.cast(exception);
		}
		if (exception != null) {
			throw new IllegalStateException(exception);
		}
		return result;
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}
}
