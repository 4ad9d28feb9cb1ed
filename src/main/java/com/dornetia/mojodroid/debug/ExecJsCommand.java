/*
 * Runs the command's arguments as JavaScript by loading them as a javascript: URL in the
 * launcher's front web view.
 */
package com.dornetia.mojodroid.debug;

import android.webkit.WebView;

class ExecJsCommand implements Runnable {

	final  DebugServer server;
	final DebugServer.Command command;
	
	ExecJsCommand(DebugServer server,DebugServer.Command command) {
		this.server = server;
		this.command = command;
	}


	public void run() {
		
		WebView wv = server.application.getFrontWebView();
		// When there is no front view, the command does nothing.
		if (wv!=null) wv.loadUrl("javascript:"+command.args);
		
	}


}
