package com.dornetia.paysuper;

/**
 * Raw data resources
 */
public final class R$raw {
	/**
	 * Raw resource, type byte 0x0a, entry 0x0f; it is read as a byte stream.
	 */
	public static final int unionpay_key = 0x7f0a000f;
}
