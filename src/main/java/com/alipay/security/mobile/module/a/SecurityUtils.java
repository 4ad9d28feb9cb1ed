/*
 * Static helpers for string checks, map lookups, stack-trace text, SHA-1 digests and
 * GZIP-plus-Base64 encoding, plus two reflective lookups into Android platform classes. The
 * methods share no state, and most catch every exception and fall back to null, an empty string or
 * a caller-supplied default.
 */
package com.alipay.security.mobile.module.a;

import android.os.Environment;
import android.util.Base64;

import com.alipay.security.mobile.module.a.a.HiddenStrings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class SecurityUtils {
    public static File getStorageDirectory() {
        File result = null;
        try {
            // Looks up a public no-argument method on Environment whose name comes from
            // HiddenStrings, invokes it statically and casts the result to File; any failure,
            // including a non-File result, ends in null.
            result = (File) Environment.class.getMethod(new String(HiddenStrings.toBytes(""))).invoke(null);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public static String getStackTraceString(Throwable tr) {
        StringWriter writer = new StringWriter();
        tr.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * A null map, an absent key and a key mapped to null all yield the default; a value that is
     * not a String throws ClassCastException, which is not caught here.
     */
    public static String getOrDefault(Map map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        String value = (String) map.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * True for null, for the empty string and for strings of only whitespace, so three spaces are
     * blank but " a " is not.
     */
    public static boolean isBlank(String str) {
        if (str != null) {
            int strLen = str.length();
            if (strLen == 0) {
                return true;
            }
            for (int i = 0; i < strLen; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isEqual(String str, String str2) {
        return str == null ? str2 == null : str.equals(str2);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Calls SystemProperties.get(key, default) through reflection; failing to find or
            // invoke it returns defaultValue.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isPrintable(String str) {
        // Bytes come from the default charset and are signed, so only 0–31 and 127 reject the
        // string; with UTF-8, "é" gives -61 and -87 and counts as printable. A null argument
        // throws.
        for (byte c : str.getBytes()) {
            if (c >= 0 && c <= 31) {
                return false;
            }
            if (c >= 127) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String sha1Hex(String str) {
        String output = null;
        try {
            // Blank input or any exception leaves output null; otherwise each of the 20 SHA-1
            // digest bytes of the UTF-8 text is passed through String.format and appended.
            if (!isBlank(str)) {
                MessageDigest sha = MessageDigest.getInstance("SHA-1");
                sha.update(str.getBytes("UTF-8"));
                byte[] sha1Digest = sha.digest();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < sha1Digest.length; i++) {
                    builder.append(String.format("", sha1Digest[i]));
                }
                output = builder.toString();
            }
        } catch (Exception e) {
        }
        return output;
    }

    public static String gzipBase64WithLength(String data) {
        try {
            // The four-byte little-endian header holds data.length(), a count of chars rather than
            // UTF-8 bytes; "abc" gives 03 00 00 00, followed by the GZIP bytes.
            byte[] head = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length()).array();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length());
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(data.getBytes("UTF-8"));
            // Closing the GZIP stream writes its trailer into bos, so it must come before
            // toByteArray is read.
            gos.close();
            bos.close();
            byte[] all = new byte[(bos.toByteArray().length + 4)];
            System.arraycopy(head, 0, all, 0, 4);
            System.arraycopy(bos.toByteArray(), 0, all, 4, bos.toByteArray().length);
            // URL_SAFE uses '-' and '_' in place of '+' and '/'; any exception, including a null
            // data, returns an empty string.
            return Base64.encodeToString(all, Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }

    public static String compressBase64(String str) {
        if (isBlank(str)) {
            return "";
        }
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("utf-8"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            byte[] buffer = new byte[1024];
            // Copies the UTF-8 bytes into the GZIP stream in chunks of up to 1024 until read
            // returns -1.
            while (true) {
                int offset = in.read(buffer, 0, 1024);
                if (offset == -1) {
                    break;
                }
                gzip.write(buffer, 0, offset);
            }
            gzip.flush();
            // close completes the GZIP trailer before the bytes are taken; NO_WRAP keeps the
            // Base64 text on one line.
            gzip.close();
            byte[] compressedData = out.toByteArray();
            out.flush();
            out.close();
            in.close();
            return new String(Base64.encode(compressedData, Base64.NO_WRAP));
        } catch (Exception e) {
            return "";
        }
    }
}
