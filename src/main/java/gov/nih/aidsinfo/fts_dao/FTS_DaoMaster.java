package gov.nih.aidsinfo.fts_dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base helper for the "ftsdb" database. Subclasses open a writable handle per operation and close
 * it again before returning.
 */
public class FTS_DaoMaster extends SQLiteOpenHelper{

    protected static final String SECTION_NAME = "section_name";
    protected static final String SECTION_NAME_ID = "section_name_id";
    protected static final String PARENT_SECTION_ID = "parent_section_id";
    protected static final String GLHTMLID = "glhtmlid";
    protected static final String LEVEL = "level";
    protected static final String JSON = "json";
    protected static final String DATE = "date";
    /**
     * FTS tables have no declared key, so rows are addressed by SQLite's implicit rowid.
     */
    protected static final String ID = "rowid";
    protected SQLiteDatabase db;
    protected Cursor cursor;
    protected ContentValues values;
    /**
     * The database being upgraded: while onUpgrade runs, the DAO operations use it instead of
     * opening the helper again.
     */
    private SQLiteDatabase upgradingDb;
    private static final String DATABASE_NAME = "ftsdb";
    private static final int DATABASE_VERSION = 1;
    public FTS_DaoMaster(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Left empty because each DAO creates its own virtual table with IF NOT EXISTS, called at app
     * start.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Do Nothing, tables are created by the dao subclasses
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradingDb = db;
        dropTable();
        createTable();
        upgradingDb = null;
    }

    protected void openDB(){
        // Each call stores a handle in the shared field, so one DAO instance should not run
        // operations from several threads at once.
        db = upgradingDb != null ? upgradingDb : this.getWritableDatabase();
    }

    protected void closeDB(){
        // Nulling the field makes any use after close fail fast. The database being upgraded
        // stays open for the helper that is upgrading it.
        if (db != upgradingDb)
            db.close();
        db = null;
    }

    public void dropTable(){}

    public void createTable(){}

}
