package gov.nih.aidsinfo.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity for one guideline row. It owns several lazily loaded to-many lists, and each list holds
 * the child rows whose key matches this guideline's id.
 */
public class Guideline {

    private Long id;
    private Long gl_html_id;
    private String document_title;
    private String html_doc_title;
    private String short_title;
    private Boolean table_only;
    private Boolean recommendation_only;
    private Boolean new_doc;
    private Boolean upd_doc;
    private String pdf_url;
    private String pdf_file_size;
    private String popup_msg_title;
    private String popup_msg_text;
    private Boolean popup_msg_visible;
    private java.util.Date date_synced;
    private java.util.Date date_updated;
    private Boolean brief_gl;
    private Boolean full_gl;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuidelineDao myDao;

    /**
     * These lists start as null, and null means not loaded yet. They are filled on first access
     * and set back to null by the matching reset method.
     */
    private List<Section1Name> section1NameList;
    private List<Section1Json> section1JsonList;
    private List<Section2Name> section2NameList;
    private List<Section2Json> section2JsonList;
    private List<Section3Name> section3NameList;
    private List<Section3Json> section3JsonList;
    private List<Note> noteList;
    private List<Bookmark> bookmarkList;
    private List<GuidelineBox> guidelineBoxList;
    private List<PopupMsg> popupMsgList;

    /**
     * Empty and id-only constructors, used when the DAO creates instances or the caller fills
     * fields later. Such an entity stays detached until a session attaches it.
     */
    public Guideline() {
    }

    public Guideline(Long id) {
        this.id = id;
    }

    /**
     * Full-row constructor. The Boolean and Date fields are wrapper types, so null stands for an
     * unset column and is distinct from false.
     */
    public Guideline(Long id, Long gl_html_id, String document_title, String html_doc_title, String short_title, Boolean table_only, Boolean recommendation_only, Boolean new_doc, Boolean upd_doc, String pdf_url, String pdf_file_size, String popup_msg_title, String popup_msg_text, Boolean popup_msg_visible, java.util.Date date_synced, java.util.Date date_updated, Boolean brief_gl, Boolean full_gl) {
        this.id = id;
        this.gl_html_id = gl_html_id;
        this.document_title = document_title;
        this.html_doc_title = html_doc_title;
        this.short_title = short_title;
        this.table_only = table_only;
        this.recommendation_only = recommendation_only;
        this.new_doc = new_doc;
        this.upd_doc = upd_doc;
        this.pdf_url = pdf_url;
        this.pdf_file_size = pdf_file_size;
        this.popup_msg_title = popup_msg_title;
        this.popup_msg_text = popup_msg_text;
        this.popup_msg_visible = popup_msg_visible;
        this.date_synced = date_synced;
        this.date_updated = date_updated;
        this.brief_gl = brief_gl;
        this.full_gl = full_gl;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, and myDao is cleared with it. After that, delete,
        // update, refresh and the lazy getters all throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuidelineDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGl_html_id() {
        return gl_html_id;
    }

    public void setGl_html_id(Long gl_html_id) {
        this.gl_html_id = gl_html_id;
    }

    public String getDocument_title() {
        return document_title;
    }

    public void setDocument_title(String document_title) {
        this.document_title = document_title;
    }

    public String getHtml_doc_title() {
        return html_doc_title;
    }

    public void setHtml_doc_title(String html_doc_title) {
        this.html_doc_title = html_doc_title;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public Boolean getTable_only() {
        return table_only;
    }

    public void setTable_only(Boolean table_only) {
        this.table_only = table_only;
    }

    public Boolean getRecommendation_only() {
        return recommendation_only;
    }

    public void setRecommendation_only(Boolean recommendation_only) {
        this.recommendation_only = recommendation_only;
    }

    public Boolean getNew_doc() {
        return new_doc;
    }

    public void setNew_doc(Boolean new_doc) {
        this.new_doc = new_doc;
    }

    public Boolean getUpd_doc() {
        return upd_doc;
    }

    public void setUpd_doc(Boolean upd_doc) {
        this.upd_doc = upd_doc;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public String getPdf_file_size() {
        return pdf_file_size;
    }

    public void setPdf_file_size(String pdf_file_size) {
        this.pdf_file_size = pdf_file_size;
    }

    public String getPopup_msg_title() {
        return popup_msg_title;
    }

    public void setPopup_msg_title(String popup_msg_title) {
        this.popup_msg_title = popup_msg_title;
    }

    public String getPopup_msg_text() {
        return popup_msg_text;
    }

    public void setPopup_msg_text(String popup_msg_text) {
        this.popup_msg_text = popup_msg_text;
    }

    public Boolean getPopup_msg_visible() {
        return popup_msg_visible;
    }

    public void setPopup_msg_visible(Boolean popup_msg_visible) {
        this.popup_msg_visible = popup_msg_visible;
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

    public Boolean getBrief_gl() {
        return brief_gl;
    }

    public void setBrief_gl(Boolean brief_gl) {
        this.brief_gl = brief_gl;
    }

    public Boolean getFull_gl() {
        return full_gl;
    }

    public void setFull_gl(Boolean full_gl) {
        this.full_gl = full_gl;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Section1Name> getSection1NameList() {
        // Double-checked lazy load. The query runs outside the lock, so two threads may both
        // query, but only the first result is stored. Every caller then sees the same list
        // instance until the next reset.
        if (section1NameList == null) {
            // A detached entity cannot query its children. An entity with no session throws here,
            // even when its id is set.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query uses the current id. If id is null or unsaved, the list is likely empty,
            // and it is then cached as empty until reset.
            List<Section1Name> section1NameListNew = daoSession.getSection1NameDao()._queryGuideline_Section1NameList(id);
            synchronized (this) {
                if(section1NameList == null) {
                    section1NameList = section1NameListNew;
                }
            }
        }
        return section1NameList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSection1NameList() {
        section1NameList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Section1Json> getSection1JsonList() {
        if (section1JsonList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Section1Json> section1JsonListNew = daoSession.getSection1JsonDao()._queryGuideline_Section1JsonList(id);
            synchronized (this) {
                if(section1JsonList == null) {
                    section1JsonList = section1JsonListNew;
                }
            }
        }
        return section1JsonList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSection1JsonList() {
        section1JsonList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Section2Name> getSection2NameList() {
        if (section2NameList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Section2Name> section2NameListNew = daoSession.getSection2NameDao()._queryGuideline_Section2NameList(id);
            synchronized (this) {
                if(section2NameList == null) {
                    section2NameList = section2NameListNew;
                }
            }
        }
        return section2NameList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSection2NameList() {
        section2NameList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Section2Json> getSection2JsonList() {
        if (section2JsonList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Section2Json> section2JsonListNew = daoSession.getSection2JsonDao()._queryGuideline_Section2JsonList(id);
            synchronized (this) {
                if(section2JsonList == null) {
                    section2JsonList = section2JsonListNew;
                }
            }
        }
        return section2JsonList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSection2JsonList() {
        section2JsonList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Section3Name> getSection3NameList() {
        if (section3NameList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Section3Name> section3NameListNew = daoSession.getSection3NameDao()._queryGuideline_Section3NameList(id);
            synchronized (this) {
                if(section3NameList == null) {
                    section3NameList = section3NameListNew;
                }
            }
        }
        return section3NameList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSection3NameList() {
        section3NameList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Section3Json> getSection3JsonList() {
        if (section3JsonList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Section3Json> section3JsonListNew = daoSession.getSection3JsonDao()._queryGuideline_Section3JsonList(id);
            synchronized (this) {
                if(section3JsonList == null) {
                    section3JsonList = section3JsonListNew;
                }
            }
        }
        return section3JsonList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSection3JsonList() {
        section3JsonList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Note> getNoteList() {
        if (noteList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Note> noteListNew = daoSession.getNoteDao()._queryGuideline_NoteList(id);
            synchronized (this) {
                if(noteList == null) {
                    noteList = noteListNew;
                }
            }
        }
        return noteList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNoteList() {
        noteList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Bookmark> getBookmarkList() {
        if (bookmarkList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Bookmark> bookmarkListNew = daoSession.getBookmarkDao()._queryGuideline_BookmarkList(id);
            synchronized (this) {
                if(bookmarkList == null) {
                    bookmarkList = bookmarkListNew;
                }
            }
        }
        return bookmarkList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBookmarkList() {
        bookmarkList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GuidelineBox> getGuidelineBoxList() {
        if (guidelineBoxList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<GuidelineBox> guidelineBoxListNew = daoSession.getGuidelineBoxDao()._queryGuideline_GuidelineBoxList(id);
            synchronized (this) {
                if(guidelineBoxList == null) {
                    guidelineBoxList = guidelineBoxListNew;
                }
            }
        }
        return guidelineBoxList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGuidelineBoxList() {
        guidelineBoxList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PopupMsg> getPopupMsgList() {
        if (popupMsgList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PopupMsg> popupMsgListNew = daoSession.getPopupMsgDao()._queryGuideline_PopupMsgList(id);
            synchronized (this) {
                if(popupMsgList == null) {
                    popupMsgList = popupMsgListNew;
                }
            }
        }
        return popupMsgList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPopupMsgList() {
        popupMsgList = null;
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
