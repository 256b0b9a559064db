/*
 * Maps Category objects to one SQLite table through greenDAO: createTable and dropTable manage the
 * schema, bindValues writes an entity into a prepared statement, and readEntity rebuilds one from
 * a cursor. Column positions 0 key, 1 id, 2 value are shared by Properties, the CREATE statement,
 * the bind indexes (one higher, since SQLite binds from 1) and the cursor offsets, so they must
 * change together.
 */
package com.vivo.video.online.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY": the category tabs, in the order they were saved.
 */
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    public static class Properties {
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"VALUE\" TEXT);"); // 2: value
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Clearing first matters: a null key or value is simply not bound, and without this it
        // would keep the value bound for the previous entity.
        stmt.clearBindings();
        // An unbound key is NULL, so the AUTOINCREMENT column assigns the next row id on insert.
        if (entity.key != null) {
            stmt.bindLong(1, entity.key);
        }
        stmt.bindLong(2, entity.id);
        if (entity.value != null) {
            stmt.bindString(3, entity.value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        Category entity = new Category();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        entity.key = readKey(cursor, offset);
        // Offsets are relative: with offset 3 the key, id and value come from columns 3, 4 and 5.
        entity.id = cursor.getInt(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // Copying the row id back lets a later update or delete of this same object find its row.
        entity.key = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Category entity) {
        return entity != null ? entity.key : null;
    }

    @Override
    public boolean hasKey(Category entity) {
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
