/*
 * A checked exception that carries a numeric code next to its message; the code is fixed at
 * construction.
 */
package com.dornetia.mojodroid.exception;

public class MojoException extends Exception {
	private final int code;

	public MojoException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
