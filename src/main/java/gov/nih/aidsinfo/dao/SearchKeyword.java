/*
 * Holds one SEARCH_KEYWORD row as plain fields with getters and setters; SearchKeywordDao fills it
 * from cursors and writes it back, and nothing here touches the database.
 */
package gov.nih.aidsinfo.dao;

import java.util.Date;

public class SearchKeyword {

    private Long id;
    private Long glAppKeywordGroupID;
    private String glAppKeywordGroupTitle;
    private Long glKeywordID;
    private String glKeywordTitle;
    /**
     * Boxed so it can be null; SearchKeywordDao stores true as 1, false as 0 and null as SQL NULL.
     */
    private Boolean isAcronym;
    /**
     * Persisted as epoch milliseconds in an INTEGER column.
     */
    private java.util.Date date_updated;

    public SearchKeyword() {
    }

    public SearchKeyword(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order read by SearchKeywordDao.readEntity, which passes
     * null for each NULL column.
     */
    public SearchKeyword(Long id, Long glAppKeywordGroupID, String glAppKeywordGroupTitle, Long glKeywordID, String glKeywordTitle, Boolean isAcronym, java.util.Date date_updated) {
        this.id = id;
        this.glAppKeywordGroupID = glAppKeywordGroupID;
        this.glAppKeywordGroupTitle = glAppKeywordGroupTitle;
        this.glKeywordID = glKeywordID;
        this.glKeywordTitle = glKeywordTitle;
        this.isAcronym = isAcronym;
        this.date_updated = date_updated;
    }

    public Long getId() {
        return id;
    }

    /**
     * SearchKeywordDao calls this after an insert to record the row id that SQLite assigned.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getGlAppKeywordGroupID() {
        return glAppKeywordGroupID;
    }

    public void setGlAppKeywordGroupID(Long glAppKeywordGroupID) {
        this.glAppKeywordGroupID = glAppKeywordGroupID;
    }

    public String getGlAppKeywordGroupTitle() {
        return glAppKeywordGroupTitle;
    }

    public void setGlAppKeywordGroupTitle(String glAppKeywordGroupTitle) {
        this.glAppKeywordGroupTitle = glAppKeywordGroupTitle;
    }

    public Long getGlKeywordID() {
        return glKeywordID;
    }

    public void setGlKeywordID(Long glKeywordID) {
        this.glKeywordID = glKeywordID;
    }

    public String getGlKeywordTitle() {
        return glKeywordTitle;
    }

    public void setGlKeywordTitle(String glKeywordTitle) {
        this.glKeywordTitle = glKeywordTitle;
    }

    public Boolean getIsAcronym() {
        return isAcronym;
    }

    public void setIsAcronym(Boolean isAcronym) {
        this.isAcronym = isAcronym;
    }

    public java.util.Date getDate_updated() {
        return date_updated;
    }

    public void setDate_updated(java.util.Date date_updated) {
        this.date_updated = date_updated;
    }

}
