/*
 * Flags calls within 500 ms of the last accepted call; a flagged call leaves the timestamp
 * unchanged.
 */
package com.calrevan.sdk.coreflow.utils;

public class ButtonUtils {
	private static long lastClickTime;
	
	public static boolean isFastDoubleClick(){
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
            return true;
        }
		lastClickTime = time;
		return false;
	}
}
