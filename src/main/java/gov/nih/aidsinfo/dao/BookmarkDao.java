/*
 * Maps Bookmark objects to rows of the BOOKMARK table and back. Property ordinal i matches
 * statement parameter i + 1 in bindValues and cursor column offset + i in both readEntity
 * overloads, so the Properties list, the CREATE TABLE column order and those methods must change
 * together. Entities it attaches receive this DAO's session, which Bookmark needs to resolve its
 * Guideline. _queryGuideline_BookmarkList returns every bookmark whose GL_HTML_ID equals a given
 * value, reusing one query built on first use.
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
 * greenDAO access object for the BOOKMARK table, keyed by the nullable Long _id. Each row holds a
 * required link GL_HTML_ID to a Guideline.
 */
public class BookmarkDao extends AbstractDao<Bookmark, Long> {

    public static final String TABLENAME = "BOOKMARK";

    /**
     * Properties of entity Bookmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key; its column name _id differs from the upper-case
         * names of the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Section_name = new Property(1, String.class, "section_name", false, "SECTION_NAME");
        public final static Property Section_name_id = new Property(2, Long.class, "section_name_id", false, "SECTION_NAME_ID");
        public final static Property Section_level = new Property(3, Integer.class, "section_level", false, "SECTION_LEVEL");
        public final static Property Date_created = new Property(4, java.util.Date.class, "date_created", false, "DATE_CREATED");
        public final static Property Gl_html_id = new Property(5, long.class, "gl_html_id", false, "GL_HTML_ID");
        public final static Property Has_brief = new Property(6, Integer.class, "has_brief", false, "HAS_BRIEF");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * each entity, leaving it detached.
     */
    private DaoSession daoSession;

    /**
     * Built once, on the first call to _queryGuideline_BookmarkList, and guarded by this DAO's
     * monitor.
     */
    private Query<Bookmark> guideline_BookmarkListQuery;

    public BookmarkDao(DaoConfig config) {
        super(config);
    }

    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'BOOKMARK' (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so a row inserted with _id left NULL gets a key from SQLite;
        // DATE_CREATED holds epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'BOOKMARK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SECTION_NAME' TEXT," + // 1: section_name
                "'SECTION_NAME_ID' INTEGER," + // 2: section_name_id
                "'SECTION_LEVEL' INTEGER," + // 3: section_level
                "'DATE_CREATED' INTEGER," + // 4: date_created
                "'GL_HTML_ID' INTEGER NOT NULL ," + // 5: gl_html_id
                "'HAS_BRIEF' INTEGER);"); // 6: has_brief
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOKMARK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Bookmark entity) {
        // Clearing first matters because null fields below are skipped rather than bound, so a
        // skipped parameter reads as NULL only once the previous entity's values are gone.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so an insert stores NULL and SQLite picks the key, which
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }

        String section_name = entity.getSection_name();
        if (section_name != null) {
            stmt.bindString(2, section_name);
        }

        Long section_name_id = entity.getSection_name_id();
        if (section_name_id != null) {
            stmt.bindLong(3, section_name_id);
        }

        Integer section_level = entity.getSection_level();
        if (section_level != null) {
            stmt.bindLong(4, section_level);
        }

        java.util.Date date_created = entity.getDate_created();
        if (date_created != null) {
            // Stored as milliseconds since the epoch; readEntity turns the number back into a
            // Date.
            stmt.bindLong(5, date_created.getTime());
        }
        // Bound with no null check because the field is a primitive long.
        stmt.bindLong(6, entity.getGl_html_id());

        Integer has_brief = entity.getHas_brief();
        if (has_brief != null) {
            stmt.bindLong(7, has_brief);
        }
    }

    @Override
    protected void attachEntity(Bookmark entity) {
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
    public Bookmark readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which is also the column order; only
        // GL_HTML_ID is read without an isNull check, matching its NOT NULL column.
        Bookmark entity = new Bookmark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // section_name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // section_name_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // section_level
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date_created
            cursor.getLong(offset + 5), // gl_html_id
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // has_brief
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        // Fills an existing object instead of creating one, reading the same columns in the same
        // order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSection_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSection_name_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSection_level(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDate_created(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setGl_html_id(cursor.getLong(offset + 5));
        entity.setHas_brief(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Bookmark entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it lets later update, delete and
        // refresh find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Bookmark entity) {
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
        return true;
    }

    /** Internal query to resolve the "bookmarkList" to-many relationship of Guideline. */
    public List<Bookmark> _queryGuideline_BookmarkList(long gl_html_id) {
        // The lock makes sure only one thread builds and stores the shared query.
        synchronized (this) {
            if (guideline_BookmarkListQuery == null) {
                QueryBuilder<Bookmark> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; setParameter fills in the real value on each
                // call.
                queryBuilder.where(Properties.Gl_html_id.eq(null));
                guideline_BookmarkListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread, so setting its parameter
        // cannot disturb a query another thread is running.
        Query<Bookmark> query = guideline_BookmarkListQuery.forCurrentThread();
        query.setParameter(0, gl_html_id);
        return query.list();
    }

}
