// Stand-in for the AIR runtime's Java API (com.adobe.fre): the runtime loads the extension
// through this interface. Not the runtime itself; only what this project calls.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
