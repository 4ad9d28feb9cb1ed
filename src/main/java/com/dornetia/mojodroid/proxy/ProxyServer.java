/*
 * Runs a local HTTP proxy on the loopback interface. It serves selected static resources from a
 * bundled asset cache or an external-storage cache, and forwards all other requests to the
 * requested host on the configured game server port, storing successful responses in the external
 * cache. The constructor detects which caches exist and resets the static page-file list. start
 * binds to the first free port from 8666 upward and then launches ProxyServerHandler, which
 * accepts connections and hands each one to a SocketHandler on a cached thread pool. Every cache
 * file served or written is recorded in the shared static list so that clearCurrentPageCache can
 * delete it, while onNewPage only empties that list.
 */
package com.dornetia.mojodroid.proxy;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.exception.MojoException;
import com.dornetia.mojodroid.util.CommonFunction;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class ProxyServer {
	/**
	 * Log tag, also used by both handler classes through their proxyServer reference.
	 */
	final String tag = ProxyServer.class.getSimpleName();
	/**
	 * connect starts here with tryCount 1 and throws once tryCount exceeds PORT_RETRY_TIMES, so
	 * only ports 8666 through 8675 are tried.
	 */
	private static final int PORT_TRY_START = 8666;
	private static final int PORT_RETRY_TIMES = 10;

	/**
	 * isInterceptTargetHost checks these entries in order: "." matches every host and "#" matches
	 * none, so with "." first every host is a target.
	 */
	private static final String[] INTERCEPT_HOST_LIST = {
		".", "www.gamehost.example"
	};
	
	/**
	 * Compared case-insensitively with the text after the last "/" of a request path.
	 */
	private static final String[] INTERCEPT_FILE_LIST = {
		"jquery-1.6.4.min.js",
		"jquery.ui.core.js",
		"jquery.ui.widget.js",
		"jquery.ui.tabs.js",
		"jquery.ui.core.css",
		"jquery.ui.tabs.css"
	};
	
	/**
	 * Compared case-insensitively with the text after the last "." of a request path, so
	 * "/img/logo.png" matches "PNG".
	 */
	private static final String[] INTERCEPT_FILE_TYPE_LIST = {
		"JS", "CSS", "PNG","JPG","GIF"
	};

	/**
	 * Created in the constructor but started only by start, after binding, because the handler
	 * calls accept on mServer.
	 */
	private Thread mServerThread;
	ServerSocket mServer         = null;
	ExecutorService mSocketPool  = null;
	Context mContext;
	/**
	 * Milliseconds; each SocketHandler keeps relaying the server response for this long, measured
	 * with Date.getTime differences.
	 */
	long mTimeOut;
	/**
	 * True only when the "MojoDroidCache" asset opened with a non-zero length.
	 */
	boolean mHasInternalCache = false;
	/**
	 * True only when the cache folder already existed and held entries at construction; a freshly
	 * created folder leaves it false, so lookups there stay off for this instance.
	 */
	boolean mHasExternalCache = false;
	/**
	 * True when /Android/data exists on mounted storage; this allows responses to be written to
	 * the cache even while mHasExternalCache is false.
	 */
	boolean mExternalCacheAvailable = false;
	/**
	 * Stays empty when external storage is unavailable; request paths such as "/js/a.js" are
	 * appended to it directly.
	 */
	String  mExternalCachePath = "";
	/**
	 * Static, so it is shared by all instances and all handler threads; it is created by
	 * onNewPage, which the constructor calls.
	 */
	static Vector mCurrentPageFiles;
	
	/**
	 * Deletes each listed file that still exists and drops its entry, returning how many were
	 * deleted; entries whose file is already gone stay in the list. The list's lock is held during
	 * the walk, so handler threads adding paths wait instead of breaking the iterator.
	 */
	public static int clearCurrentPageCache() {
		int cnt = 0;
		synchronized ( mCurrentPageFiles ) {
			Iterator<String> itr = mCurrentPageFiles.iterator();
			while ( itr.hasNext() ) {
				File f = new File(itr.next());
				if ( f.exists() ) {
					f.delete();
					itr.remove();
					cnt++;
				}
			}
		}
		
		return cnt;
	}
	
	/**
	 * On a BindException it recurses with port + 1 and tryCount + 1; any other IOException fails
	 * at once. Binding to loopback with backlog 50 means only local clients can connect.
	 */
	private void connect(int port, int tryCount) throws MojoException {
		if (tryCount > PORT_RETRY_TIMES) {
			throw new MojoException(
				10001,
				""
			);
		}
		
		try {
			mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			
		} catch (BindException e) {
			Log.d(tag, "BindException when bind ServerSocket to port: " + port + " - " + e.getMessage() );
			e.printStackTrace();
			// port in use, try the next one
			connect(port + 1, tryCount + 1);
			
		} catch (IOException e) {
			Log.d(tag, "IOException when bind ServerSocket to port: " + port + " - " + e.getMessage());
			e.printStackTrace();
			throw new MojoException(
				10001,
				""
			);
		}
	}
	
	/**
	 * Creates the pool and the handler thread but binds nothing, so start must be called before
	 * any connection is accepted.
	 */
	public ProxyServer(Context c, long timeout) {
		mContext   = c;
		mTimeOut   = timeout;
		mSocketPool  = Executors.newCachedThreadPool();
		mServerThread = new Thread( new ProxyServerHandler(this) );
		
		try {
			// If the asset cannot be opened this way, the IOException is caught and the internal
			// cache stays off.
			if ( mContext.getResources().getAssets().openFd("MojoDroidCache").getLength() > 0 ) {
				mHasInternalCache = true;
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		
		if ( CommonFunction.hasSDCardMounted() ) {
			// The cache folder is <external storage>/Android/data/<package>/<cache folder name>.
			// mkdir creates only one level, which is why /Android/data must exist before the lower
			// levels are made.
			File dataFolder = new File(
				Environment.getExternalStorageDirectory() + "/Android/data/"
			);
			if ( dataFolder.exists() ) {
				mExternalCacheAvailable = true;
				File packageFolder = new File(dataFolder, c.getPackageName() );
				if ( !packageFolder.exists() ) {
					packageFolder.mkdir();
				}
				
				File subFolder = new File(packageFolder, ConfigurationManager.getInstance().getCacheFolderName());
				
				if ( !subFolder.exists() ) {
					subFolder.mkdir();
					
				} else if ( subFolder.listFiles().length > 0 ) {
					mHasExternalCache = true;
				}
				
				mExternalCachePath = subFolder.getPath();
			}
		}
		
		// new page
		onNewPage();
	}
	
	/**
	 * Matches a file name against INTERCEPT_FILE_LIST, ignoring case.
	 */
	public static boolean isInterceptTargetFile(String fileName) {
		for ( int i = 0; i < INTERCEPT_FILE_LIST.length; i++ ) {
			if ( INTERCEPT_FILE_LIST[i].equalsIgnoreCase(fileName) ) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isInterceptTargetFileType(String fileType) {
		for (int i = 0; i < INTERCEPT_FILE_TYPE_LIST.length; i++) {
			if (INTERCEPT_FILE_TYPE_LIST[i].equalsIgnoreCase(fileType)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isInterceptTargetHost(String host) {
		for ( int i = 0; i < INTERCEPT_HOST_LIST.length; i++ ) {
			if ( INTERCEPT_HOST_LIST[i].equalsIgnoreCase(".") ) {
				return true;
			} else if ( INTERCEPT_HOST_LIST[i].equalsIgnoreCase("#") ) {
				return false;
			} else if ( INTERCEPT_HOST_LIST[i].equalsIgnoreCase(host) ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Canonical paths resolve ".." and links, and the trailing separator keeps a sibling such as
	 * ".../cache2" from passing for ".../cache". Example: base "/x/cache" with file
	 * "/x/cache/../a.js" gives "/x/a.js", so the result is false.
	 */
	private static boolean isInsideCacheFolder(String base, File f) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		return f.getCanonicalPath().startsWith(basePath + File.separator);
	}
	
	/**
	 * Must run before any handler adds a path or clearCurrentPageCache locks the list, since both
	 * use it without a null check.
	 */
	public static void onNewPage() {
		if ( mCurrentPageFiles == null ) {
			mCurrentPageFiles = new Vector<String>();
			
		} else {
			mCurrentPageFiles.clear();
		}
	}

	/**
	 * Returns -1 until start has bound the socket.
	 */
	public int getConnectedPort() {
		if ( mServer != null && mServer.isBound() ) {
			return mServer.getLocalPort();
			
		} else {
			return -1;
		}
	}

	public boolean isConnected() {
		if ( mServer != null ) {
			return mServer.isBound();
			
		} else {
			return false;
		}
	}
	
	/**
	 * The socket is bound before the thread starts, so accept never runs on a null mServer.
	 */
	public void start() throws MojoException {
		try{
			connect(PORT_TRY_START, 1);
			mServerThread.start();
			
		} catch (MojoException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Closing mServer makes the blocked accept throw SocketException, which ends
	 * ProxyServerHandler. shutdown refuses new tasks, while running SocketHandlers continue until
	 * their timeouts end.
	 */
	public void stop() {
		try {
			mServer.close();
			mSocketPool.shutdown();
			
		} catch (IOException e) {
			Log.d( tag, "IOException when stop proxy server" );
		}
	}

	static class ProxyServerHandler implements Runnable {
		final ProxyServer proxyServer;
		
		ProxyServerHandler(ProxyServer ps) {
			proxyServer = ps;
		}
		
		@Override
		public void run() {
			try {
				while( true ) {
					// Blocks until a client connects; each connection then runs on its own pool
					// thread.
					Socket socket = proxyServer.mServer.accept();
					
					proxyServer.mSocketPool.execute(
						new SocketHandler(proxyServer, socket)
					);
				}
				
			} catch( SocketException e ) {
				// Reached when stop closes mServer.
				Log.d(proxyServer.tag,  "ServerSocket closed!" );

			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles one client connection: it answers from a cache when it can, or forwards the request
	 * and relays the response, teeing a 200 body into the cache file when storing is on.
	 */
	public static class SocketHandler implements Runnable {
		final ProxyServer proxyServer;
		private Socket clientSocket = null;
		
		public SocketHandler(ProxyServer ps, Socket s) {
			proxyServer = ps;
			clientSocket = s;
		}

		@Override
		public void run() {
			// Declared outside the try so that finally can close whatever was opened.
			BufferedReader clientBr = null;
			OutputStream   clientOs = null;
			InputStream    serverIn  = null;
			BufferedWriter serverBw = null;
			Socket serverSocket     = null;
			FileOutputStream fis    = null;
			
			String resource = "";
			
			try {
				clientBr = new BufferedReader(
					new InputStreamReader(clientSocket.getInputStream())
				);
				clientOs = new BufferedOutputStream(clientSocket.getOutputStream() );
				
				String serverName = ""
						, filePath = "", requestLine = ""
						, hostLine= "";
				// Despite its name, set true whenever either cache answered the request, which
				// then skips forwarding.
				boolean hasInternalCache = false;
				boolean responseCache = false;
				
				// wait until the client has sent its request
				while(true) {
					// Spins without sleeping until the reader has buffered data.
					if ( !clientBr.ready() ) {
						continue;
					}
					
					requestLine = clientBr.readLine();
					
					/*
					 * Sample:
					 * GET /path/index.html HTTP/1.1
					 */
					
					StringTokenizer r = new StringTokenizer(requestLine, " ");
					// The first token is the method, which is skipped.
					r.nextToken();
					resource = r.nextToken();
					
					// Assumes the Host header is the second line of the request.
					hostLine = clientBr.readLine();
					
					/*
					 * Sample:
					 * Host: <server name>:<port>
					 */
					r = new StringTokenizer(hostLine, " ");
					r.nextToken();
					serverName = r.nextToken();
					
					if ( resource.indexOf("?") > resource.indexOf(serverName) + serverName.length() ) {
						filePath = resource.substring(
							resource.indexOf(serverName) + serverName.length(),
							resource.indexOf("?")
						);
						
					} else {
						filePath = resource.substring(
							resource.indexOf(serverName) + serverName.length()
						);
					}
					
					// hasInternalCache is always false at this point; the root path is never
					// served from a cache.
					if ( !hasInternalCache &&  
						 !filePath.equals("/") &&
						 ( 
						   ProxyServer.isInterceptTargetFile(filePath.substring(filePath.lastIndexOf("/")+1))
						   ||
						   ProxyServer.isInterceptTargetFileType(filePath.substring(filePath.lastIndexOf(".")+1))
						 )
					   ) {
						if ( proxyServer.mHasInternalCache ) {
							try {
								// The asset path is the cache folder name followed by filePath.
								InputStream is = proxyServer.mContext.getResources().getAssets().open(
									ConfigurationManager.getInstance().getCacheFolderName()
									+ filePath
								);
								
								// Content-Length comes from available(), and the body is copied
								// while available() stays positive.
								String contentLenLine = "Content-Length: " + is.available() + "\r\n\r\n"; 
								String header         = "HTTP/1.1 200 OK\r\n" + contentLenLine;
								
								clientOs.write( header.getBytes() );

								while( is.available() > 0 ) {
									byte[] cacheData = new byte[40960];
									int len          = is.read(cacheData);
									
									if ( len != -1 ) {
										clientOs.write(cacheData, 0, len);
									}
								}
								
								clientOs.flush();
								is.close();
								
								hasInternalCache = true;
								
								Log.d(proxyServer.tag, "Cache file found in internal cache folder! - " + filePath);
								  
							} catch (IOException e) {
								Log.d(proxyServer.tag, "Cache file not found in internal cache folder! - " + filePath);
							}
						}
						
						if ( !hasInternalCache &&
							  proxyServer.mHasExternalCache
						   ) {
							File f = new File(proxyServer.mExternalCachePath + filePath);
							// Only files whose canonical path lies under the cache folder are
							// served, so ".." segments cannot reach other files.
							if ( f.exists() && isInsideCacheFolder(proxyServer.mExternalCachePath, f) ) {
								FileInputStream cacheIn = new FileInputStream(f);
								
								String contentLenLine = "Content-Length: " + cacheIn.available() + "\r\n\r\n"; 
								String header         = "HTTP/1.1 200 OK\r\n" + contentLenLine;
								
								clientOs.write( header.getBytes() );

								while( cacheIn.available() > 0 ) {
									byte[] cacheData = new byte[40960];
									int len          = cacheIn.read(cacheData);
									
									if ( len != -1 ) {
										clientOs.write(cacheData, 0, len);
									}
								}
								
								// add cache file path
								proxyServer.mCurrentPageFiles.add(f.getPath());
								
								clientOs.flush();
								cacheIn.close();
								
								hasInternalCache = true;
								  
								Log.d(proxyServer.tag, "Cache file found in external cache folder! - " + filePath);
								
							} else {
								Log.d(proxyServer.tag, "Cache file not found in external cache folder! - " + filePath);
								
								// On a miss, the response will be stored.
								responseCache = true;
							}
							
						} else {
							// Also reached after an internal hit, but forwarding is then skipped,
							// so the flag has no effect.
							responseCache = true;
						}
					}
					
					// The loop body runs once, after data is ready.
					break;
				}
				
				if (!hasInternalCache) {
					// Uses the part of the Host value before ":"; the port always comes from
					// configuration, not from the Host header.
					serverSocket = new Socket(serverName.split(":")[0], ConfigurationManager.getInstance().getGameServerPort());
					serverIn  = serverSocket.getInputStream();
					serverBw  = new BufferedWriter(
						new OutputStreamWriter( serverSocket.getOutputStream() )
					);
					
					// readLine stripped the line endings, so CRLF is restored.
					serverBw.write(requestLine + "\r\n");
					serverBw.write(hostLine + "\r\n");
					
					// Forwards the rest of the client request: a full 10240-char read continues
					// and a shorter one ends. It spins until the reader is ready, so this waits
					// for the client to send more.
					while( true ) {
						if ( clientBr.ready() ) {
							char[] buf = new char[10240];
							int len = clientBr.read(buf);

							if ( len != -1 ) {
								serverBw.write(buf, 0, len);
								
								if ( len >= 10240 ) { continue; }
							}
							
							break;
						}
					}

					serverBw.flush();

					File cacheFile = null;

					if ( responseCache ) {
						if ( proxyServer.mExternalCacheAvailable && !filePath.equals("") ) {
							cacheFile = new File(proxyServer.mExternalCachePath + filePath);
							
							// A path outside the cache folder cancels storing, and the response is
							// then relayed unchanged.
							if ( !isInsideCacheFolder(proxyServer.mExternalCachePath, cacheFile) ) {
								cacheFile = null;
								responseCache = false;
								
							} else if ( !cacheFile.exists() ) {
								String previousPath = proxyServer.mExternalCachePath;
								// Example: "/js/lib/a.js" gives "/js/lib", which splits into ["",
								// "js", "lib"]; the empty part is skipped, then cache/js and
								// cache/js/lib are created one level at a time.
								String[] subFolderArray = filePath.substring(0, filePath.lastIndexOf("/")).split("/");

								for ( int i = 0; i < subFolderArray.length; i++) {
									if ( !subFolderArray[i].equals("") ) {
									
										File f = new File(previousPath, subFolderArray[i]);
										
										if ( !f.exists() ) {
											f.mkdir();
										}
										
										previousPath = f.getPath();
									}
								}
							}
						}
					}
					
					// relay the server response until the timeout has elapsed
					long startTime = new Date().getTime();
					
					// readyToWrite means the headers have passed and bytes are copied in blocks;
					// statusOk means the status is 200, so the body is cached.
					boolean readyToWrite = false, statusParsed = false, statusOk = false;
					StringBuilder sb = null;
					while( true ) {
						if ( responseCache && proxyServer.mExternalCacheAvailable) {
							while( serverIn.available() > 0 ) {
							  if ( readyToWrite ) {
								byte[] serverByte = new byte[40960];
								int len = serverIn.read(serverByte);
								
								if ( len != -1 ) {
									clientOs.write(serverByte, 0, len);
									
									if ( fis != null ) {
										fis.write(serverByte, 0, len);
									}
								}
								
								clientOs.flush();
								
								if ( fis != null ) {
									fis.flush();
								}

							  } else {
								  
								  if ( sb == null ) {
									  sb = new StringBuilder();
								  }
								  
								  // Headers are read byte by byte so the boundary with the body is
								  // found; each byte is still forwarded to the client.
								  int ret = serverIn.read();
								  
								  if ( ret != -1 ) {
									  clientOs.write(ret);
									  
									  // CR is forwarded but kept out of the line buffer, so lines
									  // compare without it.
									  if ( ret == '\r' ) {
										  continue;
										  
									  } else if ( ret == '\n' ) {
										  if ( !statusParsed ) {
											  // Example: "HTTP/1.1 200 OK" splits into
											  // ["HTTP/1.1", "200", "OK"] and sets statusOk. Any
											  // other status sets readyToWrite with fis still
											  // null, so the rest is relayed without caching.
											  String[] responseLine = sb.toString().split(" ");
											  
											  if ( responseLine[0].startsWith("HTTP/") ) {
												  if ( responseLine[1].equals("200") ) {
													  statusOk = true;
												  } else {
													  readyToWrite = true;
												  }
												  statusParsed = true;
											  }
										  }
										  
										  // an empty line ends the header, the body goes into the cache file
										  if ( statusOk && sb.toString().split(" ")[0].equals("") ) {
											  // An empty buffer splits to [""], which marks the
											  // blank line after the headers. The file is opened
											  // only then, so it holds just the body, and its path
											  // is recorded for clearCurrentPageCache.
											  cacheFile.createNewFile();
											  fis = new FileOutputStream(cacheFile);
											  proxyServer.mCurrentPageFiles.add(cacheFile.getPath());
											  readyToWrite = true;
										  }
										  
										  sb = new StringBuilder();
										  continue;
										  
									  } else {
										  sb.append((char) ret);
									  }
								  }
								  
								  clientOs.flush();
							  }
							}
							
						} else {
							while( serverIn.available() > 0 ) {
								byte[] serverByte = new byte[40960];
								int len = serverIn.read(serverByte);
								
								if ( len != -1 ) {
									clientOs.write(serverByte, 0, len);
								}
								
								clientOs.flush();
							}
						}
						
						
						// The loop ends only when mTimeOut has elapsed, even if the server
						// finished earlier.
						if ( ( new Date().getTime() - startTime ) > proxyServer.mTimeOut ) {
							break;
						}
					}
				}
				
			} catch (SocketTimeoutException ste) {
				Log.w(proxyServer.tag, "Timeout when loading resource: " + resource);
				ste.printStackTrace();
				
			} catch (ConnectException ce) {
				Log.w(proxyServer.tag, "Connection exception when loading resource: " + resource);
				ce.printStackTrace();
				
			} catch (UnknownHostException ue){
				Log.w(proxyServer.tag, "UnknownHost exception when loading resource: " + resource);
				ue.printStackTrace();
				
			} catch ( Exception e ) {
				Log.w(proxyServer.tag, "Exception when loading resource: " + resource);
				e.printStackTrace();
				
			}  finally {
				// An IOException from one close skips the closes after it.
				try {
					if ( clientBr != null ) {
						clientBr.close();
					}
					
					if ( clientOs != null ) {
						clientOs.close();
					}
					
					if ( serverIn != null ) {
						serverIn.close();
					}
					
					if ( serverBw != null ) {
						serverBw.close();
					}
					
					if ( clientSocket != null ) {
						clientSocket.close();
					}
					
					if ( serverSocket != null ) {
						serverSocket.close();
					}
					
					if ( fis != null ) {
						fis.close();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
