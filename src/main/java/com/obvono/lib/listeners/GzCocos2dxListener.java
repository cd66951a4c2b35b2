/*
 * Defines a callback pair that tells a listener to show or hide an ad.
 */
package com.obvono.lib.listeners;

public interface GzCocos2dxListener {
	
	void onShowAd();
	void onHideAd();
}
