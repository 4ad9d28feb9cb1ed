/*
 * Single shared server that runs the command-reading thread and sends each parsed command to the
 * launcher's UI thread. startDebugServer must come first, since it supplies the launcher that
 * every command uses. stopServer clears the loop flag and waits for the reader thread to finish.
 */
package com.dornetia.mojodroid.debug;

import com.dornetia.mojodroid.sg.Launcher;

public class DebugServer {
	
	public static final DebugServer instance = new DebugServer();
	
	private DebugServer() {
	}
	
	Launcher application;
	
	public static class Command {
		public String cmdName;
		public String args;
	}
		
	public void executeCommand(Command cmd) {
		
		// A null or empty name is dropped here, and any name not matched below is ignored.
		if (cmd.cmdName==null||"".equals(cmd.cmdName)) return;
		// Names are matched after trimming, so a file holding "listfiles\n" still matches.
		if (cmd.cmdName.trim().equals("toast"))
			application.runOnUiThread(new ToastCommand(this,cmd));
		else if (cmd.cmdName.trim().equals("execjs"))
			application.runOnUiThread(new ExecJsCommand(this,cmd));
		else if (cmd.cmdName.trim().equals("listfiles")) {
			application.runOnUiThread(new ListFilesTask(this));
		}
	}
	
	private Thread readThread = null;
	
	public void startDebugServer(Launcher application) {
		this.application = application;
		loop = true;
		// A second call while the thread is alive only replaces the launcher and sets the flag
		// again.
		if (readThread==null) readThread = new Thread(new CommandReader(this));
		if (!readThread.isAlive()) readThread.start();
		
	}
	
	/**
	 * Volatile so the reader thread sees the change that stopServer makes on another thread.
	 */
	volatile boolean loop = true;
	public void stopServer() {
		loop = false;
		try {
			// Blocks the caller until the reader ends its current sleep and leaves its loop.
			readThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		readThread = null;
	}
	
	// The command name is the text before the first space, the arguments are the rest
	public Command stringToCommand(String cmdString) {
		Command cmd = new Command();
		// For example, "toast hello world" gives the name "toast" and the args "hello world",
		// while "listfiles" gives the args "".
		int space = cmdString.indexOf(" ");
		if (space < 0) {
			cmd.cmdName = cmdString;
			cmd.args = "";
			return cmd;
		}
		cmd.cmdName = cmdString.substring(0,space);
		cmd.args = cmdString.substring(space + 1);
		return cmd;
	}

}
