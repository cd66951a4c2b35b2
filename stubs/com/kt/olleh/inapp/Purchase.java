/* Stand-in for KT olleh market's purchase state: which of its dialogs is up (-1: none). */
package com.kt.olleh.inapp;

public class Purchase {
	public static int Dialog_Mode = -1;
}
