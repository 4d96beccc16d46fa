// Stand-in for the Facebook SDK's CallbackManager: not the real SDK. The stand-in dialogs register a
// handler per request code; onActivityResult hands a stand-in screen's result to the handler of
// its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;

public class CallbackManager {

	/** Turns a stand-in screen's result into the registered FacebookCallback's call. */
	public interface Handler {
		void handle(int resultCode, Intent data);
	}

	private final HashMap<Integer, Handler> handlers = new HashMap<Integer, Handler>();

	public void register(int requestCode, Handler handler) {
		handlers.put(requestCode, handler);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Handler handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.handle(resultCode, data);
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
