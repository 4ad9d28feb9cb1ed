/*
 * Scans a byte buffer for CRLF-terminated lines: the first is split into method and target, later
 * lines become header entries, and an empty line ends the head. Each call starts again from byte 0
 * and keeps no state between calls, so a buffer holding only part of a head simply yields complete
 * false.
 */
package com.dornetia.mojodroid.proxy;

import java.util.Map;
import java.util.TreeMap;

/**
 * Parses the head of an HTTP request held in a byte buffer. The result is complete once the blank
 * line that ends the header has been read; bytes_processed then points at the first body byte.
 */
public class HTTPHeaderParser {

	public enum RequestMethod {
		GET, POST, HEAD
	}

	public static class Result {
		public boolean complete = false;
		public RequestMethod method;
		/** The request target as sent: path and query. */
		public String request;
		/** The path of the request target, without the query. */
		public String request_uri;
		/**
		 * Keys compare ignoring case, so a later duplicate header in any case replaces the value
		 * stored under the earlier one.
		 */
		public Map headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		public int bytes_processed = 0;

		public String toString() {
			return method + " " + request + " " + headers;
		}
	}

	public static Result parse(byte[] buffer, int length) {
		Result result = new Result();
		int lineStart = 0;
		boolean first = true;
		// The bound keeps the look-ahead at buffer[i + 1] inside the counted bytes, so a lone CR
		// in the last position is not taken as a line end.
		for (int i = 0; i + 1 < length; i++) {
			if (buffer[i] != '\r' || buffer[i + 1] != '\n')
				continue;
			String line = new String(buffer, lineStart, i - lineStart);
			lineStart = i + 2;
			if (first) {
				String[] parts = line.split(" ");
				// A request line with fewer than two space-separated parts returns the empty,
				// incomplete result at once.
				if (parts.length < 2)
					return result;
				// A method outside the enum, such as PUT, leaves method null, but the target is
				// still recorded.
				for (RequestMethod m : RequestMethod.values()) {
					if (m.name().equals(parts[0]))
						result.method = m;
				}
				result.request = parts[1];
				int q = parts[1].indexOf('?');
				// For example GET /a/b?x=1 HTTP/1.1 gives request /a/b?x=1 and request_uri /a/b.
				result.request_uri = q < 0 ? parts[1] : parts[1].substring(0, q);
				first = false;
			} else if (line.length() == 0) {
				result.complete = true;
				// lineStart sits just past the blank line's CRLF; for GET / HTTP/1.0 followed by
				// two CRLFs this is 18, the full length of the head.
				result.bytes_processed = lineStart;
				return result;
			} else {
				int colon = line.indexOf(':');
				// colon > 0 skips lines with no colon or a leading colon; names and values are
				// trimmed, so Host:  x  stores x under Host.
				if (colon > 0)
					result.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
			// Steps over the LF so the loop's increment lands on the first byte of the next line.
			i++;
		}
		// Running out of bytes before the blank line returns complete false with whatever was
		// parsed so far.
		return result;
	}
}
