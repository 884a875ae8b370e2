/*
 * Holds one Section1Json row plus a to-one link to the Guideline chosen by gl_html_id, a primitive
 * long that always has a value. Once __setDaoSession attaches a session, getGuideline loads that
 * Guideline lazily and caches it until gl_html_id changes. delete, update and refresh forward to
 * the Section1JsonDao taken from the same session. On a detached object those three throw
 * DaoException, as does getGuideline whenever it has to load.
 */
package gov.nih.aidsinfo.dao;

import de.greenrobot.dao.DaoException;

import java.util.Date;

public class Section1Json {

    private Long id;
    private String section_id;
    private String json;
    private Boolean has_tables;
    private Boolean has_recommendations;
    private Long section_name_id;
    private java.util.Date date_synced;
    private java.util.Date date_updated;
    private String date_reviewed_updated;
    private long gl_html_id;
    private Integer has_brief;

    /**
     * Transient, so Java serialization leaves them out; both stay null until __setDaoSession runs.
     */
    private transient DaoSession daoSession;
    private transient Section1JsonDao myDao;

    private Guideline guideline;
    /**
     * The gl_html_id value the cached guideline was loaded or set for; null means nothing is
     * cached yet.
     */
    private Long guideline__resolvedKey;

    public Section1Json() {
    }

    public Section1Json(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order; gl_html_id is a primitive long, so it cannot be passed as
     * null.
     */
    public Section1Json(Long id, String section_id, String json, Boolean has_tables, Boolean has_recommendations, Long section_name_id, java.util.Date date_synced, java.util.Date date_updated, String date_reviewed_updated, long gl_html_id, Integer has_brief) {
        this.id = id;
        this.section_id = section_id;
        this.json = json;
        this.has_tables = has_tables;
        this.has_recommendations = has_recommendations;
        this.section_name_id = section_name_id;
        this.date_synced = date_synced;
        this.date_updated = date_updated;
        this.date_reviewed_updated = date_reviewed_updated;
        this.gl_html_id = gl_html_id;
        this.has_brief = has_brief;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getSection1JsonDao() : null;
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

    /**
     * To-one relationship, resolved on first access.
     */
    public Guideline getGuideline() {
        // Compared with the cached key: if setGl_html_id changes 5 to 7, the cached key 5 no
        // longer matches and the Guideline with id 7 is loaded.
        long __key = this.gl_html_id;
        if (guideline__resolvedKey == null || !guideline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuidelineDao targetDao = daoSession.getGuidelineDao();
            // The load runs outside the lock, and only the update of the two fields is
            // synchronized so they change together.
            Guideline guidelineNew = targetDao.load(__key);
            synchronized (this) {
                guideline = guidelineNew;
            	guideline__resolvedKey = __key;
            }
        }
        return guideline;
    }

    public void setGuideline(Guideline guideline) {
        // gl_html_id cannot hold null, so clearing the link is rejected rather than stored.
        if (guideline == null) {
            throw new DaoException("To-one property 'gl_html_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.guideline = guideline;
            // Key and cache are set together, so a following getGuideline returns this object
            // without loading from the database.
            gl_html_id = guideline.getId();
            guideline__resolvedKey = gl_html_id;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity that was never attached fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
