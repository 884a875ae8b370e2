/*
 * Reads and writes sections in an fts4 virtual table inside the database that the base helper
 * opens. Every method calls openDB, works through the inherited db field and calls closeDB before
 * returning, so no connection stays open between calls. Rows are addressed by SQLite's rowid,
 * which insert returns and loadById, update and delete use.
 */
package gov.nih.aidsinfo.fts_dao;

import android.content.ContentValues;
import android.content.Context;

import gov.nih.aidsinfo.guidelines.Helpers.Helper;

public class FTS_SectionDao extends FTS_DaoMaster {

    /**
     * Static but assigned in each constructor, so it holds the table name only once a DAO has been
     * created.
     */
    protected static String TABLENAME;
    protected int level;

    public FTS_SectionDao(Context context) {
        super(context);
        TABLENAME = "fts_section";
    }

    @Override
    public void createTable(){

        openDB();
        // IF NOT EXISTS lets this run at every app start without error; the porter tokenizer
        // indexes word stems, so a search for "run" also matches "running".
        String sql = "CREATE VIRTUAL TABLE IF NOT EXISTS " +  TABLENAME + " USING fts4 (glhtmlid,section_name,section_name_id,parent_section_id,level,json,tokenize=porter);";
        db.execSQL(sql);
        closeDB();
    }

    @Override
    public void dropTable(){

        openDB();
        String sql = "DROP TABLE IF EXISTS " +  TABLENAME;
        db.execSQL(sql);
        closeDB();
    }

    /**
     * Returns the new rowid, or -1 if the insert fails; the section's own id field is neither read
     * nor updated.
     */
    public long insert(FTS_Section section){

        openDB();
        values = new ContentValues();

        values.put(GLHTMLID,section.getGlhtmlid());
        values.put(SECTION_NAME,section.getSection_name());
        values.put(SECTION_NAME_ID, section.getSection_name_id());
        values.put(PARENT_SECTION_ID,section.getParent_section_id());
        values.put(LEVEL,section.getLevel());
        // The json text is indexed without its HTML, here and in update.
        values.put(JSON,Helper.stripHTML(section.getJson()));
        long id = db.insert(TABLENAME, null, values);
        closeDB();
        return id;
    }

    public FTS_Section loadById(long id){

        openDB();
        FTS_Section section = null;
        String selectQuery = "SELECT * FROM " + TABLENAME + " WHERE "+ID+" = ?";

        cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
        // SELECT * on an FTS table returns the declared columns but not the rowid. Index 0 is
        // therefore glhtmlid, and the section gets the id it was looked up by.
        cursor.moveToFirst();
        // No match leaves the cursor empty and the method returns null.
        if(cursor.getCount() > 0){
            section = new FTS_Section(cursor.getLong(0),cursor.getString(1),cursor.getLong(2),
                    cursor.getLong(3),cursor.getInt(4),cursor.getString(5));
            section.setId(id);
        }
        cursor.close();
        closeDB();
        return section;
    }

    public void delete(FTS_Section section){
        openDB();

        //delete section record by row id
        db.delete(TABLENAME, ID + " = " + section.getId(), null);
        closeDB();
    }

    /**
     * Removes every row whose glhtmlid equals the argument, whatever its rowid.
     */
    public void deleteWhereGlhmlid(long glhmlid){
        openDB();

        //delete all section records of the given glhtmlid
        db.delete(TABLENAME, GLHTMLID + " = " + glhmlid, null);
        closeDB();
    }

    /**
     * Rewrites all six columns of the row whose rowid equals section.getId(); if no row has that
     * id, nothing changes.
     */
    public void update(FTS_Section section){
        openDB();

        values = new ContentValues();
        //part where need to update
        values.put(GLHTMLID,section.getGlhtmlid());
        values.put(SECTION_NAME,section.getSection_name());
        values.put(SECTION_NAME_ID, section.getSection_name_id());
        values.put(PARENT_SECTION_ID,section.getParent_section_id());
        values.put(LEVEL,section.getLevel());
        values.put(JSON,Helper.stripHTML(section.getJson()));

        String whereClause = ID+"= ?";
        String[] whereArgs = new String[] { String.valueOf(section.getId()) };

        db.update(TABLENAME, values, whereClause, whereArgs);

        closeDB();
    }
}
