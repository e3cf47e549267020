/*
 * Drives the extension the way the AIR runtime would, inside one Robolectric test, and prints what
 * comes back instead of asserting it. It gives the context a live Activity, reads getDevice and
 * isWifi, then records a short clip by calling readyRecord, startRecord, addFrame once per frame
 * and stopRecord, in that order. It then waits for the encoder's completion event and lists every
 * status event. Making the sound asset needs an ffmpeg executable on the PATH.
 */
package com.garletia.anehelper;

import android.app.Activity;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * The start: does the AIR runtime's part, on Robolectric, and prints what the extension answers.
 * Run it with: mvn -B test -Dtest=AirHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

	@Test
	public void run() throws Exception {
		AneHelper extension = new AneHelper();
		extension.initialize();
		FREContext context = extension.createContext("com.garletia.anehelper");
		// Functions read the Activity from the context, so it is set before any function is
		// called.
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Map<String, FREFunction> functions = context.getFunctions();

		for (String name : new String[] {"getDevice", "isWifi"}) {
			// Both take no arguments, and each result is read as a String.
			FREObject result = functions.get(name).call(context, new FREObject[0]);
			System.out.println(name + " -> " + result.getAsString());
		}

		// The AIR app's directory, with its sound asset: here a second of silence.
		File appDir = Files.createTempDirectory("app").toFile();
		new File(appDir, "assets").mkdirs();
		// Dance.mp3 is the asset RecordTest also makes for recordings with a sound choice of 0, as
		// this one is. waitFor blocks until ffmpeg has written it.
		new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "anullsrc=d=1", "-y",
				new File(appDir, "assets/Dance.mp3").getPath()).inheritIO().start().waitFor();

		int width = 64, height = 48, frames = 12;
		// The arguments are, in order: movie name, sound choice, width, height, frame rate 6, and
		// the app directory.
		FREObject ready = functions.get("readyRecord").call(context, new FREObject[] {
				FREObject.newObject("movie.mp4"), FREObject.newObject(0), FREObject.newObject(width),
				FREObject.newObject(height), FREObject.newObject(6), FREObject.newObject(appDir.getPath())});
		System.out.println("readyRecord -> " + ready.getAsString());
		functions.get("startRecord").call(context, new FREObject[0]);
		for (int f = 0; f < frames; f++) {
			byte[] rgba = new byte[width * height * 4];
			for (int i = 0; i < rgba.length; i += 4) {
				// Red climbs and blue falls across the frames while green stays 0. With 12 frames,
				// frame 6 gives red 255*6/12 = 127 and blue 255 - 127 = 128, because integer
				// division rounds down.
				rgba[i] = (byte) (255 * f / frames);
				rgba[i + 2] = (byte) (255 - 255 * f / frames);
				rgba[i + 3] = (byte) 255;
			}
			functions.get("addFrame").call(context, new FREObject[] {new FREBitmapData(width, height, rgba)});
		}
		functions.get("stopRecord").call(context, new FREObject[0]);
		// Encoding goes on after stopRecord returns, so this blocks for up to two minutes. On
		// timeout it returns null, and the events are printed anyway.
		context.waitForStatusEvent("ANE_ARRECODER_COMPLETE", 120000);

		for (String[] event : context.getStatusEvents()) {
			System.out.println("event " + event[1] + ": " + event[0]);
		}
		// The context is disposed before the extension, the same teardown order HostTestBase uses.
		context.dispose();
		extension.dispose();
	}
}
