/*
 * Defines the database schema of seven tables and is the entry point for opening the database and
 * starting sessions. createAllTables and dropAllTables call each DAO's static table statement in a
 * fixed order. The constructor registers the same seven DAO classes, so their configs are
 * collected in the inherited daoConfigMap, and every newSession hands that map to a DaoSession.
 * OpenHelper builds the tables when a database file is first created at SCHEMA_VERSION.
 * DevOpenHelper handles a version change by dropping and recreating everything, which loses stored
 * rows. newDevSession chains the helper, the master and a session.
 */
package com.belravel.listen.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belravel.model.GrammarCatDao;
import com.belravel.model.GrammarLessonDao;
import com.belravel.model.JoinGrammarCatWithLessonDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the helpers and the superclass; raising it makes an open helper run
     * onUpgrade, which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE fail; with true,
        // each DAO adds IF NOT EXISTS, as JoinAudioCatWithLessonDao.createTable shows.
        AudioCatDao.createTable(db, ifNotExists);
        AudioLessonDao.createTable(db, ifNotExists);
        AudioQuestionDao.createTable(db, ifNotExists);
        JoinAudioCatWithLessonDao.createTable(db, ifNotExists);
        GrammarCatDao.createTable(db, ifNotExists);
        GrammarLessonDao.createTable(db, ifNotExists);
        JoinGrammarCatWithLessonDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // This list mirrors createAllTables, the constructor and DaoSession; a new DAO must be
        // added to all four.
        AudioCatDao.dropTable(db, ifExists);
        AudioLessonDao.dropTable(db, ifExists);
        AudioQuestionDao.dropTable(db, ifExists);
        JoinAudioCatWithLessonDao.dropTable(db, ifExists);
        GrammarCatDao.dropTable(db, ifExists);
        GrammarLessonDao.dropTable(db, ifExists);
        JoinGrammarCatWithLessonDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as its stored
        // version requires.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's StandardDatabase adapter so the other
        // constructor can take it.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration stores a DaoConfig keyed by the DAO class; DaoSession looks configs up
        // by that same class, so a DAO left out here yields null there and its clone call throws.
        registerDaoClass(AudioCatDao.class);
        registerDaoClass(AudioLessonDao.class);
        registerDaoClass(AudioQuestionDao.class);
        registerDaoClass(JoinAudioCatWithLessonDao.class);
        registerDaoClass(GrammarCatDao.class);
        registerDaoClass(GrammarLessonDao.class);
        registerDaoClass(JoinGrammarCatWithLessonDao.class);
    }

    public DaoSession newSession() {
        // The Session scope caches entities by key within the session, so repeated loads of one
        // row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only on a newly created, empty database.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps a table that is already missing from aborting the upgrade;
            // onCreate then rebuilds the schema empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
