/*
 * Holds one row linked to a parent Guideline through gl_html_id, and can load, cache and change
 * that link and persist itself through its DAO. The to-one getter caches the loaded Guideline
 * together with the key it was loaded for, and reloads when gl_html_id changes. The setter updates
 * the object, the key and the cached key together so they stay in step. The relation and
 * active-entity calls need a session first attached through __setDaoSession.
 */
package gov.nih.aidsinfo.dao;

import de.greenrobot.dao.DaoException;

public class GuidelineBox {

    private Long id;
    private String document_title;
    private java.util.Date date_synced;
    private java.util.Date date_updated;
    /**
     * Primitive, so the link can never be null; it holds the linked Guideline's primary key.
     */
    private long gl_html_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuidelineBoxDao myDao;

    private Guideline guideline;
    /**
     * Key that guideline was last loaded for; null means nothing has been loaded yet.
     */
    private Long guideline__resolvedKey;

    public GuidelineBox() {
    }

    public GuidelineBox(Long id) {
        this.id = id;
    }

    public GuidelineBox(Long id, String document_title, java.util.Date date_synced, java.util.Date date_updated, long gl_html_id) {
        this.id = id;
        this.document_title = document_title;
        this.date_synced = date_synced;
        this.date_updated = date_updated;
        this.gl_html_id = gl_html_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuidelineBoxDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocument_title() {
        return document_title;
    }

    public void setDocument_title(String document_title) {
        this.document_title = document_title;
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

    /** To-one relationship, resolved on first access. */
    public Guideline getGuideline() {
        long __key = this.gl_html_id;
        // Example: after loading for key 5, setGl_html_id(7) makes 5 unequal to 7, so the next
        // call loads key 7. The cached object is reused only while the keys match. The load runs
        // outside the lock, and the lock writes the object and its key together.
        if (guideline__resolvedKey == null || !guideline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuidelineDao targetDao = daoSession.getGuidelineDao();
            // greenDAO's load returns null when no row has this key, and that null is then cached
            // under the key just like a found row.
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
            // Unboxes the Guideline's id, so a Guideline with no id yet throws a
            // NullPointerException here. Setting the resolved key too keeps getGuideline from
            // reloading.
            gl_html_id = guideline.getId();
            guideline__resolvedKey = gl_html_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity built with a constructor stays
        // detached until a session is attached.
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
