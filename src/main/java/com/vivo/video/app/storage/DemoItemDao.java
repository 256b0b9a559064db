/*
 * Maps DemoItem to the table DEMO_ITEM, which has one NOT NULL integer column and no key. Static
 * helpers create or drop the table. The overrides bind num as parameter 1 when writing, and read
 * it from the cursor column at the given offset when loading. Because the table has no key, the
 * key methods return null or false.
 */
package com.vivo.video.app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEMO_ITEM".
*/
public class DemoItemDao extends AbstractDao<DemoItem, Void> {

    public static final String TABLENAME = "DEMO_ITEM";

    /**
     * Properties of entity DemoItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal 0, Java type int, property name "num", not a primary key, and
         * column "NUM"; the ordinal matches the offset + 0 read in readEntity.
         */
        public final static Property Num = new Property(0, int.class, "num", false, "NUM");
    }


    public DemoItemDao(DaoConfig config) {
        super(config);
    }
    
    public DemoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this runs CREATE TABLE IF NOT EXISTS "DEMO_ITEM" ("NUM" INTEGER
        // NOT NULL ); with false the clause is dropped and SQLite fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEMO_ITEM\" (" + //
                "\"NUM\" INTEGER NOT NULL );"); // 0: num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEMO_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DemoItem entity) {
        stmt.clearBindings();
 
        // SQLite statement parameters are numbered from 1, unlike the zero-based cursor columns
        // read below; the int is widened to long.
        stmt.bindLong(1, entity.getNum());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DemoItem entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getNum());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DemoItem readEntity(Cursor cursor, int offset) {
        DemoItem entity = new DemoItem( //
            cursor.getInt(offset + 0) // num
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DemoItem entity, int offset) {
        entity.setNum(cursor.getInt(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DemoItem entity, long rowId) {
        // There is no key column, so the row id returned by an insert is not copied back into the
        // entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DemoItem entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DemoItem entity) {
        // Returning false for every entity means no DemoItem is ever treated as already having a
        // key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
