package com.obvono.lib.listeners;

//'Gz' represents 'ObvoNo' for convenience
public interface GzGCMNetworkListener {

	public final static int RESULT_OK = 1111;
	public final static int RESULT_FAIL = 0;
	
	/**
	 * result is RESULT_OK (1111) on success, otherwise RESULT_FAIL (0).
	 */
	public abstract void getNetworkState(int result);
}
