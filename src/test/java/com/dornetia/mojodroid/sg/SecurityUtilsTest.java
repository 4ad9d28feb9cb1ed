/*
 * Checks the string helpers and compression encoders in SecurityUtils. gunzip reverses the
 * encoders so the tests can compare plain text. The length-prefixed encoder puts a four-byte
 * little-endian length before the gzip data, which the offset argument skips.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.security.mobile.module.a.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SecurityUtilsTest {

    private static String gunzip(byte[] data, int offset) throws Exception {
        // offset lets the caller skip a length prefix so the stream starts at the gzip header.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Test
    public void stringChecks() {
        assertTrue(SecurityUtils.isBlank(null));
        assertTrue(SecurityUtils.isBlank(" \t"));
        assertFalse(SecurityUtils.isBlank(" a "));
        assertTrue(SecurityUtils.isNotBlank("a"));
        assertTrue(SecurityUtils.isEqual(null, null));
        assertFalse(SecurityUtils.isEqual(null, "a"));
        // Printable means no control characters, so both a newline and DEL (0x7f) fail the check.
        assertTrue(SecurityUtils.isPrintable("a b~"));
        assertFalse(SecurityUtils.isPrintable("a\n"));
        assertFalse(SecurityUtils.isPrintable("\u007f"));
        assertEquals("", SecurityUtils.nullToEmpty(null));
        assertEquals("d", SecurityUtils.getOrDefault(null, "k", "d"));
        assertEquals("d", SecurityUtils.getOrDefault(Collections.emptyMap(), "k", "d"));
        assertEquals("v", SecurityUtils.getOrDefault(Collections.singletonMap("k", "v"), "k", "d"));
        assertTrue(SecurityUtils.getStackTraceString(new IllegalStateException("boom")).contains("boom"));
        assertEquals("d", SecurityUtils.getSystemProperty("no.such.property", "d"));
    }

    @Test
    public void compressionRoundTrips() throws Exception {
        // The decoding uses URL-safe Base64. The first four bytes are the little-endian length, 5
        // for "hello", and the gzip data starts at offset 4.
        byte[] all = Base64.decode(SecurityUtils.gzipBase64WithLength("hello"), Base64.URL_SAFE);
        assertEquals(5, ByteBuffer.wrap(all, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals("hello", gunzip(all, 4));
        // Non-ASCII text must survive the round trip; compressBase64 output is decoded with
        // NO_WRAP and has no length prefix.
        assertEquals("héllo", gunzip(Base64.decode(SecurityUtils.compressBase64("héllo"), Base64.NO_WRAP), 0));
        // Blank input yields an empty string instead of the compressed form of the blank.
        assertEquals("", SecurityUtils.compressBase64(" "));
    }

    @Test
    public void hiddenStringsStayHidden() {
        assertNull(SecurityUtils.getStorageDirectory());
        assertEquals("", SecurityUtils.sha1Hex("abc"));
        assertNull(SecurityUtils.sha1Hex(" "));
    }
}
