package com.ta.utdid2.b.a;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 外部存储目录下的文件存储: 每个名字一个文件, 写入时保留备份文件直到写入成功.
 */
public class d {
    private final File dir;

    public d(String path) {
        this.dir = new File(path);
    }

    /**
     * The backup kept beside file while it is rewritten.
     */
    static File a(File file) {
        return new File(file.getPath() + ".bak");
    }

    /**
     * Opens the store called name. A backup left by an unfinished write replaces the data file
     * first; an unreadable file gives an empty store.
     */
    public b a(String name, int mode) {
        File file = new File(this.dir, name + ".xml");
        File backup = a(file);
        if (backup.exists()) {
            file.delete();
            backup.renameTo(file);
        }
        Map data = null;
        if (file.exists()) {
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    data = new HashMap();
                    for (int n = in.readInt(); n > 0; n--) {
                        String key = in.readUTF();
                        switch (in.readByte()) {
                            case 's': data.put(key, in.readUTF()); break;
                            case 'i': data.put(key, in.readInt()); break;
                            case 'l': data.put(key, in.readLong()); break;
                            case 'f': data.put(key, in.readFloat()); break;
                            default: data.put(key, in.readBoolean()); break;
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                data = null;
            }
        }
        return new a(file, mode, data);
    }

    /**
     * 基于文件的存储实现, 数据保存在文件中
     */
    static final class a implements b {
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

        a(File file, int mode, Map data) {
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
            FileOutputStream stream = null;
            try {
                stream = a(this.b);
                if (stream == null) {
                    return false;
                }
                e.a(this.a, stream);
                stream.close();
                this.c_4.delete();
                return true;
            } catch (Exception e) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignore) {
                    }
                }
                if (this.b.exists()) {
                    this.b.delete();
                }
            }
            return false;
        }

        /**
         * The editor keeps its changes apart until commit, which applies them to the map and writes
         * the file.
         */
        @Override
        public final b.a a() {
            return new b.a() {
                private final Map changes = new HashMap();
                private boolean clear = false;

                public b.a a(String key, String value) {
                    return put(key, value);
                }

                public b.a a(String key, int value) {
                    return put(key, value);
                }

                public b.a a(String key, long value) {
                    return put(key, value);
                }

                public b.a a(String key, float value) {
                    return put(key, value);
                }

                public b.a a(String key, boolean value) {
                    return put(key, value);
                }

                public b.a a(String key) {
                    return put(key, null);
                }

                public b.a b() {
                    synchronized (this) {
                        clear = true;
                        return this;
                    }
                }

                private b.a put(String key, Object value) {
                    synchronized (this) {
                        changes.put(key, value);
                        return this;
                    }
                }

                public boolean commit() {
                    synchronized (d.a.this) {
                        synchronized (this) {
                            if (clear) {
                                d.a.this.a.clear();
                                clear = false;
                            }
                            for (Object entry : changes.entrySet()) {
                                Map.Entry change = (Map.Entry) entry;
                                if (change.getValue() == null) {
                                    d.a.this.a.remove(change.getKey());
                                } else {
                                    d.a.this.a.put(change.getKey(), change.getValue());
                                }
                            }
                            changes.clear();
                        }
                        d.a.this.a(true);
                        return d();
                    }
                }
            };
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
}
