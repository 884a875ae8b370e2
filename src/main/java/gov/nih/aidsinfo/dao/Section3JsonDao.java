/*
 * Maps Section3Json entities to rows of SECTION3_JSON through greenDAO's AbstractDao. bindValues
 * turns an entity into statement parameters for writes, readEntity and readKey rebuild entities
 * from cursor rows, and updateKeyAfterInsert copies the new row id into the entity. Four things
 * share the column positions and must change together: Properties, the CREATE TABLE text, the bind
 * indexes (position plus one) and the cursor offsets. attachEntity passes this DAO's session to
 * each entity. _queryGuideline_Section3JsonList lists one guideline's rows through a query that is
 * built once and reused.
 */
package gov.nih.aidsinfo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * greenDAO access object for the SECTION3_JSON table, keyed by the nullable Long _id. Each row also
 * holds two required links, GL_HTML_ID to a Guideline and PARENT_SECTION_ID to a Section2Json.
 */
public class Section3JsonDao extends AbstractDao<Section3Json, Long> {

    /**
     * Table name as the SQL below uses it; the statements spell it out again rather than reading
     * this constant, so a rename has to touch both.
     */
    public static final String TABLENAME = "SECTION3_JSON";

    /**
     * Properties of entity Section3Json.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position: position plus one is the parameter index in
         * bindValues, and offset plus position is the cursor column in readEntity. Only Id is
         * marked as the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Section_id = new Property(1, String.class, "section_id", false, "SECTION_ID");
        public final static Property Json = new Property(2, String.class, "json", false, "JSON");
        public final static Property Has_tables = new Property(3, Boolean.class, "has_tables", false, "HAS_TABLES");
        public final static Property Has_recommendations = new Property(4, Boolean.class, "has_recommendations", false, "HAS_RECOMMENDATIONS");
        public final static Property Section_name_id = new Property(5, Long.class, "section_name_id", false, "SECTION_NAME_ID");
        public final static Property Date_synced = new Property(6, java.util.Date.class, "date_synced", false, "DATE_SYNCED");
        public final static Property Date_updated = new Property(7, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
        public final static Property Date_reviewed_updated = new Property(8, String.class, "date_reviewed_updated", false, "DATE_REVIEWED_UPDATED");
        /**
         * Here PARENT_SECTION_ID comes before GL_HTML_ID, the reverse of SECTION3_NAME, so code
         * copied between the two DAOs must keep each table's own order.
         */
        public final static Property ParentSectionId = new Property(9, long.class, "parentSectionId", false, "PARENT_SECTION_ID");
        public final static Property Gl_html_id = new Property(10, long.class, "gl_html_id", false, "GL_HTML_ID");
        public final static Property Has_brief = new Property(11, Integer.class, "has_brief", false, "HAS_BRIEF");
    };

    /**
     * Kept so attachEntity can hand it to each entity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use by _queryGuideline_Section3JsonList and reused afterwards; the
     * build is guarded by synchronized(this).
     */
    private Query<Section3Json> guideline_Section3JsonListQuery;

    public Section3JsonDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor stores the session; a DAO built with the other constructor passes null
     * to every entity it attaches.
     */
    public Section3JsonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans and dates are stored as INTEGER, as 1/0 and as epoch milliseconds. Because _id
        // is INTEGER PRIMARY KEY, SQLite assigns the key when none is bound. Only the two link
        // columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SECTION3_JSON' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SECTION_ID' TEXT," + // 1: section_id
                "'JSON' TEXT," + // 2: json
                "'HAS_TABLES' INTEGER," + // 3: has_tables
                "'HAS_RECOMMENDATIONS' INTEGER," + // 4: has_recommendations
                "'SECTION_NAME_ID' INTEGER," + // 5: section_name_id
                "'DATE_SYNCED' INTEGER," + // 6: date_synced
                "'DATE_UPDATED' INTEGER," + // 7: date_updated
                "'DATE_REVIEWED_UPDATED' TEXT," + // 8: date_reviewed_updated
                "'PARENT_SECTION_ID' INTEGER NOT NULL ," + // 9: parentSectionId
                "'GL_HTML_ID' INTEGER NOT NULL ," + // 10: gl_html_id
                "'HAS_BRIEF' INTEGER);"); // 11: has_brief
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION3_JSON'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Section3Json entity) {
        // The statement may be reused across entities, so old bindings are cleared first; any
        // field skipped below because it is null is then written as SQL NULL, not as a value left
        // from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the insert writes NULL into _id and SQLite
        // picks the next row id, which updateKeyAfterInsert then stores on the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String section_id = entity.getSection_id();
        if (section_id != null) {
            stmt.bindString(2, section_id);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }

        // Boolean.TRUE binds as 1 and FALSE as 0; a null Boolean stays NULL, so the column keeps
        // three states.
        Boolean has_tables = entity.getHas_tables();
        if (has_tables != null) {
            stmt.bindLong(4, has_tables ? 1L: 0L);
        }

        Boolean has_recommendations = entity.getHas_recommendations();
        if (has_recommendations != null) {
            stmt.bindLong(5, has_recommendations ? 1L: 0L);
        }

        Long section_name_id = entity.getSection_name_id();
        if (section_name_id != null) {
            stmt.bindLong(6, section_name_id);
        }

        // Dates are stored as getTime() milliseconds and readEntity rebuilds them with new
        // Date(long), so the round trip keeps millisecond precision.
        java.util.Date date_synced = entity.getDate_synced();
        if (date_synced != null) {
            stmt.bindLong(7, date_synced.getTime());
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(8, date_updated.getTime());
        }

        String date_reviewed_updated = entity.getDate_reviewed_updated();
        if (date_reviewed_updated != null) {
            stmt.bindString(9, date_reviewed_updated);
        }
        // These two links are bound with no null check, matching the NOT NULL columns they go
        // into.
        stmt.bindLong(10, entity.getParentSectionId());
        stmt.bindLong(11, entity.getGl_html_id());

        Integer has_brief = entity.getHas_brief();
        if (has_brief != null) {
            stmt.bindLong(12, has_brief);
        }
    }

    @Override
    protected void attachEntity(Section3Json entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity after the base class has attached it; with the
        // one-argument constructor the session passed is null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key is read from
        // column offset + 0. For a plain query offset is 0; for a row whose columns start at 4,
        // the key comes from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Section3Json readEntity(Cursor cursor, int offset) {
        // Builds a new entity in column order. Each nullable column is checked with isNull first,
        // so SQL NULL becomes Java null rather than 0 or false. A stored boolean reads as true for
        // any non-zero value, so 1 and 2 both give true. The two link columns are read without a
        // check because they are NOT NULL.
        Section3Json entity = new Section3Json( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // section_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // json
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // has_tables
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // has_recommendations
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // section_name_id
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // date_synced
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // date_updated
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // date_reviewed_updated
            cursor.getLong(offset + 9), // parentSectionId
            cursor.getLong(offset + 10), // gl_html_id
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // has_brief
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Section3Json entity, int offset) {
        // Same mapping as the constructor form above, but written into an existing entity, so both
        // methods must be kept in step when a column changes.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSection_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHas_tables(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setHas_recommendations(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setSection_name_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDate_synced(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setDate_updated(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setDate_reviewed_updated(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParentSectionId(cursor.getLong(offset + 9));
        entity.setGl_html_id(cursor.getLong(offset + 10));
        entity.setHas_brief(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Section3Json entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Writing it back gives an entity inserted with
        // a null id its key, and returning it hands the same value to the base class as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Section3Json entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type can be modified, which
        // lets it set the key after insert through updateKeyAfterInsert.
        return true;
    }

    /** Internal query to resolve the "section3JsonList" to-many relationship of Guideline. */
    public List<Section3Json> _queryGuideline_Section3JsonList(long gl_html_id) {
        // The lock makes sure only one thread builds the shared query; without it, two threads
        // could each build one and overwrite the field.
        synchronized (this) {
            if (guideline_Section3JsonListQuery == null) {
                QueryBuilder<Section3Json> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real gl_html_id is
                // set on each call.
                queryBuilder.where(Properties.Gl_html_id.eq(null));
                guideline_Section3JsonListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so the setParameter
        // below does not change the parameter seen by another thread running the same query.
        Query<Section3Json> query = guideline_Section3JsonListQuery.forCurrentThread();
        // Fills the parameter reserved above. For example, gl_html_id 12 returns every row whose
        // GL_HTML_ID is 12, or an empty list if there is none.
        query.setParameter(0, gl_html_id);
        return query.list();
    }

}
