/*
 * Builds and holds one data-access object per entity table over a single SQLiteDatabase, as a
 * greenDAO session. The constructor takes each DAO's configuration from the shared map and copies
 * it. It gives the copy its own identity scope, builds the DAO on that copy, and registers the DAO
 * under its entity class so that the base session's entity-typed calls reach it. Entities reach
 * their DAOs through the getters here, and clear() empties the identity-scope caches of all
 * fourteen DAOs.
 */
package gov.nih.aidsinfo.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned configuration per DAO; each carries the identity scope its DAO caches entities
     * in, which is why clear() goes through these fields rather than through the DAOs.
     */
    private final DaoConfig guidelineDaoConfig;
    private final DaoConfig section1NameDaoConfig;
    private final DaoConfig section1JsonDaoConfig;
    private final DaoConfig section2NameDaoConfig;
    private final DaoConfig section2JsonDaoConfig;
    private final DaoConfig section3NameDaoConfig;
    private final DaoConfig section3JsonDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig bookmarkDaoConfig;
    private final DaoConfig guidelineBoxDaoConfig;
    private final DaoConfig popupMsgDaoConfig;
    private final DaoConfig settingsDaoConfig;
    private final DaoConfig searchKeywordDaoConfig;
    private final DaoConfig privacyPolicyDaoConfig;

    /**
     * The DAOs are created once in the constructor and shared by every caller of this session;
     * attached entities look them up through the getters below.
     */
    private final GuidelineDao guidelineDao;
    private final Section1NameDao section1NameDao;
    private final Section1JsonDao section1JsonDao;
    private final Section2NameDao section2NameDao;
    private final Section2JsonDao section2JsonDao;
    private final Section3NameDao section3NameDao;
    private final Section3JsonDao section3JsonDao;
    private final NoteDao noteDao;
    private final BookmarkDao bookmarkDao;
    private final GuidelineBoxDao guidelineBoxDao;
    private final PopupMsgDao popupMsgDao;
    private final SettingsDao settingsDao;
    private final SearchKeywordDao searchKeywordDao;
    private final privacyPolicyDao privacyPolicyDao;

    /**
     * The map must hold an entry for each of the fourteen DAO classes used below, because a
     * missing one makes get return null and the clone call fail with a NullPointerException. The
     * same identity scope type is applied to every configuration.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up next private to this session, so two sessions
        // built from the same map do not share cached entities. Each config must be ready before
        // the DAO that is given it is constructed.
        guidelineDaoConfig = daoConfigMap.get(GuidelineDao.class).clone();
        guidelineDaoConfig.initIdentityScope(type);

        section1NameDaoConfig = daoConfigMap.get(Section1NameDao.class).clone();
        section1NameDaoConfig.initIdentityScope(type);

        section1JsonDaoConfig = daoConfigMap.get(Section1JsonDao.class).clone();
        section1JsonDaoConfig.initIdentityScope(type);

        section2NameDaoConfig = daoConfigMap.get(Section2NameDao.class).clone();
        section2NameDaoConfig.initIdentityScope(type);

        section2JsonDaoConfig = daoConfigMap.get(Section2JsonDao.class).clone();
        section2JsonDaoConfig.initIdentityScope(type);

        section3NameDaoConfig = daoConfigMap.get(Section3NameDao.class).clone();
        section3NameDaoConfig.initIdentityScope(type);

        section3JsonDaoConfig = daoConfigMap.get(Section3JsonDao.class).clone();
        section3JsonDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        guidelineBoxDaoConfig = daoConfigMap.get(GuidelineBoxDao.class).clone();
        guidelineBoxDaoConfig.initIdentityScope(type);

        popupMsgDaoConfig = daoConfigMap.get(PopupMsgDao.class).clone();
        popupMsgDaoConfig.initIdentityScope(type);

        settingsDaoConfig = daoConfigMap.get(SettingsDao.class).clone();
        settingsDaoConfig.initIdentityScope(type);

        searchKeywordDaoConfig = daoConfigMap.get(SearchKeywordDao.class).clone();
        searchKeywordDaoConfig.initIdentityScope(type);

        privacyPolicyDaoConfig = daoConfigMap.get(privacyPolicyDao.class).clone();
        privacyPolicyDaoConfig.initIdentityScope(type);

        // Each DAO receives this session so it can pass it on to the entities it handles, which
        // then resolve their relations through the getters here.
        guidelineDao = new GuidelineDao(guidelineDaoConfig, this);
        section1NameDao = new Section1NameDao(section1NameDaoConfig, this);
        section1JsonDao = new Section1JsonDao(section1JsonDaoConfig, this);
        section2NameDao = new Section2NameDao(section2NameDaoConfig, this);
        section2JsonDao = new Section2JsonDao(section2JsonDaoConfig, this);
        section3NameDao = new Section3NameDao(section3NameDaoConfig, this);
        section3JsonDao = new Section3JsonDao(section3JsonDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);
        guidelineBoxDao = new GuidelineBoxDao(guidelineBoxDaoConfig, this);
        popupMsgDao = new PopupMsgDao(popupMsgDaoConfig, this);
        settingsDao = new SettingsDao(settingsDaoConfig, this);
        searchKeywordDao = new SearchKeywordDao(searchKeywordDaoConfig, this);
        privacyPolicyDao = new privacyPolicyDao(privacyPolicyDaoConfig, this);

        // Registration maps each entity class to its DAO, which is how the inherited session
        // methods that take an entity or an entity class find the right table. Those methods
        // cannot route entities of a class that is not registered here.
        registerDao(Guideline.class, guidelineDao);
        registerDao(Section1Name.class, section1NameDao);
        registerDao(Section1Json.class, section1JsonDao);
        registerDao(Section2Name.class, section2NameDao);
        registerDao(Section2Json.class, section2JsonDao);
        registerDao(Section3Name.class, section3NameDao);
        registerDao(Section3Json.class, section3JsonDao);
        registerDao(Note.class, noteDao);
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(GuidelineBox.class, guidelineBoxDao);
        registerDao(PopupMsg.class, popupMsgDao);
        registerDao(Settings.class, settingsDao);
        registerDao(SearchKeyword.class, searchKeywordDao);
        registerDao(privacyPolicy.class, privacyPolicyDao);
    }
    
    /**
     * Empties every identity scope so that later loads read rows from the database again instead
     * of returning cached objects. Entity objects already handed out keep their current field
     * values, but later loads no longer return those same instances.
     */
    public void clear() {
        guidelineDaoConfig.getIdentityScope().clear();
        section1NameDaoConfig.getIdentityScope().clear();
        section1JsonDaoConfig.getIdentityScope().clear();
        section2NameDaoConfig.getIdentityScope().clear();
        section2JsonDaoConfig.getIdentityScope().clear();
        section3NameDaoConfig.getIdentityScope().clear();
        section3JsonDaoConfig.getIdentityScope().clear();
        noteDaoConfig.getIdentityScope().clear();
        bookmarkDaoConfig.getIdentityScope().clear();
        guidelineBoxDaoConfig.getIdentityScope().clear();
        popupMsgDaoConfig.getIdentityScope().clear();
        settingsDaoConfig.getIdentityScope().clear();
        searchKeywordDaoConfig.getIdentityScope().clear();
        privacyPolicyDaoConfig.getIdentityScope().clear();
    }

    /**
     * Entities call this from __setDaoSession, and related entities such as GuidelineBox use it to
     * load their to-one Guideline.
     */
    public GuidelineDao getGuidelineDao() {
        return guidelineDao;
    }

    public Section1NameDao getSection1NameDao() {
        return section1NameDao;
    }

    public Section1JsonDao getSection1JsonDao() {
        return section1JsonDao;
    }

    public Section2NameDao getSection2NameDao() {
        return section2NameDao;
    }

    public Section2JsonDao getSection2JsonDao() {
        return section2JsonDao;
    }

    public Section3NameDao getSection3NameDao() {
        return section3NameDao;
    }

    public Section3JsonDao getSection3JsonDao() {
        return section3JsonDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public GuidelineBoxDao getGuidelineBoxDao() {
        return guidelineBoxDao;
    }

    public PopupMsgDao getPopupMsgDao() {
        return popupMsgDao;
    }

    public SettingsDao getSettingsDao() {
        return settingsDao;
    }

    public SearchKeywordDao getSearchKeywordDao() {
        return searchKeywordDao;
    }

    /**
     * Like the other getters, this returns the same final instance on every call; nothing is
     * created lazily, so it is never null once the constructor has finished.
     */
    public privacyPolicyDao getPrivacyPolicyDao() {
        return privacyPolicyDao;
    }

}
