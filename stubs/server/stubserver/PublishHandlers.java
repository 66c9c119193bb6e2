// Part of the backend stand-in for tests and runs (not the real server): themes, and publishing clues and topics.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Base64;
import java.util.StringJoiner;

/**
 * personalizedConfigurationDubboService: the themes of an area (table "themes": ThemeLabel rows
 * plus "_departmentNo" of their district and "_infoType", 0 clue / 5 topic).
 * informationDubboService/addInformationForMobile and casualTalkDubboService/addCasualTalkForMobile:
 * a new row of table "clues" / "topics" (InformationVo JSON plus "_userId" and "_files", the
 * attachments); the uploaded files are kept and served back at /files/NAME.
 */
final class PublishHandlers implements Handlers {
    /** A point farther than this from every seeded street lies in no opened area. */
    private static final double MAX_AREA_KM = 10;
    private static final int INFOTYPE_CLUE = 0;
    private static final int INFOTYPE_TOPIC = 5;
    private static final int ATTACH_IMAGE = 0;

    @Override
    public void register(StubServer s) {
        State st = s.state();
        String config = "personalizedConfigurationDubboService";

        // AreaThemeLabel of the district of the nearest street, or no module outside the opened areas
        s.route(config, "findThemeContentByPoint", r -> {
            JsonObject district = districtAt(st, r.dbl("x"), r.dbl("y"));
            if (district == null) {
                return null;
            }
            JsonObject area = new JsonObject();
            area.add("departmentNo", district.get("departmentNo"));
            area.add("orgName", district.get("orgName"));
            area.add("themeContentMobileVo", themes(st, State.str(district, "departmentNo"), r.num("infoType", INFOTYPE_CLUE)));
            return area;
        });
        s.route(config, "findThemeContentByDepartmentNo",
                r -> themes(st, r.need("departmentNo"), r.num("infoType", INFOTYPE_CLUE)));

        s.route("informationDubboService", "addInformationForMobile", r -> {
            JsonObject form = r.obj("information");
            double x = number(form, "x");
            double y = number(form, "y");
            JsonObject district = districtAt(st, x, y);
            if (district == null) {
                throw new Reply.Fail("AREA", "该位置不在开通区域内");
            }
            JsonObject row = newRow(s, r, form, INFOTYPE_CLUE, district);
            JsonObject info = row.getAsJsonObject("information");
            info.addProperty("address", State.str(form, "address"));
            info.addProperty("baiduX", number(form, "baiduX"));
            info.addProperty("baiduY", number(form, "baiduY"));
            info.addProperty("x", String.valueOf(x));
            info.addProperty("y", String.valueOf(y));
            st.table("clues").add(row);
            return true;
        });

        s.route("casualTalkDubboService", "addCasualTalkForMobile", r -> {
            JsonObject form = r.obj("casualTalk");
            String departmentNo = State.str(form, "departmentNo");
            JsonObject department = departmentNo == null ? null : st.orgByNo(departmentNo);
            if (department == null) {
                throw new Reply.Fail("AREA", "unknown departmentNo " + departmentNo);
            }
            JsonObject row = newRow(s, r, form, INFOTYPE_TOPIC, department);
            row.getAsJsonObject("information").addProperty("title", State.str(form, "title"));
            st.table("topics").add(row);
            return true;
        });
    }

    /** The district (orgLevel 2) of the seeded street nearest to lon x, lat y; null if none is near. */
    static JsonObject districtAt(State st, double x, double y) {
        JsonObject best = null;
        double bestKm = MAX_AREA_KM;
        for (JsonObject o : st.orgs) {
            if (o.has("x")) {
                double dx = (o.get("x").getAsDouble() - x) * 111.32 * Math.cos(Math.toRadians(y));
                double dy = (o.get("y").getAsDouble() - y) * 110.57;
                double km = Math.sqrt(dx * dx + dy * dy);
                if (km <= bestKm) {
                    bestKm = km;
                    best = o;
                }
            }
        }
        return best == null ? null : st.org(best.get("parentId").getAsLong());
    }

    /** The themes of a department for an info type, as ThemeLabel JSON. */
    static JsonArray themes(State st, String departmentNo, long infoType) {
        JsonArray list = new JsonArray();
        for (JsonObject t : st.table("themes")) {
            if (departmentNo.equals(State.str(t, "_departmentNo")) && t.get("_infoType").getAsLong() == infoType) {
                list.add(State.visible(t));
            }
        }
        return list;
    }

    /**
     * A new InformationVo row of the logged-in user in the department org: the form's text and
     * theme, state -1 (added), published now; the files of the request kept and listed.
     */
    private static JsonObject newRow(StubServer s, Req r, JsonObject form, int infoType, JsonObject org) {
        State st = s.state();
        JsonObject user = st.user(r.needUser());
        String content = State.str(form, "contentText");
        if (content == null || content.trim().isEmpty()) {
            throw new Reply.Fail("PARAM", "contentText is required");
        }
        long themeId = form.has("themeContentId") ? form.get("themeContentId").getAsLong() : 0;
        JsonObject theme = null;
        for (JsonObject t : st.table("themes")) {
            if (t.get("id").getAsLong() == themeId) {
                theme = t;
            }
        }
        if (themeId > 0 && theme == null) {
            throw new Reply.Fail("PARAM", "unknown themeContentId " + themeId);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", st.nextId());
        info.addProperty("infoType", infoType);
        info.addProperty("contentText", content);
        info.addProperty("contentPlainText", content);
        info.addProperty("themeContentId", themeId);
        info.addProperty("state", -1);
        info.addProperty("publishDate", System.currentTimeMillis());
        info.add("reSubmitDate", info.get("publishDate"));
        info.addProperty("publishUserId", Long.parseLong(r.userId));
        info.addProperty("nickName", State.str(user, "nickName"));
        info.addProperty("mobile", State.str(user, "mobile"));
        info.add("departmentNo", org.get("departmentNo"));
        info.add("orgId", org.get("id"));
        for (String count : new String[] {"concernNum", "commentNum", "views", "praiseNum", "delState"}) {
            info.addProperty(count, 0);
        }
        JsonArray files = storeFiles(s, r);
        StringJoiner images = new StringJoiner(",");
        for (JsonElement f : files) {
            if (f.getAsJsonObject().get("attachType").getAsInt() == ATTACH_IMAGE) {
                images.add(f.getAsJsonObject().get("physicsFullFileName").getAsString());
            }
        }
        info.addProperty("contentImgs", images.toString());

        JsonObject row = new JsonObject();
        row.add("information", info);
        row.addProperty("themeContentName", theme == null ? null : State.str(theme, "name"));
        row.add("publishUserHeaderUrl", user.get("headerUrl"));
        row.add("certifiedType", user.get("certifiedType"));
        row.addProperty("_userId", r.userId);
        row.add("_files", files);
        return row;
    }

    /**
     * Keeps the files of the body param "files" ({fileName, attachType, fileData (Base64),
     * imgWidth, imgHeight}) and lists them as {fileName, attachType, size, width, height,
     * physicsFullFileName (the URL they are served at)}.
     */
    private static JsonArray storeFiles(StubServer s, Req r) {
        JsonArray stored = new JsonArray();
        JsonElement files = r.json("files");
        if (files == null || !files.isJsonArray()) {
            return stored;
        }
        for (JsonElement e : files.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            byte[] data;
            try {
                data = Base64.getDecoder().decode(State.str(f, "fileData"));
            } catch (IllegalArgumentException | NullPointerException bad) {
                throw new Reply.Fail("PARAM", "fileData is not Base64");
            }
            JsonObject file = new JsonObject();
            file.addProperty("fileName", State.str(f, "fileName"));
            file.addProperty("attachType", f.has("attachType") ? f.get("attachType").getAsInt() : ATTACH_IMAGE);
            file.addProperty("size", data.length);
            file.addProperty("width", f.has("imgWidth") ? f.get("imgWidth").getAsLong() : 0);
            file.addProperty("height", f.has("imgHeight") ? f.get("imgHeight").getAsLong() : 0);
            file.addProperty("physicsFullFileName", s.baseUrl() + s.state().addFile(data, State.str(f, "fileName")));
            stored.add(file);
        }
        return stored;
    }

    private static double number(JsonObject form, String key) {
        try {
            return form.get(key).getAsDouble();
        } catch (RuntimeException e) {
            throw new Reply.Fail("PARAM", key + " is not a number");
        }
    }
}
