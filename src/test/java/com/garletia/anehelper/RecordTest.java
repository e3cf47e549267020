/*
 * Runs the recording functions against a temporary app directory and checks the files and status
 * events they leave. Frames go in as 4×2 RGBA bitmaps and are expected as raw YUV 4:2:0 in
 * media/clip.yuv, which assertFrames compares frame by frame. stopRecord and addData pass that
 * file to the encoder, whose end is marked by the COMPLETE event. Every test calls readyRecord
 * first, and its movie name and app directory give all the paths checked later. The tests that
 * encode need ffmpeg on the PATH.
 */
package com.garletia.anehelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordTest extends HostTestBase {
	/**
	 * One 4:2:0 frame of 4×2 pixels holds 8 Y bytes, then 2 U and 2 V bytes, one chroma sample per
	 * 2×2 block: 4*2*3/2 = 12 bytes.
	 */
	static final int W = 4, H = 2, FRAME = W * H * 3 / 2;
	/**
	 * These are the Y, U, V bytes expected for an all-white pixel. 235 is the top of limited-range
	 * luma, and 128 is neutral chroma.
	 */
	static final byte[] WHITE = {(byte) 235, (byte) 128, (byte) 128};
	/**
	 * These are the Y, U, V bytes expected for a pure red pixel, as made by frame(255, 0, 0).
	 */
	static final byte[] RED = {82, 90, (byte) 240};

	File appDir;
	File yuv;

	@Before
	public void makeAppDir() throws Exception {
		appDir = Files.createTempDirectory("app").toFile();
		// readyRecord with "clip.mp4" leads to this raw frame file under media.
		yuv = new File(appDir, "media/clip.yuv");
	}

	void startRecording() throws Exception {
		// The call uses sound choice 0 and frame rate 6.
		call("readyRecord", "clip.mp4", 0, W, H, 6, appDir.getPath());
		call("startRecord");
	}

	/** The AIR app's sound asset: a second of silence. */
	void makeSound() throws Exception {
		new File(appDir, "assets").mkdirs();
		// A second of silence is enough here. stopRecordWithoutTheSoundReportsDisableAlbum covers
		// the case where this asset is absent.
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "anullsrc=d=1",
				"-y", new File(appDir, "assets/Dance.mp3").getPath()).inheritIO().start();
		// A non-zero exit fails the test here, instead of later at encoding.
		assertEquals(0, ffmpeg.waitFor());
	}

	/** Stops the recording and waits for the encoder's COMPLETE; returns each event as "level code". */
	List<String> stopAndEncode() throws Exception {
		call("stopRecord");
		// COMPLETE's code is the flv path. The wait is up to 120 s because encoding continues
		// after stopRecord returns.
		assertEquals(new File(appDir, "media/clip.flv").getPath(),
				context.waitForStatusEvent("ANE_ARRECODER_COMPLETE", 120000));
		List<String> events = new ArrayList<String>();
		for (String[] event : context.getStatusEvents()) {
			// Each event is joined as "level code", so tests can find an event and its position
			// with indexOf.
			events.add(event[1] + " " + event[0]);
		}
		return events;
	}

	static FREBitmapData frame(int r, int g, int b) {
		byte[] rgba = new byte[W * H * 4];
		// Every pixel gets the same colour, so each plane of the resulting frame holds one
		// repeated value.
		for (int i = 0; i < rgba.length; i += 4) {
			rgba[i] = (byte) r;
			rgba[i + 1] = (byte) g;
			rgba[i + 2] = (byte) b;
			rgba[i + 3] = (byte) 255;
		}
		return new FREBitmapData(W, H, rgba);
	}

	/** The Y, U and V of every frame in the file must be these, one {Y, U, V} a frame. */
	void assertFrames(byte[]... yuvs) throws Exception {
		byte[] data = Files.readAllBytes(yuv.toPath());
		assertEquals(yuvs.length * FRAME, data.length);
		for (int f = 0; f < yuvs.length; f++) {
			byte[] expected = new byte[FRAME];
			// For the 4×2 size, the plane layout is bytes 0–7 for Y, 8–9 for U and 10–11 for V.
			Arrays.fill(expected, 0, W * H, yuvs[f][0]);
			Arrays.fill(expected, W * H, W * H + W * H / 4, yuvs[f][1]);
			Arrays.fill(expected, W * H + W * H / 4, FRAME, yuvs[f][2]);
			assertArrayEquals(expected, Arrays.copyOfRange(data, f * FRAME, (f + 1) * FRAME));
		}
	}

	@Test
	public void readyRecordStoresTheEncoderOptions() throws Exception {
		// Sound choice 1 selects assets/Audition.mp3 in the options, and the rate 12 becomes the
		// -r value.
		assertEquals("DONE", call("readyRecord", "clip.mp4", 1, W, H, 12, appDir.getPath()));
		String sound = new File(appDir, "assets/Audition.mp3").getPath();
		String movie = new File(appDir, "media/clip.mp4").getPath();
		// The sound is the first input and the raw YUV the second, read at the given size and
		// rate. libx264 writes media/clip.mp4.
		assertArrayEquals(new String[] {"ffmpeg", "-i", sound, "-pix_fmt", "yuv420p", "-s", "4x2",
				"-r", "12", "-i", yuv.getPath(), "-vcodec", "libx264", "-y", movie},
				((AneHelperContext) context).getOptions());
		assertTrue(new File(appDir, "media").isDirectory());
		// readyRecord also creates an innisfree folder on external storage, where stopRecord
		// leaves the finished mp4.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "innisfree").isDirectory());
		assertEquals(Arrays.asList("READY OK"), codes("ANE_ARRECODER_STATUS"));
	}

	@Test
	public void readyRecordFailsOnAnArgumentOfTheWrongType() throws Exception {
		// Width is passed as the String "4", so reading it as an int throws. The function still
		// returns DONE and reports the failure only as READY FAIL.
		assertEquals("DONE", call("readyRecord", "clip.mp4", 0, "4", H, 6, appDir.getPath()));
		assertEquals(Arrays.asList("READY FAIL"), codes("ANE_ARRECODER_STATUS"));
	}

	@Test
	public void recordingWritesEachFrameAsYuv() throws Exception {
		startRecording();
		call("addFrame", frame(255, 255, 255));
		call("addFrame", frame(255, 0, 0));
		call("addFrame", frame(255, 255, 255));
		assertFrames(WHITE, RED, WHITE);
		// getTotalCount counts the frames added since startRecord.
		assertEquals(3, ((AneHelperContext) context).getTotalCount());
		assertEquals(Arrays.asList("READY OK", "RECORDE START"), codes("ANE_ARRECODER_STATUS"));
	}

	@Test
	public void pauseAndReRecordGoOnAppending() throws Exception {
		startRecording();
		call("addFrame", frame(255, 0, 0));
		call("pauseRecord");
		// After a pause, reRecord appends to the same file, so both frames are in it.
		call("reRecord");
		call("addFrame", frame(255, 255, 255));
		assertFrames(RED, WHITE);
		assertEquals(Arrays.asList("READY OK", "RECORDE START", "PAUSE", "RERECORDE START"),
				codes("ANE_ARRECODER_STATUS"));
	}

	@Test
	public void cancelRecordDeletesTheYuvFile() throws Exception {
		startRecording();
		call("addFrame", frame(255, 0, 0));
		call("cancelRecord");
		assertFalse(yuv.exists());
		// Cancelling also resets the frame count to 0.
		assertEquals(0, ((AneHelperContext) context).getTotalCount());
		assertEquals(Arrays.asList("READY OK", "RECORDE START", "CANCEL"), codes("ANE_ARRECODER_STATUS"));
	}

	@Test
	public void stopRecordEncodesTheMovieAndTheFlv() throws Exception {
		makeSound();
		startRecording();
		for (int i = 0; i < 3; i++) {
			call("addFrame", frame(255, 0, 0));
		}
		List<String> events = stopAndEncode();
		assertTrue(events.toString(), events.contains("ANE_ARRECODER_STATUS STOP"));
		// At least one progress event must arrive during encoding.
		assertTrue(events.toString(), codes("ANE_ARRECODER_PROGRESS").size() > 0);
		assertTrue(new File(appDir, "media/clip.flv").length() > 0);
		// The finished mp4 must be under innisfree, while the yuv file and the mp4 in media must
		// be gone.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "innisfree/clip.mp4").length() > 0);
		assertFalse(yuv.exists());
		assertFalse(new File(appDir, "media/clip.mp4").exists());
	}

	@Test
	public void stopRecordWithoutTheSoundReportsDisableAlbum() throws Exception {
		startRecording();
		call("addFrame", frame(255, 0, 0));
		List<String> events = stopAndEncode();
		// disableAlbum must come before COMPLETE, so encoding still completes without the sound
		// asset.
		int album = events.indexOf("ANE_ARRECODER_ERROR disableAlbum");
		int complete = events.indexOf("ANE_ARRECODER_COMPLETE " + new File(appDir, "media/clip.flv").getPath());
		assertTrue(events.toString(), album >= 0 && album < complete);
	}

	@Test
	public void addDataRecordsTheWholeArray() throws Exception {
		makeSound();
		call("readyRecord", "clip.mp4", 0, W, H, 6, appDir.getPath());
		// There is no startRecord here: addData takes every frame of the array and encodes them in
		// one call.
		FREArray frames = new FREArray(frame(255, 0, 0), frame(255, 255, 255), frame(255, 0, 0));
		assertEquals("addData", call("addData", frames));
		assertEquals(new File(appDir, "media/clip.flv").getPath(),
				context.waitForStatusEvent("ANE_ARRECODER_COMPLETE", 120000));
		// The array must be emptied once its frames are taken.
		assertEquals(0, frames.getLength());
		assertTrue(new File(appDir, "media/clip.flv").length() > 0);
	}
}
