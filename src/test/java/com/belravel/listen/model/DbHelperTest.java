/*
 * Checks that DbHelper opens its database at the version it is given: first at version 1, then
 * again at version 2 with the same application context.
 */
package com.belravel.listen.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void opensTheShippedDatabaseAndAgainAtAHigherVersion() {
        Context context = RuntimeEnvironment.getApplication();
        DbHelper first = new DbHelper(context, 1);
        SQLiteDatabase db = first.getReadableDatabase();
        assertEquals(1, db.getVersion());
        // The first helper is closed before the second opens the database at the higher version.
        first.close();

        DbHelper upgraded = new DbHelper(context, 2);
        assertEquals(2, upgraded.getWritableDatabase().getVersion());
        upgraded.close();
    }
}
