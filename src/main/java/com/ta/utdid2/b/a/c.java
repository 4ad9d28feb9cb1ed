/*
 * Keeps one set of preferences in two places, an app-private SharedPreferences file called name
 * and a Store file under the external directory dirName, and keeps them in step. The constructor
 * compares timestamps held in both copies and overwrites one side wholesale with the other.
 * putString and remove stage a change in both editors, commit writes it out and reopens the
 * external store, and getString reads the local copy first with the external one as fallback. With
 * preferLocal the constructor reconciles on the "t2" stamp instead of "t", and commit stops
 * writing "t".
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * 镜像 Preferences，指同时把数据保存在 ApplicationContext 下的 SharedPreference 和 ExternalStorage 中。
 * <p>
 * {@link #putString(String, String)}, {@link #remove(String)} 等方法只修改编辑器,
 * 需要调用 {@link #commit()} 方法才会保存.
 */
public class c {
    private String name = "";
    private String dirName = "";
    private boolean enabled = false;
    /** "mounted" makes external storage readable and writable, "mounted_ro" only readable. */
    private boolean readable = false;
    /**
     * Set only by the constructor from the mount state; ensureEditors creates the external editor
     * only when this is true, so a read-only mount gets no staged writes.
     */
    private boolean writable = false;
    private SharedPreferences localPrefs = null;
    private Store externalStore = null;
    private SharedPreferences.Editor localEditor = null;
    private Store.Editor externalEditor = null;
    private Context mContext = null;
    private StoreDirectory storeDirectory = null;
    /**
     * When true, reconciliation uses "t2" instead of "t", and commit no longer stamps "t".
     */
    private boolean preferLocal = false;

    /**
     * A null context leaves localPrefs null and skips the external copy. An empty dirName also
     * skips the external copy.
     */
    public c(Context context, String dirName, String name, boolean enabled, boolean preferLocal) {
        // t and externalT first hold the "t" stamps of the local and external copies, or in
        // preferLocal mode their "t2" stamps; each stays 0 when its side is absent.
        long t = 0;
        long t2 = 0;
        long externalT = 0;

        this.enabled = enabled;
        this.preferLocal = preferLocal;
        this.name = name;
        this.dirName = dirName;
        mContext = context;

        if (context != null) {
            localPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            t = localPrefs.getLong("t", 0);
        }

        String state = null;

        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any state other than "mounted" or "mounted_ro", or a failed query, leaves both flags
        // false and skips the external copy.
        if (!StringUtils.isEmpty(state)) {
            if (state.equals("mounted")) {
                this.readable = this.writable = true;
            } else if (state.equals("mounted_ro")) {
                this.readable = true;
                this.writable = false;
            } else {
                this.readable = this.writable = false;
            }
        } else {
            this.readable = this.writable = false;
        }
        if (this.readable || this.writable) {
            if (context != null && !StringUtils.isEmpty(dirName)) {
                storeDirectory = openStoreDirectory(dirName);
                if (storeDirectory != null) {
                    try {
                        externalStore = storeDirectory.open(name, 0);
                        externalT = externalStore.getLong("t", 0);

                        // The do-while(false) runs once and only gives the branches a common break
                        // target.
                        do {
                            // Without preferLocal the copy with the larger "t", the last commit
                            // time, wins and a tie goes to local; the copy carries "t" across, so
                            // both sides end equal. Example: local 5000 and external 3000 copy
                            // local over external.
                            if (!this.preferLocal) {
                                if (t > externalT) {
                                    // 以本地数据为准
                                    copyToExternal(localPrefs, externalStore);
                                    // Opened again after the rewrite; later reads and edits go
                                    // through this new instance.
                                    externalStore = storeDirectory.open(name, 0);

                                    break;
                                } else if (t < externalT) {
                                    // 以外部存储数据为准
                                    copyToLocal(externalStore, localPrefs);
                                    localPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);

                                    break;
                                } else if (t == externalT) {
                                    // 以本地数据为准
                                    copyToExternal(localPrefs, externalStore);
                                    externalStore = storeDirectory.open(name, 0);

                                    break;
                                } else {
                                    break;
                                }
                            } else {
                                // Here "t2" is written only when neither side has one, so it marks
                                // when the data was first created. The smaller nonzero stamp wins,
                                // e.g. local 1000 and external 2000 copy local over external; a
                                // zero stamp loses to a nonzero one, and a tie goes to local.
                                t = localPrefs.getLong("t2", 0);
                                t2 = externalStore.getLong("t2", 0);
                                externalT = t2;

                                if (t < t2 && t > 0) {
                                    // 以本地数据为准
                                    copyToExternal(localPrefs, externalStore);
                                    externalStore = storeDirectory.open(name, 0);

                                    break;
                                } else if (t > t2 && t2 > 0) {
                                    // 以外部存储数据为准
                                    copyToLocal(externalStore, localPrefs);
                                    localPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);

                                    break;
                                } else if (t == 0 && t2 > 0) {
                                    // 以外部存储数据为准
                                    copyToLocal(externalStore, localPrefs);
                                    localPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);

                                    break;
                                } else if (t2 == 0 && t > 0) {
                                    // 以本地数据为准
                                    copyToExternal(localPrefs, externalStore);
                                    externalStore = storeDirectory.open(name, 0);

                                    break;
                                } else if (t == t2) {
                                    // 以本地数据为准
                                    copyToExternal(localPrefs, externalStore);
                                    externalStore = storeDirectory.open(name, 0);

                                    break;
                                } else {
                                    break;
                                }
                            }
                        } while(false);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        // Uses the stamps from before any copy. Without preferLocal a fresh "t2" goes to both
        // sides whenever they differed or both were 0, e.g. local 5000 and external 3000; with
        // preferLocal only when neither had a "t2", so an existing creation stamp is kept.
        if (t != externalT || t == 0 && externalT == 0) {
            t2 = System.currentTimeMillis();

            if (!preferLocal || preferLocal && t == 0 && externalT == 0) {
                if (localPrefs != null) {
                    SharedPreferences.Editor editor = localPrefs.edit();
                    editor.putLong("t2", t2);
                    editor.commit();
                }
                try {
                    if (externalStore != null) {
                        Store.Editor editor = externalStore.edit();
                        editor.putLong("t2", t2);
                        editor.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Also caches the result in storeDirectory, which commit reuses to reopen the store.
     */
    private StoreDirectory openStoreDirectory(String dirName) {
        File externalDir = externalDir(dirName);
        if (externalDir != null) {
            storeDirectory = new StoreDirectory(externalDir.getAbsolutePath());
            return storeDirectory;
        }
        return null;
    }

    private File externalDir(String dirName) {
        File dir = null;
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            // Joins root, separator and dirName, e.g. root /mnt/sdcard and dirName cache give
            // /mnt/sdcard/cache; missing folders are created, and the File is returned whether or
            // not mkdirs succeeded.
            String pathString = String.format("%s%s%s", root.getAbsolutePath(), File.separator, dirName);
            dir = new File(pathString);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Replaces the store's whole content with the preferences: the target is cleared first, then
     * each String, Integer, Long, Float or Boolean entry is copied, including the "t" and "t2"
     * stamps, while entries of other types are not carried over. Does nothing when either side or
     * the editor is null.
     */
    private void copyToExternal(SharedPreferences pref, Store store) {
        String key = null;
        Object value = null;

        if (pref != null && store != null) {
            Store.Editor editor = store.edit();
            if (editor != null) {
                editor.clear();
                Iterator<? extends Map.Entry<String, ?>> iter = pref.getAll().entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry<String, ?> entry = iter.next();
                    key = entry.getKey();
                    value = entry.getValue();

                    if(value instanceof String) {
                        editor.putString(key, (String)value);
                    } else if(value instanceof Integer) {
                        editor.putInt(key, ((Integer)value).intValue());
                    } else if(value instanceof Long) {
                        editor.putLong(key, ((Long)value).longValue());
                    } else if(value instanceof Float) {
                        editor.putFloat(key,  ((Float)value).floatValue());
                    } else if(value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean)value).booleanValue());
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Mirror of copyToExternal in the other direction, with the same clear-then-copy rule and the
     * same five value types.
     */
    private void copyToLocal(Store store, SharedPreferences pref) {
        if (store != null && pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.clear();
                Iterator<Map.Entry<String, ?>> iter = store.getAll().entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry<String, ?> entry = iter.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if(value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if(value instanceof Integer) {
                        editor.putInt(key, ((Integer) value).intValue());
                    } else if(value instanceof Long) {
                        editor.putLong(key, ((Long) value).longValue());
                    } else if(value instanceof Float) {
                        editor.putFloat(key, ((Float) value).floatValue());
                    } else if(value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean) value).booleanValue());
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Editors are created lazily and kept across commits, so staged changes accumulate in the same
     * editor objects.
     */
    private void ensureEditors() {
        if (localEditor == null && localPrefs != null) {
            localEditor = localPrefs.edit();
        }
        if (writable && externalEditor == null && externalStore != null) {
            externalEditor = externalStore.edit();
        }

        // If the external file is missing this commits, which also writes out whatever earlier
        // putString or remove calls had staged.
        ensureExternalFile();
    }

    /**
     * 只是保证 external 文件已经创建了
     * @return external 文件是否存在
     */
    private boolean ensureExternalFile() {
        boolean result = false;

        // With no external store the method returns false without committing.
        if (externalStore != null) {
            result = externalStore.exists();

            if (!result) {
                commit();
            }
        }

        return result;
    }

    /**
     * 保存对 Preferences 数据的所有修改
     * @return true 保存成功 <br>
     *         false 保存失败
     */
    public boolean commit() {
        // One timestamp for this commit, written into "t" unless preferLocal is set.
        long updateTime = System.currentTimeMillis();
        boolean result = true;
        String state = null;

        if(localEditor != null) {
            if (!preferLocal && localPrefs != null) {
                localEditor.putLong("t", updateTime);
            }
            // result reflects the local commit; with no local editor it stays true.
            result = localEditor.commit();
        }

        // Fetched again from the context so later reads go through the current preferences object.
        if (localPrefs != null && mContext != null) {
            localPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(state)) {
            if (state.equals("mounted")) {
                // External storage mounted after construction is opened here and filled from the
                // local data just committed. A failure on this path does not change result.
                if (externalStore == null) {
                    StoreDirectory fileStore = openStoreDirectory(dirName);

                    if (fileStore != null) {
                        externalStore = fileStore.open(name, 0);
                        copyToExternal(localPrefs, externalStore);
                        externalEditor = externalStore.edit();
                    }
                }
                else if (externalEditor != null && !externalEditor.commit()) {
                    // Only a failing external commit on a mounted volume with an existing store
                    // turns result false.
                    result = false;
                }
            }
            // && binds tighter than ||, so this reads as mounted, or read-only with externalStore already
            // open.
            if (state.equals("mounted") || state.equals("mounted_ro") && externalStore != null) {
                // The store is reopened from storeDirectory after every commit so reads use a
                // fresh instance; failures here are ignored.
                try {
                    if (storeDirectory != null) {
                        externalStore = storeDirectory.open(name, 0);
                    }
                } catch (Exception ignore) {
                }
            }
        }

        return result;
    }

    /**
     *  获取字符串值, 将会返回 Local Storage 或者 External Storage 中的数据
     *
     * @param key
     *            键
     * @return 值
     */
    public String getString(String key) {
        // Before reading, a missing external file is created by committing.
        ensureExternalFile();
        if(localPrefs != null) {
            // An empty local value, whether missing or stored as "", falls through to the external
            // copy; if neither has one the result is "".
            String result = localPrefs.getString(key, "");
            if (!StringUtils.isEmpty(result)) {
                return result;
            }
        }
        if (externalStore != null) {
            return externalStore.getString(key, "");
        }
        return "";
    }

    /**
     * 存储字符串值, 将会在 Local Storage 或者 External Storage 中同时操作
     *
     * @param key
     *            键
     * @param value
     *            值
     */
    public void putString(String key, String value) {
        // Empty keys and "t" are refused, which keeps callers from overwriting the commit
        // timestamp used for reconciliation; the value reaches storage only on commit.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            ensureEditors();
            if (localEditor != null) {
                localEditor.putString(key, value);
            }
            if (externalEditor != null) {
                externalEditor.putString(key, value);
            }
        }
    }

    /**
     * 删除指定键对应的值, 将会在 Local Storage 或者 External Storage 中同时操作
     *
     * @param key
     *            键
     */
    public void remove(String key) {
        // Same key rules as putString; the removal is staged in both editors and applied on
        // commit.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            ensureEditors();
            if (localEditor != null) {
                localEditor.remove(key);
            }
            if (externalEditor != null) {
                externalEditor.remove(key);
            }
        }
    }
}
