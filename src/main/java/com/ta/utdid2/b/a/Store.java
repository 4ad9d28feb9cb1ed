/*
 * Defines the read side of a key-value store plus an editor that batches writes until commit.
 */
package com.ta.utdid2.b.a;

import java.util.Map;

/**
 * 文件存储接口: 与 SharedPreferences 相同的读取方法, 修改经由编辑器 {@link Store.Editor} 提交.
 */
public interface Store {
    /** A new editor; its changes take effect on commit. */
    Editor edit();

    /** Whether the backing file exists. */
    boolean exists();

    Map getAll();

    /**
     * getLong and getString return the given default when the key is absent.
     */
    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    /**
     * Every put method returns the same editor, so calls chain.
     */
    interface Editor {
        Editor putString(String key, String value);

        Editor putInt(String key, int value);

        Editor putLong(String key, long value);

        Editor putFloat(String key, float value);

        Editor putBoolean(String key, boolean value);

        /** Removes key. */
        Editor remove(String key);

        /** Clears every key before the other changes apply. */
        Editor clear();

        /**
         * In StoreDirectory's FileStore this returns the outcome of writing the file; the
         * in-memory map changes even when that write fails.
         */
        boolean commit();
    }
}
