/*
 * Holds two public float constants, ROUNDPX1 and ROUNDPX, for shared use.
 */
package com.welvatro.rrg;

public class MConstant {
	public static final float ROUNDPX1 = 90000000;
	public static final float ROUNDPX = 10;
}
