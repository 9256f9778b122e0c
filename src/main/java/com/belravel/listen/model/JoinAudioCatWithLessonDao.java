/*
 * Maps rows of table cat_dl, each linking a category id to a lesson id with an ordering number, to
 * and from JoinAudioCatWithLesson objects. The table has no primary key, so the key methods return
 * null or false, and lookups must go through queries on Properties. Writing binds the three fields
 * by position into a prepared statement. Reading pulls them from a cursor starting at a given
 * column offset. The two bindValues overloads do the same binding, one for greenDAO's statement
 * wrapper and one for a raw SQLiteStatement.
 */
package com.belravel.listen.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "cat_dl".
*/
public class JoinAudioCatWithLessonDao extends AbstractDao<JoinAudioCatWithLesson, Void> {

    public static final String TABLENAME = "cat_dl";

    /**
     * Properties of entity JoinAudioCatWithLesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 2 match the column order in createTable, the one-based bind positions
         * 1 to 3, and the cursor columns offset+0 to offset+2; changing one means changing all
         * four. false marks a non-key column.
         */
        public final static Property CatId = new Property(0, Long.class, "catId", false, "CAT_ID");
        public final static Property DlId = new Property(1, Long.class, "dlId", false, "DL_ID");
        /**
         * ordering is a primitive int, which matches its NOT NULL column, while both ids are
         * nullable Long.
         */
        public final static Property Ordering = new Property(2, int.class, "ordering", false, "ORDERING");
    }


    /**
     * Lets the DAO work without a session, for example against a database used outside DaoSession.
     */
    public JoinAudioCatWithLessonDao(DaoConfig config) {
        super(config);
    }
    
    public JoinAudioCatWithLessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement begins CREATE TABLE IF NOT EXISTS "cat_dl"; with false, it is a
        // plain CREATE TABLE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"cat_dl\" (" + //
                "\"CAT_ID\" INTEGER," + // 0: catId
                "\"DL_ID\" INTEGER," + // 1: dlId
                "\"ORDERING\" INTEGER NOT NULL );"); // 2: ordering
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With true, this gives DROP TABLE IF EXISTS "cat_dl", which does nothing if the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"cat_dl\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinAudioCatWithLesson entity) {
        // Prepared statements are reused between entities, and a null id is simply not bound.
        // Without clearing, that slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(1, catId);
        }
 
        Long dlId = entity.getDlId();
        if (dlId != null) {
            stmt.bindLong(2, dlId);
        }
        // ordering is bound every time because a primitive cannot be null.
        stmt.bindLong(3, entity.getOrdering());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinAudioCatWithLesson entity) {
        // Same binding for the raw platform statement; keep the two overloads in step.
        stmt.clearBindings();
 
        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(1, catId);
        }
 
        Long dlId = entity.getDlId();
        if (dlId != null) {
            stmt.bindLong(2, dlId);
        }
        stmt.bindLong(3, entity.getOrdering());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, there is never a key to read, so loading by key is not available for
        // this table.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public JoinAudioCatWithLesson readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, so it is nonzero when other
        // columns come first. With offset 3, catId, dlId and ordering are read from columns 3, 4
        // and 5.
        JoinAudioCatWithLesson entity = new JoinAudioCatWithLesson( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // catId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dlId
            cursor.getInt(offset + 2) // ordering
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JoinAudioCatWithLesson entity, int offset) {
        // Overwrites the fields of an existing object in place, using the same column positions as
        // the constructor path.
        entity.setCatId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDlId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrdering(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(JoinAudioCatWithLesson entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(JoinAudioCatWithLesson entity) {
        // With no key, operations that locate a row by key have nothing to match on.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(JoinAudioCatWithLesson entity) {
        // Reports every entity as keyless, in line with getKey returning null.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
