/*
 * Prepares a recording from six arguments: output name, sound type, width, height, frame rate and
 * app directory. It stores names and paths on the shared context, creates a fresh YuvMaker primed
 * with the raw-frame file and size, and stores the ffmpeg argument array that a later encode step
 * reads back from the context. A failed argument read is logged and only marks the result as FAIL,
 * so setup goes on with the default value. The outcome is sent as a READY OK or READY FAIL status
 * event.
 */
package com.garletia.anehelper;

import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.io.File;

public class readyRecordFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		AneHelperContext extCtx = (AneHelperContext) context;
		
		//읽기 실패 처리를 위한 변수....
		boolean isOk = true;
		
		String name = null;
		try {
			name =  args[0].getAsString();
		} catch (Exception e) {
			Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			isOk = false;
		}
		
		int soundType = 0;
		try {
			soundType = args[1].getAsInt();
		} catch (Exception e) {
			Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			isOk = false;
		}
		
		int width = 0;
		try {
			width =  args[2].getAsInt();
		} catch (Exception e) {
			Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			isOk = false;
		}
		
		int height = 0;
		try {
			height = args[3].getAsInt();
		} catch (Exception e) {
			Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			isOk = false;
		} 
		
		int fps = 6;
		try {
			fps = args[4].getAsInt();
		} catch (Exception e) {
			Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			isOk = false;
		}
		
		String appdirectory = null;
		try {
			appdirectory = args[5].getAsString();
		} catch (Exception e) {
			Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			isOk = false;
		}
		
		extCtx.setTotalCount(0);
		
		//output movie filename
		extCtx.fileName = name;
		
		// Frame size in ffmpeg form, for example width 640 and height 480 give 640x480.
		String size = Integer.toString(width)+"x"+Integer.toString(height);
		
		//appdirectory
		extCtx.appDir = appdirectory;
		
		// converting yuv filename
		String yuvfilename = name.split("\\.")[0]; 
		// Raw frames go under media, named by the text before the first dot of the output name, so
		// clip.mp4 gives media/clip.yuv.
		File yuvfile = new File(appdirectory, "media/"+yuvfilename+".yuv");
		extCtx.setYuvfile(yuvfile);
		
		// yuv file path
		Log.d(extCtx.getDebugId(), yuvfile.getPath());
		
		String input = yuvfile.getAbsolutePath();
		
		// make new YuvMaker
		extCtx.setMaker(new YuvMaker());
		
		Log.d("extCtx", "pre ready");
		
		// yuv ready
		extCtx.getMaker().ready(input, width, height);
		
		Log.d("extCtx", "done ready");
		
		// Sound type 2 picks Camera.mp3, 1 picks Audition.mp3, and any other value keeps
		// Dance.mp3, which is read from the assets folder.
		String sound = "Dance.mp3";
		
		if (soundType == 2) {
			sound = "Camera.mp3";
		} else if (soundType == 1) {
			sound = "Audition.mp3";
		}
		
		// make folder
		
		createDirIfNotExists(appdirectory + "/media/");
		
		createDirIfNotExists(Environment.getExternalStorageDirectory().getAbsolutePath()+"/innisfree/");
		
		//input syound file path
		String sinput = (new File(appdirectory+"/assets/"+sound)).getAbsolutePath();
		
		Log.d(extCtx.getDebugId(), sinput);
		
		//output movie file path
		String output = (new File(appdirectory+"/media/"+name)).getAbsolutePath();
		
		Log.d(extCtx.getDebugId(), output);
		
		extCtx.movieFile = output;
		
		// In the arguments below, pixel format, size and rate come after the sound input and
		// before the raw input. ffmpeg therefore applies them to the headerless YUV file, which it
		// could not size or time otherwise.
		String fpsStr = Integer.toString(fps);
		
		//ffmpeg encode command
	    String[] options = {"ffmpeg",					//0
				"-i", sinput, 						  	//1,2	
				"-pix_fmt",  "yuv420p",				//3,4	
				"-s", size,								//5,6	
				"-r", fpsStr, 							//7,8			
				"-i", input, 							//9,10	
				"-vcodec", "libx264",					//11, 12 
				"-y", output};							//13, 14  
	    
	    // The arguments are joined with commas only for the debug log.
	    String tempStr = "";
	    for (int i = 0; i < options.length; i++) {
	    	tempStr = tempStr+options[i]+", ";
	    }
	    
	    Log.d(extCtx.getDebugId(),tempStr);
	    
	    try {
	    	extCtx.setOptions(options);
	    } catch(Exception e) {
	    	Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			Log.d(extCtx.getDebugId(), e.getMessage());
			isOk = false;
	    }
	    
	    FREObject retVal = null;
	    
	    try {
			retVal  =  FREObject.newObject("DONE"); 
		} catch (FREWrongThreadException e) {
			Log.d(extCtx.getDebugId(), e.getLocalizedMessage());
			Log.d(extCtx.getDebugId(), e.getMessage());  		
		}
	    
	    // The event is sent even on failure, carrying FAIL, and the returned DONE object stays
	    // null if it could not be created.
	    extCtx.dispatchStatusEventAsync("READY "+(isOk ? "OK": "FAIL"), extCtx.STATUS);
		
	    System.gc();
		return retVal;
	}
	
	/**
	 * Creates the directory and any missing parents, returning true when the path already exists
	 * or was made, and false only when mkdirs fails.
	 */
	public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating folder");
                ret = false;
            }
            
        }
        return ret;
    }
}
