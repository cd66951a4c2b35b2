package com.obvono.lib.exceptions;

/**
 * GzMisMatchProviderException 통신사를 잘못 설정했을 경우 발생하는 Exception
 * 
 */
public class GzMisMatchProviderException extends Exception {
	String mistake;

	/**
	 * 기본 생성자를 통한 메시지 설정: "통신사를 설정하지 않았습니다."
	 */
	public GzMisMatchProviderException() {
		// Thrown when no carrier is set. The text shows constructing GzArmUtil with a context and
		// a carrier constant, and getMessage() and getError() return it alike.
		super("통신사를 설정하지 않았습니다. \nArm체크를 해야 하는 부분에 아래와 같이 설정을 해주셔야 합니다.\nGzArmUtil 객체명 = new GzArmUtil(context, 통신사 상수)");
		mistake = "통신사를 설정하지 않았습니다. \nArm체크를 해야 하는 부분에 아래와 같이 설정을 해주셔야 합니다.\nGzArmUtil 객체명 = new GzArmUtil(context, 통신사 상수)";
	}

    public GzMisMatchProviderException(String err) {
		super(err);
		mistake = err;
	}

	public String getError() {
		return mistake;
	}
}
