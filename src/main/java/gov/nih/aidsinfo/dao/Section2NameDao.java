/*
 * Maps Section2Name objects to rows of the SECTION2_NAME SQLite table and back, on top of
 * greenDAO's AbstractDao, which calls the bind, read and key methods here during inserts, loads
 * and refreshes. Column order is one contract shared by Properties, createTable, bindValues
 * (1-based positions) and readEntity (0-based offsets), so all four must change together. A second
 * path issues a "deep" select that LEFT JOINs the parent Section1Name row and the Guideline row,
 * so one cursor row fills the entity and both relations. The deep path and entity attaching depend
 * on the DaoSession from the two-argument constructor. A cached relation query and a cached select
 * prefix are built once on first use.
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
import java.util.List;

public class Section2NameDao extends AbstractDao<Section2Name, Long> {

    /**
     * Must match the table name written literally in createTable, dropTable and the FROM clause of
     * getSelectDeep.
     */
    public static final String TABLENAME = "SECTION2_NAME";

    /**
     * Properties of entity Section2Name.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's index within a row, the same index
         * readEntity adds to its offset; the last is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Section_id = new Property(1, String.class, "section_id", false, "SECTION_ID");
        public final static Property Section_name = new Property(2, String.class, "section_name", false, "SECTION_NAME");
        public final static Property Has_subsection = new Property(3, Boolean.class, "has_subsection", false, "HAS_SUBSECTION");
        public final static Property Date_synced = new Property(4, java.util.Date.class, "date_synced", false, "DATE_SYNCED");
        public final static Property Date_updated = new Property(5, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
        /**
         * These two use primitive long, matching their NOT NULL columns, which is why bindValues
         * and readEntity handle them without null checks.
         */
        public final static Property Gl_html_id = new Property(6, long.class, "gl_html_id", false, "GL_HTML_ID");
        public final static Property ParentSectionId = new Property(7, long.class, "parentSectionId", false, "PARENT_SECTION_ID");
        public final static Property Has_brief = new Property(8, Integer.class, "has_brief", false, "HAS_BRIEF");
    };

    /**
     * Stays null when built with the one-argument constructor; the deep-load methods then cannot
     * reach the Section1Name and Guideline DAOs.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryGuideline_Section2NameList and reused by every later call.
     */
    private Query<Section2Name> guideline_Section2NameListQuery;
    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix, built once by getSelectDeep.
     */
    private String selectDeep;

    public Section2NameDao(DaoConfig config) {
        super(config);
    }
    
    public Section2NameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0/1 and dates as INTEGER milliseconds since the epoch,
        // matching bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'SECTION2_NAME' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SECTION_ID' TEXT," + // 1: section_id
                "'SECTION_NAME' TEXT," + // 2: section_name
                "'HAS_SUBSECTION' INTEGER," + // 3: has_subsection
                "'DATE_SYNCED' INTEGER," + // 4: date_synced
                "'DATE_UPDATED' INTEGER," + // 5: date_updated
                "'GL_HTML_ID' INTEGER NOT NULL ," + // 6: gl_html_id
                "'PARENT_SECTION_ID' INTEGER NOT NULL ," + // 7: parentSectionId
                "'HAS_BRIEF' INTEGER);"); // 8: has_brief
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION2_NAME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Section2Name entity) {
        // Statements are reused across entities, so old bindings are cleared first; any field
        // skipped below because it is null is then written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Position is column index plus one. A null id leaves position 1 unbound, so SQLite
            // assigns the INTEGER PRIMARY KEY itself.
            stmt.bindLong(1, id);
        }
 
        String section_id = entity.getSection_id();
        if (section_id != null) {
            stmt.bindString(2, section_id);
        }
 
        String section_name = entity.getSection_name();
        if (section_name != null) {
            stmt.bindString(3, section_name);
        }
 
        Boolean has_subsection = entity.getHas_subsection();
        if (has_subsection != null) {
            // true is stored as 1 and false as 0; readEntity reads any nonzero value back as true.
            stmt.bindLong(4, has_subsection ? 1L: 0L);
        }
 
        java.util.Date date_synced = entity.getDate_synced();
        if (date_synced != null) {
            // getTime gives epoch milliseconds, for example 1000 for one second after the epoch,
            // and readEntity rebuilds the Date from that number.
            stmt.bindLong(5, date_synced.getTime());
        }
 
        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(6, date_updated.getTime());
        }
        // Always bound, since the primitive getters cannot be null and the columns are NOT NULL.
        stmt.bindLong(7, entity.getGl_html_id());
        stmt.bindLong(8, entity.getParentSectionId());
 
        Integer has_brief = entity.getHas_brief();
        if (has_brief != null) {
            stmt.bindLong(9, has_brief);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Section2Name entity) {
        super.attachEntity(entity);
        // Gives the entity its session so its lazy to-one getters and its active delete, update
        // and refresh calls can work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Section2Name readEntity(Cursor cursor, int offset) {
        // The offset lets reading start partway into a wider row. The deep loads call this with 0
        // for the entity's own nine columns, and the joined tables' columns follow them.
        Section2Name entity = new Section2Name( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // section_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // section_name
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // has_subsection
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date_synced
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date_updated
            cursor.getLong(offset + 6), // gl_html_id
            cursor.getLong(offset + 7), // parentSectionId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // has_brief
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Section2Name entity, int offset) {
        // Overwrites every field of an existing instance with the row's values, so unlike the
        // constructor path it keeps the object's identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSection_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSection_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHas_subsection(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDate_synced(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setDate_updated(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setGl_html_id(cursor.getLong(offset + 6));
        entity.setParentSectionId(cursor.getLong(offset + 7));
        entity.setHas_brief(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Section2Name entity, long rowId) {
        // The _id column is SQLite's rowid alias, so the row id returned by insert is the entity's
        // key and is written back into it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Section2Name entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "section2NameList" to-many relationship of Guideline. */
    public List<Section2Name> _queryGuideline_Section2NameList(long gl_html_id) {
        // Synchronized so that two threads cannot both build and assign the cached query.
        synchronized (this) {
            if (guideline_Section2NameListQuery == null) {
                QueryBuilder<Section2Name> queryBuilder = queryBuilder();
                // The condition has one parameter, index 0, which is set to the caller's id on
                // each call below.
                queryBuilder.where(Properties.Gl_html_id.eq(null));
                guideline_Section2NameListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting its parameter does not
        // interfere with callers on other threads.
        Query<Section2Name> query = guideline_Section2NameListQuery.forCurrentThread();
        query.setParameter(0, gl_html_id);
        // Returns every row whose GL_HTML_ID equals the given id, possibly an empty list.
        return query.list();
    }

    /**
     * Columns are listed in the order this table (alias T), Section1Name (T0), Guideline (T1),
     * which is the order loadCurrentDeep reads them. LEFT JOIN keeps rows whose parent is missing,
     * with NULL joined columns. The trailing space lets a WHERE clause be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getSection1NameDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGuidelineDao().getAllColumns());
            builder.append(" FROM SECTION2_NAME T");
            builder.append(" LEFT JOIN SECTION1_NAME T0 ON T.'PARENT_SECTION_ID'=T0.'_id'");
            builder.append(" LEFT JOIN GUIDELINE T1 ON T.'GL_HTML_ID'=T1.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * The offsets follow the column layout of getSelectDeep. With this table's 9 columns, the
     * Section1Name columns start at index 9 and the Guideline columns start at 9 plus the
     * Section1Name column count.
     */
    protected Section2Name loadCurrentDeep(Cursor cursor, boolean lock) {
        Section2Name entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Section1Name section1Name = loadCurrentOther(daoSession.getSection1NameDao(), cursor, offset);
        // loadCurrentOther gives null when the LEFT JOIN found no matching row, and then the
        // relation is left unset.
        if(section1Name != null) {
            entity.setSection1Name(section1Name);
        }
        offset += daoSession.getSection1NameDao().getAllColumns().length;

        Guideline guideline = loadCurrentOther(daoSession.getGuidelineDao(), cursor, offset);
        if(guideline != null) {
            entity.setGuideline(guideline);
        }

        return entity;    
    }

    public Section2Name loadDeep(Long key) {
        // Requires the table to have exactly one primary key column, since a single key value is
        // matched.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument for the "?" that appendColumnsEqValue added
        // for the _id column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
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
    
    /** Reads all available rows from the given cursor and returns a list of new Section2Name objects. */
    public List<Section2Name> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Section2Name> list = new ArrayList<Section2Name>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, with room reserved for count
            // entries, and unlocked in finally even if a read throws. loadCurrentDeep is passed
            // false because the lock is already held.
            if (identityScope != null) {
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
    
    protected List<Section2Name> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed whether reading succeeds or throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Section2Name> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the prefix, so it must include the WHERE
        // keyword and use the aliases T, T0 and T1. The selection arguments bind to its "?"
        // markers.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
