/*
 * Holds one bookmark row and, once a DAO attaches a session to it, lazily loads the Guideline
 * whose primary key equals gl_html_id and forwards delete, update and refresh to its BookmarkDao.
 * BookmarkDao reads and writes the plain fields and calls __setDaoSession when it attaches the
 * entity, so getGuideline and the three forwarding methods work only after that call. The loaded
 * Guideline is cached together with the key it was loaded for, and setGuideline keeps that cache
 * and gl_html_id in step.
 */
package gov.nih.aidsinfo.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity for one bookmarked section. It has a required to-one link to a Guideline through
 * gl_html_id.
 */
public class Bookmark {

    private Long id;
    private String section_name;
    private Long section_name_id;
    private Integer section_level;
    private java.util.Date date_created;
    /**
     * Primitive, so it can never be null and matches the NOT NULL GL_HTML_ID column; an entity
     * made with the no-arg or one-arg constructor starts at 0.
     */
    private long gl_html_id;
    private Integer has_brief;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BookmarkDao myDao;

    /**
     * Cached target of the to-one link; guideline__resolvedKey holds the gl_html_id it was loaded
     * for, and a null key means nothing has been resolved yet.
     */
    private Guideline guideline;
    private Long guideline__resolvedKey;

    public Bookmark() {
    }

    public Bookmark(Long id) {
        this.id = id;
    }

    public Bookmark(Long id, String section_name, Long section_name_id, Integer section_level, java.util.Date date_created, long gl_html_id, Integer has_brief) {
        this.id = id;
        this.section_name = section_name;
        this.section_name_id = section_name_id;
        this.section_level = section_level;
        this.date_created = date_created;
        this.gl_html_id = gl_html_id;
        this.has_brief = has_brief;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getBookmarkDao() : null;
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

    public Long getSection_name_id() {
        return section_name_id;
    }

    public void setSection_name_id(Long section_name_id) {
        this.section_name_id = section_name_id;
    }

    public Integer getSection_level() {
        return section_level;
    }

    public void setSection_level(Integer section_level) {
        this.section_level = section_level;
    }

    public java.util.Date getDate_created() {
        return date_created;
    }

    public void setDate_created(java.util.Date date_created) {
        this.date_created = date_created;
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
    public Guideline getGuideline() {
        long __key = this.gl_html_id;
        // Reloads only when the key has changed since the last load: with a cached key of 5,
        // calling setGl_html_id(7) makes the next call load key 7, while another call with the key
        // still 5 returns the cached object without a query.
        if (guideline__resolvedKey == null || !guideline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuidelineDao targetDao = daoSession.getGuidelineDao();
            // Loads by the Guideline primary key, not by Guideline's own gl_html_id column.
            Guideline guidelineNew = targetDao.load(__key);
            // The load runs outside the lock; the lock only makes the cached object and its key
            // change together.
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
            // getId() is unboxed into the primitive field, so the guideline passed in must already
            // carry a non-null id.
            gl_html_id = guideline.getId();
            guideline__resolvedKey = gl_html_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
