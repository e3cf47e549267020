/*
 * Feeds each bitmap of an ActionScript array to the context's maker between start and stop, then
 * empties the array and runs a VideokitInvoke encode with the context's options. The maker and
 * options must already be set on the shared context.
 */
package com.garletia.anehelper;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;

import java.nio.ByteBuffer;

import uk.co.brademex.videokit.VideokitInvoke;

public class ARDataTread implements Runnable{
	public FREArray data;
	public AneHelperContext extCtx;

	public ARDataTread(FREArray data,AneHelperContext extCtx){
		this.data =data;
		this.extCtx = extCtx;
	}
	
	public void run() {
		
		try{
			long total = data.getLength();
			extCtx.getMaker().start();
			Log.e("dataAdd","start");
			for(long i =0;i<total;i++){
				Log.e("dataAdd",Long.toString(i));
				data.getObjectAt(i);
				Log.e("dataAdd","getObjectAt");
				FREBitmapData item = (FREBitmapData)data.getObjectAt(i);
				Log.e("dataAdd","FREBitmapData");
				// acquire comes before reading size and bits, and release follows the copy, even a
				// failed one.
				item.acquire();
				try {
					int w = item.getWidth(),h = item.getHeight();
					ByteBuffer buff = item.getBits();
					// Four bytes per pixel, so a 640x480 bitmap copies 1,228,800 bytes.
					int bufferSizeRgb = w * h * 4;
					byte[] rgbaBytes = new byte[bufferSizeRgb];			
					buff.get(rgbaBytes);
					Log.e("dataAdd","getBytes");
					extCtx.getMaker().addFrame(rgbaBytes);
					Log.e("dataAdd","addFrame");
				} finally {
					item.release();
				}
				Log.e("dataAdd","release");
			}
			extCtx.getMaker().stop();
			data.setLength(0);
			VideokitInvoke vk = new VideokitInvoke();
			vk.setExtCtx(extCtx);
			vk.setOptions(extCtx.getOptions());
			vk.encode();
					
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}

}
