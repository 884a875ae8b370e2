/*
 * Holds one Section2Name record in memory, with two required links kept as long keys:
 * parentSectionId to a Section1Name and gl_html_id to a Guideline. __setDaoSession supplies the
 * session that the relation getters and the delete, update and refresh helpers need. Without one,
 * the helpers throw DaoException, and so do the getters unless their cache already matches the
 * key. Related objects are loaded on demand and cached with the key they were loaded for, so
 * changing a key makes the next getter call reload it.
 */
package gov.nih.aidsinfo.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity for one second-level section name. It has required to-one links, parentSectionId to a
 * Section1Name and gl_html_id to a Guideline, each cached alongside the key it was resolved for.
 */
public class Section2Name {

    private Long id;
    private String section_id;
    private String section_name;
    private Boolean has_subsection;
    private java.util.Date date_synced;
    private java.util.Date date_updated;
    private long gl_html_id;
    private long parentSectionId;
    private Integer has_brief;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient Section2NameDao myDao;

    private Section1Name section1Name;
    /**
     * The parentSectionId the cached section1Name was loaded for; it stays null until the first
     * resolution or set.
     */
    private Long section1Name__resolvedKey;

    private Guideline guideline;
    private Long guideline__resolvedKey;

    public Section2Name() {
    }

    public Section2Name(Long id) {
        this.id = id;
    }

    /**
     * Note the parameter order: gl_html_id comes before parentSectionId, the reverse of
     * Section2Json's constructor. Swapping them still compiles, since both are long.
     */
    public Section2Name(Long id, String section_id, String section_name, Boolean has_subsection, java.util.Date date_synced, java.util.Date date_updated, long gl_html_id, long parentSectionId, Integer has_brief) {
        this.id = id;
        this.section_id = section_id;
        this.section_name = section_name;
        this.has_subsection = has_subsection;
        this.date_synced = date_synced;
        this.date_updated = date_updated;
        this.gl_html_id = gl_html_id;
        this.parentSectionId = parentSectionId;
        this.has_brief = has_brief;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, so the write helpers throw until a session is set
        // again.
        myDao = daoSession != null ? daoSession.getSection2NameDao() : null;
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

    public long getGl_html_id() {
        return gl_html_id;
    }

    public void setGl_html_id(long gl_html_id) {
        this.gl_html_id = gl_html_id;
    }

    public long getParentSectionId() {
        return parentSectionId;
    }

    public void setParentSectionId(long parentSectionId) {
        this.parentSectionId = parentSectionId;
    }

    public Integer getHas_brief() {
        return has_brief;
    }

    public void setHas_brief(Integer has_brief) {
        this.has_brief = has_brief;
    }

    /** To-one relationship, resolved on first access. */
    public Section1Name getSection1Name() {
        // For example, with 4 resolved and parentSectionId later set to 9, the keys differ and
        // Section1Name 9 is loaded. While they match, the cached object is returned without a
        // query, even with no session.
        long __key = this.parentSectionId;
        if (section1Name__resolvedKey == null || !section1Name__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Section1NameDao targetDao = daoSession.getSection1NameDao();
            // Loaded outside the lock; only the assignment of object and key is synchronized, so
            // the two always change together. Whatever load returns is cached for this key.
            Section1Name section1NameNew = targetDao.load(__key);
            synchronized (this) {
                section1Name = section1NameNew;
            	section1Name__resolvedKey = __key;
            }
        }
        return section1Name;
    }

    public void setSection1Name(Section1Name section1Name) {
        if (section1Name == null) {
            // The key is a primitive long, so this link cannot be cleared, and null is refused.
            throw new DaoException("To-one property 'parentSectionId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.section1Name = section1Name;
            // The key and the resolved key are both taken from the given object, so the next
            // getSection1Name returns it without a query.
            parentSectionId = section1Name.getId();
            section1Name__resolvedKey = parentSectionId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Guideline getGuideline() {
        // Uses the same key-checked lazy load as getSection1Name, driven by gl_html_id.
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
