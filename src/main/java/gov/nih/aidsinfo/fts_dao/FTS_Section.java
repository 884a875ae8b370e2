/*
 * Holds one row of the full-text section table as a plain mutable bean, passed to and returned by
 * the section DAO. The six-argument constructor fills every column except id. The DAO sets id from
 * the rowid a section was loaded by. Insert ignores id, while update and delete select their row
 * by it, so a section built only with that constructor keeps id 0 until setId is called.
 */
package gov.nih.aidsinfo.fts_dao;

public class FTS_Section {
    private long id;
    private long glhtmlid;
    private String section_name;
    private long section_name_id;
    private long parent_section_id;
    private int level;
    /**
     * Stored by the DAO with its HTML removed, so a loaded section returns the stripped text.
     */
    private String json;

    public FTS_Section(){}

    public FTS_Section(long glhtmlid,
                   String section_name,
                   long section_name_id,
                   long parent_section_id,
                   int level,
                   String json) {
        this.glhtmlid = glhtmlid;
        this.section_name = section_name;
        this.section_name_id = section_name_id;
        this.parent_section_id = parent_section_id;
        this.level = level;
        this.json = json;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGlhtmlid() {
        return glhtmlid;
    }

    public void setGlhtmlid(long glhtmlid) {
        this.glhtmlid = glhtmlid;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public long getSection_name_id() {
        return section_name_id;
    }

    public void setSection_name_id(long section_name_id) {
        this.section_name_id = section_name_id;
    }

    public long getParent_section_id() {
        return parent_section_id;
    }

    public void setParent_section_id(long parent_section_id) {
        this.parent_section_id = parent_section_id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
