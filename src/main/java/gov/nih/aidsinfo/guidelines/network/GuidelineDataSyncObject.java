package gov.nih.aidsinfo.guidelines.network;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.dao.query.WhereCondition;

import gov.nih.aidsinfo.dao.DaoSession;
import gov.nih.aidsinfo.dao.Guideline;
import gov.nih.aidsinfo.dao.GuidelineDao;
import gov.nih.aidsinfo.dao.Section1Json;
import gov.nih.aidsinfo.dao.Section1JsonDao;
import gov.nih.aidsinfo.dao.Section1Name;
import gov.nih.aidsinfo.dao.Section1NameDao;
import gov.nih.aidsinfo.dao.Section2Json;
import gov.nih.aidsinfo.dao.Section2JsonDao;
import gov.nih.aidsinfo.dao.Section2Name;
import gov.nih.aidsinfo.dao.Section2NameDao;
import gov.nih.aidsinfo.dao.Section3Json;
import gov.nih.aidsinfo.dao.Section3JsonDao;
import gov.nih.aidsinfo.dao.Section3Name;
import gov.nih.aidsinfo.dao.Section3NameDao;
import gov.nih.aidsinfo.fts_dao.FTS_Section;
import gov.nih.aidsinfo.fts_dao.FTS_SectionDao;
import gov.nih.aidsinfo.guidelines.GuidelineApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuidelineDataSyncObject {
    private DaoSession daoSession;
    private Api api;
    /**
     * Overwritten with each view's briefGl flag while a node is read, so it holds the last view's
     * flag. It is never read here.
     */
    int has_brief;
    /**
     * Parent id of the level-2 row most recently matched in saveSection3Name. Sibling level-2
     * nodes are saved by the same instance, so a value from one call can still be present in the
     * next.
     */
    private long section1parentid;

    public GuidelineDataSyncObject(DaoSession daoSession, Api api) {
        this.daoSession = daoSession;
        this.api = api;
    }

    /**
     * Asks the Api to fetch data only when a Guideline row with this gl_html_id already exists
     * locally; an unknown id does nothing.
     */
    public void getGuidelineData(Long guidelineId) {
        ArrayList<Guideline> guidelineList = new ArrayList<Guideline>();
        WhereCondition whereCondition = GuidelineDao.Properties.Gl_html_id.eq(guidelineId);
        // unique() returns null when no row matches.
        Guideline guideline = this.daoSession.getGuidelineDao().queryBuilder().where(whereCondition).unique();

        if (guideline != null) {
            api.getGuidelineData(guidelineId);
        }
    }

    /**
     * Deletes this guideline's name and JSON rows at all three levels, then its search rows, so
     * the tree can be saved again without duplicates. The session comes from GuidelineApp rather
     * than from the field.
     */
    public void clearGuideline(long gl_html_id) {
        DaoSession daoSession = GuidelineApp.getDaoSession();
        // executeDeleteWithoutDetachingEntities removes rows in SQL but leaves any already loaded
        // entity objects in the session's identity scope.
        daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Gl_html_id.eq(gl_html_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getSection2NameDao().queryBuilder().where(Section2NameDao.Properties.Gl_html_id.eq(gl_html_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getSection3NameDao().queryBuilder().where(Section3NameDao.Properties.Gl_html_id.eq(gl_html_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getSection1JsonDao().queryBuilder().where(Section1JsonDao.Properties.Gl_html_id.eq(gl_html_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getSection2JsonDao().queryBuilder().where(Section2JsonDao.Properties.Gl_html_id.eq(gl_html_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getSection3JsonDao().queryBuilder().where(Section3JsonDao.Properties.Gl_html_id.eq(gl_html_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        // The search table is reached through its own DAO built on the application context, not
        // through the DaoSession.
        FTS_SectionDao section_ftsDao = new FTS_SectionDao(GuidelineApp.context);
        section_ftsDao.deleteWhereGlhmlid(gl_html_id);

    }

    /**
     * Entry point of the recursive save: each element is one node of the tree at currentLevel, and
     * previousSectionid is the id of the parent name row, which is unused at level 0.
     */
    public void saveGuidelineData(JsonArray requestTree, long gl_html_id, long previousSectionid, int currentLevel) {
        if (requestTree != null) {

            try {
                // Each node is saved independently. saveGuidelineSections catches its own errors,
                // so a bad node does not stop its siblings.
                for (int i = 0; i < requestTree.size(); i++) {
                    JsonObject data = requestTree.get(i).getAsJsonObject();
                    saveGuidelineSections(data, gl_html_id, previousSectionid, currentLevel);
                }
            } catch (Exception ex) {
                // Reached only by errors outside saveGuidelineSections, such as an array element
                // that is not a JSON object.
                Bugsnag.notify(ex);
                // The exact-class comparison means subclasses of SQLiteException do not trigger
                // the database reset.
                if (ex.getClass().equals(SQLiteException.class)) {
                    onDBError();
                }
            }

        }


    }

    /**
     * Copies the popup message fields onto the stored Guideline and updates it. Nothing happens
     * when no Guideline row matches the id.
     */
    public void saveGuidelinePopUpMsg(JsonObject jsonObjectViewData, Long guidelineId) {

        WhereCondition whereCondition = GuidelineDao.Properties.Gl_html_id.eq(guidelineId);
        Guideline guideline = this.daoSession.getGuidelineDao().queryBuilder().where(whereCondition).unique();
        if (guideline != null) {
            // msgTitle, msgText and isVisible must all be present. A missing key makes get return
            // null, and the chained call then throws, with nothing here to catch it.
            guideline.setPopup_msg_title(jsonObjectViewData.get("msgTitle").getAsString());
            guideline.setPopup_msg_text(jsonObjectViewData.get("msgText").getAsString());

            // Only the value 1 makes the popup visible; 0 or any other number hides it.
            Integer formatFlag = jsonObjectViewData.get("isVisible").getAsInt();

            if (formatFlag == 1)
                guideline.setPopup_msg_visible(true);
            else
                guideline.setPopup_msg_visible(false);

            daoSession.getGuidelineDao().update(guideline);

        }
    }

    /**
     * Chooses by the "lvl" array: a non-empty array means an inner node, whose name row is saved
     * before its children; an empty array means a leaf saved with its content. Levels 0, 1 and 2
     * map to the Section1, Section2 and Section3 tables.
     */
    private void saveGuidelineSections(JsonObject data, long gl_html_id, long previousSectionid, int currentLevel) {

        try {
            JsonParser jsonParser = new JsonParser();
            // The node is reparsed from its string form, so json is a separate copy used only to
            // read the child array.
            JsonObject json = (JsonObject) jsonParser.parse(data.toString());
            JsonArray subSectionArray = json.getAsJsonArray("lvl");
            // A node without a "lvl" key makes subSectionArray null and size() throws. The
            // exception is caught below and the node is skipped.
            boolean hasSubSection = subSectionArray.size() > 0 ? true : false;

            if (hasSubSection) {

                // At level 3 or deeper no branch matches: an inner node saves no row and passes
                // the unchanged parent id down, and a leaf saves nothing.
                if (currentLevel == 0) {

                    previousSectionid = saveSection1Name(data, gl_html_id, currentLevel);

                } else if (currentLevel == 1) {

                    previousSectionid = saveSection2Name(data, gl_html_id, previousSectionid, currentLevel);

                } else if (currentLevel == 2) {

                    previousSectionid = saveSection3Name(data, gl_html_id, previousSectionid, currentLevel);

                }

                //recurse through next level
                currentLevel++;
                // Children go through a new instance, so has_brief and section1parentid are not
                // shared between a parent and its children.
                GuidelineDataSyncObject syncObject = new GuidelineDataSyncObject(daoSession, api);
                syncObject.saveGuidelineData(subSectionArray, gl_html_id, previousSectionid, currentLevel);

            } else {
                //save subsection here
                if (currentLevel == 0) {

                    // A top-level leaf has no parent id to pass.
                    saveSection1NameAndJson(data, gl_html_id, currentLevel);


                } else if (currentLevel == 1) {

                    saveSection2NameAndJson(data, gl_html_id, previousSectionid, currentLevel);


                } else if (currentLevel == 2) {

                    saveSection3NameAndJson(data, gl_html_id, previousSectionid, currentLevel);

                }
            }

        } catch (Exception ex) {
            // Other exceptions, such as a missing JSON key, are dropped silently and only this
            // node and its subtree are lost.
            if (ex.getClass().equals(SQLiteException.class)) {
                onDBError();
            }
        }
    }

    /**
     * Inserts the level-1 name row of an inner node and returns the new row id, which becomes the
     * parent id of its children.
     */
    private long saveSection1Name(JsonObject data, long gl_html_id, int currentLevel) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
        String currentDateandTime = sdf.format(new Date());
        Date currentDate = new Date();

        try {
            currentDate = sdf.parse(currentDateandTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //section1 global level
        Section1Name section1Name = new Section1Name();

        section1Name.setGl_html_id(gl_html_id);
        section1Name.setSection_id(data.get("lvl_NodeID").getAsString());
        section1Name.setSection_name(data.get("lvl_NodeTxt").getAsString());
        // Inner nodes are always stored as having subsections and no JSON row is written for them.
        section1Name.setHas_subsection(true);
        section1Name.setHas_brief(0);
        section1Name.setDate_updated(new Date());

        JsonArray views = data.getAsJsonArray("lvl_NodeDocHtml");
        // Unfilled slots stay null. For example, flags [0, 1] leave 23 nulls, and contains(1)
        // still finds the 1.
        Integer[] ArrayBriefformat = new Integer[25];

        for (int i = 0; i < views.size(); i++) {
            Integer formatflag = views.get(i).getAsJsonObject().get("briefGl").getAsInt();
            has_brief = formatflag;
            ArrayBriefformat[i] = formatflag;
        }
        List listBriefFormat = Arrays.asList(ArrayBriefformat);
        // contains compares with equals, so only an Integer 1 in the array marks the section as
        // brief.
        boolean isPresent = listBriefFormat.contains(1);
        if (isPresent) {
            section1Name.setHas_brief(1);
        }

        // During the first load the sync date equals the update date; later syncs stamp a fresh
        // time.
        if (!GuidelineApp.isFirstLoad)
            section1Name.setDate_synced(new Date());
        else
            section1Name.setDate_synced(section1Name.getDate_updated());

        // The name row is inserted after the sync date is set, so the date is stored with it.
        return daoSession.getSection1NameDao().insert(section1Name);

    }


    /**
     * Saves a level-1 leaf: a name row, a JSON row linked to it and a search row. It writes no
     * other rows.
     */
    private void saveSection1NameAndJson(JsonObject data, long gl_html_id, int currentLevel) {

        //section1 global level
        Section1Name section1Name = new Section1Name();
        section1Name.setGl_html_id(gl_html_id);
        section1Name.setSection_id(data.get("lvl_NodeID").getAsString());
        section1Name.setSection_name(data.get("lvl_NodeTxt").getAsString());
        section1Name.setDate_updated(new Date());
        section1Name.setHas_subsection(false);

        //section1 json level

        Section1Json section1Json = new Section1Json();
        section1Json.setGl_html_id(gl_html_id);
        // The whole node, including its views, is stored as text after its guideline links are
        // rewritten.
        section1Json.setJson(parseAndConvertUrlsInHtmlString(data.toString()));
        section1Json.setHas_tables(false);
        section1Json.setHas_recommendations(false);
        section1Json.setHas_brief(0);
        section1Name.setHas_brief(0);

        // A node without review_UpdDate throws here, and saveGuidelineSections then skips the
        // node.
        section1Json.setDate_reviewed_updated(data.get("review_UpdDate").getAsString());

        JsonArray views = data.getAsJsonArray("lvl_NodeDocHtml");

        Integer[] ArrayBriefformat = new Integer[25];

        for (int i = 0; i < views.size(); i++) {
            Integer formatflag = views.get(i).getAsJsonObject().get("briefGl").getAsInt();
            has_brief = formatflag;
            ArrayBriefformat[i] = formatflag;
        }
        List listBriefFormat = Arrays.asList(ArrayBriefformat);
        boolean isPresent = listBriefFormat.contains(1);
        if (isPresent) {
            section1Json.setHas_brief(1);
            section1Name.setHas_brief(1);
        }

        // A view with htmlDocTypeID 2 marks the section as having tables, and 3 marks
        // recommendations. Other type ids change neither flag.
        for (JsonElement viewType : views) {
            JsonObject element = viewType.getAsJsonObject();
            Integer htmlDocTypeID = element.get("htmlDocTypeID").getAsInt();
            Integer formatflag = element.get("briefGl").getAsInt();
            has_brief = formatflag;

            if (htmlDocTypeID == 2) section1Json.setHas_tables(true);
            if (htmlDocTypeID == 3) section1Json.setHas_recommendations(true);
            Log.v("ISBRIEF", "" + formatflag);
        }

        section1Json.setDate_updated(new Date());

        if (!GuidelineApp.isFirstLoad) {
            section1Name.setDate_synced(new Date());
            section1Json.setDate_synced(new Date());
        } else {
            section1Name.setDate_synced(section1Name.getDate_updated());
            section1Json.setDate_synced(section1Json.getDate_updated());
        }

        // The name row must be inserted first, because its generated id is the foreign key set on
        // the JSON row.
        long section1name_id = daoSession.getSection1NameDao().insert(section1Name);
        section1Json.setSection_name_id(section1name_id);
        daoSession.getSection1JsonDao().insert(section1Json);

        // The search row passes 0 where deeper levels pass the parent id, and 1 where they pass 2
        // or 3.
        FTS_Section fts_section = new FTS_Section(gl_html_id, section1Name.getSection_name(), section1name_id, 0L, 1, section1Json.getJson());

        FTS_SectionDao section_ftsDao = new FTS_SectionDao(GuidelineApp.context);
        section_ftsDao.insert(fts_section);
    }

    /**
     * Inserts the level-2 name row of an inner node under the level-1 row previousSectionid and
     * returns its id. A brief flag is also written onto that level-1 row.
     */
    private long saveSection2Name(JsonObject data, long gl_html_id, long previousSectionid, int currentLevel) {
        Section1Name section1Name = new Section1Name();
        Section2Name section2Name = new Section2Name();
        section2Name.setGl_html_id(gl_html_id);
        section2Name.setSection_id(data.get("lvl_NodeID").getAsString());
        section2Name.setSection_name(data.get("lvl_NodeTxt").getAsString());
        section2Name.setHas_subsection(true);
        section2Name.setHas_brief(0);
        section2Name.setDate_updated(new Date());
        section2Name.setParentSectionId(previousSectionid);

        JsonArray views = data.getAsJsonArray("lvl_NodeDocHtml");
        data.getAsJsonArray("lvl");
        Integer[] ArrayBriefformat = new Integer[25];
        for (int i = 0; i < views.size(); i++) {
            Integer formatflag = views.get(i).getAsJsonObject().get("briefGl").getAsInt();
            has_brief = formatflag;
            ArrayBriefformat[i] = formatflag;
        }

        List list = Arrays.asList(ArrayBriefformat);
        boolean isPresent = list.contains(1);

        // The parent is rewritten from a fresh Section1Name with the same id. Its fields are
        // copied from the loaded row, and has_brief is set to 1 and date_updated to now.
        if (isPresent) {
            section2Name.setHas_brief(1);
            long sectionId = previousSectionid;
            // Lookup by primary key, so the loop runs at most once. If nothing matches, no parent
            // is updated.
            List<Section1Name> sectionList = daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Id.eq(sectionId)).list();
            for (Section1Name section1NametList : sectionList) {
                long id = section1NametList.getId();
                String txt = section1NametList.getSection_name();
                Boolean sub = section1NametList.getHas_subsection();
                long gl_html_id1 = section1NametList.getGl_html_id();
                String nodeid = section1NametList.getSection_id();
                section1Name.setHas_brief(1);
                section1Name.setId(id);
                section1Name.setHas_subsection(sub);
                section1Name.setGl_html_id(gl_html_id1);
                section1Name.setDate_updated(new Date());
                section1Name.setSection_id(nodeid);
                section1Name.setSection_name(txt);
                if (!GuidelineApp.isFirstLoad)
                    section1Name.setDate_synced(new Date());
                else
                    section1Name.setDate_synced(section1Name.getDate_updated());
                // update writes by the id set above, replacing the existing row's values.
                daoSession.getSection1NameDao().update(section1Name);

            }
        }

        if (!GuidelineApp.isFirstLoad)
            section2Name.setDate_synced(new Date());
        else
            section2Name.setDate_synced(section2Name.getDate_updated());

        // The returned id is used as previousSectionid for this node's level-2 children.
        long section2name_id = daoSession.getSection2NameDao().insert(section2Name);

        return section2name_id;
    }

    /**
     * Saves a level-2 leaf under the level-1 row previousSectionid, with the same name, JSON and
     * search rows as a level-1 leaf.
     */
    private void saveSection2NameAndJson(JsonObject data, long gl_html_id, long previousSectionid, int currentLevel) {

        //section2 global level
        Section2Name section2Name = new Section2Name();
        Section1Name section1Name = new Section1Name();
        section2Name.setGl_html_id(gl_html_id);
        section2Name.setSection_id(data.get("lvl_NodeID").getAsString());
        section2Name.setSection_name(data.get("lvl_NodeTxt").getAsString());
        section2Name.setDate_updated(new Date());
        section2Name.setParentSectionId(previousSectionid);
        section2Name.setHas_subsection(false);
        section2Name.setHas_brief(0);

        //section2 json level
        Section2Json section2Json = new Section2Json();
        section2Json.setJson(parseAndConvertUrlsInHtmlString(data.toString()));
        section2Json.setHas_tables(false);
        section2Json.setHas_recommendations(false);
        section2Json.setHas_brief(0);
        section2Json.setDate_reviewed_updated(data.get("review_UpdDate").getAsString());
        JsonArray views = data.getAsJsonArray("lvl_NodeDocHtml");
        Integer[] ArrayBriefformat = new Integer[25];
        for (int i = 0; i < views.size(); i++) {
            Integer formatflag = views.get(i).getAsJsonObject().get("briefGl").getAsInt();
            has_brief = formatflag;
            ArrayBriefformat[i] = formatflag;
        }
        List list = Arrays.asList(ArrayBriefformat);
        boolean isPresent = list.contains(1);
        // A brief leaf marks its own name and JSON rows and rewrites its level-1 parent with
        // has_brief 1, using the same copy-and-update steps as saveSection2Name.
        if (isPresent) {
            section2Json.setHas_brief(1);
            section2Name.setHas_brief(1);
            long sectionId = previousSectionid;
            List<Section1Name> sectionList = daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Id.eq(sectionId)).list();

            for (Section1Name section1NametList : sectionList) {
                long id = section1NametList.getId();
                String txt = section1NametList.getSection_name();
                Boolean sub = section1NametList.getHas_subsection();
                long gl_html_id1 = section1NametList.getGl_html_id();
                String nodeid = section1NametList.getSection_id();
                section1Name.setHas_brief(1);
                section1Name.setId(id);
                section1Name.setHas_subsection(sub);
                section1Name.setGl_html_id(gl_html_id1);
                section1Name.setDate_updated(new Date());
                section1Name.setSection_id(nodeid);
                section1Name.setSection_name(txt);
                if (!GuidelineApp.isFirstLoad)
                    section1Name.setDate_synced(new Date());
                else
                    section1Name.setDate_synced(section1Name.getDate_updated());
                daoSession.getSection1NameDao().update(section1Name);

            }
        }

        for (JsonElement viewType : views) {
            JsonObject element = viewType.getAsJsonObject();
            Integer htmlDocTypeID = element.get("htmlDocTypeID").getAsInt();
            if (htmlDocTypeID == 2) section2Json.setHas_tables(true);
            if (htmlDocTypeID == 3) section2Json.setHas_recommendations(true);

        }
        section2Json.setDate_updated(new Date());
        section2Json.setGl_html_id(gl_html_id);
        // The JSON row keeps the parent id as well as its own name row id.
        section2Json.setParentSectionId(previousSectionid);


        if (!GuidelineApp.isFirstLoad) {
            section2Name.setDate_synced(new Date());
            section2Json.setDate_synced(new Date());
        } else {
            section2Name.setDate_synced(section2Name.getDate_updated());
            section2Json.setDate_synced(section2Json.getDate_updated());
        }

        // Insert order matters again: the JSON row needs the generated name row id.
        long section2name_id = daoSession.getSection2NameDao().insert(section2Name);
        section2Json.setSection_name_id(section2name_id);
        daoSession.getSection2JsonDao().insert(section2Json);

        // Level 2 search rows carry the level-1 parent id and the level number 2.
        FTS_Section fts_section = new FTS_Section(gl_html_id, section2Name.getSection_name(), section2name_id, previousSectionid, 2, section2Json.getJson());

        FTS_SectionDao section_ftsDao = new FTS_SectionDao(GuidelineApp.context);
        section_ftsDao.insert(fts_section);
    }

    /**
     * Inserts the level-3 name row of an inner node under the level-2 row previousSectionid and
     * returns its id. A brief flag is carried up to the level-2 parent and then to that parent's
     * level-1 parent.
     */
    private long saveSection3Name(JsonObject data, long gl_html_id, long previousSectionid, int currentLevel) {
        Section1Name section1Name = new Section1Name();
        Section2Name section2Name = new Section2Name();

        //section3 global level
        Section3Name section3Name = new Section3Name();
        section3Name.setGl_html_id(gl_html_id);
        section3Name.setSection_id(data.get("lvl_NodeID").getAsString());
        section3Name.setSection_name(data.get("lvl_NodeTxt").getAsString());
        section3Name.setHas_subsection(true);
        section3Name.setHas_brief(0);
        section3Name.setDate_updated(new Date());
        section3Name.setParentSectionId(previousSectionid);

        JsonArray views = data.getAsJsonArray("lvl_NodeDocHtml");
        Integer[] ArrayBriefformat = new Integer[25];
        for (int i = 0; i < views.size(); i++) {
            Integer formatflag = views.get(i).getAsJsonObject().get("briefGl").getAsInt();
            has_brief = formatflag;
            ArrayBriefformat[i] = formatflag;
        }
        List list = Arrays.asList(ArrayBriefformat);
        boolean isPresent = list.contains(1);
        if (isPresent) {
            section3Name.setHas_brief(1);
            // The level-2 parent is rewritten with has_brief 1, keeping its own parent id, which
            // is stored in section1parentid for the next lookup.
            long sectionId = previousSectionid;
            List<Section2Name> sectionList = daoSession.getSection2NameDao().queryBuilder().where(Section2NameDao.Properties.Id.eq(sectionId)).list();

            for (Section2Name section2NametList : sectionList) {
                long id = section2NametList.getId();
                String txt = section2NametList.getSection_name();
                Boolean sub = section2NametList.getHas_subsection();
                long gl_html_id1 = section2NametList.getGl_html_id();
                String nodeid = section2NametList.getSection_id();
                section1parentid = section2NametList.getParentSectionId();
                int isbrief = section2NametList.getHas_brief();
                section2Name.setId(id);
                section2Name.setSection_id(nodeid);
                section2Name.setHas_subsection(sub);
                section2Name.setDate_updated(new Date());
                section2Name.setGl_html_id(gl_html_id1);
                section2Name.setHas_brief(1);
                section2Name.setParentSectionId(section1parentid);
                section2Name.setSection_name(txt);
                if (!GuidelineApp.isFirstLoad)
                    section2Name.setDate_synced(new Date());
                else
                    section2Name.setDate_synced(section2Name.getDate_updated());
                daoSession.getSection2NameDao().update(section2Name);
            }
            // This lookup uses section1parentid from the loop above; if no level-2 row matched, it
            // holds an earlier call's value, or 0 on a fresh instance.
            long sectionId_parent = section1parentid;
            List<Section1Name> sectionList_par = daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Id.eq(sectionId_parent)).list();

            // Same copy-and-update steps as in saveSection2Name, applied to the grandparent row.
            for (Section1Name section1NametList : sectionList_par) {
                long id = section1NametList.getId();
                String txt = section1NametList.getSection_name();
                Boolean sub = section1NametList.getHas_subsection();
                long gl_html_id1 = section1NametList.getGl_html_id();
                String nodeid = section1NametList.getSection_id();
                section1Name.setHas_brief(1);
                section1Name.setId(id);
                section1Name.setHas_subsection(sub);
                section1Name.setGl_html_id(gl_html_id1);
                section1Name.setDate_updated(new Date());
                section1Name.setSection_id(nodeid);
                section1Name.setSection_name(txt);
                if (!GuidelineApp.isFirstLoad)
                    section1Name.setDate_synced(new Date());
                else
                    section1Name.setDate_synced(section1Name.getDate_updated());
                daoSession.getSection1NameDao().update(section1Name);

            }
        }

        if (!GuidelineApp.isFirstLoad)
            section3Name.setDate_synced(new Date());
        else
            section3Name.setDate_synced(section3Name.getDate_updated());

        // The returned id is used as previousSectionid for this node's level-3 children.
        long section3name_id = daoSession.getSection3NameDao().insert(section3Name);

        return section3name_id;
    }

    /**
     * Saves a level-3 leaf. A brief flag is carried up to the level-2 parent and to that parent's
     * level-1 parent.
     */
    private void saveSection3NameAndJson(JsonObject data, long gl_html_id, long previousSectionid, int currentLevel) {

        //section3 global level
        Section3Name section3Name = new Section3Name();
        Section2Name section2Name = new Section2Name();
        // The level-2 row is rebuilt only if the leaf is brief, then written back by id.
        section3Name.setGl_html_id(gl_html_id);
        section3Name.setSection_id(data.get("lvl_NodeID").getAsString());
        section3Name.setSection_name(data.get("lvl_NodeTxt").getAsString());
        section3Name.setDate_updated(new Date());
        section3Name.setParentSectionId(previousSectionid);
        section3Name.setHas_subsection(false);
        section3Name.setHas_brief(0);

        //section3 json level
        Section3Json section3Json = new Section3Json();
        section3Json.setJson(parseAndConvertUrlsInHtmlString(data.toString()));
        section3Json.setHas_tables(false);
        section3Json.setHas_recommendations(false);
        section3Json.setHas_brief(0);
        section3Json.setDate_reviewed_updated(data.get("review_UpdDate").getAsString());

        JsonArray views = data.getAsJsonArray("lvl_NodeDocHtml");
        Integer[] ArrayBriefformat = new Integer[25];
        for (int i = 0; i < views.size(); i++) {
            Integer formatflag = views.get(i).getAsJsonObject().get("briefGl").getAsInt();
            has_brief = formatflag;
            ArrayBriefformat[i] = formatflag;
        }
        List list = Arrays.asList(ArrayBriefformat);
        boolean isPresent = list.contains(1);
        if (isPresent) {
            section3Json.setHas_brief(1);
            section3Name.setHas_brief(1);
            long sectionId = previousSectionid;
            // The level-1 row is found from the level-2 row's own parent id, read inside this
            // loop, so it does not depend on section1parentid.
            List<Section2Name> sectionList = daoSession.getSection2NameDao().queryBuilder().where(Section2NameDao.Properties.Id.eq(sectionId)).list();

            for (Section2Name section2NametList : sectionList) {
                long id = section2NametList.getId();
                String txt = section2NametList.getSection_name();
                Boolean sub = section2NametList.getHas_subsection();
                long gl_html_id1 = section2NametList.getGl_html_id();
                String nodeid = section2NametList.getSection_id();
                long parentSectionIdfrom2 = section2NametList.getParentSectionId();

                section2Name.setHas_brief(1);
                section2Name.setId(id);
                section2Name.setHas_subsection(sub);
                section2Name.setGl_html_id(gl_html_id1);
                section2Name.setDate_updated(new Date());
                section2Name.setSection_id(nodeid);
                section2Name.setSection_name(txt);
                section2Name.setParentSectionId(parentSectionIdfrom2);
                if (!GuidelineApp.isFirstLoad)
                    section2Name.setDate_synced(new Date());
                else
                    section2Name.setDate_synced(section2Name.getDate_updated());
                daoSession.getSection2NameDao().update(section2Name);

                // Here the loaded level-1 entity is changed and updated directly, so only
                // has_brief changes on it.
                for (Section1Name section1NametList : daoSession.getSection1NameDao().queryBuilder().where(Section1NameDao.Properties.Id.eq(parentSectionIdfrom2)).list()) {
                    section1NametList.setHas_brief(1);
                    daoSession.getSection1NameDao().update(section1NametList);
                }
            }

        }

        for (JsonElement viewType : views) {
            JsonObject element = viewType.getAsJsonObject();
            Integer htmlDocTypeID = element.get("htmlDocTypeID").getAsInt();
            if (htmlDocTypeID == 2) section3Json.setHas_tables(true);
            if (htmlDocTypeID == 3) section3Json.setHas_recommendations(true);

        }
        section3Json.setDate_updated(new Date());
        section3Json.setGl_html_id(gl_html_id);
        section3Json.setParentSectionId(previousSectionid);

        if (!GuidelineApp.isFirstLoad) {
            section3Name.setDate_synced(new Date());
            section3Json.setDate_synced(new Date());
        } else {
            section3Name.setDate_synced(section3Name.getDate_updated());
            section3Json.setDate_synced(section3Json.getDate_updated());
        }

        long section3name_id = daoSession.getSection3NameDao().insert(section3Name);
        section3Json.setSection_name_id(section3name_id);
        daoSession.getSection3JsonDao().insert(section3Json);

        // Level 3 search rows carry the level-2 parent id and the level number 3.
        FTS_Section fts_section = new FTS_Section(gl_html_id, section3Name.getSection_name(), section3name_id, previousSectionid, 3, section3Json.getJson());

        FTS_SectionDao section_ftsDao = new FTS_SectionDao(GuidelineApp.context);
        section_ftsDao.insert(fts_section);
    }


    /**
     * Deletes the given entities one at a time through the session, which finds the DAO from each
     * object's class.
     */
    private void deleteEntities(List<?> list) {
        for (Object e : list) {
            this.daoSession.delete(e);
        }
    }

    /**
     * Used on any SQLiteException during saving: cancels every queued Volley request, since the
     * filter accepts all, and then has GuidelineApp reset the database.
     */
    public void onDBError() {
        GuidelineApp.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        GuidelineApp.resetDB();
    }


    /**
     * Finds every opening anchor tag and rewrites each in turn. The matcher scans the original
     * text, so rewrites made so far do not shift later matches.
     */
    private String parseAndConvertUrlsInHtmlString(String messagerow_content) {


        // The non-greedy .+? stops at the first '>', so each match is a single opening tag such as
        // <a href=\"...\">.
        final Pattern pattern = Pattern.compile("<a .+?>");
        final Matcher matcher = pattern.matcher(messagerow_content);
        while (matcher.find()) {
            String url = matcher.group();
            // replace swaps every copy of this tag at once. A repeated tag found later no longer
            // appears in the content and changes nothing.
            messagerow_content = convertApiUrlToAppUrl(url, messagerow_content);
        }
        return messagerow_content;

    }

    // Rewrites a guideline anchor tag into an app:// link pointing at the guideline section.
    private String convertApiUrlToAppUrl(String url, String messagerow_content) {
        // Tags without a guideline html path are returned untouched.
        if (url.contains("aidsinfo.nih.gov/guidelines/html") || url.contains("/guidelines/html")) {
            // The content is JSON text, so quotes appear as \"; these prefixes include that
            // backslash so they match the escaped form.
            String urlConverted = url.replace("<a href=\\\"https://clinicalinfo.hiv.gov/en/guidelines/html/", "");
            urlConverted = urlConverted.replace("<a href=\\\"http://clinicalinfo.hiv.gov/en/guidelines/html/", "");
            urlConverted = urlConverted.replace("<a href=\\\"https://aidsinfo.nih.gov/guidelines/html/", "");
            urlConverted = urlConverted.replace("<a href=\\\"http://aidsinfo.nih.gov/guidelines/html/", "");
            urlConverted = urlConverted.replace("<a href=\\\"/guidelines/html/", "");
            String[] splitUrl = urlConverted.split("/");
            String splitUrldata = splitUrl[0];
            // The third segment is the section value; a path with fewer than three segments throws
            // here, and the node is then skipped by saveGuidelineSections.
            String splitGlidhmlData = splitUrl[2];

            // Strips any trailing >, quote or backslash left when the section segment ends the
            // path, such as 12\"> becoming 12.
            splitGlidhmlData = splitGlidhmlData.replace(">", "").replace("\"", "").replace("\\", "");

            urlConverted = "<a href=\\\"app://guideline/" + splitUrldata + "/section/" + splitGlidhmlData + "\\\">";
            messagerow_content = messagerow_content.replace(url, urlConverted);
        }
        return messagerow_content;
    }

}
