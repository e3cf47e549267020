/*
 * Extracts a zip archive into a target directory and reports progress to the context. The
 * constructor makes the directory; unzip walks the entries, skips any that resolve outside it,
 * makes folders, copies file contents, and sends an UNZIPED_PROGRESS event after every entry. A
 * read or write error is rethrown unchecked.
 */
package com.garletia.anehelper;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipper {
	
	private String _zipFile;
	private String _location;
	private AneHelperContext extCtx;

	public UnZipper(String zipFile, String location,AneHelperContext extCtx)  {
		_zipFile = zipFile;
		_location = location;
		this.extCtx = extCtx;  
		_dirChecker("");  
	}

	public void unzip() {
		try (FileInputStream fin = new FileInputStream(_zipFile);
				ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin)))  {
			ZipEntry ze = null;
			// Progress is entries seen over this fixed total: after the 13th entry it is 13/52 =
			// 0.25. Skipped entries and directory entries count too.
			int total = 52;
			int m =0;
			while ((ze = zin.getNextEntry()) != null){
				
				
				Log.d("Decompress", "Unzipping " + _location+"/" + ze.getName());
				++m;
				if (!_isInsideLocation(ze.getName())) {
					// entries that would escape the target directory are skipped
					Log.e("Decompress", "Skipping entry outside target: " + ze.getName());
					zin.closeEntry();
				} else if (ze.isDirectory()){
					
					_dirChecker(ze.getName());
				} else {
			        byte[] buffer = new byte[1024];
				    String filename = ze.getName();

			        // An archive need not list the folders of its files, so the parent is made here.
			        new File(_location+"/"+filename).getParentFile().mkdirs();
			        FileOutputStream fout = new FileOutputStream(_location+"/"+filename);
			        int count = -1;
			        try {
				        // 解凍
				        while((count = zin.read(buffer)) != -1){
				            // 出力
				            fout.write(buffer, 0, count);
				        }
			        } finally {
				        //close
				        fout.close();
			        }
			        zin.closeEntry();
				}
				float prog =((float)m/total);
				Log.d("extCtx", Integer.toString(m)+"/"+Integer.toString(total));
				extCtx.dispatchStatusEventAsync(Float.toString(Math.min(100,prog)), extCtx.UNZIPED_PROGRESS);
			}
			extCtx = null;
			Runtime.getRuntime().gc();
		} catch(IOException e){
			e.printStackTrace();
			Log.e("Decompress", "unzip", e);
			// the caller reports FAIL for an archive that could not be read or written out
			throw new RuntimeException(e);
		}

	}

	private boolean _isInsideLocation(String name) throws IOException {
		String base = new File(_location).getCanonicalPath();
		String target = new File(_location + "/" + name).getCanonicalPath();
		// Canonical paths resolve .. and links. With target /data/out, "a/b.txt" gives
		// /data/out/a/b.txt and passes, while "../x" gives /data/x and fails; the added separator
		// keeps /data/out2 from matching.
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	private void _dirChecker(String dir) {
		// Called with an empty name from the constructor, this makes the target directory itself.
		File f = new File(_location+ "/" + dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
