/*
 * Holds one section together with its JSON body, its section-name id and its reviewed/updated
 * text, plus three content flags. The constructor sets ids, name, JSON, level, html id and the
 * reviewed text. The table, recommendation and brief flags and the parent id are filled later
 * through setters, and the two dates start as null.
 */
package gov.nih.aidsinfo.guidelines.classes;

import java.util.Date;

public class SectionJson {
    private Long id;
    private String name;
    private String json;
    private Date date_synced;
    private Date date_updated;
    private long gl_html_id;
    private long parentSectionId;
    private int level;
    /**
     * Like the other two flags below, this is not set by the constructor, so it is false until its
     * setter runs.
     */
    private boolean has_tables;
    private boolean has_recommendations;
    private boolean has_brief;
    /**
     * Boxed even though the constructor takes a primitive long, so it is never null after
     * construction. A later setter call may still store null.
     */
    private Long sectionname_id;
    /**
     * Kept as plain text rather than a Date, so no parsing or formatting happens here.
     */
    private String reviewed_updated;

    /**
     * The primitive ids are auto-boxed into the Long fields. parentSectionId stays 0 and
     * date_synced and date_updated stay null until their setters are called.
     */
    public SectionJson(long id, long sectionname_id, String name, String json, int level, long gl_html_id, String reviewed_updated) {
        this.id = id;
        this.sectionname_id = sectionname_id;
        this.name = name;
        this.json = json;
        this.level = level;
        this.gl_html_id = gl_html_id;
        this.reviewed_updated = reviewed_updated;

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public Long getSectionname_id() {
        return sectionname_id;
    }

    public void setSectionname_id(Long sectionname_id) {
        this.sectionname_id = sectionname_id;
    }

    public Date getDate_synced() {
        return date_synced;
    }

    public void setDate_synced(Date date_synced) {
        this.date_synced = date_synced;
    }

    public Date getDate_updated() {
        return date_updated;
    }

    public void setDate_updated(Date date_updated) {
        this.date_updated = date_updated;
    }

    public long getGl_html_id() {
        return this.gl_html_id;
    }

    public void setGl_html_id(long gl_html_id) {
        this.gl_html_id = gl_html_id;
    }

    public long getParentSectionId() {
        return this.parentSectionId;
    }

    public void setParentSectionId(long parentSectionId) {
        this.parentSectionId = parentSectionId;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getReviewed_updated() {
        return this.reviewed_updated;
    }

    public void setReviewed_updated(String reviewed_updated) {
        this.reviewed_updated = reviewed_updated;
    }

    public boolean getHas_tables() {
        return has_tables;
    }

    public void setHas_tables(boolean has_tables) {
        this.has_tables = has_tables;
    }

    public boolean getHas_recommendations() {
        return has_recommendations;
    }

    public void setHas_recommendations(boolean has_recommendations) {
        this.has_recommendations = has_recommendations;
    }

    public void setHas_brief(boolean has_brief) {
        this.has_brief = has_brief;
    }
}
