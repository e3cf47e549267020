/*
 * Sets the play flag, restarts the context's maker, and sends RERECORDE START at the STATUS level;
 * the maker must already be set.
 */
package com.garletia.anehelper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class reRecordFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		AneHelperContext extCtx = (AneHelperContext) context;
		
		extCtx.setIsPlay(true);
        extCtx.getMaker().start();
        extCtx.dispatchStatusEventAsync("RERECORDE START", extCtx.STATUS);
		return null;
	}

	

}
