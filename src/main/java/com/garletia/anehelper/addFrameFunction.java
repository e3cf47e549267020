/*
 * Copies one ActionScript bitmap into the context's maker as a byte array and counts it, returning
 * null.
 */
package com.garletia.anehelper;

import android.util.Log;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.nio.ByteBuffer;

public class addFrameFunction implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		AneHelperContext extCtx = (AneHelperContext) context;

		try{
			FREBitmapData inputValue = (FREBitmapData) args[0];
			// Pixels may be read only between acquire and release; the finally releases even when
			// reading or addFrame fails.
			inputValue.acquire();
			try {
				int w = inputValue.getWidth(),h = inputValue.getHeight();
				ByteBuffer buff = inputValue.getBits();
				// Four bytes per pixel: a 320x240 bitmap gives 307,200 bytes, which buff.get must
				// fully supply.
				int bufferSizeRgb = w * h * 4;
				byte[] rgbaBytes = new byte[bufferSizeRgb];			
				buff.get(rgbaBytes);
				extCtx.getMaker().addFrame(rgbaBytes);
			} finally {
				inputValue.release();
			}
			// Reached only after addFrame returns, so failed frames are not counted.
			extCtx.setTotalCount(extCtx.getTotalCount()+1);
			System.gc();
		}catch(IllegalStateException e){
			Log.d(extCtx.getDebugId(),e.getLocalizedMessage());
			Log.d(extCtx.getDebugId(),e.getMessage());
			e.printStackTrace();
		}catch(FREInvalidObjectException e){
			Log.d(extCtx.getDebugId(),e.getLocalizedMessage());
			Log.d(extCtx.getDebugId(),e.getMessage());
			e.printStackTrace();
		}catch(FREWrongThreadException e){
			Log.d(extCtx.getDebugId(),e.getLocalizedMessage());
			Log.d(extCtx.getDebugId(),e.getMessage());
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
			// Log.d refuses a null message, and an exception may carry none.
			Log.d(extCtx.getDebugId(),String.valueOf(e.getLocalizedMessage()));
			Log.d(extCtx.getDebugId(),String.valueOf(e.getMessage()));
		}
		return null;
	}

}
