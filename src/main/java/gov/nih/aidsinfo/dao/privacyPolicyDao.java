/*
 * Maps privacyPolicy entities to and from PRIVACY_POLICY rows for greenDAO's AbstractDao.
 * bindValues fills insert and update statements, readKey and readEntity rebuild objects from
 * cursor rows, and updateKeyAfterInsert copies the assigned id back. The Property ordinals, the
 * CREATE TABLE column order, the 1-based bind positions and the 0-based cursor offsets must all
 * line up. Booleans are stored as 1 or 0, dates as epoch milliseconds, and null fields stay NULL.
 */
package gov.nih.aidsinfo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps privacyPolicy rows in PRIVACY_POLICY keyed by "_id". It keeps no session and has no
 * relations, so nothing is attached after a load.
 */
public class privacyPolicyDao extends AbstractDao<privacyPolicy, Long> {

    public static final String TABLENAME = "PRIVACY_POLICY";

    /**
     * Properties of entity privacyPolicy.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and the cursor offset readEntity
         * adds; only Id is the primary key, on "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Accept_privacypolicy = new Property(1, Boolean.class, "accept_privacypolicy", false, "ACCEPT_PRIVACYPOLICY");
        public final static Property Allow_google_tracking = new Property(2, Boolean.class, "allow_google_tracking", false, "ALLOW_GOOGLE_TRACKING");
        public final static Property Allow_bugsnag_tracking = new Property(3, Boolean.class, "allow_bugsnag_tracking", false, "ALLOW_BUGSNAG_TRACKING");
        public final static Property Date_updated = new Property(4, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
    };

    public privacyPolicyDao(DaoConfig config) {
        super(config);
    }

    public privacyPolicyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" declared INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted without an
        // id gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "'PRIVACY_POLICY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACCEPT_PRIVACYPOLICY' INTEGER," + // 1: accept_privacypolicy
                "'ALLOW_GOOGLE_TRACKING' INTEGER," + // 2: allow_google_tracking
                "'ALLOW_BUGSNAG_TRACKING' INTEGER," + // 3: allow_bugsnag_tracking
                "'DATE_UPDATED' INTEGER);"); // 4: date_updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIVACY_POLICY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, privacyPolicy entity) {
        // Clearing first matters when the statement is reused: a null field is then bound as NULL
        // rather than keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Bind positions are 1-based: id is 1, date_updated is 5. Leaving id unbound on insert
        // lets SQLite choose it.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean accept_privacypolicy = entity.getAccept_privacypolicy();
        if (accept_privacypolicy != null) {
            // true is written as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(2, accept_privacypolicy ? 1L: 0L);
        }

        Boolean allow_google_tracking = entity.getAllow_google_tracking();
        if (allow_google_tracking != null) {
            stmt.bindLong(3, allow_google_tracking ? 1L: 0L);
        }

        Boolean allow_bugsnag_tracking = entity.getAllow_bugsnag_tracking();
        if (allow_bugsnag_tracking != null) {
            stmt.bindLong(4, allow_bugsnag_tracking ? 1L: 0L);
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            // getTime() milliseconds are rebuilt with new Date(long) on read, so the date
            // round-trips exactly.
            stmt.bindLong(5, date_updated.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, later than 0 in joined
        // queries; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public privacyPolicy readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so stored 1, 0 and NULL come back as true, false
        // and null.
        privacyPolicy entity = new privacyPolicy( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // accept_privacypolicy
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // allow_google_tracking
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // allow_bugsnag_tracking
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // date_updated
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, privacyPolicy entity, int offset) {
        // Same mapping as the constructor form, but overwrites the fields of an object the caller
        // already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccept_privacypolicy(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setAllow_google_tracking(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setAllow_bugsnag_tracking(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDate_updated(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(privacyPolicy entity, long rowId) {
        // Because _id aliases the rowid, the rowId reported after an insert is the new primary
        // key, so later updates target this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(privacyPolicy entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao change the entity after an insert, which is how
        // updateKeyAfterInsert gets to set the id.
        return true;
    }

}
