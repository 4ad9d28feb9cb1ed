package com.ta.utdid2.b.a;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a store's map: the entry count, then each key with a type letter (s, i, l, f, z) and its
 * value. Values of other types are left out. {@link d} reads the same form back.
 */
final class e {
    static void a(Map map, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        int count = 0;
        for (Object value : map.values()) {
            if (value instanceof String || value instanceof Integer || value instanceof Long
                    || value instanceof Float || value instanceof Boolean) {
                count++;
            }
        }
        data.writeInt(count);
        Iterator<Map.Entry> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            Object value = entry.getValue();
            if (value instanceof String) {
                data.writeUTF((String) entry.getKey());
                data.writeByte('s');
                data.writeUTF((String) value);
            } else if (value instanceof Integer) {
                data.writeUTF((String) entry.getKey());
                data.writeByte('i');
                data.writeInt((Integer) value);
            } else if (value instanceof Long) {
                data.writeUTF((String) entry.getKey());
                data.writeByte('l');
                data.writeLong((Long) value);
            } else if (value instanceof Float) {
                data.writeUTF((String) entry.getKey());
                data.writeByte('f');
                data.writeFloat((Float) value);
            } else if (value instanceof Boolean) {
                data.writeUTF((String) entry.getKey());
                data.writeByte('z');
                data.writeBoolean((Boolean) value);
            }
        }
        data.flush();
    }
}
