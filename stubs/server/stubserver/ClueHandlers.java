// Part of the backend stand-in for tests and runs (not the real server): clues, praises, official replies.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The clues around a point, per department and theme, one clue, its resubmission and score
 * (informationDubboService); praises (praiseDubboService); official replies and handling steps
 * (informationStepDubboService); the square's days window (personalizedConfigurationDubboService).
 * <p>
 * Tables (seeded from stubs/data/NAME.json):
 * <ul>
 * <li>clues: InformationVo JSON {"information": {...}, "themeContentName", "publishUserHeaderUrl",
 * "certifiedType"}. information.state: -1 submitted, 0 accepted, 3 in handling, 2 finished, 1 not
 * accepted (the square leaves those off its map). information.baiduX/baiduY = longitude/latitude;
 * contentImgs = image addresses separated by commas (a relative one is a file under stubs/data, made
 * absolute at start);
 * publishDate and reSubmitDate in ms. A seed row's "_hoursAgo" sets both dates at start; "_resubmissions"
 * counts the resubmissions (a resubmission updates the clue itself).</li>
 * <li>praises: PriseUser JSON plus "informationId", "infoType" and "_userId" ("_hoursAgo" sets
 * praiseDate).</li>
 * <li>officialReplies: InformationOfficialReply JSON ("_hoursAgo" sets createDate).</li>
 * </ul>
 * clues.json also holds "squareDays": departmentNo -> days the square shows (a department without
 * its own value takes the nearest parent's).
 */
final class ClueHandlers implements Handlers {
    /** The state filter of searchNearbyInformation (as the square sends it) -> information.state. */
    private static final Map<Integer, Integer> STATE_FILTER = Map.of(0, -1, 1, 0, 3, 3, 2, 2);
    private static final long HOUR = 3600_000L;
    private static final double EARTH_RADIUS = 6371008.8;

    @Override
    public void register(StubServer s) {
        State st = s.state();
        String info = "informationDubboService";
        String praise = "praiseDubboService";
        long now = System.currentTimeMillis();
        hoursAgo(st.table("clues"), now, (row, date) -> {
            row.getAsJsonObject("information").addProperty("publishDate", date);
            row.getAsJsonObject("information").addProperty("reSubmitDate", date);
        });
        hoursAgo(st.table("officialReplies"), now, (reply, date) -> reply.addProperty("createDate", date));
        hoursAgo(st.table("praises"), now, (p, date) -> p.addProperty("praiseDate", String.valueOf(date)));
        for (JsonObject row : st.table("clues")) {
            JsonObject i = row.getAsJsonObject("information");
            if (i != null && State.str(i, "contentImgs") != null && !i.get("contentImgs").getAsString().isEmpty()) {
                List<String> images = new ArrayList<>();
                for (String image : i.get("contentImgs").getAsString().split(",")) {
                    boolean relative = !image.contains("://") && !new File(image).isAbsolute();
                    images.add(relative ? new File(st.dataDir, image).getAbsolutePath() : image);
                }
                i.addProperty("contentImgs", String.join(",", images));
            }
        }

        s.route(info, "searchNearbyInformation", r -> {
            double x = r.dbl("baiduX");
            double y = r.dbl("baiduY");
            double radius = r.dbl("distance");
            Integer state = r.str("state") == null ? null : STATE_FILTER.getOrDefault((int) r.num("state", 0), Integer.MIN_VALUE);
            long from = day(r.str("startTime"), 0, Long.MIN_VALUE);
            long to = day(r.str("endTime"), 1, Long.MAX_VALUE);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : shown(st)) {
                JsonObject i = row.getAsJsonObject("information");
                long date = i.get("reSubmitDate").getAsLong();
                if (distance(x, y, i) <= radius && (state == null || i.get("state").getAsInt() == state)
                        && date >= from && date < to) {
                    found.add(row);
                }
            }
            found.sort(Comparator.comparingDouble(row -> distance(x, y, row.getAsJsonObject("information"))));
            return Reply.page(State.visible(found), r);
        });
        s.route(info, "findInformationsForPageForMobile", r -> {
            String departmentNo = r.str("departmentNo");
            String themeId = r.str("themeContentId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : shown(st)) {
                JsonObject i = row.getAsJsonObject("information");
                String clueDepartmentNo = State.str(i, "departmentNo");
                if ((departmentNo == null || departmentNo.isEmpty() || clueDepartmentNo != null && clueDepartmentNo.startsWith(departmentNo))
                        && (themeId == null || themeId.isEmpty() || "0".equals(themeId) || themeId.equals(State.str(i, "themeContentId")))) {
                    found.add(row);
                }
            }
            found.sort(Comparator.comparingLong((JsonObject row) -> row.getAsJsonObject("information").get("reSubmitDate").getAsLong()).reversed());
            return Reply.page(State.visible(found), r);
        });
        s.route(info, "getInformationByParentInforId", r -> State.visible(clue(st, r.num("parentInforId", -1))));
        s.route(info, "reSubmitInformation", r -> {
            JsonObject row = own(st, r, r.num("parentInforId", -1));
            JsonObject i = row.getAsJsonObject("information");
            String content = r.str("contentText");
            if (content == null || content.trim().isEmpty()) {
                throw new Reply.Fail("PARAM", "请输入内容");
            }
            if (i.get("state").getAsInt() != 2) {
                throw new Reply.Fail("STATE", "线索办结后才能再次提交");
            }
            i.addProperty("contentText", content);
            i.addProperty("reSubmit", 1);
            i.addProperty("reSubmitDate", System.currentTimeMillis());
            i.addProperty("state", -1);
            i.addProperty("score", 0);
            row.addProperty("_resubmissions", resubmissions(row) + 1);
            return true;
        });
        s.route(info, "updateScoreById", r -> {
            r.needSelf("publishUserId");
            JsonObject i = own(st, r, r.num("id", -1)).getAsJsonObject("information");
            long score = r.num("score", 0);
            if (score < 1 || score > 5) {
                throw new Reply.Fail("PARAM", "评分应为1到5分");
            }
            if (i.get("state").getAsInt() != 2 || i.has("score") && i.get("score").getAsLong() != 0) {
                throw new Reply.Fail("STATE", "该线索不能评分");
            }
            i.addProperty("score", score);
            return true;
        });

        s.route(praise, "addPraise", r -> {
            String userId = r.needUser();
            if (!userId.equals(r.str("praiseUserId"))) {
                throw new Reply.Fail("FORBIDDEN", "not your account");
            }
            long id = r.num("informationId", -1);
            JsonObject i = clue(st, id).getAsJsonObject("information");
            for (JsonObject p : st.table("praises")) {
                if (p.get("informationId").getAsLong() == id && p.get("infoType").getAsInt() == 0 && userId.equals(State.str(p, "_userId"))) {
                    throw new Reply.Fail("PRAISED", "您已经赞过了");
                }
            }
            JsonObject u = st.user(userId);
            JsonObject p = new JsonObject();
            p.addProperty("informationId", id);
            p.addProperty("infoType", 0);
            p.add("nickName", u.get("nickName"));
            p.add("headerUrl", u.get("headerUrl"));
            p.add("certifiedType", u.get("certifiedType"));
            p.addProperty("praiseDate", String.valueOf(System.currentTimeMillis()));
            p.addProperty("_userId", userId);
            st.table("praises").add(p);
            i.addProperty("praiseNum", i.has("praiseNum") ? i.get("praiseNum").getAsLong() + 1 : 1);
            return true;
        });
        s.route(praise, "findPraisesUserListByInfoId", r -> {
            long id = r.num("informationId", -1);
            long infoType = r.num("infoType", 0);
            List<JsonObject> found = st.rows("praises",
                    p -> p.get("informationId").getAsLong() == id && p.get("infoType").getAsLong() == infoType);
            found.sort(Comparator.comparingLong((JsonObject p) -> Long.parseLong(p.get("praiseDate").getAsString())).reversed());
            return Reply.page(State.visible(found), r);
        });

        s.route("informationStepDubboService", "getInformationOfficialReplyByParentInforId", r -> replies(st, r.num("informationId", -1)));
        // The clue's own step, then one per resubmission: the earlier ones finished (only a finished
        // clue is resubmitted), the last with the clue's state and latest official reply; the score
        // on the clue's own step.
        s.route("informationStepDubboService", "getInformationStepsByParentInforId", r -> {
            JsonObject row = clue(st, r.num("parentInforId", -1));
            JsonObject i = row.getAsJsonObject("information");
            List<JsonObject> replies = replies(st, i.get("id").getAsLong());
            int last = resubmissions(row);
            List<JsonObject> steps = new ArrayList<>();
            for (int k = 0; k <= last; k++) {
                JsonObject step = new JsonObject();
                step.addProperty("informationState", k < last ? 2 : i.get("state").getAsInt());
                step.addProperty("score", k == 0 && i.has("score") ? i.get("score").getAsLong() : 0);
                step.addProperty("officialReply", k < last || replies.isEmpty() ? null : State.str(replies.get(replies.size() - 1), "officialreply"));
                steps.add(step);
            }
            return steps;
        });

        s.route("personalizedConfigurationDubboService", "getSquareTimeForMobile", r -> {
            JsonObject days = st.seed("clues").getAsJsonObject("squareDays");
            String departmentNo = r.str("departmentNo") == null ? "" : r.str("departmentNo");
            String best = null;
            for (String key : days == null ? List.<String>of() : days.keySet()) {
                if (departmentNo.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            if (best == null) {
                return null;
            }
            JsonObject config = new JsonObject();
            config.add("configurationValue", days.get(best));
            return config;
        });
    }

    /** Turns each seed row's "_hoursAgo" into the time that many hours before now, which set writes in. */
    private static void hoursAgo(List<JsonObject> rows, long now, BiConsumer<JsonObject, Long> set) {
        for (JsonObject row : rows) {
            if (row.has("_hoursAgo")) {
                set.accept(row, now - row.remove("_hoursAgo").getAsLong() * HOUR);
            }
        }
    }

    /** The clues not deleted. */
    private static List<JsonObject> shown(State st) {
        return st.rows("clues", row -> {
            JsonElement deleted = row.getAsJsonObject("information").get("delState");
            return deleted == null || deleted.getAsInt() == 0;
        });
    }

    private static JsonObject clue(State st, long id) {
        for (JsonObject row : shown(st)) {
            if (row.getAsJsonObject("information").get("id").getAsLong() == id) {
                return row;
            }
        }
        throw new Reply.Fail("NOINFO", "线索不存在");
    }

    private static int resubmissions(JsonObject row) {
        return row.has("_resubmissions") ? row.get("_resubmissions").getAsInt() : 0;
    }

    /** The official replies of the clue with this id, oldest first. */
    private static List<JsonObject> replies(State st, long id) {
        List<JsonObject> found = st.rows("officialReplies", reply -> reply.get("informationId").getAsLong() == id);
        found.sort(Comparator.comparingLong(reply -> reply.get("createDate").getAsLong()));
        return found;
    }

    /** The clue with this id, which the logged-in user published. */
    private static JsonObject own(State st, Req r, long id) {
        JsonObject row = clue(st, id);
        if (!r.needUser().equals(State.str(row.getAsJsonObject("information"), "publishUserId"))) {
            throw new Reply.Fail("FORBIDDEN", "只能操作自己发布的线索");
        }
        return row;
    }

    /** Metres from (x = longitude, y = latitude) to the clue (haversine). */
    private static double distance(double x, double y, JsonObject information) {
        double lat1 = Math.toRadians(y);
        double lat2 = Math.toRadians(information.get("baiduY").getAsDouble());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(information.get("baiduX").getAsDouble() - x) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The start of the day "yyyy-MM-dd" plus days, in ms; empty text gives the default. */
    private static long day(String text, int plusDays, long empty) {
        if (text == null || text.isEmpty()) {
            return empty;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime() + plusDays * 24 * HOUR;
        } catch (ParseException e) {
            throw new Reply.Fail("PARAM", "bad date " + text);
        }
    }
}
