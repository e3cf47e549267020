/*
 * Stops recording and zeroes the frame count, then sends CANCEL at the STATUS level. If the target
 * file exists, it cancels the maker and deletes the file; setYuvfile must have been called first.
 */
package com.garletia.anehelper;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class cancelRecordFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		AneHelperContext extCtx = (AneHelperContext) context;
		extCtx.setRecode(false);
		extCtx.setTotalCount(0);
		extCtx.dispatchStatusEventAsync("CANCEL", extCtx.STATUS);
		if(extCtx.getYuvfile().exists()){
			try{
				extCtx.getMaker().cancel();
			}catch(Exception e){

				Log.d(extCtx.getDebugId(),e.getLocalizedMessage());
				Log.d(extCtx.getDebugId(),e.getMessage());

			}
			// Deletion runs even when cancel throws, since that failure is only logged.
			extCtx.getYuvfile().delete();
		}
		return null;
	}
}
