/*
 * Serialises a map with DataOutputStream in two passes: the first keeps only entries whose value
 * has a supported type, so the count written up front equals the number of entries that follow.
 * Each entry then goes out as the key in modified UTF-8, a one-byte type letter and the value in
 * DataOutput's fixed-size or length-prefixed encoding.
 */
package com.ta.utdid2.b.a;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a store's map: the entry count, then each key with a type letter (s, i, l, f, z) and its
 * value. Values of other types are left out. {@link StoreDirectory} reads the same form back.
 */
final class StoreWriter {
    static void write(Map map, OutputStream out) throws IOException {
        // Filtering first keeps the count correct: a map holding a String, a Double and a Long
        // writes count 2.
        Map kept = new HashMap();
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (type(e.getValue()) != 0)
                kept.put(e.getKey(), e.getValue());
        }
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(kept.size());
        for (Object entry : kept.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            Object value = e.getValue();
            char type = type(value);
            // Keys are cast to String, so a key of any other type throws ClassCastException
            // mid-write.
            data.writeUTF((String) e.getKey());
            data.writeByte(type);
            switch (type) {
                case 's': data.writeUTF((String) value); break;
                case 'i': data.writeInt((Integer) value); break;
                case 'l': data.writeLong((Long) value); break;
                case 'f': data.writeFloat((Float) value); break;
                default: data.writeBoolean((Boolean) value); break;
            }
        }
        // Flushes but does not close; the caller, writeToFile, closes the stream.
        data.flush();
    }

    private static char type(Object value) {
        // 0 marks an unsupported value type, which the first pass drops.
        return value instanceof String ? 's' : value instanceof Integer ? 'i' : value instanceof Long ? 'l'
                : value instanceof Float ? 'f' : value instanceof Boolean ? 'z' : 0;
    }
}
