/*
 * Maps Section3Name entities to SECTION3_NAME rows for greenDAO. bindValues writes an entity's
 * fields as statement parameters, readEntity and readKey rebuild entities from cursor rows, and
 * updateKeyAfterInsert stores the new row id on the entity. The column positions in Properties,
 * the CREATE TABLE text, the bind indexes and the cursor offsets must all agree. attachEntity
 * passes this DAO's session to each entity so Section3Name can resolve its links, and
 * _queryGuideline_Section3NameList returns one guideline's rows through a shared query.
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
 * greenDAO access object for the SECTION3_NAME table, keyed by the nullable Long _id. Each row also
 * holds two required links, GL_HTML_ID to a Guideline and PARENT_SECTION_ID to a Section2Name.
 */
public class Section3NameDao extends AbstractDao<Section3Name, Long> {

    public static final String TABLENAME = "SECTION3_NAME";

    /**
     * Properties of entity Section3Name.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position 0 is the primary key. A Property's position plus one is its parameter index in
         * bindValues, and offset plus position is its cursor column in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Section_id = new Property(1, String.class, "section_id", false, "SECTION_ID");
        public final static Property Section_name = new Property(2, String.class, "section_name", false, "SECTION_NAME");
        public final static Property Has_subsection = new Property(3, Boolean.class, "has_subsection", false, "HAS_SUBSECTION");
        public final static Property Date_synced = new Property(4, java.util.Date.class, "date_synced", false, "DATE_SYNCED");
        public final static Property Date_updated = new Property(5, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
        /**
         * GL_HTML_ID comes before PARENT_SECTION_ID here, the reverse of SECTION3_JSON, so each
         * DAO must keep its own order.
         */
        public final static Property Gl_html_id = new Property(6, long.class, "gl_html_id", false, "GL_HTML_ID");
        public final static Property ParentSectionId = new Property(7, long.class, "parentSectionId", false, "PARENT_SECTION_ID");
        public final static Property Has_brief = new Property(8, Integer.class, "has_brief", false, "HAS_BRIEF");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null, which leaves
     * every entity it handles detached.
     */
    private DaoSession daoSession;

    /**
     * Lazily built shared query for _queryGuideline_Section3NameList, guarded by
     * synchronized(this).
     */
    private Query<Section3Name> guideline_Section3NameListQuery;

    public Section3NameDao(DaoConfig config) {
        super(config);
    }

    public Section3NameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HAS_SUBSECTION is stored as 1/0 and the dates as epoch milliseconds. _id as INTEGER
        // PRIMARY KEY lets SQLite choose a key when none is bound, and ifNotExists adds IF NOT
        // EXISTS so creating over an existing table does not fail.
        db.execSQL("CREATE TABLE " + constraint + "'SECTION3_NAME' (" + //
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION3_NAME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Section3Name entity) {
        // Clearing first matters because the statement is reused: a null field skipped below must
        // be written as NULL, not as the value bound for the previous entity.
        stmt.clearBindings();

        // Leaving _id unbound for a new entity lets SQLite assign the row id.
        Long id = entity.getId();
        if (id != null) {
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

        // true binds 1, false 0, and null leaves NULL; readEntity maps any non-zero value back to
        // true.
        Boolean has_subsection = entity.getHas_subsection();
        if (has_subsection != null) {
            stmt.bindLong(4, has_subsection ? 1L: 0L);
        }

        // Dates round-trip through getTime() milliseconds: a Date of 1500 ms binds as 1500 and
        // reads back as new Date(1500).
        java.util.Date date_synced = entity.getDate_synced();
        if (date_synced != null) {
            stmt.bindLong(5, date_synced.getTime());
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(6, date_updated.getTime());
        }
        // The link fields are primitive longs in Section3Name, so they are always bound and never
        // NULL.
        stmt.bindLong(7, entity.getGl_html_id());
        stmt.bindLong(8, entity.getParentSectionId());

        Integer has_brief = entity.getHas_brief();
        if (has_brief != null) {
            stmt.bindLong(9, has_brief);
        }
    }

    @Override
    protected void attachEntity(Section3Name entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity; Section3Name's relation getters and its
        // delete, update and refresh all use the session set here.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset + 0; offset is non-zero when this entity's columns start
        // later in a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Section3Name readEntity(Cursor cursor, int offset) {
        // Arguments follow the Section3Name constructor order, which matches the column positions.
        // Nullable columns are checked with isNull so NULL becomes Java null, and the two NOT NULL
        // link columns are read directly.
        Section3Name entity = new Section3Name( //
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
    public void readEntity(Cursor cursor, Section3Name entity, int offset) {
        // Refills an existing entity with the same mapping as the method above. Cached relation
        // objects are left as they were, and the getters reload only if the new key differs from
        // the resolved one.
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
    protected Long updateKeyAfterInsert(Section3Name entity, long rowId) {
        // Stores the row id SQLite assigned, so an entity inserted with a null id gets its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Section3Name entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true tells the base class that entities can be changed, for example to set the key after
        // insert.
        return true;
    }

    /** Internal query to resolve the "section3NameList" to-many relationship of Guideline. */
    public List<Section3Name> _queryGuideline_Section3NameList(long gl_html_id) {
        // Only the build is locked, so concurrent first callers end up sharing a single query.
        synchronized (this) {
            if (guideline_Section3NameListQuery == null) {
                QueryBuilder<Section3Name> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0; the actual id is bound on each call below.
                queryBuilder.where(Properties.Gl_html_id.eq(null));
                guideline_Section3NameListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own instance, so setting parameter 0 for one call does not leak
        // into another thread's call. For example, gl_html_id 3 lists all rows with GL_HTML_ID 3,
        // possibly none.
        Query<Section3Name> query = guideline_Section3NameListQuery.forCurrentThread();
        query.setParameter(0, gl_html_id);
        return query.list();
    }

}
