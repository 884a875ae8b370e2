/*
 * Creates the full-text section table by running the section DAO's createTable.
 */
package gov.nih.aidsinfo.fts_dao;

import android.content.Context;

public class FTS_DBGenerator
{

    public static void createTables(Context context)
    {
        FTS_SectionDao dao = new FTS_SectionDao(context);
        dao.createTable();
    }
}
