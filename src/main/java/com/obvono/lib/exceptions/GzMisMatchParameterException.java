package com.obvono.lib.exceptions;

/**
 * GzMisMatchParameterException 매개변수가 맞지 않을 때 발생하는 Exception
 * 
 */
public class GzMisMatchParameterException extends Exception {
	String mistake;

	/**
	 * 기본 생성자를 통한 메시지 설정: "매개변수가 잘못되었습니다."
	 */
	public GzMisMatchParameterException() {
		// Only mistake is set, so getMessage() returns null; use getError() for the text.
		mistake = "매개변수가 잘못되었습니다.";
	}

	public GzMisMatchParameterException(String err) {
		super(err);
		mistake = err;
	}

	public String getError() {
		return mistake;
	}
}
