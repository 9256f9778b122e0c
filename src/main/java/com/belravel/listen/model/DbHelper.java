package com.belravel.listen.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DbHelper extends SQLiteAssetHelper {
    /**
     * Name of the database file the helper opens and copies from the app's assets. Changing it
     * opens a different database.
     */
    public static final String DATABASE_NAME = "englisteningv5";



    public DbHelper(Context context, int dbVersion) {
        super(context, DATABASE_NAME, null, dbVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With no upgrade script in the assets, opening continues on the database as it is. A
        // script that fails throws, and the upgrade's transaction is rolled back.
        try {
            super.onUpgrade(db, oldVersion, newVersion);
        } catch (SQLiteAssetHelper.SQLiteAssetException e) {
            // no upgrade script for these versions
        }

    }


}
