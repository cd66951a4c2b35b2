/* Stand-in for LG U+'s ARM licence plug-in listener. */
package com.lgt.arm;

public interface LGUArmListener {
	void onArmResult();
}
