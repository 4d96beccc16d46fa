/*
 * Stand-in for the Kochava SDK's AttributionListener: not the real SDK. Tracker.receiveAttribution
 * hands it the attribution JSON.
 */
package com.kochava.base;

public interface AttributionListener {
	void onAttributionReceived(String attribution);
}
