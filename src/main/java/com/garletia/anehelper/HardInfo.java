/*
 * Exposes a native getCPU call from the arhardinfo library, which loads when the class
 * initializes.
 */
package com.garletia.anehelper;

public class HardInfo {
	public native int getCPU();
	static {
        System.loadLibrary("arhardinfo");
    }
}
