package com.obvono.lib.listeners;

//'Gz' represents 'ObvoNo' for convenience
public interface GzGCMListener {
	
	final static public int FOREGROUND_APP = 0;
	final static public int BACKGROUND_APP = 1;

	/**
	 * appState is FOREGROUND_APP or BACKGROUND_APP, the same values GCMReceiver passes.
	 */
	void onGetGCMInApp(int appState, String message);
}
