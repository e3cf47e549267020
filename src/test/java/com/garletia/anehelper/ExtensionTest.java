/*
 * Checks the extension's non-recording functions through the HostTestBase harness: the function
 * table, the device and network reports, extraction of the app's obb archive, the version printer
 * and the frame write buffer. unzipToPath reports by status event and finishes on another thread.
 * Its results are therefore read with codes or waited for with waitForStatusEvent. Each test
 * starts from a fresh extension and context.
 */
package com.garletia.anehelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import air.com.garletia.iCF.GetVersionCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExtensionTest extends HostTestBase {

	@Test
	public void contextNamesEveryFunction() {
		assertTrue(context instanceof AneHelperContext);
		// The key set must match exactly, so adding or renaming a function means updating this
		// list.
		assertEquals(new HashSet<String>(Arrays.asList("readyRecord", "startRecord", "stopRecord",
				"pauseRecord", "reRecord", "addFrame", "cancelRecord", "getDevice", "isWifi",
				"unzipToPath", "addData")), functions.keySet());
	}

	@Test
	public void getDeviceGivesCoresMemoryAndModel() throws Exception {
		// The answer is four fields joined by '|': core count, maximum heap, a figure with comma
		// grouping and two decimals, and the model, which Robolectric reports as "robolectric".
		String[] fields = call("getDevice").split("\\|");
		assertEquals(4, fields.length);
		assertEquals(Integer.toString(Runtime.getRuntime().availableProcessors()), fields[0]);
		assertEquals(Long.toString(Runtime.getRuntime().maxMemory()), fields[1]);
		assertTrue(fields[2], fields[2].matches("[0-9,]+\\.[0-9]{2}"));
		assertEquals("robolectric", fields[3]);
	}

	@Test
	public void isWifiTellsWifiMobileAndNone() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is a mobile one, which the function reports as
		// CONNECTED_3G. A null active network gives CONNECTED_NON.
		assertEquals("CONNECTED_3G", call("isWifi"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("CONNECTED_WIFI", call("isWifi"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("CONNECTED_NON", call("isWifi"));
	}

	/** The obb file that unzipToPath reads for this version, its folder made. */
	File obb(String version) {
		String pkg = context.getActivity().getPackageName();
		// For package p and version 3 this is <external storage>/Android/obb/p/main.3.p.obb.
		File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + pkg + "/main." + version + "." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		return obb;
	}

	@Test
	public void unzipToPathExtractsTheObbInsideTheLocation() throws Exception {
		// The archive holds a directory entry, two files in different folders, and an entry whose
		// name climbs out of the target with "..".
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb("3")))) {
			zip.putNextEntry(new ZipEntry("img/"));
			zip.putNextEntry(new ZipEntry("img/a.png"));
			zip.write(new byte[] {1, 2, 3});
			zip.putNextEntry(new ZipEntry("doc/b.txt"));
			zip.write(new byte[] {4});
			zip.putNextEntry(new ZipEntry("../evil.txt"));
			zip.write(new byte[] {9});
		}
		// The "data" folder does not exist yet, so extraction has to create it.
		File location = Files.createTempDirectory("unzip").resolve("data").toFile();

		call("unzipToPath", "3", location.getPath());
		// Extraction runs off the calling thread, and success arrives as the code DONE of an UNZIP
		// event.
		assertEquals("DONE", context.waitForStatusEvent("ANE_ARRECODER_UNZIP", 10000));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(location, "img/a.png").toPath()));
		assertArrayEquals(new byte[] {4}, Files.readAllBytes(new File(location, "doc/b.txt").toPath()));
		// The ".." entry must not appear next to the location.
		assertFalse(new File(location.getParentFile(), "evil.txt").exists());
		// Four progress events are expected, in order, with codes 1/52 through 4/52 as Float
		// strings.
		assertEquals(Arrays.asList(Float.toString(1 / 52f), Float.toString(2 / 52f), Float.toString(3 / 52f),
				Float.toString(4 / 52f)),
				codes("ANE_ARRECODER_UNZIPED_PROGRESS"));
	}

	@Test
	public void unzipToPathFailsWithoutTheObbOrWithABrokenOne() throws Exception {
		// No obb exists for version 404. FAIL is read at once, without waiting, so it must be
		// dispatched before the call returns.
		call("unzipToPath", "404", Files.createTempDirectory("unzip").toString());
		assertEquals(Arrays.asList("FAIL"), codes("ANE_ARRECODER_UNZIP"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("a.bin"));
			zip.write(new byte[4096]);
		}
		// This is a valid archive cut to its first 40 bytes, so the file exists but cannot be read
		// to the end.
		Files.write(obb("5").toPath(), Arrays.copyOf(bytes.toByteArray(), 40));
		call("unzipToPath", "5", Files.createTempDirectory("unzip").toString());
		// The second FAIL comes from the extraction thread, so this polls for up to 100 × 100 ms =
		// 10 s.
		for (int i = 0; i < 100 && codes("ANE_ARRECODER_UNZIP").size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(Arrays.asList("FAIL", "FAIL"), codes("ANE_ARRECODER_UNZIP"));
	}

	@Test
	public void getVersionCodePrintsTheVersion() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer and restored in finally, so a throwing main
		// cannot leave later tests printing into it.
		System.setOut(new PrintStream(printed));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertEquals("1.0.7", printed.toString().trim());
	}

	@Test
	public void frameWriteBufferWritesEveryByteOnceEnded() throws Exception {
		File file = File.createTempFile("frames", ".bin");
		try (FileOutputStream out = new FileOutputStream(file)) {
			FrameWriteBuffer buffer = new FrameWriteBuffer(out);
			// run() executes on its own thread while writeBytes is called from this one.
			Thread writer = new Thread(buffer);
			writer.start();
			buffer.writeBytes(new byte[] {1, 2});
			// The pause lets the writer thread run between the first write and the rest, so the
			// bytes arrive in separate batches.
			Thread.sleep(200);
			buffer.writeBytes(new byte[] {3});
			buffer.writeBytes(new byte[] {4, 5});
			buffer.end();
			// end() must let the writer thread finish. The join is bounded, so a writer that never
			// stops fails the test instead of hanging it.
			writer.join(5000);
			assertFalse(writer.isAlive());
		}
		// Every byte must be in the file once and in order after the stream is closed.
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(file.toPath()));
	}
}
