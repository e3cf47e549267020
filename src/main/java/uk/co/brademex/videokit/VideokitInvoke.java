/*
 * Runs two native ffmpeg passes for a prepared recording and reports progress and results as
 * status events. setExtCtx and setOptions must be called before encode. encode builds the movie
 * from the raw frames and sound, converts it to FLV, deletes the raw file, copies the movie to
 * external storage, and sends the FLV path on COMPLETE. receive_message turns a frame-number
 * string into overall progress using the current pass's offset and span.
 */
package uk.co.brademex.videokit;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.garletia.anehelper.AneHelperContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideokitInvoke {
	
	private String[] options;
	private AneHelperContext extCtx;
	private String path = "/data/data/air.com.garletia.iCF/lib/libvideokit.so";
	/**
	 * These hold the offset and span of the running pass within overall progress: the first pass
	 * covers 0.3 to 0.8 and the second 0.8 to 1.0.
	 */
	private float preProgress = 0;
	private float ratio = 1;
	
	
	public void encode() throws Exception {
		
		System.loadLibrary("ffmpeginvoke");
		
		Log.d("extCtx", "######### 인코딩 시작!!!!!");
		
		preProgress = 0.3f;
		ratio = 0.5f;
		
		// encode yuv and sound to movie
		runInvoke(path, options);
		
		preProgress = 0.8f;
		ratio  = 0.2f;
		
		// convert movie to flv
		String[] filenameArray = extCtx.fileName.split("\\."); 
		String flvfilename = filenameArray[0]+".flv";
		
		String flvPath = extCtx.appDir  + "/media/"+ flvfilename;
		
		String[] flvoptions = new String[] {
				"ffmpeg",        // 0
			    "-i",    			// 1
			    extCtx.movieFile,		// 2
			    "-y",            // 3
			    "-sameq",        // 4
			    flvPath  				// 5
				};
		
		runInvoke(path, flvoptions);
		
		Log.d("extCtx", "######### 인코딩 끝!!!!!");
		
		////인코딩 종료시 기존 파일 삭제하고, 인코딩된 파일 이름변경및 전송
		
		//기존 파일 삭제
		if (extCtx.getYuvfile().exists()) { 
			extCtx.getYuvfile().delete();
		}
		
		copy(extCtx.movieFile, Environment.getExternalStorageDirectory() + "/innisfree/" + extCtx.fileName);
		
		extCtx.dispatchStatusEventAsync(flvPath, extCtx.COMPLETE);
		
		// The context is cleared only after copy and the COMPLETE event, because both still use
		// it.
		extCtx = null;
		System.gc();
        
		
	}
	
	 
	public void finalize() {
		Log.d("extCtx", "###### I'll be back!!");
	}
	
	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] _options) {
		options = _options;
	}
	
	public void receive_message(String param) {
		try {
	        float frame = Float.parseFloat(param.trim());
	        // With a total count of 100 and frame 50, the first pass yields 50/100*0.5+0.3 = 0.55.
	        // A string that does not parse is printed and sends no event.
	        float progress = (frame / extCtx.getTotalCount() ) * ratio + preProgress;
	        
	        extCtx.dispatchStatusEventAsync(Float.toString(progress), extCtx.PROGRESS);
	    }catch (Throwable nfe) {
	    	nfe.printStackTrace();
	   }
	}
	
	/**
	 * Copies in 1024-byte chunks, asks the media scanner to index the copy, then deletes the
	 * source. Any failure sends disableAlbum on ERROR, and errors from closing the streams are
	 * also sent on ERROR.
	 */
	private void copy(String file, String copyfilename){
		File src = new File(file);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		int readcount = 0;
		byte[] buffer = new byte[1024];
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(copyfilename);
			while((readcount=fis.read(buffer, 0, 1024))!=-1) {
				fos.write(buffer, 0, readcount);
			}
			
		extCtx.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + copyfilename)));
			
			if (src.exists()) {
				src.delete();
			}
		} catch (Exception e) {
			 e.printStackTrace();
			extCtx.dispatchStatusEventAsync("disableAlbum", extCtx.ERROR);
		}
		finally{
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				extCtx.dispatchStatusEventAsync(e.getLocalizedMessage(), extCtx.ERROR);
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				extCtx.dispatchStatusEventAsync(e.getLocalizedMessage(), extCtx.ERROR);
			}
		}
	}
	
	public void setExtCtx(AneHelperContext _ctx) {
		extCtx = _ctx;
	}
	
	public native void runInvoke(String p,String[] options);
}
