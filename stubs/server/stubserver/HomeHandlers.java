// Part of the backend stand-in for tests and runs (not the real server): the home tab and what it opens.
package stubserver;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The home tab (banners, roll notices, clue counts, weekly selections, volunteer status,
 * recommendations), the message box, topics and their comments, notices, operation notices,
 * service guides and feedback details.
 * <p>
 * Tables (rows in the JSON shape the app reads; "_" fields are the server's own and never sent):
 * banners (ActiveEntity + _departmentNo, _clicks), rollNotices (RollText + _departmentNo),
 * weeklySelections (WeeklySelection), guides (ServiceGuide + _departmentNo), messages (MessageBean
 * + _userId), comments ({id, informationId, infoType, contentText, nickName, createDate, ...}),
 * topics and notices (InformationVo), operationNotices (Information). A row of clues, topics,
 * notices or operationNotices with "_recommend": true is among the area's recommendations.
 * <p>
 * An area matches a row when either department number starts with the other: a city's row shows
 * in its districts, a street's row in its district.
 */
final class HomeHandlers implements Handlers {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Override
    public void register(StubServer s) {
        State st = s.state();
        String config = "personalizedConfigurationDubboService";
        String info = "informationDubboService";
        String box = "umMessageBoxDubboService";
        String talk = "casualTalkDubboService";
        String guide = "serviceGuideDubboService";

        s.route(config, "findEventConfigurationsByMobileType",
                r -> State.visible(st.rows("banners", row -> inArea(State.str(row, "_departmentNo"), r.need("departmentNo")))));
        s.route(config, "findRollInformationByDepartmentNo",
                r -> State.visible(st.rows("rollNotices", row -> inArea(State.str(row, "_departmentNo"), r.need("departmentNo")))));
        s.route(config, "eventConfigurationClick", r -> {
            JsonObject banner = byId(st, "banners", r.num("id", 0));
            banner.addProperty("_clicks", State.num(banner, "_clicks") + 1);
            return true;
        });

        s.route(info, "getBrokeStatisticsCount", r -> statistics(st, r.need("departmentNo")));
        s.route(info, "findWonderfulRecommendForPageForMobile", r -> Reply.page(recommendations(st, r.need("departmentNo")), r));
        s.route(info, "findCompletedShare", r -> Reply.page(newest(State.visible(st.rows("clues",
                row -> inArea(r.need("departmentNo"), row) && State.num(information(row), "state") == 2))), r));
        s.route(info, "findNoticesForPageForMobile", r -> Reply.page(newest(State.visible(st.rows("notices",
                row -> inArea(r.need("departmentNo"), row) && State.num(information(row), "infoType") == r.num("infoType", -1)))), r));
        s.route(info, "getNoticesById", r -> State.visible(byInformationId(st.table("notices"), r.num("id", 0))));

        s.route("weeklySelectionDubboService", "findWeeklySelectionListForMobile", r -> {
            List<JsonObject> list = State.visible(st.rows("weeklySelections",
                    row -> inArea(State.str(row, "departmentNo"), r.need("departmentNo"))));
            list.sort(Comparator.comparingLong((JsonObject row) -> State.num(row, "startTime")).reversed());
            return Reply.page(list, r);
        });
        s.route("volunteerPersonDubboService", "getVolunteerEventStatus", r -> volunteerStatus(st, r.userId));

        s.route(box, "findUmMessageBoxForPageNew", r -> {
            String type = r.str("messageType");
            List<JsonObject> list = State.visible(st.rows("messages", row -> r.needUser().equals(State.str(row, "_userId"))
                    && (type == null || type.isEmpty() || type.equals(State.str(row, "messageType")))));
            list.sort(Comparator.comparingLong((JsonObject row) -> State.num(row, "createDate")).reversed());
            return Reply.page(list, r);
        });
        s.route(box, "getUmMessageBoxUnReadCountNew", r -> st.rows("messages",
                row -> r.needUser().equals(State.str(row, "_userId")) && State.num(row, "isRead") != 1).size());
        s.route(box, "updateUmMessageBoxIsRead", r -> {
            ownMessage(st, r).addProperty("isRead", 1);
            return true;
        });
        s.route(box, "deleteUmMessageBoxById", r -> st.table("messages").remove(ownMessage(st, r)));

        s.route(talk, "findCasualTalksForPageForMobile", r -> {
            String theme = r.str("themeContentId");
            return Reply.page(newest(State.visible(st.rows("topics", row -> inArea(r.need("departmentNo"), row)
                    && (theme == null || theme.isEmpty() || theme.equals(State.str(information(row), "themeContentId")))))), r);
        });
        s.route(talk, "getCasualTalksById", r -> State.visible(byInformationId(st.table("topics"), r.num("id", 0))));
        s.route("commentDubboService", "findCommentsByInfoIdForPage", r -> {
            List<JsonObject> list = State.visible(st.rows("comments", row -> State.num(row, "informationId") == r.num("informationId", 0)
                    && State.num(row, "infoType") == r.num("infoType", 0)));
            list.sort(Comparator.comparingLong((JsonObject row) -> State.num(row, "id")).reversed());
            return Reply.page(list, r);
        });
        s.route("operationNoticeDubboService", "getOperationNoticeById", r -> State.visible(byId(st, "operationNotices", r.num("id", 0))));

        s.route(guide, "findServiceGuideListForMobile", r -> {
            List<JsonObject> list = State.visible(st.rows("guides", row -> inArea(State.str(row, "_departmentNo"), r.str("departmentNo"))));
            list.sort(Comparator.comparingLong((JsonObject row) -> State.num(row, "updateDate")).reversed());
            list.forEach(row -> row.remove("serviceContent"));
            return Reply.page(list, r);
        });
        s.route(guide, "findServiceGuideById", r -> State.visible(byId(st, "guides", r.num("id", 0))));
        s.route("userDubboService", "getUserFeedBackByIdForMobile", r -> {
            JsonObject feedBack = byId(st, "feedbacks", r.num("id", 0));
            if (!r.needUser().equals(State.str(feedBack, "_userId"))) {
                throw new Reply.Fail("FORBIDDEN", "not your feedback");
            }
            return State.visible(feedBack);
        });
    }

    /**
     * The counts of the home's clue panel: clues added today in the area; clues finished (state 2)
     * among those published in the last 7 days, in the area's county (its first 6 digits) and
     * province (first 2 digits). Deleted clues do not count.
     */
    private static JsonObject statistics(State st, String departmentNo) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long weekAgo = System.currentTimeMillis() - 7 * DAY;
        String county = departmentNo.substring(0, Math.min(6, departmentNo.length()));
        String province = departmentNo.substring(0, Math.min(2, departmentNo.length()));
        int todayAdd = 0;
        int countyWeekComplete = 0;
        int provinceWeekComplete = 0;
        for (JsonObject clue : st.table("clues")) {
            JsonObject information = information(clue);
            String department = State.str(information, "departmentNo");
            long published = State.num(information, "publishDate");
            if (department == null || State.num(information, "delState") == 1) {
                continue;
            }
            if (inArea(departmentNo, clue) && published >= today) {
                todayAdd++;
            }
            if (State.num(information, "state") == 2 && published >= weekAgo) {
                countyWeekComplete += department.startsWith(county) ? 1 : 0;
                provinceWeekComplete += department.startsWith(province) ? 1 : 0;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("todayAdd", todayAdd);
        counts.addProperty("countyWeekComplete", countyWeekComplete);
        counts.addProperty("provinceWeekComplete", provinceWeekComplete);
        // the stand-in shows today's count in every area
        counts.addProperty("brokeStatisticsSwitc", 1);
        return counts;
    }

    /** The area's recommended clues, topics, notices and operation notices, newest first (RecommentEntity). */
    private static List<JsonObject> recommendations(State st, String departmentNo) {
        List<JsonObject> list = new ArrayList<>();
        for (String table : new String[] {"clues", "topics", "notices", "operationNotices"}) {
            for (JsonObject row : st.table(table)) {
                JsonObject information = row.has("information") ? information(row) : row;
                if (row.has("_recommend") && row.get("_recommend").getAsBoolean() && State.num(information, "delState") != 1
                        && inArea(State.str(information, "departmentNo"), departmentNo)) {
                    JsonObject item = new JsonObject();
                    item.add("informationId", information.get("id"));
                    item.addProperty("infoType", table.equals("operationNotices") ? 99 : State.num(information, "infoType"));
                    for (String key : new String[] {"title", "contentText", "nickName", "state", "reSubmit", "publishDate"}) {
                        item.add(key, information.get(key));
                    }
                    item.add("headerUrl", row.get("publishUserHeaderUrl"));
                    item.add("certifiedType", row.get("certifiedType"));
                    item.add("imgAttachFiles", row.get("imgAttachFiles"));
                    list.add(item);
                }
            }
        }
        list.sort(Comparator.comparingLong((JsonObject item) -> State.num(item, "publishDate")).reversed());
        return list;
    }

    /**
     * The user's volunteer (person) and team (group) application: the row with the user's _userId
     * in volunteerPersons / volunteerGroups, its status in "_state" (0 pending, 1 passed, 2 not
     * passed; absent = pending). No row (or no user) gives -1, "not applied".
     */
    private static JsonObject volunteerStatus(State st, String userId) {
        JsonObject status = new JsonObject();
        String[][] kinds = {{"volunteerPersons", "personEventStatus", "personId"}, {"volunteerGroups", "groupEventStatus", "groupId"}};
        for (String[] kind : kinds) {
            status.addProperty(kind[1], -1);
            for (JsonObject row : st.ownedBy(kind[0], userId)) {
                status.addProperty(kind[1], State.num(row, "_state"));
                status.addProperty(kind[2], State.str(row, "id"));
            }
        }
        return status;
    }

    /** The logged-in user's message named by param "id". */
    private static JsonObject ownMessage(State st, Req r) {
        JsonObject message = byId(st, "messages", r.num("id", 0));
        if (!r.needUser().equals(State.str(message, "_userId"))) {
            throw new Reply.Fail("FORBIDDEN", "not your message");
        }
        return message;
    }

    /** InformationVo rows by their information's publish date, newest first. */
    private static List<JsonObject> newest(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject row) -> State.num(information(row), "publishDate")).reversed());
        return list;
    }

    private static JsonObject byId(State st, String table, long id) {
        JsonObject row = st.row(table, String.valueOf(id));
        if (row == null) {
            throw new Reply.Fail("NOTFOUND", "no such record: " + id);
        }
        return row;
    }

    private static JsonObject byInformationId(List<JsonObject> table, long id) {
        for (JsonObject row : table) {
            if (State.num(information(row), "id") == id && State.num(information(row), "delState") != 1) {
                return row;
            }
        }
        throw new Reply.Fail("NOTFOUND", "no such information: " + id);
    }

    private static JsonObject information(JsonObject informationVo) {
        return informationVo.getAsJsonObject("information");
    }

    /** An InformationVo row of the area (not deleted). */
    private static boolean inArea(String departmentNo, JsonObject informationVo) {
        JsonObject information = information(informationVo);
        return State.num(information, "delState") != 1 && inArea(State.str(information, "departmentNo"), departmentNo);
    }

    private static boolean inArea(String rowDepartmentNo, String departmentNo) {
        return rowDepartmentNo != null && departmentNo != null && !rowDepartmentNo.isEmpty() && !departmentNo.isEmpty()
                && (rowDepartmentNo.startsWith(departmentNo) || departmentNo.startsWith(rowDepartmentNo));
    }
}
