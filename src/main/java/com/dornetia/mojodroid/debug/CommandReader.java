/*
 * Polls a file named "command" in the launcher's files directory every two seconds while the
 * server's loop flag is set. Whenever the file's modification time changes, it reads the whole
 * file as UTF-8 text, parses it with the server and hands the result to the server to dispatch.
 */
package com.dornetia.mojodroid.debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class CommandReader implements Runnable {
	
	final  DebugServer server;
	
	CommandReader(DebugServer server) {
		this.server = server;
		// Starting at zero means a command file already present when the thread starts runs on the
		// first pass.
		lastModify = 0;
	}
	
	
	private long lastModify;
	

	public void run() {
		Thread.currentThread().setName("Debug Thread");
		final File commandFile  = new File(server.application.getFilesDir(),"command");
		    while (server.loop) {
		    	// Run the command file again whenever it has been modified
		    	if (commandFile.exists()&&commandFile.lastModified()!=lastModify) {
		    		// The time is recorded before reading, so a file that fails to read or run is
		    		// not retried until it changes again.
		    		lastModify = commandFile.lastModified();
		    		FileInputStream  fis = null;
		    		try {
						fis = new FileInputStream(commandFile);
						ByteArrayOutputStream sbuf = new ByteArrayOutputStream();
						while(true) {
							int b = fis.read();
							if (b==-1) break;
							sbuf.write(b);
						}
						
						// Any exception from parsing or dispatch is caught below and only printed,
						// so polling carries on.
						server.executeCommand(server.stringToCommand(sbuf.toString("UTF-8")));
						
		    		}catch(Exception e) {
		    			e.printStackTrace();
		    		} finally {
		    			if (fis!=null) {
		    				try {
								fis.close();
							} catch (IOException e) {
							    e.printStackTrace();
							}
		    			}
		    		}
		    	}
		    	try {
					// The loop flag is checked only between sleeps, so a stop can take up to two
					// seconds to be seen.
					Thread.sleep(2000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
		    }
		  }

}
