/*
 * Extracts the app's main expansion file into a given location on a background thread and reports
 * on the UNZIPED status channel. The path comes from the version argument and package name, so
 * version 3 gives Android/obb/<package>/main.3.<package>.obb under external storage. A missing
 * file sends FAIL at once; otherwise the call returns null straight away and the thread later
 * sends DONE or FAIL.
 */
package com.garletia.anehelper;

import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

public class unzipToPathFunction implements FREFunction {

	/**
	 * A later call overwrites these fields, so the background thread works on its own copies.
	 */
	AneHelperContext extCtx;
	String zipFilename=null; 
	String version = null;
	String unzipLocation = null;
	
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
    	extCtx = (AneHelperContext) context;
    	
    	// A failed read leaves the field holding whatever an earlier call stored.
    	try {
			version = args[0].getAsString();
		} catch (Exception e) {
			Log.d(extCtx.getDebugId(),e.getLocalizedMessage());
		}
    	
    	try {
    		unzipLocation = args[1].getAsString();
    	} catch (Exception e) {
    		Log.d(extCtx.getDebugId(),e.getLocalizedMessage());
    	}
    	
    	zipFilename = Environment.getExternalStorageDirectory().getPath() +
    			"/Android/obb/" + extCtx.getActivity().getPackageName() +
                "/" + "main." +
                version + "."
                + extCtx.getActivity().getPackageName() + ".obb";
    	
    	Log.e("extCtx", zipFilename + " ||||| " + unzipLocation);
    	
    	File checkFile = new File(zipFilename);
    	
    	if (!checkFile.exists()) {
    		extCtx.dispatchStatusEventAsync("FAIL", extCtx.UNZIPED);
    	} else {
    		
    		final String zip = zipFilename, location = unzipLocation;
    		final AneHelperContext ctx = extCtx;
    		Thread background = new Thread(new Runnable() {
    			@Override
    			public void run() {
    				// Any Throwable from the unzip, not only an exception, becomes a FAIL event.
    				try {
    					UnZipper d = new UnZipper(zip, location, ctx);
    					d.unzip();
    					ctx.dispatchStatusEventAsync("DONE", ctx.UNZIPED);
    					System.gc();
    				} catch (Throwable t) {
    					ctx.dispatchStatusEventAsync("FAIL", ctx.UNZIPED);
    				}
    			}
    		});
    		// Start thread
    		background.start();	
    		
    	} 	            
    	
    	return null;
    }
}
