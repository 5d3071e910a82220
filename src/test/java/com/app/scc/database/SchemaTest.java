/*
 * Checks the schema against the helper's source. Every table name written in a "create table"
 * string literal of MySqliteDatabaseHelper.java must exist in the fresh database, and exactly 40
 * such literals must be found. The source is read by a path relative to the working directory.
 */
package com.app.scc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.scc.testutil.Fresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

    @Test
    public void everyTableOfTheHelperIsCreated() throws Exception {
        Fresh.app();
        SQLiteDatabase db = DBAdapter.getDBAdapter().getDatabase();
        Set<String> created = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                // Names are lowercased on both sides because SQLite table names are
                // case-insensitive.
                created.add(c.getString(0).toLowerCase());
            }
        }
        String source = new String(Files.readAllBytes(Paths.get("src/main/java/com/app/scc/database/MySqliteDatabaseHelper.java")));
        // The pattern ignores case, allows IF NOT EXISTS, and needs the opening quote right before
        // "create".
        Matcher m = Pattern.compile("(?i)\"create table (?:if not exists )?([A-Za-z_]+)").matcher(source);
        int tables = 0;
        while (m.find()) {
            tables++;
            assertTrue(m.group(1) + " missing", created.contains(m.group(1).toLowerCase()));
        }
        // Counts matches rather than distinct names, so a table created in two literals counts
        // twice.
        assertEquals(40, tables);
    }
}
