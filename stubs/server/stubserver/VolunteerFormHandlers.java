// Part of the backend stand-in for tests and runs (not the real server): the property dictionaries
// and the volunteer forms (persons, groups and the review of a group's members, team activities).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Base64;
import java.util.List;

/**
 * Writes the shared tables volunteerPersons, volunteerGroups and activities in the shape the app
 * reads (server-only members start with "_": _userId is the submitting user, _state the review
 * state 0 pending / 1 passed / 2 rejected), and the state of groupMembers rows. Dictionary entries
 * (propertyDicts) are VolunteerProperty rows with _domain, the dictionary's name.
 */
final class VolunteerFormHandlers implements Handlers {

    /** Nested dictionary members of a person or group row and the dictionary each comes from. */
    private static final String[][] PERSON_DICTIONARIES = {
        {"gender", "性别"}, {"nation", "民族"}, {"politicalBackground", "政治面貌"}, {"education", "学历"},
        {"degree", "学位"}, {"serviceIndustry", "服务领域或行业"}};
    private static final String[][] GROUP_DICTIONARIES = {
        {"companyType", "单位性质"}, {"businessScope", "企业经营范围"}, {"contactGender", "性别"}};

    private StubServer server;
    private State st;

    @Override
    public void register(StubServer s) {
        server = s;
        st = s.state();
        s.route("propertyDictDubboService", "findPropertyDictByPropertyDomainName", r -> dictionary(r.need("domainName")));

        String person = "volunteerPersonDubboService";
        String personJson = "volunteerPersonJsonStr";
        String personExists = "您已提交过志愿者申请";
        s.route(person, "addVolunteerPersonForMobile", r -> save(r, false, "volunteerPersons", personJson, PERSON_DICTIONARIES, personExists));
        s.route(person, "updateVolunteerPersonForMobile", r -> save(r, true, "volunteerPersons", personJson, PERSON_DICTIONARIES, personExists));
        s.route(person, "getVolunteerPersonById", r -> {
            JsonObject row = find("volunteerPersons", r.need("id"), "志愿者不存在");
            JsonObject info = new JsonObject();
            JsonObject shown = State.visible(row);
            shown.addProperty("workTime", VolunteerHandlers.workTime(st, State.str(row, "id")));
            info.add("fileList", shown.remove("fileList"));
            info.add("volunteerPerson", shown);
            return info;
        });

        String group = "volunteerGroupDubboService";
        String groupJson = "volunteerGroupJsonStr";
        String groupExists = "您已提交过志愿团体申请";
        s.route(group, "addVolunteerGroupForMobile", r -> save(r, false, "volunteerGroups", groupJson, GROUP_DICTIONARIES, groupExists));
        s.route(group, "updateVolunteerGroupForMobile", r -> save(r, true, "volunteerGroups", groupJson, GROUP_DICTIONARIES, groupExists));
        s.route(group, "getVolunteerGroupById", r -> {
            JsonObject info = new JsonObject();
            info.add("volunteerGroup", State.visible(find("volunteerGroups", r.need("id"), "志愿团体不存在")));
            return info;
        });
        s.route(group, "checkPersonHasGroup", r -> reviewMember(r));

        String activity = "activityDubboService";
        s.route(activity, "addActivity", r -> saveActivity(r));
    }

    /** The entries of one dictionary in display order, as VolunteerProperty. */
    private List<JsonObject> dictionary(String domainName) {
        List<JsonObject> entries = st.rows("propertyDicts", row -> domainName.equals(State.str(row, "_domain")));
        entries.sort((a, b) -> Integer.compare(a.get("displaySeq").getAsInt(), b.get("displaySeq").getAsInt()));
        return State.visible(entries);
    }

    // ---- persons and groups

    /**
     * A person or group (the table's record, sent as JSON in param). Add: one application
     * per user. Update: the user's own record, which goes back to review. A group's ID-card photos
     * are files of their own: a photo sent as JSON null keeps the one stored.
     */
    private boolean save(Req r, boolean update, String table, String param, String[][] dictionaries, String exists) {
        String userId = r.needUser();
        JsonObject record = jsonParam(r, param);
        JsonObject row = update ? own(table, record, userId) : null;
        if (!update && !st.ownedBy(table, userId).isEmpty()) {
            throw new Reply.Fail("EXIST", exists);
        }
        named(record, dictionaries);
        orgNames(record);
        record.add("fileList", attachments(jsonArrayParam(r, "filesStr")));
        if (table.equals("volunteerGroups")) {
            idCardPhoto(r, "idCardFrontFileStr", record, row, "idCardFront");
            idCardPhoto(r, "idCardContraryFileStr", record, row, "idCardContrary");
        }
        store(table, row, pending(record), userId);
        return true;
    }

    private void idCardPhoto(Req r, String param, JsonObject group, JsonObject row, String member) {
        JsonElement photo = r.str(param) == null ? null : JsonParser.parseString(r.str(param));
        if (photo != null && photo.isJsonObject()) {
            group.addProperty(member, State.str(attachment(photo.getAsJsonObject()), "physicsFullFileName"));
        } else if (row != null) {
            group.add(member, row.get(member));
        }
    }

    /** Writes the submitted record as a new row (a new id) or over the old row. */
    private void store(String table, JsonObject row, JsonObject record, String userId) {
        if (row == null) {
            record.addProperty("id", st.nextId());
            st.table(table).add(record);
        } else {
            record.add("id", row.get("id"));
            st.table(table).set(st.table(table).indexOf(row), record);
        }
        record.addProperty("_userId", userId);
    }

    /** A submitted person or group waits for review; an earlier review remark is dropped. */
    private static JsonObject pending(JsonObject record) {
        record.addProperty("_state", 0);
        record.add("checkRemark", null);
        return record;
    }

    /** Passes ("1") or rejects ("2") a member's request to join a group. */
    private boolean reviewMember(Req r) {
        r.needUser();
        String state = r.need("state");
        if (!"1".equals(state) && !"2".equals(state)) {
            throw new Reply.Fail("PARAM", "state must be 1 or 2");
        }
        for (JsonObject member : st.table("groupMembers")) {
            if (r.need("groupId").equals(State.str(member, "groupId"))
                    && r.need("volunteerId").equals(State.str(member, "volunteerId"))) {
                member.addProperty("state", Integer.parseInt(state));
                if ("1".equals(state)) {
                    member.addProperty("joinDate", String.valueOf(System.currentTimeMillis()));
                }
                return true;
            }
        }
        throw new Reply.Fail("NOTFOUND", "该志愿者未申请加入本团体");
    }

    // ---- team activities

    /**
     * A new activity of a group, or (the record carries the id of one the user added, or of one of
     * the user's team) its edit;
     * either way it waits for review (state 0). The cover is the first file sent.
     */
    private boolean saveActivity(Req r) {
        String userId = r.needUser();
        JsonObject activity = jsonParam(r, "activityJsonStr");
        JsonObject row = null;
        if (activity.has("id") && activity.get("id").getAsLong() > 0) {
            row = find("activities", activity.get("id").getAsString(), "记录不存在");
            JsonElement team = row.get("volunteerGroup");
            JsonObject owner = team != null && team.isJsonObject()
                    ? find("volunteerGroups", State.str(team.getAsJsonObject(), "id"), "志愿团体不存在") : row;
            if (!userId.equals(State.str(row, "_userId")) && !userId.equals(State.str(owner, "_userId"))) {
                throw new Reply.Fail("NOPERMISSION", "只能修改自己提交的记录");
            }
        }
        JsonObject groupRef = activity.has("volunteerGroup") ? activity.getAsJsonObject("volunteerGroup") : null;
        if (groupRef == null || State.str(groupRef, "id") == null) {
            throw new Reply.Fail("PARAM", "volunteerGroup.id is required");
        }
        JsonObject group = find("volunteerGroups", State.str(groupRef, "id"), "志愿团体不存在");
        JsonObject volunteerGroup = new JsonObject();
        for (String member : new String[] {"id", "companyName", "companyType", "personNumber", "fileList"}) {
            volunteerGroup.add(member, group.get(member));
        }
        activity.add("volunteerGroup", volunteerGroup);

        JsonObject organization = activity.getAsJsonObject("organization");
        JsonObject street = organization == null || !organization.has("id") ? null : st.org(organization.get("id").getAsLong());
        if (street == null) {
            throw new Reply.Fail("AREA", "请选择服务区域");
        }
        JsonObject org = new JsonObject();
        for (String member : new String[] {"id", "orgName", "departmentNo"}) {
            org.add(member, street.get(member));
        }
        activity.add("organization", org);
        activity.add("departmentNo", street.get("departmentNo"));
        activity.addProperty("typeId", r.str("typeId"));
        activity.addProperty("typeName", r.str("typeName"));

        JsonArray files = attachments(jsonArrayParam(r, "filesStr"));
        activity.add("attachFile", files.size() == 0 ? null : files.get(0));
        activity.add("imgUrl", files.size() == 0 ? null : files.get(0).getAsJsonObject().get("physicsFullFileName"));
        activity.addProperty("state", "0");
        if (row == null) {
            activity.addProperty("volunteerCount", "0");
            activity.addProperty("workCount", "0");
            activity.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        } else {
            for (String member : new String[] {"volunteerCount", "workCount", "createDate"}) {
                activity.add(member, row.get(member));
            }
        }
        store("activities", row, activity, userId);
        return true;
    }

    // ---- helpers

    /** Sets displayName of each dictionary member from its id (a member with no id is dropped). */
    private void named(JsonObject record, String[][] dictionaries) {
        for (String[] d : dictionaries) {
            JsonObject member = record.has(d[0]) && record.get(d[0]).isJsonObject() ? record.getAsJsonObject(d[0]) : null;
            int id = member == null || !member.has("id") ? 0 : member.get("id").getAsInt();
            JsonObject entry = null;
            for (JsonObject row : st.table("propertyDicts")) {
                if (d[1].equals(State.str(row, "_domain")) && row.get("id").getAsInt() == id) {
                    entry = row;
                }
            }
            if (id != 0 && entry == null) {
                throw new Reply.Fail("PARAM", d[0] + ": no entry " + id + " in " + d[1]);
            }
            record.add(d[0], entry == null ? null : State.visible(entry));
        }
    }

    /** serviceCity / serviceDistrict / serviceTown: must be known areas; the names are filled in. */
    private void orgNames(JsonObject record) {
        for (String member : new String[] {"serviceCity", "serviceDistrict", "serviceTown"}) {
            JsonObject ref = record.has(member) && record.get(member).isJsonObject() ? record.getAsJsonObject(member) : null;
            if (ref == null || !ref.has("id") || ref.get("id").isJsonNull() || ref.get("id").getAsLong() == 0) {
                continue;
            }
            JsonObject org = st.org(ref.get("id").getAsLong());
            if (org == null) {
                throw new Reply.Fail("AREA", "unknown " + member + " " + ref.get("id"));
            }
            ref.add("orgName", org.get("orgName"));
        }
    }

    /**
     * Uploaded files: one that already has its URL (physicsFullFileName) is kept as it is; a new
     * one (Base64 content in "data") gets an id and a URL under the stand-in, and its size is the
     * decoded length.
     */
    private JsonArray attachments(JsonArray sent) {
        JsonArray stored = new JsonArray();
        if (sent != null) {
            for (JsonElement file : sent) {
                if (file.isJsonObject()) {
                    stored.add(attachment(file.getAsJsonObject()));
                }
            }
        }
        return stored;
    }

    private JsonObject attachment(JsonObject file) {
        JsonObject stored = file.deepCopy();
        stored.remove("data");
        stored.remove("fileData");
        if (State.str(file, "physicsFullFileName") != null) {
            return stored;
        }
        String data = State.str(file, "data");
        if (data == null || data.isEmpty()) {
            throw new Reply.Fail("PARAM", "file without content");
        }
        byte[] content;
        try {
            content = Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new Reply.Fail("PARAM", "file content is not Base64");
        }
        String path = st.addFile(content, State.str(file, "fileName"));
        stored.addProperty("id", st.nextId());
        stored.addProperty("size", content.length);
        stored.addProperty("fileRelativePath", path.substring(1));
        stored.addProperty("physicsFullFileName", server.baseUrl() + path);
        return stored;
    }

    private JsonObject jsonParam(Req r, String key) {
        try {
            return JsonParser.parseString(r.need(key)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Reply.Fail("PARAM", key + " is not a JSON object");
        }
    }

    /** An optional JSON array param (absent or JSON null gives null). */
    private JsonArray jsonArrayParam(Req r, String key) {
        JsonElement value = r.str(key) == null ? null : JsonParser.parseString(r.str(key));
        return value == null || !value.isJsonArray() ? null : value.getAsJsonArray();
    }

    private JsonObject find(String table, String id, String notFound) {
        JsonObject row = st.row(table, id);
        if (row == null) {
            throw new Reply.Fail("NOTFOUND", notFound);
        }
        return row;
    }

    /** The row the record's id names, which the user must have submitted. */
    private JsonObject own(String table, JsonObject record, String userId) {
        JsonObject row = find(table, record.has("id") ? record.get("id").getAsString() : "", "记录不存在");
        if (!userId.equals(State.str(row, "_userId"))) {
            throw new Reply.Fail("NOPERMISSION", "只能修改自己提交的记录");
        }
        return row;
    }
}
