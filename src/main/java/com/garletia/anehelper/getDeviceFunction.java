/*
 * Builds a pipe-separated device string from four parts: the native CPU value, the JVM maximum
 * heap in bytes, the available system memory in megabytes with two decimals, and the device model.
 */
package com.garletia.anehelper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.text.DecimalFormat;

public class getDeviceFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		FREObject retVal = null;
		AneHelperContext extCtx = (AneHelperContext) context;

		try { 

			// Uses the default locale, so grouping and decimal marks follow the device settings.
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) extCtx.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);

			// Bytes are divided by 1,048,576, so an availMem of 536,870,912 gives 512.00 after
			// formatting.
			Double mem_avail = mi.availMem / MegaBytes;
			Log.e("Result","Memory Info :: " + df.format(mem_avail) + "MB :::::: " + mi.availMem );

			// The result looks like CPU|maxMemory|512.00|model; null is returned if the object
			// cannot be created on this thread.
			retVal = FREObject.newObject(
					Integer.toString(extCtx.getHinfo().getCPU())
					+"|"+
					Runtime.getRuntime().maxMemory()
					+"|"+
					df.format(mem_avail)+"|"+Build.MODEL);
		} catch (FREWrongThreadException e) { 
			Log.d(extCtx.getDebugId(),e.getLocalizedMessage());
			Log.d(extCtx.getDebugId(),e.getMessage());
		} 

		return retVal;
	}

	private static final double MegaBytes = 1024.0 * 1024.0;

}
