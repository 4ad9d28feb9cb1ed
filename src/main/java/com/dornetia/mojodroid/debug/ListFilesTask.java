/*
 * Logs the name of each entry in the app's "animation" asset folder under the "debug" tag.
 */
package com.dornetia.mojodroid.debug;

import android.content.res.AssetManager;
import android.util.Log;

import com.dornetia.mojodroid.sg.Launcher;

import java.io.IOException;

class ListFilesTask implements Runnable {

	final  DebugServer server;
	
	ListFilesTask(DebugServer server) {
		this.server = server;
	

	}


	public void run() {
		 // The assets come from the launcher's static instance, not from the server.
		 AssetManager assetManager =Launcher.instance.getAssets();
		 try {
			// The folder is listed again for the bound check and again for each name.
			for (int i = 0; i < assetManager.list("animation").length; i++) {
				 Log.d("debug", assetManager.list("animation")[i]);
			 }
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		
	}


}
