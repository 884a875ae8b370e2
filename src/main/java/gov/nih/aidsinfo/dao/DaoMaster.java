/*
 * Ties the schema together: createAllTables and dropAllTables run the CREATE and DROP statement of
 * each of the fourteen DAOs, and the constructor registers each DAO class so its configuration
 * lands in daoConfigMap. OpenHelper creates all tables when Android first creates the database
 * file, and DevOpenHelper drops and recreates them when SCHEMA_VERSION is raised, discarding all
 * rows. Sessions opened by newSession share the master's database and those configurations.
 */
package gov.nih.aidsinfo.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point of the greenDAO schema (version 1): registers the fourteen DAO classes, creates or
 * drops all their tables and opens sessions on one SQLiteDatabase.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on databases created
     * with the older number.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        GuidelineDao.createTable(db, ifNotExists);
        Section1NameDao.createTable(db, ifNotExists);
        Section1JsonDao.createTable(db, ifNotExists);
        Section2NameDao.createTable(db, ifNotExists);
        Section2JsonDao.createTable(db, ifNotExists);
        Section3NameDao.createTable(db, ifNotExists);
        Section3JsonDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        BookmarkDao.createTable(db, ifNotExists);
        GuidelineBoxDao.createTable(db, ifNotExists);
        PopupMsgDao.createTable(db, ifNotExists);
        SettingsDao.createTable(db, ifNotExists);
        SearchKeywordDao.createTable(db, ifNotExists);
        privacyPolicyDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Called with ifExists true by DevOpenHelper so a missing table does not stop the rest.
        GuidelineDao.dropTable(db, ifExists);
        Section1NameDao.dropTable(db, ifExists);
        Section1JsonDao.dropTable(db, ifExists);
        Section2NameDao.dropTable(db, ifExists);
        Section2JsonDao.dropTable(db, ifExists);
        Section3NameDao.dropTable(db, ifExists);
        Section3JsonDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        BookmarkDao.dropTable(db, ifExists);
        GuidelineBoxDao.dropTable(db, ifExists);
        PopupMsgDao.dropTable(db, ifExists);
        SettingsDao.dropTable(db, ifExists);
        SearchKeywordDao.dropTable(db, ifExists);
        privacyPolicyDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because it supplies no onUpgrade, which SQLiteOpenHelper requires subclasses
     * to implement.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here since onCreate runs only for a new, empty database.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in every table is lost; onCreate then rebuilds the empty tables at the new
            // version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call adds that DAO's configuration to daoConfigMap, which newSession
     * passes to every session.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GuidelineDao.class);
        registerDaoClass(Section1NameDao.class);
        registerDaoClass(Section1JsonDao.class);
        registerDaoClass(Section2NameDao.class);
        registerDaoClass(Section2JsonDao.class);
        registerDaoClass(Section3NameDao.class);
        registerDaoClass(Section3JsonDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(GuidelineBoxDao.class);
        registerDaoClass(PopupMsgDao.class);
        registerDaoClass(SettingsDao.class);
        registerDaoClass(SearchKeywordDao.class);
        registerDaoClass(privacyPolicyDao.class);
    }

    public DaoSession newSession() {
        // Session scope makes a session return the same object for the same key within that
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose another identity scope, such as None, for sessions that should not
     * cache entities.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
