/*
 * Reads and writes Guideline objects as rows of the eighteen-column GUIDELINE table. Every column
 * besides _id is nullable: bindValues leaves a null field unbound, and both readEntity methods
 * return null for a NULL column, so a missing value never turns into 0, false or an empty string.
 * Boolean fields travel as INTEGER 1 or 0 and dates as epoch milliseconds. Column order is shared
 * by Properties, the CREATE TABLE text, bindValues (parameter index + 1) and readEntity (offset +
 * index), so inserting a field means shifting every later index in all four places.
 */
package gov.nih.aidsinfo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO access object for the GUIDELINE table, keyed by the nullable Long _id. Guideline has no
 * to-one links, only the to-many lists that the child DAOs resolve by GL_HTML_ID (GL_REL_ID for
 * PopupMsg).
 */
public class GuidelineDao extends AbstractDao<Guideline, Long> {

    public static final String TABLENAME = "GUIDELINE";

    /**
     * Properties of entity Guideline.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * _id is the primary key that Bookmark loads its Guideline by; GL_HTML_ID is a separate,
         * nullable column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gl_html_id = new Property(1, Long.class, "gl_html_id", false, "GL_HTML_ID");
        public final static Property Document_title = new Property(2, String.class, "document_title", false, "DOCUMENT_TITLE");
        public final static Property Html_doc_title = new Property(3, String.class, "html_doc_title", false, "HTML_DOC_TITLE");
        public final static Property Short_title = new Property(4, String.class, "short_title", false, "SHORT_TITLE");
        /**
         * Boolean properties such as this one are stored in INTEGER columns, because SQLite has no
         * separate boolean type.
         */
        public final static Property Table_only = new Property(5, Boolean.class, "table_only", false, "TABLE_ONLY");
        public final static Property Recommendation_only = new Property(6, Boolean.class, "recommendation_only", false, "RECOMMENDATION_ONLY");
        public final static Property New_doc = new Property(7, Boolean.class, "new_doc", false, "NEW_DOC");
        public final static Property Upd_doc = new Property(8, Boolean.class, "upd_doc", false, "UPD_DOC");
        public final static Property Pdf_url = new Property(9, String.class, "pdf_url", false, "PDF_URL");
        /**
         * PDF_FILE_SIZE is kept as text, so the value is stored and returned exactly as given, not
         * as a number.
         */
        public final static Property Pdf_file_size = new Property(10, String.class, "pdf_file_size", false, "PDF_FILE_SIZE");
        public final static Property Popup_msg_title = new Property(11, String.class, "popup_msg_title", false, "POPUP_MSG_TITLE");
        /**
         * Popup title, text and visibility are plain nullable columns on the guideline row itself.
         */
        public final static Property Popup_msg_text = new Property(12, String.class, "popup_msg_text", false, "POPUP_MSG_TEXT");
        public final static Property Popup_msg_visible = new Property(13, Boolean.class, "popup_msg_visible", false, "POPUP_MSG_VISIBLE");
        /**
         * Both dates use java.util.Date in the entity and INTEGER milliseconds in the table.
         */
        public final static Property Date_synced = new Property(14, java.util.Date.class, "date_synced", false, "DATE_SYNCED");
        public final static Property Date_updated = new Property(15, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
        public final static Property Brief_gl = new Property(16, Boolean.class, "brief_gl", false, "BRIEF_GL");
        public final static Property Full_gl = new Property(17, Boolean.class, "full_gl", false, "FULL_GL");
    };

    /**
     * Null if the one-argument constructor was used; attachEntity passes it to each Guideline
     * either way.
     */
    private DaoSession daoSession;

    public GuidelineDao(DaoConfig config) {
        super(config);
    }

    public GuidelineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS so a repeated call leaves an existing table alone;
        // DaoMaster's onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GL_HTML_ID has no NOT NULL here, unlike the GL_HTML_ID columns of BOOKMARK and
        // GUIDELINE_BOX.
        db.execSQL("CREATE TABLE " + constraint + "'GUIDELINE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GL_HTML_ID' INTEGER," + // 1: gl_html_id
                "'DOCUMENT_TITLE' TEXT," + // 2: document_title
                "'HTML_DOC_TITLE' TEXT," + // 3: html_doc_title
                "'SHORT_TITLE' TEXT," + // 4: short_title
                "'TABLE_ONLY' INTEGER," + // 5: table_only
                "'RECOMMENDATION_ONLY' INTEGER," + // 6: recommendation_only
                "'NEW_DOC' INTEGER," + // 7: new_doc
                "'UPD_DOC' INTEGER," + // 8: upd_doc
                "'PDF_URL' TEXT," + // 9: pdf_url
                "'PDF_FILE_SIZE' TEXT," + // 10: pdf_file_size
                "'POPUP_MSG_TITLE' TEXT," + // 11: popup_msg_title
                "'POPUP_MSG_TEXT' TEXT," + // 12: popup_msg_text
                "'POPUP_MSG_VISIBLE' INTEGER," + // 13: popup_msg_visible
                "'DATE_SYNCED' INTEGER," + // 14: date_synced
                "'DATE_UPDATED' INTEGER," + // 15: date_updated
                "'BRIEF_GL' INTEGER," + // 16: brief_gl
                "'FULL_GL' INTEGER);"); // 17: full_gl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists the DROP fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GUIDELINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Guideline entity) {
        // Needed because every column here may be skipped below; without it a skipped parameter
        // could keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the key on insert and
            // updateKeyAfterInsert copies it back.
            stmt.bindLong(1, id);
        }

        // gl_html_id is a nullable Long here, so unlike Bookmark it may be left unbound and stored
        // as NULL.
        Long gl_html_id = entity.getGl_html_id();
        if (gl_html_id != null) {
            stmt.bindLong(2, gl_html_id);
        }

        String document_title = entity.getDocument_title();
        if (document_title != null) {
            stmt.bindString(3, document_title);
        }

        String html_doc_title = entity.getHtml_doc_title();
        if (html_doc_title != null) {
            stmt.bindString(4, html_doc_title);
        }

        String short_title = entity.getShort_title();
        if (short_title != null) {
            stmt.bindString(5, short_title);
        }

        Boolean table_only = entity.getTable_only();
        if (table_only != null) {
            // Booleans become 1 or 0; for example table_only = true binds 1, and readEntity turns
            // a stored 1 into true through getShort(...) != 0.
            stmt.bindLong(6, table_only ? 1L: 0L);
        }

        Boolean recommendation_only = entity.getRecommendation_only();
        if (recommendation_only != null) {
            stmt.bindLong(7, recommendation_only ? 1L: 0L);
        }

        Boolean new_doc = entity.getNew_doc();
        if (new_doc != null) {
            stmt.bindLong(8, new_doc ? 1L: 0L);
        }

        Boolean upd_doc = entity.getUpd_doc();
        if (upd_doc != null) {
            stmt.bindLong(9, upd_doc ? 1L: 0L);
        }

        String pdf_url = entity.getPdf_url();
        if (pdf_url != null) {
            // Strings are bound as given; an empty string is stored as empty text, not NULL.
            stmt.bindString(10, pdf_url);
        }

        String pdf_file_size = entity.getPdf_file_size();
        if (pdf_file_size != null) {
            stmt.bindString(11, pdf_file_size);
        }

        String popup_msg_title = entity.getPopup_msg_title();
        if (popup_msg_title != null) {
            stmt.bindString(12, popup_msg_title);
        }

        String popup_msg_text = entity.getPopup_msg_text();
        if (popup_msg_text != null) {
            stmt.bindString(13, popup_msg_text);
        }

        Boolean popup_msg_visible = entity.getPopup_msg_visible();
        if (popup_msg_visible != null) {
            // Same 1/0 encoding as the other Boolean columns.
            stmt.bindLong(14, popup_msg_visible ? 1L: 0L);
        }

        java.util.Date date_synced = entity.getDate_synced();
        if (date_synced != null) {
            // Stored as epoch milliseconds via getTime(); readEntity rebuilds the Date with new
            // Date(long).
            stmt.bindLong(15, date_synced.getTime());
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(16, date_updated.getTime());
        }

        Boolean brief_gl = entity.getBrief_gl();
        if (brief_gl != null) {
            // brief_gl and full_gl are independent nullable flags, so both, one or neither may be
            // set.
            stmt.bindLong(17, brief_gl ? 1L: 0L);
        }

        Boolean full_gl = entity.getFull_gl();
        if (full_gl != null) {
            stmt.bindLong(18, full_gl ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Guideline entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the cursor's offset; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Guideline readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads as true, so a row holding 2 in TABLE_ONLY still yields
        // true; NULL yields null, not false.
        Guideline entity = new Guideline( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // gl_html_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // document_title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // html_doc_title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // short_title
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // table_only
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // recommendation_only
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // new_doc
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // upd_doc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pdf_url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pdf_file_size
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // popup_msg_title
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // popup_msg_text
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // popup_msg_visible
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // date_synced
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // date_updated
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // brief_gl
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // full_gl
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Guideline entity, int offset) {
        // In-place version of readEntity with the same column order and the same null and Boolean
        // handling.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGl_html_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocument_title(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHtml_doc_title(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShort_title(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTable_only(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setRecommendation_only(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setNew_doc(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUpd_doc(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setPdf_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPdf_file_size(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPopup_msg_title(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPopup_msg_text(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPopup_msg_visible(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setDate_synced(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setDate_updated(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setBrief_gl(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setFull_gl(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Guideline entity, long rowId) {
        // rowId is what SQLite assigned on insert; writing it into the entity keeps the object
        // tied to its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Guideline entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true allows update() on Guideline rows.
        return true;
    }

}
