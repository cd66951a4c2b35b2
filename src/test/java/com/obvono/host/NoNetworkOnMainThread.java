package com.obvono.host;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * A phone's rule for apps that target Honeycomb or later, which Robolectric does not apply: a connection made on the
 * main thread throws NetworkOnMainThreadException. HttpURLConnection asks the ProxySelector on the connecting thread.
 */
public class NoNetworkOnMainThread extends ProxySelector {
	/**
	 * Captured when the class loads, before on() replaces it, so off() can restore it and select
	 * can delegate to it.
	 */
	private static final ProxySelector HOST = ProxySelector.getDefault();

	public static void on() {
		ProxySelector.setDefault(new NoNetworkOnMainThread());
	}

	public static void off() {
		ProxySelector.setDefault(HOST);
	}

	public List<Proxy> select(URI uri) {
		// Only the main looper's thread is refused; connections from background threads go through
		// to the host selector.
		if (Looper.getMainLooper().isCurrentThread()) {
			throw new NetworkOnMainThreadException();
		}
		return HOST.select(uri);
	}

	/**
	 * Failures are reported to the host selector unchanged.
	 */
	public void connectFailed(URI uri, SocketAddress address, IOException e) {
		HOST.connectFailed(uri, address, e);
	}
}
