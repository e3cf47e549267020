/*
 * Clears the context's play flag and sends PAUSE at the STATUS level, returning null.
 */
package com.garletia.anehelper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class pauseRecordFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		AneHelperContext extCtx = (AneHelperContext) context;
		
		// The recording flag stays on; only play is cleared.
		extCtx.setIsPlay(false);
        extCtx.dispatchStatusEventAsync("PAUSE", extCtx.STATUS);
		return null;
	}

}
