/*
 * Maps PopupMsg objects to and from the POPUP_MSG table through greenDAO's AbstractDao, which
 * calls bindValues on writes and readKey or readEntity on reads at a given column offset. Dates
 * travel as epoch milliseconds in INTEGER columns, and null fields are stored as SQL NULL. Besides
 * plain loads, it lists the popups for one GL_REL_ID with a query that is built once and cached.
 * Its deep loads LEFT JOIN GUIDELINE so each PopupMsg comes back with its Guideline already set.
 * The session given at construction is used by attachEntity and by the deep paths, which get the
 * GuidelineDao from it.
 */
package gov.nih.aidsinfo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PopupMsgDao extends AbstractDao<PopupMsg, Long> {

    public static final String TABLENAME = "POPUP_MSG";

    //Properties for POPUP_MSG database table
    public static class Properties {
        /**
         * Ordinals 0 to 5 give each column's position in a row, and each ordinal plus one is its
         * bind index in bindValues; Id is the primary key mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Popup_title = new Property(1, String.class, "popup_title", false, "POPUP_TITLE");
        public final static Property Popup_text = new Property(2, String.class, "popup_text", false, "POPUP_TEXT");
        public final static Property Date_synced = new Property(3, java.util.Date.class, "date_synced", false, "DATE_SYNCED");
        public final static Property Date_updated = new Property(4, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
        public final static Property Gl_rel_id = new Property(5, Long.class, "gl_rel_id", false, "GL_REL_ID");
    }

    ;

    /**
     * Stays null when the one-argument constructor is used; getSelectDeep and loadCurrentDeep take
     * GuidelineDao from it, and attachEntity hands it to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryGuideline_PopupMsgList and reused afterwards; it is created
     * while holding this DAO's monitor.
     */
    private Query<PopupMsg> guideline_PopupMsgListQuery;

    public PopupMsgDao(DaoConfig config) {
        super(config);
    }

    public PopupMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, SQLite skips the statement when the table already exists instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id declared INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert with no id gets
        // one assigned; the date columns hold Date.getTime() milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'POPUP_MSG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POPUP_TITLE' TEXT," + // 1: popup_title
                "'POPUP_TEXT' TEXT," + // 2: popup_text
                "'DATE_SYNCED' INTEGER," + // 3: date_synced
                "'DATE_UPDATED' INTEGER," + // 4: date_updated
                "'GL_REL_ID' INTEGER);"); // 5: gl_rel_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POPUP_MSG'";
        db.execSQL(sql);
    }

    /* Define how data are saved in an SQL statement, to ensure an insert or update
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PopupMsg entity) {
        // The statement is reused across entities, so clearing first makes every field skipped
        // below NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks the rowid that
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }

        String popup_title = entity.getPopup_title();
        if (popup_title != null) {
            stmt.bindString(2, popup_title);
        }

        String popup_text = entity.getPopup_text();
        if (popup_text != null) {
            stmt.bindString(3, popup_text);
        }

        Date date_synced = entity.getDate_synced();
        if (date_synced != null) {
            // Milliseconds since the epoch; readEntity rebuilds the Date from the same number.
            stmt.bindLong(4, date_synced.getTime());
        }

        Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(5, date_updated.getTime());
        }

        Long gl_rel_id = entity.getGl_rel_id();
        if (gl_rel_id != null) {
            stmt.bindLong(6, gl_rel_id);
        }
    }

    /**
     * put the daoSession : to be used later to save other entity contained in this entity if any.
     */
    @Override
    protected void attachEntity(PopupMsg entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so offset points at _id whether the row
        // starts at 0 or follows another entity's columns.
        int ci = offset + 0;
        return cursor.isNull(ci) ? null : cursor.getLong(ci);
    }

    @Override
    public PopupMsg readEntity(Cursor cursor, int offset) {
        // Argument order must match the Properties ordinals; a NULL DATE_SYNCED at offset+3 yields
        // a null date rather than the epoch.
        PopupMsg entity = new PopupMsg( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // popup_title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // popup_text
                cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // date_synced
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // date_updated
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // gl_rel_id
        );

        return entity;
    }

    /**
     * Read only entity content : if related objects exists, they are empty (null) and will be loaded by explicit request.
     */
    @Override
    public void readEntity(Cursor cursor, PopupMsg entity, int offset) {
        // Overwrites every field of an existing instance, resetting to null each field whose
        // column is NULL, so no stale value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPopup_title(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPopup_text(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate_synced(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDate_updated(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setGl_rel_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(PopupMsg entity, long rowId) {
        // rowId is the row id SQLite reports for the insert; storing it on the entity lets later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(PopupMsg entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns the PopupMsg list
     */
    public List<PopupMsg> _queryGuideline_PopupMsgList(Long gl_rel_id) {
        // Concurrent first callers build only one shared Query because creation happens under this
        // DAO's lock.
        synchronized (this) {
            if (guideline_PopupMsgListQuery == null) {
                QueryBuilder<PopupMsg> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Gl_rel_id.eq(null));
                guideline_PopupMsgListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy bound to the calling thread, so setting parameter 0 here
        // does not disturb other threads; passing 42 lists the popups whose GL_REL_ID is 42.
        Query<PopupMsg> query = guideline_PopupMsgListQuery.forCurrentThread();
        query.setParameter(0, gl_rel_id);
        return query.list();
    }

    ;

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached; the trailing space lets loadDeep and queryDeep append their WHERE
        // clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Guideline columns follow all PopupMsg columns under alias T0, and loadCurrentDeep
            // finds them by that position.
            SqlUtils.appendColumns(builder, "T0", daoSession.getGuidelineDao().getAllColumns());
            builder.append(" FROM POPUP_MSG T");
            // LEFT JOIN keeps popups with no matching GUIDELINE row; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN GUIDELINE T0 ON T.'GL_REL_ID'=T0.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected PopupMsg loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock says whether the load must take the identity-scope lock itself;
        // loadAllDeepFromCursor passes false because it already holds that lock.
        PopupMsg entity = loadCurrent(cursor, 0, lock);
        // With the six columns in Properties, the Guideline columns start at cursor index 6.
        int offset = getAllColumns().length;

        Guideline guideline = loadCurrentOther(daoSession.getGuidelineDao(), cursor, offset);
        entity.setGuideline(guideline);

        return entity;
    }

    public PopupMsg loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T's key column compared to a bound parameter, so the key goes in keyArray rather
        // than into the SQL text.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row returns null, and more than one row throws with the row count, for example
            // "count was 2".
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads all available elements from the given cursor deep.
     */
    public List<PopupMsg> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PopupMsg> list = new ArrayList<PopupMsg>(count);

        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The lock is taken once for the whole loop, after room for count entries is
                // reserved, and finally releases it even if a row fails to load.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }


    protected List<PopupMsg> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even when loading throws, so callers of queryDeep need not
            // close it.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<PopupMsg> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the JOIN, so it must carry its own keyword, e.g. "WHERE
        // T.'GL_REL_ID'=?" with the id in selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
