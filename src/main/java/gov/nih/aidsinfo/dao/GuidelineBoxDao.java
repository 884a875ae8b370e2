/*
 * Converts GuidelineBox objects to and from rows of GUIDELINE_BOX. bindValues writes fields to
 * statement parameters 1 to 5, and both readEntity methods read cursor columns offset to offset +
 * 4, in the same order as Properties and the CREATE TABLE text. When the base class attaches an
 * entity, this DAO gives it its session. _queryGuideline_GuidelineBoxList looks up all boxes
 * sharing one GL_HTML_ID through a single cached query.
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
 * greenDAO access object for the GUIDELINE_BOX table, keyed by the nullable Long _id. Each row holds
 * a required link GL_HTML_ID to a Guideline.
 */
public class GuidelineBoxDao extends AbstractDao<GuidelineBox, Long> {

    public static final String TABLENAME = "GUIDELINE_BOX";

    /**
     * Properties of entity GuidelineBox.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Document_title = new Property(1, String.class, "document_title", false, "DOCUMENT_TITLE");
        public final static Property Date_synced = new Property(2, java.util.Date.class, "date_synced", false, "DATE_SYNCED");
        public final static Property Date_updated = new Property(3, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
        public final static Property Gl_html_id = new Property(4, long.class, "gl_html_id", false, "GL_HTML_ID");
    };

    /**
     * Null when built with the one-argument constructor; attached entities then get no session.
     */
    private DaoSession daoSession;

    /**
     * Lazily built query shared by all threads, each of which takes its own copy in
     * _queryGuideline_GuidelineBoxList.
     */
    private Query<GuidelineBox> guideline_GuidelineBoxListQuery;

    public GuidelineBoxDao(DaoConfig config) {
        super(config);
    }

    public GuidelineBoxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both dates are INTEGER columns holding epoch milliseconds; only GL_HTML_ID is declared
        // NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'GUIDELINE_BOX' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DOCUMENT_TITLE' TEXT," + // 1: document_title
                "'DATE_SYNCED' INTEGER," + // 2: date_synced
                "'DATE_UPDATED' INTEGER," + // 3: date_updated
                "'GL_HTML_ID' INTEGER NOT NULL );"); // 4: gl_html_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GUIDELINE_BOX'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GuidelineBox entity) {
        // Removes the last entity's bindings, since a null field leaves its parameter untouched
        // and it must end up as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String document_title = entity.getDocument_title();
        if (document_title != null) {
            stmt.bindString(2, document_title);
        }

        java.util.Date date_synced = entity.getDate_synced();
        if (date_synced != null) {
            // Example: a Date 1000 ms after the epoch is bound as 1000 and read back as new
            // Date(1000).
            stmt.bindLong(3, date_synced.getTime());
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(4, date_updated.getTime());
        }
        // Always bound; the primitive field matches the NOT NULL column.
        stmt.bindLong(5, entity.getGl_html_id());
    }

    @Override
    protected void attachEntity(GuidelineBox entity) {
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
    public GuidelineBox readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before reading, so NULL comes back as a null
        // field rather than a number.
        GuidelineBox entity = new GuidelineBox( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // document_title
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date_synced
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date_updated
            cursor.getLong(offset + 4) // gl_html_id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuidelineBox entity, int offset) {
        // Same mapping as the method above, applied to an existing object through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocument_title(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate_synced(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDate_updated(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setGl_html_id(cursor.getLong(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GuidelineBox entity, long rowId) {
        // Copies the SQLite-assigned rowid into the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuidelineBox entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update be used on these entities.
        return true;
    }

    /** Internal query to resolve the "guidelineBoxList" to-many relationship of Guideline. */
    public List<GuidelineBox> _queryGuideline_GuidelineBoxList(long gl_html_id) {
        // Synchronized so two threads calling at once do not both build the query.
        synchronized (this) {
            if (guideline_GuidelineBoxListQuery == null) {
                QueryBuilder<GuidelineBox> queryBuilder = queryBuilder();
                // Placeholder value; parameter 0 is replaced by gl_html_id on every call.
                queryBuilder.where(Properties.Gl_html_id.eq(null));
                guideline_GuidelineBoxListQuery = queryBuilder.build();
            }
        }
        // A per-thread copy, so concurrent callers each set their own parameter.
        Query<GuidelineBox> query = guideline_GuidelineBoxListQuery.forCurrentThread();
        query.setParameter(0, gl_html_id);
        return query.list();
    }

}
