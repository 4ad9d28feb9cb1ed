package com.dornetia.mojodroid.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.b.a.b;
import com.ta.utdid2.b.a.c;
import com.ta.utdid2.b.a.d;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(AppTestRunner.class)
public class MirroredPrefsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = new File(Environment.getExternalStorageDirectory(), "mirror");

    private SharedPreferences local() {
        return context.getSharedPreferences("ids", 0);
    }

    private b external() {
        return new d(dir.getPath()).a("ids", 0);
    }

    @Test
    public void valuesAreKeptInBothCopiesAndRemovedFromBoth() {
        c prefs = new c(context, "mirror", "ids", false, false);
        prefs.putString("id", "v1");
        prefs.putString("t", "reserved");
        assertTrue(prefs.commit());
        assertEquals("v1", local().getString("id", ""));
        assertEquals("v1", external().getString("id", ""));
        assertTrue(local().getLong("t", 0) > 0);
        assertEquals("v1", new c(context, "mirror", "ids", false, false).getString("id"));

        prefs.remove("id");
        prefs.commit();
        assertFalse(local().contains("id"));
        assertEquals("", external().getString("id", ""));
    }

    @Test
    public void openingCopiesTheNewerSide() {
        local().edit().putLong("t", 2000).putString("id", "local").commit();
        external().a().a("t", 1000L).a("id", "external").commit();
        new c(context, "mirror", "ids", false, false);
        assertEquals("local", external().getString("id", ""));

        local().edit().putLong("t", 1000).putString("only", "local").commit();
        external().a().a("t", 3000L).a("id", "newer").commit();
        new c(context, "mirror", "ids", false, false);
        assertEquals("newer", local().getString("id", ""));
        assertFalse(local().contains("only"));
    }

    @Test
    public void preferLocalKeepsTheOlderFirstStamp() {
        local().edit().putLong("t2", 100).putString("id", "local").commit();
        external().a().a("t2", 200L).a("id", "external").commit();
        new c(context, "mirror", "ids", false, true);
        assertEquals("local", external().getString("id", ""));

        local().edit().clear().putString("id", "unstamped").commit();
        new c(context, "mirror", "ids", false, true);
        assertEquals("local", local().getString("id", ""));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        c later = new c(context, "mirror2", "later", false, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        later.putString("id", "new");
        assertTrue(later.commit());
        assertEquals("new", context.getSharedPreferences("later", 0).getString("id", ""));
        assertEquals("new", new d(new File(Environment.getExternalStorageDirectory(), "mirror2").getPath()).a("later", 0).getString("id", ""));
    }

    @Test
    public void fileStoreReadsBackAndRestoresItsBackup() throws Exception {
        b store = external();
        assertFalse(store.a_4());
        store.a().a("s", "x").a("i", 7).a("l", 8L).a("f", 1.5f).a("z", true).commit();
        b again = external();
        assertTrue(again.a_4());
        assertEquals(5, again.getAll().size());
        assertEquals(8L, again.getLong("l", 0));
        assertEquals(1.5f, again.getAll().get("f"));
        assertEquals(true, again.getAll().get("z"));
        assertFalse(new File(dir, "ids.xml.bak").exists());

        File data = new File(dir, "ids.xml");
        Files.copy(data.toPath(), new File(dir, "ids.xml.bak").toPath());
        Files.write(data.toPath(), new byte[]{1, 2});
        assertEquals("x", external().getString("s", ""));
        assertFalse(new File(dir, "ids.xml.bak").exists());
        again.a().b().a("s", "y").commit();
        assertEquals(1, external().getAll().size());
    }
}
