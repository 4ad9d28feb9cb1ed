package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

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
    /**
     * a is the preference name and b the external directory name. d means external storage is
     * readable and e means it is writable: "mounted" sets both, "mounted_ro" sets only d.
     */
    private String a = "";
    private String b = "";
    private boolean c = false;
    private boolean d = false;
    private boolean e = false;
    private SharedPreferences a_4 = null;
    private b a_5 = null;
    private SharedPreferences.Editor a_6 = null;
    private b.a a_7 = null;
    private Context mContext = null;
    private d a_8 = null;
    private boolean f_3 = false;

    /**
     * A null context leaves a_4 null and skips the external copy. An empty dirName also skips the
     * external copy.
     */
    public c(Context context, String dirName, String name, boolean enabled, boolean preferLocal) {
        long t = 0;
        long t2 = 0;
        long externalT = 0;

        this.c = enabled;
        this.f_3 = preferLocal;
        this.a = name;
        this.b = dirName;
        mContext = context;

        if (context != null) {
            a_4 = context.getSharedPreferences(name, 0);
            t = a_4.getLong("t", 0);
        }

        String state = null;

        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any state other than "mounted" or "mounted_ro", or a failed query, disables external
        // storage.
        if (!f.isEmpty(state)) {
            if (state.equals("mounted")) {
                this.d = this.e = true;
            } else if (state.equals("mounted_ro")) {
                this.d = true;
                this.e = false;
            } else {
                this.d = this.e = false;
            }
        } else {
            this.d = this.e = false;
        }
        if (this.d || this.e) {
            if (context != null && !f.isEmpty(dirName)) {
                a_8 = a(dirName);
                if (a_8 != null) {
                    try {
                        a_5 = a_8.a(name, 0);
                        externalT = a_5.getLong("t", 0);

                        // do/while(false) lets each case break out after exactly one copy.
                        do {
                            if (!this.f_3) {
                                // Without preferLocal, the newer "t" wins and a tie keeps local.
                                // Example: local t=2000 and external t=1000 copy local over
                                // external.
                                if (t > externalT) {
                                    // 以本地数据为准
                                    a(a_4, a_5);
                                    // Reopen the store so the field reflects what was just
                                    // written.
                                    a_5 = a_8.a(name, 0);

                                    break;
                                } else if (t < externalT) {
                                    // 以外部存储数据为准
                                    a(a_5, a_4);
                                    // Local preferences were cleared and refilled, so reload them.
                                    a_4 = mContext.getSharedPreferences(name, 0);

                                    break;
                                } else if (t == externalT) {
                                    // 以本地数据为准
                                    a(a_4, a_5);
                                    a_5 = a_8.a(name, 0);

                                    break;
                                } else {
                                    break;
                                }
                            } else {
                                // With preferLocal, "t2" is compared instead, and the smaller
                                // non-zero value wins, with 0 meaning absent. Example: local 100
                                // and external 200 keep local; local 0 and external 200 take
                                // external.
                                t = a_4.getLong("t2", 0);
                                t2 = a_5.getLong("t2", 0);
                                externalT = t2;

                                if (t < t2 && t > 0) {
                                    // 以本地数据为准
                                    a(a_4, a_5);
                                    a_5 = a_8.a(name, 0);

                                    break;
                                } else if (t > t2 && t2 > 0) {
                                    // 以外部存储数据为准
                                    a(a_5, a_4);
                                    a_4 = mContext.getSharedPreferences(name, 0);

                                    break;
                                } else if (t == 0 && t2 > 0) {
                                    // 以外部存储数据为准
                                    a(a_5, a_4);
                                    a_4 = mContext.getSharedPreferences(name, 0);

                                    break;
                                } else if (t2 == 0 && t > 0) {
                                    // 以本地数据为准
                                    a(a_4, a_5);
                                    a_5 = a_8.a(name, 0);

                                    break;
                                } else if (t == t2) {
                                    // 以本地数据为准
                                    a(a_4, a_5);
                                    a_5 = a_8.a(name, 0);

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
        // Stamps "t2" with the current time. With preferLocal, this happens only when both copies
        // lack it, so the first stamp survives, and that is why the older "t2" wins above. Without
        // an external store, externalT stays 0.
        if (t != externalT || t == 0 && externalT == 0) {
            t2 = System.currentTimeMillis();

            if (!f_3 || f_3 && t == 0 && externalT == 0) {
                if (a_4 != null) {
                    SharedPreferences.Editor editor = a_4.edit();
                    editor.putLong("t2", t2);
                    editor.commit();
                }
                try {
                    if (a_5 != null) {
                        b.a editor = a_5.a();
                        editor.a("t2", t2);
                        editor.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Also caches the result in a_8, which commit reuses to reopen the store.
     */
    private d a(String dirName) {
        File externalDir = a_4(dirName);
        if (externalDir != null) {
            a_8 = new d(externalDir.getAbsolutePath());
            return a_8;
        }
        return null;
    }

    /**
     * Returns null only when the storage root is null. The result of mkdirs is not checked, so the
     * directory may still be absent.
     */
    private File a_4(String dirName) {
        File dir = null;
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            String pathString = String.format("%s%s%s", root.getAbsolutePath(), File.separator, dirName);
            dir = new File(pathString);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Copies local data to external storage. Only String, Integer, Long, Float and Boolean values
     * are copied; other types are dropped. The write is committed once at the end.
     */
    private void a(SharedPreferences pref, b store) {
        String key = null;
        Object value = null;

        if (pref != null && store != null) {
            b.a editor = store.a();
            if (editor != null) {
                editor.b();
                Iterator<? extends Map.Entry<String, ?>> iter = pref.getAll().entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry<String, ?> entry = iter.next();
                    key = entry.getKey();
                    value = entry.getValue();

                    if(value instanceof String) {
                        editor.a(key, (String)value);
                    } else if(value instanceof Integer) {
                        editor.a(key, ((Integer)value).intValue());
                    } else if(value instanceof Long) {
                        editor.a(key, ((Long)value).longValue());
                    } else if(value instanceof Float) {
                        editor.a(key,  ((Float)value).floatValue());
                    } else if(value instanceof Boolean) {
                        editor.a(key, ((Boolean)value).booleanValue());
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Copies external data to local. Local is cleared first, so keys missing from external are
     * removed.
     */
    private void a(b store, SharedPreferences pref) {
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
     * Editors are created lazily. The external editor is created only when storage is writable.
     */
    private void b() {
        if (a_6 == null && a_4 != null) {
            a_6 = a_4.edit();
        }
        if (e && a_7 == null && a_5 != null) {
            a_7 = a_5.a();
        }

        // Recreates the external file if it was deleted meanwhile.
        b_4();
    }

    /**
     * 只是保证 external 文件已经创建了
     * @return external 文件是否存在
     */
    private boolean b_4() {
        // If the file is missing, commit also flushes any pending local edits. A getString call
        // can therefore save unsaved changes.
        boolean result = false;

        if (a_5 != null) {
            result = a_5.a_4();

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
        long updateTime = System.currentTimeMillis();
        boolean result = true;
        String state = null;

        if(a_6 != null) {
            // "t" is stamped only without preferLocal. This is why callers may not write "t"
            // themselves.
            if (!f_3 && a_4 != null) {
                a_6.putLong("t", updateTime);
            }
            result = a_6.commit();
        }

        if (a_4 != null && mContext != null) {
            a_4 = mContext.getSharedPreferences(a, 0);
        }

        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!f.isEmpty(state)) {
            if (state.equals("mounted")) {
                // External storage mounted after construction is opened here and filled from the
                // local data just committed. A failure on this path does not change result.
                if (a_5 == null) {
                    d fileStore = a(b);

                    if (fileStore != null) {
                        a_5 = fileStore.a(a, 0);
                        a(a_4, a_5);
                        a_7 = a_5.a();
                    }
                }
                else if (a_7 != null && !a_7.commit()) {
                    result = false;
                }
            }
            // && binds tighter than ||, so this reads as mounted, or read-only with a_5 already
            // open.
            if (state.equals("mounted") || state.equals("mounted_ro") && a_5 != null) {
                try {
                    if (a_8 != null) {
                        a_5 = a_8.a(a, 0);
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
        // A non-empty local value wins. An empty local string counts as missing and falls back to
        // external. A missing key gives "".
        b_4();
        if(a_4 != null) {
            String result = a_4.getString(key, "");
            if (!f.isEmpty(result)) {
                return result;
            }
        }
        if (a_5 != null) {
            return a_5.getString(key, "");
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
        // Empty keys and "t" are ignored, because "t" is reserved for the commit timestamp.
        if (!f.isEmpty(key) && !key.equals("t")) {
            b();
            if (a_6 != null) {
                a_6.putString(key, value);
            }
            if (a_7 != null) {
                a_7.a(key, value);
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
        // Same reserved-key rule as putString.
        if (!f.isEmpty(key) && !key.equals("t")) {
            b();
            if (a_6 != null) {
                a_6.remove(key);
            }
            if (a_7 != null) {
                a_7.a(key);
            }
        }
    }
}
