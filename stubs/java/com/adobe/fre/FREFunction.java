// Stand-in for the AIR runtime's Java API (com.adobe.fre): a function that ActionScript calls by
// the name the context maps it to.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
