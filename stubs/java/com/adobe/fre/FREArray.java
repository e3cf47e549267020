// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript Array of objects.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FREArray extends FREObject {
	private final List<FREObject> items;

	public FREArray(FREObject... items) {
		super(null);
		this.items = new ArrayList<FREObject>(Arrays.asList(items));
	}

	public synchronized long getLength() {
		return items.size();
	}

	public synchronized FREObject getObjectAt(long index) {
		return items.get((int) index);
	}

	public synchronized void setLength(long length) {
		if (length < items.size()) {
			items.subList((int) length, items.size()).clear();
		}
	}
}
