/* Stand-in for SKT's ARM licence plug-in listener. */
package com.skt.arm;

public interface ArmListener {
	void onArmResult();
}
