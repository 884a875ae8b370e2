/*
 * Holds one SECTION2_JSON row in memory, with two required links stored as plain long keys:
 * parentSectionId to a Section1Json and gl_html_id to a Guideline. Section2JsonDao fills the
 * fields from cursors, and through __setDaoSession it gives the instance the session that its
 * relation getters and its delete, update and refresh helpers depend on. Each related object is
 * loaded on demand and cached together with the key it was loaded for, so changing a key field
 * makes the next getter call reload it. Without a session, the three helpers throw DaoException,
 * and so do the getters unless their cache already matches the key.
 */
package gov.nih.aidsinfo.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity for a second-level section's JSON content. It has required to-one links, parentSectionId
 * to a Section1Json and gl_html_id to a Guideline, each cached alongside the key it was resolved for.
 */
public class Section2Json {

    private Long id;
    private String section_id;
    private String json;
    private Boolean has_tables;
    private Boolean has_recommendations;
    private Long section_name_id;
    private java.util.Date date_synced;
    private java.util.Date date_updated;
    /**
     * Kept as free text, unlike the two Date fields, which the DAO stores as epoch milliseconds.
     */
    private String date_reviewed_updated;
    /**
     * A primitive long, so it is 0 until set. The setter changes only this key, and
     * getSection1Json reloads when the key no longer matches the cached one.
     */
    private long parentSectionId;
    private long gl_html_id;
    private Integer has_brief;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient Section2JsonDao myDao;

    private Section1Json section1Json;
    /**
     * The parentSectionId the cached section1Json was loaded for; null means nothing has been
     * resolved yet.
     */
    private Long section1Json__resolvedKey;

    private Guideline guideline;
    private Long guideline__resolvedKey;

    public Section2Json() {
    }

    public Section2Json(Long id) {
        this.id = id;
    }

    public Section2Json(Long id, String section_id, String json, Boolean has_tables, Boolean has_recommendations, Long section_name_id, java.util.Date date_synced, java.util.Date date_updated, String date_reviewed_updated, long parentSectionId, long gl_html_id, Integer has_brief) {
        this.id = id;
        this.section_id = section_id;
        this.json = json;
        this.has_tables = has_tables;
        this.has_recommendations = has_recommendations;
        this.section_name_id = section_name_id;
        this.date_synced = date_synced;
        this.date_updated = date_updated;
        this.date_reviewed_updated = date_reviewed_updated;
        this.parentSectionId = parentSectionId;
        this.gl_html_id = gl_html_id;
        this.has_brief = has_brief;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, which makes delete, update and refresh throw until a
        // session is set again.
        myDao = daoSession != null ? daoSession.getSection2JsonDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Boolean getHas_tables() {
        return has_tables;
    }

    public void setHas_tables(Boolean has_tables) {
        this.has_tables = has_tables;
    }

    public Boolean getHas_recommendations() {
        return has_recommendations;
    }

    public void setHas_recommendations(Boolean has_recommendations) {
        this.has_recommendations = has_recommendations;
    }

    public Long getSection_name_id() {
        return section_name_id;
    }

    public void setSection_name_id(Long section_name_id) {
        this.section_name_id = section_name_id;
    }

    public java.util.Date getDate_synced() {
        return date_synced;
    }

    public void setDate_synced(java.util.Date date_synced) {
        this.date_synced = date_synced;
    }

    public java.util.Date getDate_updated() {
        return date_updated;
    }

    public void setDate_updated(java.util.Date date_updated) {
        this.date_updated = date_updated;
    }

    public String getDate_reviewed_updated() {
        return date_reviewed_updated;
    }

    public void setDate_reviewed_updated(String date_reviewed_updated) {
        this.date_reviewed_updated = date_reviewed_updated;
    }

    public long getParentSectionId() {
        return parentSectionId;
    }

    public void setParentSectionId(long parentSectionId) {
        this.parentSectionId = parentSectionId;
    }

    public long getGl_html_id() {
        return gl_html_id;
    }

    public void setGl_html_id(long gl_html_id) {
        this.gl_html_id = gl_html_id;
    }

    public Integer getHas_brief() {
        return has_brief;
    }

    public void setHas_brief(Integer has_brief) {
        this.has_brief = has_brief;
    }

    /** To-one relationship, resolved on first access. */
    public Section1Json getSection1Json() {
        // For example, if 5 was resolved and parentSectionId is now 7, the keys differ and row 7
        // is loaded; while the key is still 5, the cached object is returned without a query.
        long __key = this.parentSectionId;
        // equals boxes the long key, so the comparison is by value, not by reference.
        if (section1Json__resolvedKey == null || !section1Json__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Section1JsonDao targetDao = daoSession.getSection1JsonDao();
            // The load runs outside the lock, and only the two assignments below are guarded so
            // that the cached object and its key always change together. Whatever load returns is
            // cached for this key.
            Section1Json section1JsonNew = targetDao.load(__key);
            synchronized (this) {
                section1Json = section1JsonNew;
            	section1Json__resolvedKey = __key;
            }
        }
        return section1Json;
    }

    public void setSection1Json(Section1Json section1Json) {
        if (section1Json == null) {
            // The key is a primitive long, so the link cannot be cleared, and null is refused.
            throw new DaoException("To-one property 'parentSectionId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.section1Json = section1Json;
            // Taking the key from the given object and marking it resolved means the next
            // getSection1Json returns this object without a query, even on a detached entity.
            parentSectionId = section1Json.getId();
            section1Json__resolvedKey = parentSectionId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Guideline getGuideline() {
        // Uses the same key-checked lazy load as getSection1Json, driven by gl_html_id.
        long __key = this.gl_html_id;
        if (guideline__resolvedKey == null || !guideline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuidelineDao targetDao = daoSession.getGuidelineDao();
            Guideline guidelineNew = targetDao.load(__key);
            synchronized (this) {
                guideline = guidelineNew;
            	guideline__resolvedKey = __key;
            }
        }
        return guideline;
    }

    public void setGuideline(Guideline guideline) {
        if (guideline == null) {
            throw new DaoException("To-one property 'gl_html_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.guideline = guideline;
            gl_html_id = guideline.getId();
            guideline__resolvedKey = gl_html_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // An entity created with new has no session until __setDaoSession supplies one, so it
        // throws here until then.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
