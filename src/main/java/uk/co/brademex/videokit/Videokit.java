/*
 * Declares one native method that takes a string argument array.
 */
package uk.co.brademex.videokit;

public final class Videokit {
    
	public native void run(String[] args);
}
