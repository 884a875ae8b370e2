/*
 * Maps Note objects to rows of the NOTE SQLite table and back for the greenDAO AbstractDao base.
 * Properties gives each column an ordinal that must agree with the column order in createTable,
 * the 1-based slots in bindValues and the offset+n reads in both readEntity methods, so a column
 * added in one place must be added in all of them. bindValues writes an entity into an insert or
 * update statement, and readEntity builds or refills a Note from a cursor. attachEntity passes the
 * session into each Note so its relation and active-entity calls work, and
 * _queryGuideline_NoteList caches one parameterised query that lists the notes of a single
 * Guideline.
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
 * greenDAO access object for the NOTE table, keyed by the nullable Long _id. Each row holds a
 * required link GL_HTML_ID to a Guideline.
 */
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; its column _id is the SQLite INTEGER PRIMARY
         * KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Section_name = new Property(2, String.class, "section_name", false, "SECTION_NAME");
        public final static Property Section_name_id = new Property(3, Long.class, "section_name_id", false, "SECTION_NAME_ID");
        public final static Property Section_level = new Property(4, Integer.class, "section_level", false, "SECTION_LEVEL");
        public final static Property Date_created = new Property(5, java.util.Date.class, "date_created", false, "DATE_CREATED");
        public final static Property Date_updated = new Property(6, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
        /**
         * Declared as primitive long.class, matching the NOT NULL GL_HTML_ID column and slot 8 in
         * bindValues, which is bound on every call.
         */
        public final static Property Gl_html_id = new Property(7, long.class, "gl_html_id", false, "GL_HTML_ID");
        public final static Property Has_brief = new Property(8, Integer.class, "has_brief", false, "HAS_BRIEF");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then hands null to each Note,
     * which leaves it detached.
     */
    private DaoSession daoSession;

    /**
     * Built once, on first use, by _queryGuideline_NoteList and reused on every later call.
     */
    private Query<Note> guideline_NoteListQuery;

    public NoteDao(DaoConfig config) {
        super(config);
    }

    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates go into INTEGER columns as epoch milliseconds, and the table and column names are
        // quoted with single quotes.
        db.execSQL("CREATE TABLE " + constraint + "'NOTE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TEXT' TEXT," + // 1: text
                "'SECTION_NAME' TEXT," + // 2: section_name
                "'SECTION_NAME_ID' INTEGER," + // 3: section_name_id
                "'SECTION_LEVEL' INTEGER," + // 4: section_level
                "'DATE_CREATED' INTEGER," + // 5: date_created
                "'DATE_UPDATED' INTEGER," + // 6: date_updated
                "'GL_HTML_ID' INTEGER NOT NULL ," + // 7: gl_html_id
                "'HAS_BRIEF' INTEGER);"); // 8: has_brief
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Note entity) {
        // The statement is reused from row to row, so old values are cleared first; any field left
        // unbound below is then written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, one more than the Properties ordinal: id, at ordinal 0, goes
            // to slot 1.
            stmt.bindLong(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }

        String section_name = entity.getSection_name();
        if (section_name != null) {
            stmt.bindString(3, section_name);
        }

        Long section_name_id = entity.getSection_name_id();
        if (section_name_id != null) {
            stmt.bindLong(4, section_name_id);
        }

        Integer section_level = entity.getSection_level();
        if (section_level != null) {
            stmt.bindLong(5, section_level);
        }

        java.util.Date date_created = entity.getDate_created();
        if (date_created != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // long.
            stmt.bindLong(6, date_created.getTime());
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(7, date_updated.getTime());
        }
        // Always bound, because the primitive field cannot be null and the column is NOT NULL.
        stmt.bindLong(8, entity.getGl_html_id());

        Integer has_brief = entity.getHas_brief();
        if (has_brief != null) {
            stmt.bindLong(9, has_brief);
        }
    }

    @Override
    protected void attachEntity(Note entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted Note this DAO's session, so getGuideline, delete, update
        // and refresh work on it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // Reads the columns in Properties order starting at offset. Each nullable column becomes
        // null when empty, while GL_HTML_ID is read directly because it is NOT NULL.
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // section_name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // section_name_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // section_level
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date_created
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // date_updated
            cursor.getLong(offset + 7), // gl_html_id
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // has_brief
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        // Refills an existing Note in place, using the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSection_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSection_name_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSection_level(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDate_created(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDate_updated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setGl_html_id(cursor.getLong(offset + 7));
        entity.setHas_brief(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Note entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the key, so a Note inserted with
        // a null id receives it here.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, telling AbstractDao that Note objects can be changed in place, as
        // updateKeyAfterInsert and the refill form of readEntity do.
        return true;
    }

    /** Internal query to resolve the "noteList" to-many relationship of Guideline. */
    public List<Note> _queryGuideline_NoteList(long gl_html_id) {
        // Locks on the DAO so that two threads cannot both build the shared query on first use.
        synchronized (this) {
            if (guideline_NoteListQuery == null) {
                QueryBuilder<Note> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder for parameter 0, which is filled with the real key
                // on each call below.
                queryBuilder.where(Properties.Gl_html_id.eq(null));
                guideline_NoteListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting the parameter here does not disturb
        // other threads using the same query.
        Query<Note> query = guideline_NoteListQuery.forCurrentThread();
        query.setParameter(0, gl_html_id);
        // Returns every note whose GL_HTML_ID equals the given id, or an empty list when there are
        // none.
        return query.list();
    }

}
