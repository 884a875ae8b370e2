package gov.nih.aidsinfo.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity for one pop-up message of a guideline. Its to-one link gl_rel_id is a nullable Long, so
 * the Guideline may be set to null.
 */
public class PopupMsg {

    private Long id;
    private String popup_title;
    private String popup_text;
    private java.util.Date date_synced;
    private java.util.Date date_updated;
    private Long gl_rel_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PopupMsgDao myDao;

    private Guideline guideline;
    private Long guideline__resolvedKey;

    public PopupMsg() {
    }

    public PopupMsg(Long id) {
        this.id = id;
    }

    public PopupMsg(Long id, String popup_title, String popup_text, java.util.Date date_synced, java.util.Date date_updated, Long gl_rel_id) {
        this.id = id;
        this.popup_title = popup_title;
        this.popup_text = popup_text;
        this.date_synced = date_synced;
        this.date_updated = date_updated;
        this.gl_rel_id = gl_rel_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPopupMsgDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPopup_title() {
        return popup_title;
    }

    public void setPopup_title(String popup_title) {
        this.popup_title = popup_title;
    }

    public String getPopup_text() {
        return popup_text;
    }

    public void setPopup_text(String popup_text) {
        this.popup_text = popup_text;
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

    public Long getGl_rel_id() {
        return gl_rel_id;
    }

    public void setGl_rel_id(Long gl_rel_id) {
        this.gl_rel_id = gl_rel_id;
    }

    /** To-one relationship, resolved on first access. */
    public Guideline getGuideline() {
        Long __key = this.gl_rel_id;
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
        synchronized (this) {
            this.guideline = guideline;
            gl_rel_id = guideline == null ? null : guideline.getId();
            guideline__resolvedKey = gl_rel_id;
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
