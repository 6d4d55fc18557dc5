/*
 * Robolectric tests of ThemeDatabase built on the application context. The first construction
 * copies the bundled database to DatabaseHelper.dbPath and records the copy in the "pref"
 * preferences, and a later construction reuses that file. A copy that fails throws
 * IllegalStateException with the IOException as its cause. getTheme(-1) returns one of the listed
 * themes. Each test installs the host's providers first.
 */
package com.zenlavo.auto.postergenerator.app.store;

import android.content.Context;

import com.zenlavo.auto.postergenerator.Host;

import app.layout.ColorTheme;
import app.store.DatabaseHelper;
import app.store.ThemeDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeDatabaseTest {

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
    }

    /** Job 23: the first run copies the bundled database once; its themes are listed and read by id. */
    @Test
    public void firstRunCopiesBundledThemes() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeDatabase db = new ThemeDatabase(context);
        assertTrue(new File(DatabaseHelper.dbPath).isFile());
        // The "create_db" flag in the "pref" preferences reads 1 once the copy has succeeded, and
        // 0 is the default when it was never set.
        assertEquals(1, context.getSharedPreferences("pref", 0).getInt("create_db", 0));
        List<ColorTheme> themes = db.getThemes();
        assertTrue(themes.size() >= 5);
        for (int i = 0; i < themes.size(); i++) {
            // Ids must run 1, 2, 3 … in list order, so getTheme(i + 1) is checked against the
            // theme at list position i.
            assertEquals(i + 1, themes.get(i).themeId);
            assertEquals(themes.get(i).primaryColor, db.getTheme(i + 1).primaryColor);
        }
        // Deleting the last row, closing the connection and opening again tells the two cases
        // apart. With 5 themes, a second copy would list 5 again, while reusing the file lists 4.
        db.database.execSQL("DELETE FROM themes WHERE id = ?", new Object[]{themes.size()});
        db.database.close();
        assertEquals(themes.size() - 1, new ThemeDatabase(context).getThemes().size());
    }

    /** A copy that can't be written is reported, not opened as an empty database; the next start copies again. */
    @Test
    public void failedCopyIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        new DatabaseHelper(context);
        // A directory at the database path leaves the copy no file to write, and mkdirs returning
        // true shows that nothing was there before.
        assertTrue(new File(DatabaseHelper.dbPath).mkdirs());
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> new ThemeDatabase(context));
        assertTrue(e.getCause() instanceof IOException);
        // The flag stays 0, so the next construction tries the copy again.
        assertEquals(0, context.getSharedPreferences("pref", 0).getInt("create_db", 0));
    }

    /** -1 picks one of the themes at random. */
    @Test
    public void minusOnePicksRandomTheme() {
        ThemeDatabase db = new ThemeDatabase(RuntimeEnvironment.getApplication());
        int count = db.getThemes().size();
        Set<Integer> seen = new HashSet<>();
        // Every one of 60 draws must be a listed id from 1 to count, and at least two different
        // ids must appear, so a pick stuck on one theme fails.
        for (int i = 0; i < 60; i++) {
            int id = db.getTheme(-1).themeId;
            assertFalse(id < 1 || id > count);
            seen.add(id);
        }
        assertTrue(seen.size() > 1);
    }
}
