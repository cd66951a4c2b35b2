/* Stand-in for LG U+'s billing library item use record. */
package com.feelingk.lguiab.vo;

public class UseItemInfo {
}
