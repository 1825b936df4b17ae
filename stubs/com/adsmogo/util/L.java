/*
 * Stand-in for the ad SDK's log switch.
 */
package com.adsmogo.util;

public class L {
	public static boolean debug = false;
}
