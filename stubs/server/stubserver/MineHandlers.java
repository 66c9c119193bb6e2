// Part of the backend stand-in for tests and runs (not the real server): the mine tab's data.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Points, daily sign-in and ranks; location sign-ins, feedback and invites; the user's clues,
 * topics, concerns and comments; commodities and their hand-over; a volunteer's service time.
 * Tables (owner: this area): points, signIns, commodities, exchangeRecords, positions, feedbacks,
 * concerns, invites. Reads clues, topics, comments and the volunteer tables.
 */
final class MineHandlers implements Handlers {
    /** The points of a daily sign-in; each day of a streak before today adds one more, up to MAX_BONUS. */
    private static final int DAILY_POINT = 5;
    private static final int MAX_BONUS = 5;

    @Override
    public void register(StubServer s) {
        State st = s.state();
        String point = "userPointDubboService";
        String stats = "pointsStatisticsDubboService";
        String user = "userDubboService";

        s.route(point, "userSignIn", r -> signIn(st, r));
        s.route(point, "checkUserSignStatus", r -> signedOn(st, r.needUser(), LocalDate.now()));
        s.route(point, "searchUserPointByUserIdForMobile", r -> {
            JsonObject points = new JsonObject();
            points.addProperty("points", points(st, r.need("userId")));
            return points;
        });
        s.route(stats, "getPointsStatisticsForMobileByUserId", r -> {
            String uid = r.needUser();
            for (JsonObject rank : ranking(st, r.str("departmentNo"))) {
                if (uid.equals(State.str(rank.getAsJsonObject("pointsStatistics"), "userId"))) {
                    return rank;
                }
            }
            throw new Reply.Fail("NORANK", "不在该区域的排行中");
        });
        s.route(stats, "findPointsStatisticsListForMobile", r -> Reply.page(ranking(st, r.str("departmentNo")), r));

        s.route(user, "addUserPosition", r -> {
            r.needSelf("userId");
            JsonObject row = new JsonObject();
            row.addProperty("id", st.nextId());
            row.addProperty("_userId", r.userId);
            for (String key : new String[] {"mobile", "address", "pcUserId"}) {
                row.addProperty(key, r.str(key));
            }
            for (String key : new String[] {"baiduX", "baiduY", "x", "y"}) {
                row.addProperty(key, r.dbl(key));
            }
            row.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            st.table("positions").add(row);
            return true;
        });
        s.route(user, "findUserPositionsByUserIdForPage", r ->
                Reply.page(State.visible(State.newestFirst(st.ownedBy("positions", r.need("userId")))), r));
        s.route(user, "addUserFeedBack", r -> {
            JsonElement feedback = r.json("userFeedBack");
            String advice = feedback != null && feedback.isJsonObject() ? State.str(feedback.getAsJsonObject(), "advice") : null;
            if (advice == null || advice.trim().isEmpty()) {
                throw new Reply.Fail("PARAM", "advice is required");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", st.nextId());
            row.addProperty("_userId", r.needUser());
            row.addProperty("mobile", State.str(feedback.getAsJsonObject(), "mobile"));
            row.addProperty("advice", advice);
            JsonElement files = r.json("files");
            row.addProperty("fileCount", files != null && files.isJsonArray() ? files.getAsJsonArray().size() : 0);
            row.addProperty("createDate", System.currentTimeMillis());
            st.table("feedbacks").add(row);
            return true;
        });
        s.route(user, "findInviteUserListPageForMobile", r -> {
            List<JsonObject> invited = new ArrayList<>();
            for (JsonObject invite : st.ownedBy("invites", r.need("userId"))) {
                JsonObject u = st.user(State.str(invite, "userId"));
                if (u != null) {
                    invited.add(st.userInfo(u, null));
                }
            }
            return Reply.page(invited, r);
        });

        s.route("informationDubboService", "findInformationsForPageByUserId", r ->
                Reply.page(State.visible(published(st, "clues", r.need("userId"))), r));
        s.route("casualTalkDubboService", "findCasualTalksForPageForMobileByUserId", r ->
                Reply.page(State.visible(published(st, "topics", r.needUser())), r));
        s.route("concernDubboService", "findConcernsByUserIdForPage", r -> {
            String uid = r.needUser();
            List<JsonObject> clues = new ArrayList<>();
            for (JsonObject concern : State.newestFirst(st.rows("concerns",
                    c -> uid.equals(State.str(c, "concernUserId")) && State.num(c, "infoType") == 0))) {
                JsonObject clue = information(st, "clues", State.str(concern, "informationId"));
                if (clue != null) {
                    clues.add(State.visible(clue));
                }
            }
            return Reply.page(clues, r);
        });
        s.route("commentDubboService", "findMyCommentsByInfoIdForPage", r -> {
            String uid = r.needUser();
            long infoType = r.num("infoType", 0);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject comment : State.newestFirst(st.rows("comments", c -> uid.equals(State.str(c, "commentUserId"))
                    && State.num(c, "infoType") == infoType && State.num(c, "delState") != 1))) {
                JsonObject row = State.visible(comment);
                JsonObject info = information(st, infoType == 5 ? "topics" : "clues", State.str(comment, "informationId"));
                row.addProperty("infoContent", info == null ? null : State.str(info.getAsJsonObject("information"), "contentText"));
                comments.add(row);
            }
            return Reply.page(comments, r);
        });

        s.route("commodityConfigDubboService", "searchCommodityConfigByCondition", r -> {
            if ("accept".equals(r.str("searchType"))) {
                mayAccept(st, r);
            }
            long status = r.num("status", -1);
            String name = r.str("commodityName");
            return Reply.page(State.visible(st.rows("commodities", c -> (status < 0 || State.num(c, "_status") == status)
                    && (name == null || String.valueOf(State.str(c, "commodityName")).contains(name)))), r);
        });
        s.route("pointsExchangeDubboService", "acceptCommodity", r -> {
            String uid = mayAccept(st, r);
            JsonObject record = st.row("exchangeRecords", r.need("exchangeRecordId"));
            if (record == null) {
                throw new Reply.Fail("NORECORD", "无效的兑换码");
            }
            if (State.num(record, "exchangeStatus") == 2) {
                throw new Reply.Fail("ACCEPTED", "该商品已核销");
            }
            record.addProperty("exchangeStatus", 2);
            record.addProperty("_acceptUserId", uid);
            record.addProperty("_acceptDate", System.currentTimeMillis());
            return true;
        });
        s.route("exchangeRecordsDubboService", "searchExchangeRecordByCondition", r -> {
            String uid = r.need("userId");
            long status = r.num("exchangeStatus", -1);
            String commodity = r.str("commodityConfigId");
            List<JsonObject> records = st.rows("exchangeRecords", e ->
                    (uid.equals(State.str(e, "_userId")) || uid.equals(State.str(e, "_acceptUserId")))
                    && (status < 0 || State.num(e, "exchangeStatus") == status)
                    && (commodity == null || commodity.equals(State.str(e, "commodityConfigId"))));
            records.sort(Comparator.comparingLong((JsonObject e) -> State.num(e, "exchangeDate")).reversed());
            return Reply.page(State.visible(records), r);
        });

        s.route("activityDubboService", "findWorkTimeByPersonId", r -> {
            JsonObject team = new JsonObject();
            team.addProperty("workTime", VolunteerHandlers.workTime(st, volunteerId(st, r)));
            return team;
        });
        s.route("activityDubboService", "findActivityByPersonIdId", r -> {
            List<JsonObject> times = new ArrayList<>();
            for (JsonObject member : State.newestFirst(VolunteerHandlers.served(st, volunteerId(st, r)))) {
                String activityId = State.str(member, "activityId");
                JsonObject activity = st.row("activities", activityId);
                JsonObject time = new JsonObject();
                time.addProperty("id", activityId);
                time.addProperty("title", activity == null ? null : State.str(activity, "title"));
                time.addProperty("workTime", State.str(member, "workTime"));
                String createDate = State.str(member, "createDate");
                if (createDate == null && activity != null) {
                    createDate = State.str(activity, "createDate");
                }
                time.addProperty("createDate", createDate);
                times.add(time);
            }
            return Reply.page(times, r);
        });
    }

    /** Today's sign-in: once a day; a streak of earlier days adds a bonus. */
    private static JsonObject signIn(State st, Req r) {
        String uid = r.needUser();
        LocalDate today = LocalDate.now();
        if (signedOn(st, uid, today)) {
            throw new Reply.Fail("SIGNED", "今日已签到");
        }
        int streak = 1;
        while (signedOn(st, uid, today.minusDays(streak))) {
            streak++;
        }
        int bonus = Math.min(streak - 1, MAX_BONUS);
        JsonObject row = new JsonObject();
        row.addProperty("_userId", uid);
        row.addProperty("date", today.toString());
        row.addProperty("departmentNo", r.str("departmentNo"));
        row.addProperty("dailyPoint", DAILY_POINT);
        row.addProperty("bonusPoint", bonus);
        row.addProperty("createDate", System.currentTimeMillis());
        st.table("signIns").add(row);

        int total = points(st, uid) + DAILY_POINT + bonus;
        List<JsonObject> own = st.ownedBy("points", uid);
        if (own.isEmpty()) {
            JsonObject points = new JsonObject();
            points.addProperty("_userId", uid);
            st.table("points").add(points);
            own.add(points);
        }
        own.get(0).addProperty("points", total);

        JsonObject signPoints = new JsonObject();
        signPoints.addProperty("dailyPoint", DAILY_POINT);
        signPoints.addProperty("bonusPoint", bonus);
        return signPoints;
    }

    private static boolean signedOn(State st, String uid, LocalDate day) {
        return st.ownedBy("signIns", uid).stream().anyMatch(s -> day.toString().equals(State.str(s, "date")));
    }

    private static int points(State st, String uid) {
        List<JsonObject> own = st.ownedBy("points", uid);
        return own.isEmpty() ? 0 : (int) State.num(own.get(0), "points");
    }

    /**
     * The users of an area (a city, district or street departmentNo; all users when empty) by
     * points: {pointsStatistics: {userId, nickName, sumPoints}, rankingNo}, equal points sharing a rank.
     */
    private static List<JsonObject> ranking(State st, String departmentNo) {
        List<JsonObject> ranks = new ArrayList<>();
        for (Map.Entry<String, JsonObject> u : st.users.entrySet()) {
            JsonObject info = u.getValue();
            if (departmentNo == null || departmentNo.isEmpty() || departmentNo.equals(State.str(info, "cityDepartmentNo"))
                    || departmentNo.equals(State.str(info, "departmentNo")) || departmentNo.equals(State.str(info, "streetdepartmentNo"))) {
                JsonObject stat = new JsonObject();
                stat.addProperty("userId", u.getKey());
                stat.addProperty("nickName", State.str(info, "nickName"));
                stat.addProperty("sumPoints", points(st, u.getKey()));
                JsonObject rank = new JsonObject();
                rank.add("pointsStatistics", stat);
                ranks.add(rank);
            }
        }
        ranks.sort(Comparator.comparingLong((JsonObject rank) -> -sumPoints(rank)));
        for (int i = 0; i < ranks.size(); i++) {
            JsonObject previous = i > 0 ? ranks.get(i - 1) : null;
            ranks.get(i).addProperty("rankingNo", previous != null && sumPoints(previous) == sumPoints(ranks.get(i))
                    ? previous.get("rankingNo").getAsInt() : i + 1);
        }
        return ranks;
    }

    private static long sumPoints(JsonObject rank) {
        return State.num(rank.getAsJsonObject("pointsStatistics"), "sumPoints");
    }

    /** The logged-in user, who must be allowed to hand over commodities. */
    private static String mayAccept(State st, Req r) {
        String uid = r.needUser();
        if (State.num(st.user(uid), "acceptPermission") != 1) {
            throw new Reply.Fail("FORBIDDEN", "没有核销权限");
        }
        return uid;
    }

    /** The clues or topics (InformationVo rows) a user published, newest first, without deleted ones. */
    private static List<JsonObject> published(State st, String table, String uid) {
        List<JsonObject> list = st.rows(table, i -> uid.equals(State.str(i.getAsJsonObject("information"), "publishUserId"))
                && State.num(i.getAsJsonObject("information"), "delState") != 1);
        list.sort(Comparator.comparingLong((JsonObject i) -> State.num(i.getAsJsonObject("information"), "publishDate")).reversed());
        return list;
    }

    private static JsonObject information(State st, String table, String id) {
        List<JsonObject> found = st.rows(table, i -> String.valueOf(id).equals(State.str(i.getAsJsonObject("information"), "id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The id of the logged-in user's volunteer (person) row. */
    private static String volunteerId(State st, Req r) {
        JsonObject person = VolunteerHandlers.personOfUser(st, r.needUser());
        if (person == null) {
            throw new Reply.Fail("NOVOLUNTEER", "您还不是志愿者");
        }
        return State.str(person, "id");
    }

}
