package com.obvono.lib.controls;

import com.feelingk.iap.IAPLib;

/**
 * SKT(T-store) 과금 Activity의 기본 클래스. T-store의 IAPLib 위에 선다.
 */
public class GzBaseActivitySKT extends IAPLib {
}
