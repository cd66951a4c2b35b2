/* Stand-in for the Android Market billing client's constants: the states and codes its callers read. */
package com.obvono.lib;

public class Consts {
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR
	}
}
