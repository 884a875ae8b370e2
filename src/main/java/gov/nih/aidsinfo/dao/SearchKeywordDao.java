/*
 * Maps SearchKeyword objects to and from the SEARCH_KEYWORD table for greenDAO's AbstractDao,
 * which calls bindValues on writes and readKey or readEntity on reads at a column offset. Each
 * property's ordinal in Properties fixes its column position, its bind index minus one and its
 * constructor argument, so all three must change together. Booleans are stored as 1 or 0 and dates
 * as epoch milliseconds, and null fields are kept as SQL NULL. No relations are resolved here, so
 * the session given to the second constructor only goes to the base class.
 */
package gov.nih.aidsinfo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class SearchKeywordDao extends AbstractDao<SearchKeyword, Long> {

    public static final String TABLENAME = "SEARCH_KEYWORD";

    //Properties for SEARCH_KEYWORD table
    public static class Properties {
        /**
         * Ordinal 0 is the key mapped to SQLite's _id column, and ordinals 1 to 6 follow the
         * CREATE TABLE order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlAppKeywordGroupID = new Property(1, Long.class, "glAppKeywordGroupID", false, "GL_APP_KEYWORD_GROUP_ID");
        public final static Property GlAppKeywordGroupTitle = new Property(2, String.class, "glAppKeywordGroupTitle", false, "GL_APP_KEYWORD_GROUP_TITLE");
        public final static Property GlKeywordID = new Property(3, Long.class, "glKeywordID", false, "GL_KEYWORD_ID");
        public final static Property GlKeywordTitle = new Property(4, String.class, "glKeywordTitle", false, "GL_KEYWORD_TITLE");
        public final static Property IsAcronym = new Property(5, Boolean.class, "isAcronym", false, "IS_ACRONYM");
        public final static Property Date_updated = new Property(6, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
    }

    ;

    public SearchKeywordDao(DaoConfig config) {
        super(config);
    }

    public SearchKeywordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_ACRONYM is INTEGER because SQLite has no boolean type; _id as INTEGER PRIMARY KEY
        // aliases the rowid, so an insert with a null id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_KEYWORD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GL_APP_KEYWORD_GROUP_ID' INTEGER," + // 1: glAppKeywordGroupID
                "'GL_APP_KEYWORD_GROUP_TITLE' TEXT," + // 2: glAppKeywordGroupTitle
                "'GL_KEYWORD_ID' INTEGER," + // 3: glKeywordID
                "'GL_KEYWORD_TITLE' TEXT," + // 4: glKeywordTitle
                "'IS_ACRONYM' INTEGER," + // 5: isAcronym
                "'DATE_UPDATED' INTEGER);"); // 6: date_updated
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_KEYWORD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchKeyword entity) {
        // Clears values left from the previously bound entity, so each null field below ends up
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long glAppKeywordGroupID = entity.getGlAppKeywordGroupID();
        if (glAppKeywordGroupID != null) {
            stmt.bindLong(2, glAppKeywordGroupID);
        }

        String glAppKeywordGroupTitle = entity.getGlAppKeywordGroupTitle();
        if (glAppKeywordGroupTitle != null) {
            stmt.bindString(3, glAppKeywordGroupTitle);
        }

        Long glKeywordID = entity.getGlKeywordID();
        if (glKeywordID != null) {
            stmt.bindLong(4, glKeywordID);
        }

        String glKeywordTitle = entity.getGlKeywordTitle();
        if (glKeywordTitle != null) {
            stmt.bindString(5, glKeywordTitle);
        }

        Boolean isAcronym = entity.getIsAcronym();
        if (isAcronym != null) {
            // true binds 1 and false binds 0; readEntity treats any nonzero value as true.
            stmt.bindLong(6, isAcronym ? 1L : 0L);
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            // Milliseconds since the epoch, the same number that readEntity passes back to new
            // Date.
            stmt.bindLong(7, date_updated.getTime());
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, found at offset.
        int ci = offset + 0;
        return cursor.isNull(ci) ? null : cursor.getLong(ci);
    }

    @Override
    public SearchKeyword readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL, so a NULL IS_ACRONYM stays null rather than becoming
        // false, while a stored 1 at offset+5 reads as true.
        SearchKeyword entity = new SearchKeyword( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // glAppKeywordGroupID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // glAppKeywordGroupTitle
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // glKeywordID
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // glKeywordTitle
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isAcronym
                cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)) // date_updated
        );

        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchKeyword entity, int offset) {
        // Replaces every field of the given instance and sets null where the column is NULL, so no
        // stale value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlAppKeywordGroupID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGlAppKeywordGroupTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGlKeywordID(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGlKeywordTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsAcronym(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDate_updated(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
     }

    @Override
    protected Long updateKeyAfterInsert(SearchKeyword entity, long rowId) {
        // Copies the id SQLite assigned onto the entity so later updates and deletes can find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(SearchKeyword entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets existing instances be overwritten through the three-argument readEntity.
        return true;
    }

}
