/*
 * Declares native recording calls implemented in the aryuvmaker library, which loads when the
 * class initializes.
 */
package com.garletia.anehelper;

public class YuvMaker {
	public native void ready(String outfile,int w,int h);
	public native void addFrame(byte[] br);
	public native void pause();
	public native void start();
	public native void stop();
	public native void cancel();
	static {
        System.loadLibrary("aryuvmaker");
    }
}
