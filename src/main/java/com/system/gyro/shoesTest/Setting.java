/*
 * Holds one process-wide static unit value, with no accessors; it starts at 0.
 */
package com.system.gyro.shoesTest;

public class Setting {
	public static int unit;
}
