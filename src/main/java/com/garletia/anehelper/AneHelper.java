/*
 * Extension entry point for the AIR runtime: each createContext call, whatever the id, returns a
 * fresh AneHelperContext, while initialize does nothing and dispose only logs.
 */
package com.garletia.anehelper;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AneHelper implements FREExtension
{
	@Override
	public FREContext createContext(String extId) {
		
    	Log.d("AneHelper", "call createContext");
		
		return new AneHelperContext ();
	}

	@Override
	public void dispose() {
		
    	Log.d("AneHelper", "dispose()");
		
		
	}

	@Override
	public void initialize() {
	}

}
