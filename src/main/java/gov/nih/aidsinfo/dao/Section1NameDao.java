/*
 * Maps Section1Name entities to and from the SECTION1_NAME SQLite table for greenDAO, which calls
 * the overrides below to bind an entity into a statement and to build or refresh one from a cursor
 * row. The column order is fixed in several places that must agree: the Properties ordinals, the
 * CREATE TABLE statement, the bind indexes and the cursor offsets. Entities it reads are attached
 * to the DAO's session so that their relation getters and their own delete, update and refresh
 * calls work. The one custom query lists every row with a given GL_HTML_ID; it is built once and
 * then used per thread.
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
 * greenDAO access object for the SECTION1_NAME table, keyed by the nullable Long _id. Each row holds
 * a required link GL_HTML_ID to a Guideline.
 */
public class Section1NameDao extends AbstractDao<Section1Name, Long> {

    public static final String TABLENAME = "SECTION1_NAME";

    /**
     * Properties of entity Section1Name.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset used in readKey and readEntity, and ordinal plus one is
         * the bind index in bindValues; the true flag marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Section_id = new Property(1, String.class, "section_id", false, "SECTION_ID");
        public final static Property Section_name = new Property(2, String.class, "section_name", false, "SECTION_NAME");
        public final static Property Has_subsection = new Property(3, Boolean.class, "has_subsection", false, "HAS_SUBSECTION");
        public final static Property Date_synced = new Property(4, java.util.Date.class, "date_synced", false, "DATE_SYNCED");
        public final static Property Date_updated = new Property(5, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
        /**
         * Declared as primitive long to match the NOT NULL column, so it is bound and read without
         * the null checks the boxed properties get.
         */
        public final static Property Gl_html_id = new Property(6, long.class, "gl_html_id", false, "GL_HTML_ID");
        public final static Property Has_brief = new Property(7, Integer.class, "has_brief", false, "HAS_BRIEF");
    };

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then passes that
     * null on, leaving entities detached.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryGuideline_Section1NameList and kept for the life of this DAO.
     */
    private Query<Section1Name> guideline_Section1NameListQuery;

    public Section1NameDao(DaoConfig config) {
        super(config);
    }

    public Section1NameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, it aliases SQLite's rowid, so inserting with a null
        // id lets the database assign one, which updateKeyAfterInsert copies back. Booleans and
        // dates are stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'SECTION1_NAME' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SECTION_ID' TEXT," + // 1: section_id
                "'SECTION_NAME' TEXT," + // 2: section_name
                "'HAS_SUBSECTION' INTEGER," + // 3: has_subsection
                "'DATE_SYNCED' INTEGER," + // 4: date_synced
                "'DATE_UPDATED' INTEGER," + // 5: date_updated
                "'GL_HTML_ID' INTEGER NOT NULL ," + // 6: gl_html_id
                "'HAS_BRIEF' INTEGER);"); // 7: has_brief
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION1_NAME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Section1Name entity) {
        // The statement is reused and bound values persist until cleared, so without this a field
        // skipped below for being null would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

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

        Boolean has_subsection = entity.getHas_subsection();
        if (has_subsection != null) {
            // Written as 1 or 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(4, has_subsection ? 1L: 0L);
        }

        java.util.Date date_synced = entity.getDate_synced();
        if (date_synced != null) {
            stmt.bindLong(5, date_synced.getTime());
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(6, date_updated.getTime());
        }
        // No null check because the field is a primitive long and the column is NOT NULL.
        stmt.bindLong(7, entity.getGl_html_id());

        Integer has_brief = entity.getHas_brief();
        if (has_brief != null) {
            stmt.bindLong(8, has_brief);
        }
    }

    @Override
    protected void attachEntity(Section1Name entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Section1Name readEntity(Cursor cursor, int offset) {
        Section1Name entity = new Section1Name( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // section_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // section_name
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // has_subsection
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date_synced
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date_updated
            cursor.getLong(offset + 6), // gl_html_id
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // has_brief
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Section1Name entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSection_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSection_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHas_subsection(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDate_synced(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setDate_updated(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setGl_html_id(cursor.getLong(offset + 6));
        entity.setHas_brief(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Section1Name entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which equals _id here; for example, inserting
        // with a null id into an empty table gives 1, and the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Section1Name entity) {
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

    /** Internal query to resolve the "section1NameList" to-many relationship of Guideline. */
    public List<Section1Name> _queryGuideline_Section1NameList(long gl_html_id) {
        // Only the lazy build is locked, so two threads making their first call together cannot
        // both build and overwrite the shared query.
        synchronized (this) {
            if (guideline_Section1NameListQuery == null) {
                QueryBuilder<Section1Name> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; setParameter supplies the
                // real value on each call.
                queryBuilder.where(Properties.Gl_html_id.eq(null));
                guideline_Section1NameListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so the parameter set
        // next cannot change another thread's query. For example, gl_html_id 42 returns every row
        // whose GL_HTML_ID is 42, or an empty list if there are none.
        Query<Section1Name> query = guideline_Section1NameListQuery.forCurrentThread();
        query.setParameter(0, gl_html_id);
        return query.list();
    }

}
