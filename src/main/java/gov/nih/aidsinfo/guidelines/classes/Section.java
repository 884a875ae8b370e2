/*
 * Holds one guideline section's row data: id, name, JSON body, nesting level, subsection flag,
 * html id and brief flag. The constructor fills those seven fields. Parent id and both dates have
 * to be set afterwards through setters.
 */
package gov.nih.aidsinfo.guidelines.classes;

import java.util.Date;

public class Section {
    private Long id;
    private String section_name;
    private String json;
    /**
     * The false default never survives construction, because the constructor always overwrites it
     * with the given primitive.
     */
    private Boolean has_subsection = false;
    private Date date_synced;
    private Date date_updated;
    /**
     * Passed in by the constructor.
     */
    private long gl_html_id;
    /**
     * Not set by the constructor, so it reads 0 until setParentSectionId is called.
     */
    private long parentSectionId;
    private int level;
    /**
     * Kept boxed, so a caller can pass null and getHas_brief will return null.
     */
    private Integer has_brief;

    /**
     * The primitive id is auto-boxed into the Long field. The sync and update dates start as null.
     */
    public Section(long id, String section_name, String json, int level, boolean has_subsection, long gl_html_id, Integer has_brief) {
        this.id = id;
        this.section_name = section_name;
        this.json = json;
        this.level = level;
        this.has_subsection = has_subsection;
        this.gl_html_id = gl_html_id;
        this.has_brief = has_brief;

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public Boolean getHas_subsection() {
        return has_subsection;
    }

    public void setHas_subsection(Boolean has_subsection) {
        this.has_subsection = has_subsection;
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

    public Integer getHas_brief() {
        return has_brief;
    }

    /**
     * Stores has_brief and returns it.
     */
    public Integer setHas_brief(Integer has_brief) {
        this.has_brief = has_brief;
        return has_brief;
    }
}
