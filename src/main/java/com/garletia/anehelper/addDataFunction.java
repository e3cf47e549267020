package com.garletia.anehelper;

import android.annotation.SuppressLint;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class addDataFunction implements FREFunction {
	private FREArray inputValue;
	private AneHelperContext extCtx;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		extCtx = (AneHelperContext) context;

		
		try {
			extCtx.setActionScriptData(args[0]);
			// Read on the calling thread, the only one the runtime answers on, and handed to this
			// call's thread, since a later call sets the data again.
			inputValue = (FREArray) extCtx.getActionScriptData();
		} catch (IllegalArgumentException e) {
	
			e.printStackTrace();
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			
			e.printStackTrace();
		}
		final FREArray data = inputValue;
		Thread background = new Thread(new Runnable() {
			public void run() {
				try{
					Log.e("dataAdd",Boolean.toString(data == null));
					new ARDataTread(data, extCtx).run();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		background.start();
		
		// Returns "addData" at once, without waiting for the background work to finish.
		FREObject retVal = null;

		try {
			retVal = FREObject.newObject("addData");
		} catch (FREWrongThreadException e) {
			Log.e("isWifiFunction", e.getMessage());
		}
		
		return retVal;
	}

	

}
