/*
 * Keeps small typed key-value maps in binary files under one directory, one name.xml per store.
 * open first recovers from an interrupted write by restoring the .bak copy, then reads entries in
 * the form StoreWriter produces and wraps them in a FileStore. Reads go to that store's in-memory
 * map; edits collect in an editor, and commit merges them into the map and rewrites the whole file
 * through writeToFile. writeToFile keeps the previous file as the backup until the new one is
 * written and closed, which is what makes open's recovery step work.
 */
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
public class StoreDirectory {
    private final File dir;

    /**
     * The directory is not created here; openOutput creates it on the first write if it is
     * missing.
     */
    public StoreDirectory(String path) {
        this.dir = new File(path);
    }

    /**
     * The backup kept beside file while it is rewritten.
     */
    static File backupOf(File file) {
        // For example store.xml gets store.xml.bak beside it.
        return new File(file.getPath() + ".bak");
    }

    /**
     * Opens the store called name. A backup left by an unfinished write replaces the data file
     * first; an unreadable file gives an empty store.
     */
    public Store open(String name, int mode) {
        // The file holds the binary form StoreWriter writes, not XML text.
        File file = new File(this.dir, name + ".xml");
        File backup = backupOf(file);
        // A leftover backup means the last write did not finish, so the possibly partial data file
        // is dropped and the backup put back before reading.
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
                    // The entry count comes first; zero or a negative count gives an empty map.
                    for (int n = in.readInt(); n > 0; n--) {
                        String key = in.readUTF();
                        // Type letters match StoreWriter's: s string, i int, l long, f float, and
                        // any other letter, z included, reads a boolean.
                        switch (in.readByte()) {
                            case 's': data.put(key, in.readUTF()); break;
                            case 'i': data.put(key, in.readInt()); break;
                            case 'l': data.put(key, in.readLong()); break;
                            case 'f': data.put(key, in.readFloat()); break;
                            default: data.put(key, in.readBoolean()); break;
                        }
                    }
                } finally {
                    // Closing in finally releases the file even when a read fails part way.
                    in.close();
                }
            } catch (Exception e) {
                // Any read error, such as a truncated file, discards everything read so far and
                // the store starts empty; the file itself is replaced by the next successful
                // commit.
                data = null;
            }
        }
        // The FileStore keeps this path, so its commits rewrite the same name.xml that was just
        // read.
        return new FileStore(file, mode, data);
    }

    /**
     * 基于文件的存储实现, 数据保存在文件中
     */
    static final class FileStore implements Store {
        private static final Object LOCK = new Object();

        /**
         * The backup file is the one backupOf(file) returns, used during writes.
         */
        private final File file;
        private final File backupFile;
        private final int mode;
        private boolean changed = false;
        /**
         * The live map that getters read and commit changes; both synchronize on the FileStore
         * while touching it.
         */
        Map map;
        WeakHashMap weakMap;

        FileStore(File file, int mode, Map data) {
            this.file = file;
            // Derived from the same helper as open, so a backup left by a failed write is the one
            // open restores.
            this.backupFile = backupOf(file);
            this.mode = mode;
            // Null data starts an empty map.
            this.map = (data == null ? new HashMap() : data);
            this.weakMap = new WeakHashMap();
        }

        /**
         * On failure, only the direct parent is created, with mkdir rather than mkdirs, and the open
         * is retried once. Returns null if that fails.
         */
        private FileOutputStream openOutput(File file) {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                File parent = file.getParentFile();
                // mkdir also returns false when the parent already exists, so a file that fails to
                // open for another reason, such as permissions, is not retried.
                if (!parent.mkdir()) {
                    return null;
                }
                try {
                    return new FileOutputStream(file);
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
        final boolean writeToFile() {
            if (this.file.exists()) {
                if (!this.backupFile.exists()) {
                    // A failed rename leaves both files as they were and returns false, so the
                    // change lives only in memory until a later commit succeeds.
                    if (!this.file.renameTo(this.backupFile)) {
                        return false;
                    }
                } else {
                    // An existing backup is the older good copy, so the current file is the one
                    // discarded.
                    this.file.delete();
                }
            }
            FileOutputStream stream = null;
            try {
                stream = openOutput(this.file);
                if (stream == null) {
                    return false;
                }
                // The whole map is written every time, not just the changed keys.
                StoreWriter.write(this.map, stream);
                // Closed before the backup is deleted, so the backup outlives any write that has
                // not completed.
                stream.close();
                this.backupFile.delete();
                return true;
            } catch (Exception e) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignore) {
                    }
                }
                if (this.file.exists()) {
                    // Removing the partial file means the next open restores the backup instead of
                    // reading a broken file.
                    this.file.delete();
                }
            }
            return false;
        }

        /**
         * The editor keeps its changes apart until commit, which applies them to the map and writes
         * the file.
         */
        @Override
        public final Store.Editor edit() {
            return new Store.Editor() {
                // Pending changes keyed by name; a null value marks a removal.
                private final Map changes = new HashMap();
                // clear applies before the pending puts at commit, whatever order they were called
                // in: both clear then putString and putString then clear keep the new value.
                private boolean clear = false;

                public Store.Editor putString(String key, String value) {
                    return put(key, value);
                }

                public Store.Editor putInt(String key, int value) {
                    return put(key, value);
                }

                public Store.Editor putLong(String key, long value) {
                    return put(key, value);
                }

                public Store.Editor putFloat(String key, float value) {
                    return put(key, value);
                }

                public Store.Editor putBoolean(String key, boolean value) {
                    return put(key, value);
                }

                public Store.Editor remove(String key) {
                    // remove stores null, and so does putString with a null value, so both delete
                    // the key at commit.
                    return put(key, null);
                }

                public Store.Editor clear() {
                    // Each editor locks on itself, so one editor can be filled from several
                    // threads.
                    synchronized (this) {
                        clear = true;
                        return this;
                    }
                }

                private Store.Editor put(String key, Object value) {
                    synchronized (this) {
                        changes.put(key, value);
                        return this;
                    }
                }

                public boolean commit() {
                    // The store is locked first, then the editor; the store lock also keeps the
                    // getters out while the map is being changed.
                    synchronized (FileStore.this) {
                        synchronized (this) {
                            if (clear) {
                                FileStore.this.map.clear();
                                clear = false;
                            }
                            for (Object entry : changes.entrySet()) {
                                Map.Entry change = (Map.Entry) entry;
                                if (change.getValue() == null) {
                                    FileStore.this.map.remove(change.getKey());
                                } else {
                                    FileStore.this.map.put(change.getKey(), change.getValue());
                                }
                            }
                            // Cleared so a second commit of the same editor rewrites the file
                            // without applying old changes again.
                            changes.clear();
                        }
                        // Set on every commit, even one with no edits, and left true when the
                        // write then fails.
                        FileStore.this.setChanged(true);
                        return writeToFile();
                    }
                }
            };
        }

        /**
         * Null data is ignored and the previous map kept.
         */
        public final void setMap(Map data) {
            // A non-null map replaces the live one by reference, so later changes the caller makes
            // to it show through.
            if (data != null) {
                synchronized (this) {
                    this.map = data;
                    return;
                }
            }
        }

        public final void setChanged(boolean changed) {
            synchronized (this) {
                this.changed = changed;
                return;
            }
        }

        @Override
        public final boolean exists() {
            // Checks a fresh File on the same path. Returns false when file is null.
            return (this.file != null) && (new File(this.file.getAbsolutePath()).exists());
        }

        public final boolean hasChanged() {
            synchronized (this) {
                return this.changed;
            }
        }

        @Override
        public final Map getAll() {
            synchronized (this) {
                // A shallow copy taken under the lock, so callers can change it without touching
                // the store.
                return new HashMap(this.map);
            }
        }

        @Override
        public final long getLong(String key, long defValue) {
            synchronized (this) {
                // A non-Long value under key throws ClassCastException rather than returning defValue.
                Long value = (Long) this.map.get(key);
                return value != null ? value.longValue() : defValue;
            }
        }

        @Override
        public final String getString(String key, String defValue) {
            synchronized (this) {
                // Same as getLong: a non-String value throws ClassCastException.
                String value = (String) this.map.get(key);
                return value == null ? defValue : value;
            }
        }
    }
}
