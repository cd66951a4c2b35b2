/* Stand-in for LG U+'s billing library product record. */
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
}
