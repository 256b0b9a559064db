/*
 * Maps HistoryBean entities to the HISTORY_BEAN table for greenDAO. Each Properties index is also
 * the table's column order, the statement bind slot minus one, and the cursor column counted from
 * offset. createTable, bindValues and readEntity must therefore stay in step, and a new column
 * touches all of them. DaoMaster registers this class and creates its table. SQLite assigns the
 * row id on insert, and updateKeyAfterInsert copies it back to the entity.
 */
package com.vivo.video.mine.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_BEAN".
*/
public class HistoryBeanDao extends AbstractDao<HistoryBean, Long> {

    public static final String TABLENAME = "HISTORY_BEAN";

    /**
     * Properties of entity HistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks "_id" as the primary key. The first argument is the column index, so
         * VideoId at index 1 binds to slot 2 and is read at offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoId = new Property(1, String.class, "videoId", false, "VIDEO_ID");
        public final static Property UserLiked = new Property(2, int.class, "userLiked", false, "USER_LIKED");
        public final static Property PartnerVideoId = new Property(3, String.class, "partnerVideoId", false, "PARTNER_VIDEO_ID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property VideoType = new Property(6, int.class, "videoType", false, "VIDEO_TYPE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
        /**
         * COVERS_STR keeps all covers as one text value, the JSON list that Video.Cover is parsed
         * from.
         */
        public final static Property CoversStr = new Property(9, String.class, "coversStr", false, "COVERS_STR");
    }


    public HistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public HistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, the CREATE fails if the table already exists. DaoMaster.OpenHelper.onCreate
        // passes false for a newly created database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The int and long properties become NOT NULL columns because their entity fields are
        // primitives and always hold a value. TEXT columns accept null.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_ID\" TEXT," + // 1: videoId
                "\"USER_LIKED\" INTEGER NOT NULL ," + // 2: userLiked
                "\"PARTNER_VIDEO_ID\" TEXT," + // 3: partnerVideoId
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"VIDEO_TYPE\" INTEGER NOT NULL ," + // 6: videoType
                "\"TITLE\" TEXT," + // 7: title
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"COVERS_STR\" TEXT);"); // 9: coversStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryBean entity) {
        // Bindings stay on a reused statement, and a null field skips its bind below. Without
        // clearing, that slot would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so on insert SQLite picks a new id for the
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(2, videoId);
        }
        // Primitive fields are bound unconditionally; ints such as userLiked are widened to long.
        stmt.bindLong(3, entity.getUserLiked());
 
        String partnerVideoId = entity.getPartnerVideoId();
        if (partnerVideoId != null) {
            stmt.bindString(4, partnerVideoId);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getVideoType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
        stmt.bindLong(9, entity.getDuration());
 
        String coversStr = entity.getCoversStr();
        if (coversStr != null) {
            stmt.bindString(10, coversStr);
        }
    }

    /**
     * Same slots and order as the DatabaseStatement version above; the two must be changed
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(2, videoId);
        }
        stmt.bindLong(3, entity.getUserLiked());
 
        String partnerVideoId = entity.getPartnerVideoId();
        if (partnerVideoId != null) {
            stmt.bindString(4, partnerVideoId);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getVideoType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
        stmt.bindLong(9, entity.getDuration());
 
        String coversStr = entity.getCoversStr();
        if (coversStr != null) {
            stmt.bindString(10, coversStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and column n is read at
        // offset + n. For example, title is read at offset + 7. The id and strings are checked
        // with isNull, while NOT NULL columns are read directly.
        HistoryBean entity = new HistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoId
            cursor.getInt(offset + 2), // userLiked
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // partnerVideoId
            cursor.getInt(offset + 4), // type
            cursor.getLong(offset + 5), // time
            cursor.getInt(offset + 6), // videoType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.getInt(offset + 8), // duration
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // coversStr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryBean entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserLiked(cursor.getInt(offset + 2));
        entity.setPartnerVideoId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setVideoType(cursor.getInt(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.getInt(offset + 8));
        entity.setCoversStr(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HistoryBean entity, long rowId) {
        // The insert's row id is the _id, since an INTEGER PRIMARY KEY holds the rowid. Storing it
        // lets later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryBean entity) {
        // A null entity gives a null key here, but hasKey below expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HistoryBean entity) {
        // An entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base DAO it may write into entities, as updateKeyAfterInsert and the
        // in-place readEntity do.
        return true;
    }
    
}
