/*
 * Maps OnlineVideo objects to and from rows of the ONLINE_VIDEO table for greenDAO, with 37
 * columns. createTable and dropTable manage the schema. bindValues writes an entity into a
 * prepared statement, and readEntity fills an entity from a cursor. Both go through one
 * AdConverter instance, which turns the ad field into column text and back. Four things must agree
 * position by position: the Properties ordinals, the CREATE TABLE column order, the bind index
 * (ordinal + 1) and the cursor offset (offset + ordinal). Moving a column in any one of them
 * shifts every later field into the wrong slot. The _id key is written back onto the entity after
 * an insert.
 */
package com.vivo.video.online.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vivo.video.online.model.AdsItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ONLINE_VIDEO": the cached feed rows. The columns follow the order of OnlineVideo's
 * full constructor; the ad is stored as JSON through AdConverter.
 */
public class OnlineVideoDao extends AbstractDao<OnlineVideo, Long> {

    /**
     * The table name as it appears in the SQL of createTable and dropTable; the quoted literals
     * there must stay equal to it.
     */
    public static final String TABLENAME = "ONLINE_VIDEO";

    /**
     * Each Property holds its ordinal (the column's position among this table's columns), its Java
     * type, its field name, whether it is the primary key, and its column name. Queries built from
     * these use the column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and the only one nullable on the Java
         * side: Long, not long.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoId = new Property(1, String.class, "videoId", false, "VIDEO_ID");
        public final static Property PartnerVideoId = new Property(2, String.class, "partnerVideoId", false, "PARTNER_VIDEO_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property VideoType = new Property(4, int.class, "videoType", false, "VIDEO_TYPE");
        public final static Property CategoryId = new Property(5, int.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ShareUrl = new Property(6, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
        public final static Property PlayCount = new Property(9, int.class, "playCount", false, "PLAY_COUNT");
        public final static Property PublishTime = new Property(10, long.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property LikedCount = new Property(11, int.class, "likedCount", false, "LIKED_COUNT");
        public final static Property CommentCount = new Property(12, int.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property FollowedCount = new Property(13, int.class, "followedCount", false, "FOLLOWED_COUNT");
        public final static Property DownloadedCount = new Property(14, int.class, "downloadedCount", false, "DOWNLOADED_COUNT");
        public final static Property FavoriteCount = new Property(15, int.class, "favoriteCount", false, "FAVORITE_COUNT");
        public final static Property SharedCount = new Property(16, int.class, "sharedCount", false, "SHARED_COUNT");
        public final static Property ForbidComment = new Property(17, int.class, "forbidComment", false, "FORBID_COMMENT");
        public final static Property UserLiked = new Property(18, int.class, "userLiked", false, "USER_LIKED");
        public final static Property UserId = new Property(19, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(20, String.class, "nickname", false, "NICKNAME");
        public final static Property PlayWidth = new Property(21, int.class, "playWidth", false, "PLAY_WIDTH");
        public final static Property PlayHeight = new Property(22, int.class, "playHeight", false, "PLAY_HEIGHT");
        public final static Property Timeout = new Property(23, long.class, "timeout", false, "TIMEOUT");
        public final static Property OperateTitle = new Property(24, String.class, "operateTitle", false, "OPERATE_TITLE");
        public final static Property OperatePicUrl = new Property(25, String.class, "operatePicUrl", false, "OPERATE_PIC_URL");
        public final static Property OperateH5Url = new Property(26, String.class, "operateH5Url", false, "OPERATE_H5_URL");
        /**
         * These three field names start with a capital letter, matching the entity fields
         * OperateTag, OperateVideoUrl and OperateType as bindValues and readEntity use them.
         */
        public final static Property OperateTag = new Property(27, String.class, "OperateTag", false, "OPERATE_TAG");
        public final static Property OperateVideoUrl = new Property(28, String.class, "OperateVideoUrl", false, "OPERATE_VIDEO_URL");
        public final static Property OperateType = new Property(29, int.class, "OperateType", false, "OPERATE_TYPE");
        public final static Property UserIconsStr = new Property(30, String.class, "userIconsStr", false, "USER_ICONS_STR");
        public final static Property CoversStr = new Property(31, String.class, "coversStr", false, "COVERS_STR");
        public final static Property PlayUrlsStr = new Property(32, String.class, "playUrlsStr", false, "PLAY_URLS_STR");
        public final static Property BannerPicUrl = new Property(33, String.class, "bannerPicUrl", false, "BANNER_PIC_URL");
        public final static Property BannerH5Url = new Property(34, String.class, "bannerH5Url", false, "BANNER_H5_URL");
        public final static Property BannerTitle = new Property(35, String.class, "bannerTitle", false, "BANNER_TITLE");
        /**
         * Declared as String because the column holds the converter's text, not the entity field's
         * own type.
         */
        public final static Property Ad = new Property(36, String.class, "ad", false, "AD");
    }

    /**
     * One converter per DAO, used for the ad in both directions: convertToDatabaseValue on write,
     * convertToEntityProperty on read.
     */
    private final AdConverter adConverter = new AdConverter();

    /**
     * greenDAO builds the DAO from its DaoConfig, which carries the table's columns and the
     * statements greenDAO prepares for them.
     */
    public OnlineVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Primitive fields become INTEGER NOT NULL columns and String fields nullable TEXT, matching
     * which reads in readEntity skip the null check. With ifNotExists false, running this against
     * an existing table makes SQLite fail with "table already exists".
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // For example, createTable(db, true) runs CREATE TABLE IF NOT EXISTS "ONLINE_VIDEO" (
        // "_id" INTEGER PRIMARY KEY AUTOINCREMENT , ... "AD" TEXT);.
        db.execSQL("CREATE TABLE " + constraint + "\"ONLINE_VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_ID\" TEXT," + // 1: videoId
                "\"PARTNER_VIDEO_ID\" TEXT," + // 2: partnerVideoId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"VIDEO_TYPE\" INTEGER NOT NULL ," + // 4: videoType
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 5: categoryId
                "\"SHARE_URL\" TEXT," + // 6: shareUrl
                "\"TITLE\" TEXT," + // 7: title
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"PLAY_COUNT\" INTEGER NOT NULL ," + // 9: playCount
                "\"PUBLISH_TIME\" INTEGER NOT NULL ," + // 10: publishTime
                "\"LIKED_COUNT\" INTEGER NOT NULL ," + // 11: likedCount
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 12: commentCount
                "\"FOLLOWED_COUNT\" INTEGER NOT NULL ," + // 13: followedCount
                "\"DOWNLOADED_COUNT\" INTEGER NOT NULL ," + // 14: downloadedCount
                "\"FAVORITE_COUNT\" INTEGER NOT NULL ," + // 15: favoriteCount
                "\"SHARED_COUNT\" INTEGER NOT NULL ," + // 16: sharedCount
                "\"FORBID_COMMENT\" INTEGER NOT NULL ," + // 17: forbidComment
                "\"USER_LIKED\" INTEGER NOT NULL ," + // 18: userLiked
                "\"USER_ID\" TEXT," + // 19: userId
                "\"NICKNAME\" TEXT," + // 20: nickname
                "\"PLAY_WIDTH\" INTEGER NOT NULL ," + // 21: playWidth
                "\"PLAY_HEIGHT\" INTEGER NOT NULL ," + // 22: playHeight
                "\"TIMEOUT\" INTEGER NOT NULL ," + // 23: timeout
                "\"OPERATE_TITLE\" TEXT," + // 24: operateTitle
                "\"OPERATE_PIC_URL\" TEXT," + // 25: operatePicUrl
                "\"OPERATE_H5_URL\" TEXT," + // 26: operateH5Url
                "\"OPERATE_TAG\" TEXT," + // 27: OperateTag
                "\"OPERATE_VIDEO_URL\" TEXT," + // 28: OperateVideoUrl
                "\"OPERATE_TYPE\" INTEGER NOT NULL ," + // 29: OperateType
                "\"USER_ICONS_STR\" TEXT," + // 30: userIconsStr
                "\"COVERS_STR\" TEXT," + // 31: coversStr
                "\"PLAY_URLS_STR\" TEXT," + // 32: playUrlsStr
                "\"BANNER_PIC_URL\" TEXT," + // 33: bannerPicUrl
                "\"BANNER_H5_URL\" TEXT," + // 34: bannerH5Url
                "\"BANNER_TITLE\" TEXT," + // 35: bannerTitle
                "\"AD\" TEXT);"); // 36: ad
    }

    /**
     * With ifExists true, dropping a table that is absent does nothing; with false, SQLite reports
     * an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONLINE_VIDEO\"");
    }

    /**
     * Statement parameters are 1-based, so the property with ordinal n is bound at n + 1. For
     * example, Title (ordinal 7) goes to index 8 and Ad (ordinal 36) to index 37. The statement
     * may be reused across entities, so clearBindings runs first; otherwise a field skipped for
     * being null would keep the previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineVideo entity) {
        // Null fields stay unbound (NULL); a null id lets AUTOINCREMENT choose the row id.
        stmt.clearBindings();
        // A null id means the entity has not been saved yet, so no key is bound.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        bind(stmt, 2, entity.videoId);
        bind(stmt, 3, entity.partnerVideoId);
        // Every int and long field is bound unconditionally; a zero is stored as 0, never as NULL,
        // which the NOT NULL columns require.
        stmt.bindLong(4, entity.type);
        stmt.bindLong(5, entity.videoType);
        stmt.bindLong(6, entity.categoryId);
        bind(stmt, 7, entity.shareUrl);
        bind(stmt, 8, entity.title);
        stmt.bindLong(9, entity.duration);
        stmt.bindLong(10, entity.playCount);
        stmt.bindLong(11, entity.publishTime);
        stmt.bindLong(12, entity.likedCount);
        stmt.bindLong(13, entity.commentCount);
        stmt.bindLong(14, entity.followedCount);
        stmt.bindLong(15, entity.downloadedCount);
        stmt.bindLong(16, entity.favoriteCount);
        stmt.bindLong(17, entity.sharedCount);
        stmt.bindLong(18, entity.forbidComment);
        stmt.bindLong(19, entity.userLiked);
        bind(stmt, 20, entity.userId);
        bind(stmt, 21, entity.nickname);
        stmt.bindLong(22, entity.playWidth);
        stmt.bindLong(23, entity.playHeight);
        stmt.bindLong(24, entity.timeout);
        bind(stmt, 25, entity.operateTitle);
        bind(stmt, 26, entity.operatePicUrl);
        bind(stmt, 27, entity.operateH5Url);
        bind(stmt, 28, entity.OperateTag);
        bind(stmt, 29, entity.OperateVideoUrl);
        stmt.bindLong(30, entity.OperateType);
        bind(stmt, 31, entity.userIconsStr);
        bind(stmt, 32, entity.coversStr);
        bind(stmt, 33, entity.playUrlsStr);
        bind(stmt, 34, entity.bannerPicUrl);
        bind(stmt, 35, entity.bannerH5Url);
        bind(stmt, 36, entity.bannerTitle);
        // The converter's result goes through the same null-skipping helper, so a null from
        // convertToDatabaseValue leaves AD as NULL.
        bind(stmt, 37, adConverter.convertToDatabaseValue(entity.ad));
    }

    /**
     * Shared by every TEXT column. It relies on the clearBindings call in bindValues so that a
     * skipped index really is NULL.
     */
    private static void bind(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Wraps the raw Android statement so that both greenDAO statement paths share the single
     * mapping above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineVideo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * offset is where this entity's columns start in the cursor, so the key column sits exactly at
     * offset. A NULL key reads as null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Checks isNull first so that a NULL TEXT column always comes back as null, mirroring the bind
     * helper that leaves null strings unbound.
     */
    private static String string(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Creates an empty entity and fills it through the three-argument readEntity, so the column
     * mapping lives in one place.
     */
    @Override
    public OnlineVideo readEntity(Cursor cursor, int offset) {
        OnlineVideo entity = new OnlineVideo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OnlineVideo entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.videoId = string(cursor, offset + 1);
        entity.partnerVideoId = string(cursor, offset + 2);
        // Primitive columns are read without a null check because createTable declares them NOT
        // NULL.
        entity.type = cursor.getInt(offset + 3);
        entity.videoType = cursor.getInt(offset + 4);
        entity.categoryId = cursor.getInt(offset + 5);
        entity.shareUrl = string(cursor, offset + 6);
        entity.title = string(cursor, offset + 7);
        entity.duration = cursor.getInt(offset + 8);
        entity.playCount = cursor.getInt(offset + 9);
        // publishTime and timeout are long fields, so they use getLong; reading them with getInt
        // would cut off values above the int range.
        entity.publishTime = cursor.getLong(offset + 10);
        entity.likedCount = cursor.getInt(offset + 11);
        entity.commentCount = cursor.getInt(offset + 12);
        entity.followedCount = cursor.getInt(offset + 13);
        entity.downloadedCount = cursor.getInt(offset + 14);
        entity.favoriteCount = cursor.getInt(offset + 15);
        entity.sharedCount = cursor.getInt(offset + 16);
        entity.forbidComment = cursor.getInt(offset + 17);
        entity.userLiked = cursor.getInt(offset + 18);
        entity.userId = string(cursor, offset + 19);
        entity.nickname = string(cursor, offset + 20);
        entity.playWidth = cursor.getInt(offset + 21);
        entity.playHeight = cursor.getInt(offset + 22);
        entity.timeout = cursor.getLong(offset + 23);
        entity.operateTitle = string(cursor, offset + 24);
        entity.operatePicUrl = string(cursor, offset + 25);
        entity.operateH5Url = string(cursor, offset + 26);
        entity.OperateTag = string(cursor, offset + 27);
        entity.OperateVideoUrl = string(cursor, offset + 28);
        entity.OperateType = cursor.getInt(offset + 29);
        entity.userIconsStr = string(cursor, offset + 30);
        entity.coversStr = string(cursor, offset + 31);
        entity.playUrlsStr = string(cursor, offset + 32);
        entity.bannerPicUrl = string(cursor, offset + 33);
        entity.bannerH5Url = string(cursor, offset + 34);
        entity.bannerTitle = string(cursor, offset + 35);
        // Reads the AD text with the null-aware helper and passes it, possibly null, to the
        // converter, which builds the ad field.
        entity.ad = adConverter.convertToEntityProperty(string(cursor, offset + 36));
    }

    /**
     * _id is INTEGER PRIMARY KEY, SQLite's alias for the row id, so the rowId from the insert is
     * the new key. Storing it on the entity lets later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(OnlineVideo entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /**
     * A null entity gives a null key instead of failing.
     */
    @Override
    public Long getKey(OnlineVideo entity) {
        return entity != null ? entity.id : null;
    }

    /**
     * An entity counts as stored only once it has an id, which updateKeyAfterInsert sets after the
     * insert.
     */
    @Override
    public boolean hasKey(OnlineVideo entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
