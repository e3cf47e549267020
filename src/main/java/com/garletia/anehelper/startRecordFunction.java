/*
 * Starts recording by setting the recording flag, resetting the frame count, sending RECORDE START
 * and starting the YuvMaker that readyRecordFunction must first have placed on the context.
 */
package com.garletia.anehelper;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class startRecordFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		AneHelperContext extCtx =(AneHelperContext) context;
		extCtx.setRecode(true);
		extCtx.setTotalCount(0);
		extCtx.dispatchStatusEventAsync("RECORDE START", extCtx.STATUS);
		try {
			extCtx.getMaker().start();
		} catch(Exception e) {
			Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			Log.d(extCtx.getDebugId(), e.getMessage());   
		}
		
		return null;
	}
		
}
