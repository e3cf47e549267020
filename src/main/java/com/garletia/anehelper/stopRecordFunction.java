package com.garletia.anehelper;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import uk.co.brademex.videokit.VideokitInvoke;

public class stopRecordFunction implements FREFunction {

	AneHelperContext extCtx = null;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		extCtx =(AneHelperContext) context;
		extCtx.setRecode(false);
		
		// The writer is stopped only when its YUV file exists.
		if (extCtx.getYuvfile().exists()) {
			try {
				extCtx.getMaker().stop();
			} catch(Exception e) {
				Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
				Log.d(extCtx.getDebugId(), e.getMessage());   
			}
		} 
		
		extCtx.dispatchStatusEventAsync("STOP", extCtx.STATUS);
		
		// Encoding runs on a new thread so this call returns at once. Progress and completion
		// arrive later as status events. The thread keeps its own reference, since a later call
		// sets the field again and a finished thread clears it.
		final AneHelperContext ctx = extCtx;
		Thread background = new Thread(new Runnable() {
	         @Override
	         public void run() {
	             try {
	            	 VideokitInvoke vk = new VideokitInvoke();
	            	 vk.setExtCtx(ctx);
	            	 vk.setOptions(ctx.getOptions());
	            	 vk.encode();
	            	 extCtx = null;
	            	 System.gc();
	            } catch (Throwable t) {
	                ctx.callAlert("encode error");
	            } 
	         }
	      });
		
		// Start thread
		background.start();
		
		return null;
	}

}
