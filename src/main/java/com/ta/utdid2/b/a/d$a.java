package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 基于文件的存储实现, 数据保存在文件中
 */
final class d$a implements b {
    private static final Object c = new Object();

    /**
     * b is the data file and c_4 the file returned by d.a(file), used as a backup during writes.
     */
    private final File b;
    private final File c_4;
    private final int b_4;
    private boolean g = false;
    Map a;
    WeakHashMap a_4;

    d$a(File file, int mode, Map data) {
        this.b = file;
        this.c_4 = d.a(file);
        this.b_4 = mode;
        // Null data starts an empty map.
        this.a = (data == null ? new HashMap() : data);
        this.a_4 = new WeakHashMap();
    }

    /**
     * On failure, only the direct parent is created, with mkdir rather than mkdirs, and the open
     * is retried once. Returns null if that fails.
     */
    private FileOutputStream a(File file) {
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            File parent = file.getParentFile();
            if (!parent.mkdir()) {
                return null;
            }
            try {
                FileOutputStream stream = new FileOutputStream(file);
                return stream;
            } catch (FileNotFoundException ignore) {
            }
        }
        return null;
    }

    /**
     * An existing data file is renamed to the backup, or deleted if a backup already exists, so
     * the last good copy survives. A failed write deletes the partial data file. The backup is
     * removed only after success.
     */
    final boolean d() {
        if (this.b.exists()) {
            if (!this.c_4.exists()) {
                if (!this.b.renameTo(this.c_4)) {
                    return false;
                }
            } else {
                this.b.delete();
            }
        }
        try {
            FileOutputStream stream = a(this.b);
            if (stream == null) {
                return false;
            }
            e.a(this.a, stream);
            stream.close();
            this.c_4.delete();
            return true;
        } catch (Exception e) {
            if (this.b.exists()) {
                this.b.delete();
            }
        }
        return false;
    }

    @Override
    public final b$a a() {
        return new d$a$a(this);
    }

    /**
     * Null data is ignored and the previous map kept.
     */
    public final void a(Map data) {
        if (data != null) {
            synchronized (this) {
                this.a = data;
                return;
            }
        }
    }

    public final void a(boolean changed) {
        synchronized (this) {
            this.g = changed;
            return;
        }
    }

    @Override
    public final boolean a_4() {
        // Checks a fresh File on the same path. Returns false when b is null.
        return (this.b != null) && (new File(this.b.getAbsolutePath()).exists());
    }

    public final boolean c() {
        synchronized (this) {
            return this.g;
        }
    }

    @Override
    public final Map getAll() {
        synchronized (this) {
            return new HashMap(this.a);
        }
    }

    @Override
    public final long getLong(String key, long defValue) {
        synchronized (this) {
            // A non-Long value under key throws ClassCastException rather than returning defValue.
            Long value = (Long) this.a.get(key);
            return value != null ? value.longValue() : defValue;
        }
    }

    @Override
    public final String getString(String key, String defValue) {
        synchronized (this) {
            // Same as getLong: a non-String value throws ClassCastException.
            String value = (String) this.a.get(key);
            return value == null ? defValue : value;
        }
    }
}
