/*
 * Defines a callback that receives an allow decision as one of four fixed int result codes.
 */
package com.obvono.lib.listeners;

//'Gz' represents 'ObvoNo' for convenience
public interface GzAllowGCMListener {

	static final public int RESULT_ALLOW = 528;
	static final public int RESULT_DONTALLOW = 529;
	static final public int RESULT_ALLOWED = 530;
	static final public int RESULT_DIDNTALLOW = 531;
	
	public abstract void getAllowResult(int result);
}
