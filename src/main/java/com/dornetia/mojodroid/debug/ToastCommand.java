/*
 * Shows the command's arguments as a short toast, using the server's launcher as the context.
 */
package com.dornetia.mojodroid.debug;

import android.widget.Toast;

class ToastCommand implements Runnable {

	final  DebugServer server;
	final DebugServer.Command command;
	
	ToastCommand(DebugServer server,DebugServer.Command command) {
		this.server = server;
		this.command = command;
	}


	public void run() {
		Toast.makeText(server.application, command.args, Toast.LENGTH_SHORT).show();
		
	}


}
