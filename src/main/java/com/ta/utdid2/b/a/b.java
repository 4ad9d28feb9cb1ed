package com.ta.utdid2.b.a;

import java.util.Map;

/**
 * 文件存储接口: 与 SharedPreferences 相同的读取方法, 修改经由编辑器 {@link b.a} 提交.
 */
public interface b {
    /** A new editor; its changes take effect on commit. */
    a a();

    /** Whether the backing file exists. */
    boolean a_4();

    Map getAll();

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    interface a {
        a a(String key, String value);

        a a(String key, int value);

        a a(String key, long value);

        a a(String key, float value);

        a a(String key, boolean value);

        /** Removes key. */
        a a(String key);

        /** Clears every key before the other changes apply. */
        a b();

        boolean commit();
    }
}
