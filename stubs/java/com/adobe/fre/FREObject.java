// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript value that holds a
// String or an int. A getter of the wrong type throws, as the runtime does.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() {
		if (!(value instanceof String)) {
			throw new IllegalStateException("not a String: " + value);
		}
		return (String) value;
	}

	public int getAsInt() {
		if (!(value instanceof Integer)) {
			throw new IllegalStateException("not an int: " + value);
		}
		return (Integer) value;
	}
}
