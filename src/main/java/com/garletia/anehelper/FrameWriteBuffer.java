/*
 * Gathers bytes in memory and drains them to the file's channel from a background loop. writeBytes
 * appends, run wakes every 83 ms to write and reset whatever has gathered, and end marks the close
 * so that run stops once the buffer is empty. run needs its own thread, and end comes after the
 * last writeBytes.
 */
package com.garletia.anehelper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FrameWriteBuffer implements Runnable {
	private boolean running = true;
	private boolean endOfFile = false;
	private FileChannel fc;
	private ByteArrayOutputStream  out ;
	public FrameWriteBuffer(FileOutputStream out){
		this.fc = out.getChannel();
		this.out = new ByteArrayOutputStream();
	}
	
	public void writeBytes(byte[] data){
		try {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void run() {
		while(running){
			synchronized (out) {
				
				byte[] data =out.toByteArray();
				if(data != null && data.length > 0){
					try{
						fc.write(ByteBuffer.wrap(data));
						// Reset only after a successful write, so bytes from a failed write are
						// tried again on the next pass.
						out.reset();
						
					}catch(IOException e){
						e.printStackTrace();
					}
				}else if(endOfFile){
					running = false;
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
			try{
				Thread.sleep(83);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		Log.d("extCtx","end Thread");
	}
	
	public void end(){
		try{
			synchronized (out) {
				out.flush();
			}
			endOfFile = true;
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
