/*
 * Creates one HttpProxyCacheServer on the first getProxy call and returns that same one
 * afterwards.
 */
package com.lorbevio.sdk.video;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * One video cache proxy for the whole process.
 */
public class HttpProxyCacheServerSingleInstance {
	private static HttpProxyCacheServerSingleInstance instance;
	private static HttpProxyCacheServer proxy;

	public static synchronized HttpProxyCacheServerSingleInstance sharedInstance() {
		if (instance == null) {
			instance = new HttpProxyCacheServerSingleInstance();
		}
		return instance;
	}

	/**
	 * Only the first caller's context is used to build the proxy, and later contexts are ignored.
	 * Synchronized, so two first calls at once still make one proxy.
	 */
	public static synchronized HttpProxyCacheServer getProxy(Context context) {
		if (proxy == null) {
			proxy = new HttpProxyCacheServer(context.getApplicationContext());
		}
		return proxy;
	}
}
