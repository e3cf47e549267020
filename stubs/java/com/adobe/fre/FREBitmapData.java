// Stand-in for the AIR runtime's Java API (com.adobe.fre): a BitmapData of a size with its pixels,
// four bytes (R, G, B, A) a pixel.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {
	private final int width;
	private final int height;
	private final byte[] rgba;

	public FREBitmapData(int width, int height, byte[] rgba) {
		super(null);
		this.width = width;
		this.height = height;
		this.rgba = rgba;
	}

	public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
	}

	public void release() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ByteBuffer getBits() {
		return ByteBuffer.wrap(rgba);
	}
}
