/*
 * Checks a preference store that keeps each value both in the app's own SharedPreferences file and
 * in a Store file on external storage. The tests cover writes and removals, which copy wins when
 * the two differ at open, and how the file-backed Store recovers from a damaged file. local() and
 * external() read each copy straight from disk, so the assertions see what was stored rather than
 * what the object under test holds in memory.
 */
package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.b.a.Store;
import com.ta.utdid2.b.a.StoreDirectory;
import com.ta.utdid2.b.a.c;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(AppTestRunner.class)
public class MirroredPrefsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * External copies go in a folder named mirror. The same name is passed to every c constructor
     * below, so external() reads the file that c writes.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "mirror");

    private SharedPreferences local() {
        return context.getSharedPreferences("ids", 0);
    }

    private Store external() {
        // A new StoreDirectory is opened on every call, so each read shows the file as it is on
        // disk at that moment.
        return new StoreDirectory(dir.getPath()).open("ids", 0);
    }

    @Test
    public void valuesAreKeptInBothCopiesAndRemovedFromBoth() {
        c prefs = new c(context, "mirror", "ids", false, false);
        prefs.putString("id", "v1");
        prefs.putString("t", "reserved");
        assertTrue(prefs.commit());
        assertEquals("v1", local().getString("id", ""));
        assertEquals("v1", external().getString("id", ""));
        // A string was put under t, but after commit t must read back as a positive long. The t
        // key is therefore replaced with a stamp rather than kept as user data.
        assertTrue(local().getLong("t", 0) > 0);
        // A second instance opened on the same names must see v1, so the value outlives the object
        // that wrote it.
        assertEquals("v1", new c(context, "mirror", "ids", false, false).getString("id"));

        prefs.remove("id");
        prefs.commit();
        assertFalse(local().contains("id"));
        // Store has no contains check here, so the removal is proven by getting the empty default
        // back.
        assertEquals("", external().getString("id", ""));
    }

    @Test
    public void openingCopiesTheNewerSide() {
        // The local stamp 2000 is newer than the external stamp 1000, so opening must copy the
        // local side over the external one.
        local().edit().putLong("t", 2000).putString("id", "local").commit();
        external().edit().putLong("t", 1000L).putString("id", "external").commit();
        new c(context, "mirror", "ids", false, false);
        assertEquals("local", external().getString("id", ""));

        // Now external holds 3000 against local 1000. The whole external side replaces local, so
        // the key only, which exists only locally, must disappear.
        local().edit().putLong("t", 1000).putString("only", "local").commit();
        external().edit().putLong("t", 3000L).putString("id", "newer").commit();
        new c(context, "mirror", "ids", false, false);
        assertEquals("newer", local().getString("id", ""));
        assertFalse(local().contains("only"));
    }

    @Test
    public void preferLocalKeepsTheOlderFirstStamp() {
        // With the last flag true, t2 is compared instead of t, and the older stamp wins: local
        // 100 beats external 200.
        local().edit().putLong("t2", 100).putString("id", "local").commit();
        external().edit().putLong("t2", 200L).putString("id", "external").commit();
        new c(context, "mirror", "ids", false, true);
        assertEquals("local", external().getString("id", ""));

        // Local now has no t2 stamp at all. The unstamped side loses, so local takes external's
        // id, which is still "local" from the copy above.
        local().edit().clear().putString("id", "unstamped").commit();
        new c(context, "mirror", "ids", false, true);
        assertEquals("local", local().getString("id", ""));

        // The store is built while storage is unmounted and committed after mounting. The external
        // copy must still be written, so the external side is not fixed when the object is
        // constructed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        c later = new c(context, "mirror2", "later", false, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        later.putString("id", "new");
        assertTrue(later.commit());
        assertEquals("new", context.getSharedPreferences("later", 0).getString("id", ""));
        assertEquals("new", new StoreDirectory(new File(Environment.getExternalStorageDirectory(), "mirror2").getPath()).open("later", 0).getString("id", ""));
    }

    @Test
    public void fileStoreReadsBackAndRestoresItsBackup() throws Exception {
        Store store = external();
        assertFalse(store.exists());
        store.edit().putString("s", "x").putInt("i", 7).putLong("l", 8L).putFloat("f", 1.5f).putBoolean("z", true).commit();
        Store again = external();
        assertTrue(again.exists());
        // All five typed values come back. getAll returns a float as a Float and a boolean as a
        // Boolean.
        assertEquals(5, again.getAll().size());
        assertEquals(8L, again.getLong("l", 0));
        assertEquals(1.5f, again.getAll().get("f"));
        assertEquals(true, again.getAll().get("z"));
        // A successful commit leaves no .bak file behind.
        assertFalse(new File(dir, "ids.xml.bak").exists());

        File data = new File(dir, "ids.xml");
        // The main file is overwritten with two bytes while a backup copy exists. The next open
        // must read the backup's content, and the backup file must then be gone.
        Files.copy(data.toPath(), new File(dir, "ids.xml.bak").toPath());
        Files.write(data.toPath(), new byte[]{1, 2});
        assertEquals("x", external().getString("s", ""));
        assertFalse(new File(dir, "ids.xml.bak").exists());
        // again was opened before the damage. Clearing through it and committing must leave
        // exactly one key on disk.
        again.edit().clear().putString("s", "y").commit();
        assertEquals(1, external().getAll().size());
    }
}
