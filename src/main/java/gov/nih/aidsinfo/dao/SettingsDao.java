/*
 * Converts Settings objects to and from SETTINGS rows for greenDAO. bindValues supplies insert and
 * update parameters, readEntity and readKey read cursor rows, and updateKeyAfterInsert gives a new
 * entity its row id. Column positions in Properties, the CREATE TABLE text, the bind indexes
 * (position plus one) and the cursor offsets must stay in step.
 */
package gov.nih.aidsinfo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Settings rows in SETTINGS keyed by "_id". It keeps no session and has no relations, so
 * nothing is attached after a load.
 */
public class SettingsDao extends AbstractDao<Settings, Long> {

    public static final String TABLENAME = "SETTINGS";

    /**
     * Properties of entity Settings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position 0 is the key; every other column is nullable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Font_size = new Property(1, String.class, "font_size", false, "FONT_SIZE");
        public final static Property Allow_tracking = new Property(2, Boolean.class, "allow_tracking", false, "ALLOW_TRACKING");
        public final static Property Date_updated = new Property(3, java.util.Date.class, "date_updated", false, "DATE_UPDATED");
    };

    public SettingsDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes to the base class but is not kept here, and attachEntity is not overridden.
     */
    public SettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ALLOW_TRACKING is stored as 1/0 and DATE_UPDATED as epoch milliseconds; _id as INTEGER
        // PRIMARY KEY is assigned by SQLite when left NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SETTINGS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FONT_SIZE' TEXT," + // 1: font_size
                "'ALLOW_TRACKING' INTEGER," + // 2: allow_tracking
                "'DATE_UPDATED' INTEGER);"); // 3: date_updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SETTINGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Settings entity) {
        // Cleared first so that fields skipped as null are written as NULL, not as the previous
        // entity's values; a null id lets SQLite assign one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String font_size = entity.getFont_size();
        if (font_size != null) {
            stmt.bindString(2, font_size);
        }

        Boolean allow_tracking = entity.getAllow_tracking();
        // true binds 1 and false 0; null leaves the column NULL, so all three states survive a
        // round trip.
        if (allow_tracking != null) {
            stmt.bindLong(3, allow_tracking ? 1L: 0L);
        }

        java.util.Date date_updated = entity.getDate_updated();
        if (date_updated != null) {
            stmt.bindLong(4, date_updated.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Settings readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so NULL reads as null, not 0 or false; any
        // non-zero ALLOW_TRACKING reads as true.
        Settings entity = new Settings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // font_size
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // allow_tracking
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // date_updated
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Settings entity, int offset) {
        // Same mapping as above, written into an existing object; both methods must change
        // together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFont_size(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAllow_tracking(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setDate_updated(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Settings entity, long rowId) {
        // Copies the assigned row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Settings entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base class set the key on an entity after insert.
        return true;
    }

}
