/*
 * Holds the state shared by the extension's functions: the native maker and HardInfo, the target
 * file, encode options, the recording and play flags, a frame counter and a log tag. getFunctions
 * exposes the callable functions by name, and each function casts its context back to this class
 * to read and change that state.
 */
package com.garletia.anehelper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AneHelperContext extends FREContext {
	private YuvMaker maker;
	private File yuvfile;
	private String[] options;

	private boolean isRecode = false;
	private boolean isPlay = false;
	private String debugId = "arLog2";
	private int totalCount = 0;
	private HardInfo hinfo ;

	public String movieFile = null;
	public String appDir = null;
	public String fileName = null;

	public AneHelperContext(){
		super();
		// HardInfo loads its native library when its class initializes, so constructing a context
		// fails with an error if that library is missing.
		this.hinfo = new HardInfo();
	}
	public void dispose() {
		// Only the file and path fields are cleared; the maker, options, flags and counter keep
		// their values.
		yuvfile = null;
		this.movieFile = null;
		this.appDir = null;
		this.fileName = null;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map is built on each call; the keys are the names the ActionScript side uses to
		// call each function.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();	
		map.put("readyRecord", new readyRecordFunction());
		map.put("startRecord", new startRecordFunction());
		map.put("stopRecord", new stopRecordFunction());
		map.put("pauseRecord", new pauseRecordFunction());
		map.put("reRecord", new reRecordFunction());
		map.put("addFrame", new addFrameFunction());
		map.put("cancelRecord", new cancelRecordFunction());
		map.put("getDevice", new getDeviceFunction());
		map.put("isWifi", new isWifiFunction());
		map.put("unzipToPath", new unzipToPathFunction());
		map.put("addData", new addDataFunction());

		return map;
	}

	public File getYuvfile() {
		return yuvfile;
	}

	public void setYuvfile(File yuvfile) {
		this.yuvfile = yuvfile;
	}

	public void callAlert(String str){
		// The dialog is attached to the runtime's activity, and its single OK button just
		// dismisses it.
		new AlertDialog.Builder(getActivity())
		.setMessage(str)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		})
		.show();

	}

	public boolean isRecode() {
		return isRecode;
	}

	public void setRecode(boolean isRecode) {
		this.isRecode = isRecode;
		// Turning recording off also clears the play flag; turning it on leaves the play flag as
		// it was.
		if(!isRecode){ this.isPlay = false;}
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setIsPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public String getDebugId() {
		return debugId;
	}

	public void setDebugId(String debugId) {
		this.debugId = debugId;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	public YuvMaker getMaker() {
		return maker;
	}

	public void setMaker(YuvMaker maker) {
		this.maker = maker;
	}

	public HardInfo getHinfo() {
		return hinfo;
	}

	public void setHinfo(HardInfo hinfo) {
		this.hinfo = hinfo;
	}

	/**
	 * These strings go as the level argument of dispatchStatusEventAsync, next to a code such as
	 * CANCEL or PAUSE.
	 */
	public final String ERROR = "ANE_ARRECODER_ERROR"; 
	public final String PROGRESS = "ANE_ARRECODER_PROGRESS";
	public final String COMPLETE = "ANE_ARRECODER_COMPLETE";
	public final String WARNING = "ANE_ARRECODER_WARNING";
	public final String STATUS = "ANE_ARRECODER_STATUS";
	public final String UNZIPED = "ANE_ARRECODER_UNZIP";
	public final String UNZIPED_PROGRESS = "ANE_ARRECODER_UNZIPED_PROGRESS"; 
}
