// Part of the backend stand-in for tests and runs (not the real server): volunteers, teams, activities.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * volunteerGroupDubboService, volunteerPersonDubboService, activityDubboService (lists, joining,
 * members, hours) and storeImageConfigurationDubboService (banners). getActivityById answers the
 * activity row with its counts: one shape that both its readers take (the detail screen as
 * MyActivityEntity, the activity form as MyVolunteerGroup).
 * <p>
 * The tables and their rows (JSON shapes the app reads; "_" fields are the server's own). Ids are
 * compared as text, so a row may hold them as numbers or strings.
 * <ul>
 * <li>volunteerPersons: VolunteerPerson fields (id, name, gender {id, displayName}, idCard,
 * mobileNumber, serviceCity/serviceDistrict/serviceTown {id = org id, orgName}, serviceTypeName,
 * fileList ...) plus "_userId" (the app user it belongs to) and "_state" (review of the
 * application: 0 pending, 1 passed, 2 not passed).</li>
 * <li>volunteerGroups: TeamEntity and VolunteerGroup fields (id, companyName, legalPerson,
 * groupDetail, address, recruitState "1" recruiting / "0" ended (none: recruiting),
 * serviceTypeName comma-separated, serviceCity/serviceDistrict/serviceTown, fileList ...) plus
 * "_userId" (the creator) and "_state" (review, as for persons). On the way out createUserId and
 * eventStatus show those two, and personNumber (passed members), workTime (confirmed hours of its
 * activities) and personCheckState (the caller's membership) are computed.</li>
 * <li>groupMembers: {groupId, volunteerId (a person id), state (0 applied, 1 passed, 2 not passed),
 * applyDate, joinDate}.</li>
 * <li>activities: MyActivityEntity / MyVolunteerGroup fields (id, title, content, startDate,
 * endDate, createDate, address, city, district, town, typeId, typeName, state (0 pending review,
 * 1 not passed, 2 ongoing, 3 not started, 4 recruiting, 5 ended), volunteerNum, departmentNo or
 * organization {departmentNo}, attachFile, volunteerGroup {id, companyName}). volunteerCount
 * (joined), workCount (with confirmed hours) and the team's current data are filled on the way
 * out.</li>
 * <li>activityMembers: {id, activityId, volunteerId (a person id), state ("1" joined, "2" hours
 * confirmed), workTime (hours), createDate}.</li>
 * <li>storeImages: ActiveScoreEntity fields (androidImgUrl ...) plus "_flag" (volunteer / jifen).</li>
 * </ul>
 * A user's isVolunteerNew (a passed person) and volunteerGroup (a passed team created by the user)
 * mirror these tables: a route that changes a person's or team's review calls {@link #syncUser}.
 */
final class VolunteerHandlers implements Handlers {
    static final String PERSONS = "volunteerPersons";
    static final String GROUPS = "volunteerGroups";
    static final String MEMBERS = "groupMembers";
    static final String ACTIVITIES = "activities";
    static final String ACTIVITY_MEMBERS = "activityMembers";
    static final String STORE_IMAGES = "storeImages";

    @Override
    public void register(StubServer s) {
        State st = s.state();
        for (String userId : st.users.keySet()) {
            syncUser(st, userId);
        }
        String group = "volunteerGroupDubboService";
        String person = "volunteerPersonDubboService";
        String activity = "activityDubboService";

        s.route(group, "findVolunteerGroupForPageForMobile", r -> {
            List<JsonObject> teams = st.rows(GROUPS, g -> same(g, "_state", r.str("eventStatus"))
                    && inArea(st, groupDepartmentNo(st, g), r.str("departmentNo"))
                    && (empty(r.str("recruitState")) || r.str("recruitState").equals(recruitState(g)))
                    && anyType(State.str(g, "serviceTypeName"), r.str("serviceTypeName"))
                    && contains(State.str(g, "companyName"), r.str("companyName")));
            return Reply.page(teams(st, byIdDescending(teams), null), r);
        });
        s.route(group, "findVolunteerGroupForPageByPersonId", r -> {
            JsonObject me = personOfUser(st, r.needUser());
            List<JsonObject> teams = new ArrayList<>();
            if (me != null) {
                for (JsonObject m : State.newestFirst(st.rows(MEMBERS, m -> same(m, "volunteerId", id(me))))) {
                    JsonObject g = st.row(GROUPS, State.str(m, "groupId"));
                    if (g != null) {
                        teams.add(team(st, g, me));
                    }
                }
            }
            return Reply.page(teams, r);
        });
        s.route(group, "findVolunteerGroupForPageByCreateUserId", r -> {
            String userId = r.needUser();
            List<JsonObject> teams = st.ownedBy(GROUPS, userId);
            return Reply.page(teams(st, byIdDescending(teams), personOfUser(st, userId)), r);
        });
        s.route(group, "findGroupById", r -> team(st, needGroup(st, r.need("id")), personOfUser(st, r.userId)));
        s.route(group, "getVolunteerGroupByUserId", r -> {
            for (JsonObject g : st.ownedBy(GROUPS, r.need("id"))) {
                if ("1".equals(State.str(g, "_state"))) {
                    JsonObject info = new JsonObject();
                    info.add("id", g.get("id"));
                    info.add("companyName", g.get("companyName"));
                    return info;
                }
            }
            return null;
        });
        s.route(group, "removePersonHasGroup", r -> {
            JsonObject g = ownGroup(st, r, r.need("groupId"));
            JsonObject m = membership(st, id(g), r.need("volunteerId"));
            if (m == null) {
                throw new Reply.Fail("NOMEMBER", "该成员不在团队中");
            }
            JsonObject p = st.row(PERSONS, r.need("volunteerId"));
            if (p != null && r.userId.equals(State.str(p, "_userId"))) {
                throw new Reply.Fail("CREATOR", "不能移除团队创建者");
            }
            st.table(MEMBERS).remove(m);
            return true;
        });

        s.route(person, "joinVolunteerGroup", r -> {
            JsonObject me = needVolunteer(st, r);
            JsonObject g = needGroup(st, r.need("id"));
            if (!"1".equals(recruitState(g))) {
                throw new Reply.Fail("ENDED", "招募已结束");
            }
            JsonObject m = membership(st, id(g), id(me));
            if (m != null && !"2".equals(State.str(m, "state"))) {
                throw new Reply.Fail("APPLIED", "已申请加入该团队");
            }
            if (m == null) {
                m = new JsonObject();
                m.addProperty("groupId", id(g));
                m.addProperty("volunteerId", id(me));
                st.table(MEMBERS).add(m);
            }
            m.addProperty("state", 0);
            m.addProperty("applyDate", now());
            m.addProperty("joinDate", "");
            return true;
        });
        s.route(person, "findVolunteerPersonHasByGroupId", r -> {
            r.needUser();
            JsonObject g = needGroup(st, r.need("groupId"));
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject m : State.newestFirst(st.rows(MEMBERS, m -> same(m, "groupId", id(g))))) {
                JsonObject p = st.row(PERSONS, State.str(m, "volunteerId"));
                if (p != null && !"2".equals(State.str(m, "state"))
                        && (contains(State.str(p, "name"), r.str("contentText"))
                        || contains(State.str(p, "mobileNumber"), r.str("contentText")))) {
                    members.add(member(st, p, m, g));
                }
            }
            return Reply.page(members, r);
        });

        s.route(activity, "findActivityForPageForMobile", r -> Reply.page(activities(st,
                st.rows(ACTIVITIES, a -> !Arrays.asList("0", "1").contains(State.str(a, "state"))
                        && (empty(r.str("informationId")) || r.str("informationId").equals(groupIdOf(a)))), r), r));
        s.route(activity, "findActivityByUserId", r -> {
            JsonObject me = personOfUser(st, r.needUser());
            List<JsonObject> joined = new ArrayList<>();
            if (me != null) {
                for (JsonObject am : st.rows(ACTIVITY_MEMBERS, am -> same(am, "volunteerId", id(me)))) {
                    JsonObject a = st.row(ACTIVITIES, State.str(am, "activityId"));
                    if (a != null) {
                        joined.add(a);
                    }
                }
            }
            return Reply.page(activities(st, joined, r), r);
        });
        s.route(activity, "findActivityByGropId", r -> {
            String userId = r.needUser();
            return Reply.page(activities(st, st.rows(ACTIVITIES, a -> {
                JsonObject g = st.row(GROUPS, groupIdOf(a));
                return g != null && userId.equals(State.str(g, "_userId"));
            }), r), r);
        });
        s.route(activity, "getActivityById", r -> activity(st, needActivity(st, r.need("id"))));
        s.route(activity, "volunteerJoinActivity", r -> {
            JsonObject me = needVolunteer(st, r);
            JsonObject a = needActivity(st, r.need("id"));
            if (!"4".equals(State.str(a, "state"))) {
                throw new Reply.Fail("NOTRECRUITING", "该活动不在报名中");
            }
            if (activityMember(st, id(a), id(me)) != null) {
                throw new Reply.Fail("JOINED", "已报名该活动");
            }
            if (joinedCount(st, id(a)) >= number(State.str(a, "volunteerNum"))) {
                throw new Reply.Fail("FULL", "报名人数已满");
            }
            JsonObject am = new JsonObject();
            am.addProperty("id", st.nextId());
            am.addProperty("activityId", id(a));
            am.addProperty("volunteerId", id(me));
            am.addProperty("state", "1");
            am.addProperty("workTime", "");
            am.addProperty("createDate", now());
            st.table(ACTIVITY_MEMBERS).add(am);
            return true;
        });
        s.route(activity, "deleteActivityById", r -> {
            JsonObject a = needActivity(st, r.need("id"));
            ownGroup(st, r, groupIdOf(a));
            st.table(ACTIVITIES).remove(a);
            st.table(ACTIVITY_MEMBERS).removeIf(am -> same(am, "activityId", id(a)));
            return true;
        });
        s.route(activity, "findVolunteerByActivityIdForPage", r -> {
            JsonObject a = needActivity(st, r.need("informationId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject am : State.newestFirst(st.rows(ACTIVITY_MEMBERS, am -> same(am, "activityId", id(a))
                    && same(am, "state", r.str("state"))))) {
                JsonObject p = st.row(PERSONS, State.str(am, "volunteerId"));
                if (p != null && (contains(State.str(p, "name"), r.str("contentText"))
                        || contains(State.str(p, "mobileNumber"), r.str("contentText")))) {
                    rows.add(activityTeam(st, am, p, a));
                }
            }
            return Reply.page(rows, r);
        });
        s.route(activity, "checkWorkTime", r -> {
            JsonObject a = needActivity(st, r.need("id"));
            ownGroup(st, r, groupIdOf(a));
            JsonObject am = activityMember(st, id(a), r.need("volunteerId"));
            if (am == null) {
                throw new Reply.Fail("NOMEMBER", "该志愿者未参加此活动");
            }
            if ("2".equals(State.str(am, "state"))) {
                throw new Reply.Fail("CONFIRMED", "审核通过无法修改");
            }
            double hours;
            try {
                hours = Double.parseDouble(r.need("workTime"));
            } catch (NumberFormatException e) {
                hours = -1;
            }
            if (hours < 0) {
                throw new Reply.Fail("WORKTIME", "请输入正确的时长");
            }
            am.addProperty("workTime", r.need("workTime"));
            am.addProperty("state", "2");
            return true;
        });

        s.route("storeImageConfigurationDubboService", "findStoreImageConfigListForMobile", r ->
                State.visible(st.rows(STORE_IMAGES, i -> r.need("flag").equals(State.str(i, "_flag")))));
    }

    /**
     * Sets the user's isVolunteerNew (1 when a passed person belongs to the user) and
     * volunteerGroup (1 when the user created a team that passed review) from the tables.
     */
    public static void syncUser(State st, String userId) {
        JsonObject user = st.user(userId);
        if (user == null) {
            return;
        }
        JsonObject person = personOfUser(st, userId);
        user.addProperty("isVolunteerNew", person != null && "1".equals(State.str(person, "_state")) ? 1 : 0);
        boolean hasTeam = false;
        for (JsonObject g : st.ownedBy(GROUPS, userId)) {
            hasTeam |= "1".equals(State.str(g, "_state"));
        }
        user.addProperty("volunteerGroup", hasTeam ? 1 : 0);
    }

    // ---- rows as the app reads them

    /** A team row with its computed members, hours and the person's membership state. */
    private static JsonObject team(State st, JsonObject g, JsonObject person) {
        JsonObject team = State.visible(g);
        team.add("createUserId", g.get("_userId"));
        team.addProperty("eventStatus", State.str(g, "_state"));
        team.addProperty("recruitState", recruitState(g));
        team.addProperty("personNumber", passedMembers(st, g));
        double hours = 0;
        for (JsonObject a : st.rows(ACTIVITIES, a -> id(g).equals(groupIdOf(a)))) {
            hours += confirmedHours(st, id(a));
        }
        team.addProperty("workTime", hoursText(hours));
        JsonObject m = person == null ? null : membership(st, id(g), id(person));
        team.addProperty("personCheckState", m == null ? 0 : (int) number(State.str(m, "state")));
        return team;
    }

    private static List<JsonObject> teams(State st, List<JsonObject> groups, JsonObject person) {
        List<JsonObject> teams = new ArrayList<>();
        for (JsonObject g : groups) {
            teams.add(team(st, g, person));
        }
        return teams;
    }

    /** An activity row with its counts and its team's current name, size and picture. */
    private static JsonObject activity(State st, JsonObject a) {
        JsonObject out = State.visible(a);
        out.addProperty("volunteerCount", String.valueOf(joinedCount(st, id(a))));
        out.addProperty("workCount", String.valueOf(st.rows(ACTIVITY_MEMBERS,
                am -> same(am, "activityId", id(a)) && "2".equals(State.str(am, "state"))).size()));
        JsonObject g = st.row(GROUPS, groupIdOf(a));
        if (g != null) {
            JsonObject group = new JsonObject();
            for (String k : new String[] {"id", "companyName", "companyType", "personNumber", "fileList"}) {
                if (k.equals("personNumber")) {
                    group.addProperty(k, passedMembers(st, g));
                } else if (g.has(k)) {
                    group.add(k, g.get(k).deepCopy());
                }
            }
            out.add("volunteerGroup", group);
        }
        return out;
    }

    /**
     * The activities that pass the list filters, newest first: departmentNo, themeContentId (the
     * state), companyName (service categories, comma-separated) and contentText (in the title).
     */
    private static List<JsonObject> activities(State st, List<JsonObject> rows, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : byIdDescending(rows)) {
            if (inArea(st, activityDepartmentNo(a), r.str("departmentNo")) && same(a, "state", r.str("themeContentId"))
                    && anyType(State.str(a, "typeName"), r.str("companyName"))
                    && contains(State.str(a, "title"), r.str("contentText"))) {
                out.add(activity(st, a));
            }
        }
        return out;
    }

    /** MemberEntity: the person with the membership. */
    private static JsonObject member(State st, JsonObject p, JsonObject m, JsonObject g) {
        JsonObject member = personBasics(st, p);
        member.add("applyDate", m.get("applyDate"));
        member.add("joinDate", m.get("joinDate"));
        member.addProperty("personCheckState", (int) number(State.str(m, "state")));
        member.add("createUserId", p.get("_userId"));
        JsonObject group = new JsonObject();
        group.add("id", g.get("id"));
        group.add("companyName", g.get("companyName"));
        member.add("volunteerGroup", group);
        return member;
    }

    /** ActivityTeam: one volunteer of an activity and the hours. */
    private static JsonObject activityTeam(State st, JsonObject am, JsonObject p, JsonObject a) {
        JsonObject row = new JsonObject();
        row.add("id", am.get("id"));
        row.add("createDate", am.get("createDate"));
        row.add("state", am.get("state"));
        row.add("workTime", am.get("workTime"));
        JsonObject volunteer = personBasics(st, p);
        JsonObject g = st.row(GROUPS, groupIdOf(a));
        if (g != null) {
            JsonObject group = new JsonObject();
            group.add("id", g.get("id"));
            group.add("companyName", g.get("companyName"));
            volunteer.add("volunteerGroup", group);
        }
        row.add("volunteerPerson", volunteer);
        JsonObject activity = new JsonObject();
        activity.add("id", a.get("id"));
        row.add("activity", activity);
        return row;
    }

    private static JsonObject personBasics(State st, JsonObject p) {
        JsonObject basics = new JsonObject();
        for (String k : new String[] {"id", "name", "gender", "idCard", "mobileNumber", "fileList"}) {
            if (p.has(k)) {
                basics.add(k, p.get(k));
            }
        }
        basics.addProperty("departmentNo", personDepartmentNo(st, p));
        return basics;
    }

    // ---- lookups and rules

    static JsonObject personOfUser(State st, String userId) {
        List<JsonObject> persons = st.ownedBy(PERSONS, userId);
        return persons.isEmpty() ? null : persons.get(0);
    }

    /** The caller's person, which must have passed review. */
    private static JsonObject needVolunteer(State st, Req r) {
        JsonObject p = personOfUser(st, r.needUser());
        if (p == null || !"1".equals(State.str(p, "_state"))) {
            throw new Reply.Fail("NOTVOLUNTEER", "请先注册成为志愿者");
        }
        return p;
    }

    private static JsonObject needGroup(State st, String id) {
        JsonObject g = st.row(GROUPS, id);
        if (g == null) {
            throw new Reply.Fail("NOGROUP", "团队不存在");
        }
        return g;
    }

    /** The team, which the caller must have created. */
    private static JsonObject ownGroup(State st, Req r, String groupId) {
        JsonObject g = needGroup(st, groupId);
        if (!r.needUser().equals(State.str(g, "_userId"))) {
            throw new Reply.Fail("FORBIDDEN", "暂无权限");
        }
        return g;
    }

    private static JsonObject needActivity(State st, String id) {
        JsonObject a = st.row(ACTIVITIES, id);
        if (a == null) {
            throw new Reply.Fail("NOACTIVITY", "活动不存在");
        }
        return a;
    }

    private static JsonObject membership(State st, String groupId, String personId) {
        for (JsonObject m : st.table(MEMBERS)) {
            if (same(m, "groupId", groupId) && same(m, "volunteerId", personId)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject activityMember(State st, String activityId, String personId) {
        for (JsonObject am : st.table(ACTIVITY_MEMBERS)) {
            if (same(am, "activityId", activityId) && same(am, "volunteerId", personId)) {
                return am;
            }
        }
        return null;
    }

    /** The number of the team's members that passed review, as text. */
    private static String passedMembers(State st, JsonObject g) {
        return String.valueOf(st.rows(MEMBERS, m -> same(m, "groupId", id(g)) && "1".equals(State.str(m, "state"))).size());
    }

    private static int joinedCount(State st, String activityId) {
        return st.rows(ACTIVITY_MEMBERS, am -> same(am, "activityId", activityId)).size();
    }

    private static double confirmedHours(State st, String activityId) {
        double hours = 0;
        for (JsonObject am : st.table(ACTIVITY_MEMBERS)) {
            if (same(am, "activityId", activityId) && "2".equals(State.str(am, "state"))) {
                hours += number(State.str(am, "workTime"));
            }
        }
        return hours;
    }

    /** A volunteer's activity memberships that carry hours. */
    static List<JsonObject> served(State st, String volunteerId) {
        return st.rows(ACTIVITY_MEMBERS, m -> volunteerId.equals(State.str(m, "volunteerId"))
                && State.str(m, "workTime") != null && !State.str(m, "workTime").isEmpty());
    }

    /** The hours a volunteer served: the sum of the hours entered for the activities. */
    static String workTime(State st, String volunteerId) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject member : served(st, volunteerId)) {
            total = total.add(new BigDecimal(State.str(member, "workTime")));
        }
        return total.stripTrailingZeros().toPlainString();
    }

    /** "1" recruiting (also when the row has none) or "0" ended. */
    private static String recruitState(JsonObject group) {
        return empty(State.str(group, "recruitState")) ? "1" : State.str(group, "recruitState");
    }

    private static String groupIdOf(JsonObject activity) {
        JsonElement g = activity.get("volunteerGroup");
        return g != null && g.isJsonObject() ? State.str(g.getAsJsonObject(), "id") : null;
    }

    private static String activityDepartmentNo(JsonObject a) {
        String departmentNo = State.str(a, "departmentNo");
        JsonElement org = a.get("organization");
        if (empty(departmentNo) && org != null && org.isJsonObject()) {
            departmentNo = State.str(org.getAsJsonObject(), "departmentNo");
        }
        return departmentNo;
    }

    /** The departmentNo of the most precise of the row's serviceTown, serviceDistrict, serviceCity. */
    private static String groupDepartmentNo(State st, JsonObject row) {
        for (String k : new String[] {"serviceTown", "serviceDistrict", "serviceCity"}) {
            JsonElement e = row.get(k);
            String orgId = e != null && e.isJsonObject() ? State.str(e.getAsJsonObject(), "id") : null;
            JsonObject org = empty(orgId) ? null : st.org((long) number(orgId));
            if (org != null) {
                return State.str(org, "departmentNo");
            }
        }
        return null;
    }

    private static String personDepartmentNo(State st, JsonObject p) {
        String departmentNo = groupDepartmentNo(st, p);
        return departmentNo == null ? "" : departmentNo;
    }

    /** True without a filter, or when the area is the filter's area or lies inside it. */
    private static boolean inArea(State st, String departmentNo, String filter) {
        if (empty(filter)) {
            return true;
        }
        if (filter.equals(departmentNo)) {
            return true;
        }
        JsonObject o = empty(departmentNo) ? null : st.orgByNo(departmentNo);
        for (; o != null; o = st.org(o.get("parentId").getAsLong())) {
            if (filter.equals(State.str(o, "departmentNo"))) {
                return true;
            }
        }
        return false;
    }

    /** True without a filter, or when the comma-separated values share one with the filter. */
    private static boolean anyType(String values, String filter) {
        if (empty(filter)) {
            return true;
        }
        List<String> wanted = Arrays.asList(filter.split(","));
        for (String v : (values == null ? "" : values).split(",")) {
            if (wanted.contains(v.trim())) {
                return true;
            }
        }
        return false;
    }

    /** True without a filter (null or ""), or when the row's field has this value. */
    private static boolean same(JsonObject row, String key, String filter) {
        return empty(filter) || filter.equals(State.str(row, key));
    }

    private static boolean contains(String text, String keyword) {
        return empty(keyword) || (text != null && text.contains(keyword));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static double number(String s) {
        try {
            return empty(s) ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String hoursText(double hours) {
        return hours == Math.rint(hours) ? String.valueOf((long) hours) : String.valueOf(hours);
    }

    private static String id(JsonObject row) {
        return State.str(row, "id");
    }

    /** Newest first (sidx=id, sord=desc as the app asks). */
    private static List<JsonObject> byIdDescending(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingDouble((JsonObject row) -> number(id(row))).reversed());
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
