// Part of the backend stand-in for tests and runs (not the real server): the in-memory data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Seed data (stubs/data/seed.json, or -Dstub.data=DIR) and the mutable state every area shares.
 * Handlers run one at a time (the server locks this object), so plain collections suffice.
 */
public final class State {
    public final File dataDir = new File(System.getProperty("stub.data", "stubs/data"));
    public final JsonObject seed;
    /** Users by id, as UserBasicInfo JSON plus "password". */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** sid -> user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** mobile -> last validate code sent. */
    public final Map<String, String> validateCodes = new HashMap<>();
    /** Cities (orgLevel 1), districts (2), streets (3): Organization JSON plus parentId, streets with x/y. */
    public final List<JsonObject> orgs = new ArrayList<>();
    /** Uploaded files by name ("ID.EXT"), served at /files/NAME. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> seeds = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastId = 100000;

    State() {
        if (!new File(dataDir, "seed.json").isFile()) {
            throw new IllegalStateException("no seed.json in " + dataDir.getAbsolutePath() + " (set -Dstub.data=DIR)");
        }
        seed = seed("seed");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject().deepCopy());
        }
        for (JsonElement o : seed.getAsJsonArray("organizations")) {
            orgs.add(o.getAsJsonObject());
        }
    }

    /** stubs/data/NAME.json (an area's own seed file), or an empty object if there is none. */
    public JsonObject seed(String name) {
        return seeds.computeIfAbsent(name, n -> {
            File f = new File(dataDir, n + ".json");
            try {
                return f.isFile() ? JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject()
                        : new JsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /**
     * A table of rows that several areas share (clues, topics, teams ...), each row in the JSON shape
     * the app reads; seeded from the array "rows" in stubs/data/NAME.json.
     */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonArray seeded = seed(n).getAsJsonArray("rows");
            if (seeded != null) {
                for (JsonElement row : seeded) {
                    rows.add(row.getAsJsonObject().deepCopy());
                }
            }
            return rows;
        });
    }

    /** The rows of a table that match (the rows themselves: changes to them are kept). */
    public List<JsonObject> rows(String name, Predicate<JsonObject> match) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : table(name)) {
            if (match.test(row)) {
                list.add(row);
            }
        }
        return list;
    }

    /** The row of a table with this id (ids compared as text), or null. */
    public JsonObject row(String name, String id) {
        List<JsonObject> found = rows(name, row -> id != null && id.equals(str(row, "id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows of a table that belong to the user (their "_userId"); none without a user. */
    public List<JsonObject> ownedBy(String name, String userId) {
        return rows(name, row -> userId != null && userId.equals(str(row, "_userId")));
    }

    /** A new id, above every seeded id. */
    public long nextId() {
        return ++lastId;
    }

    /** Keeps an uploaded file and returns the path it is served at: "/files/ID/NAME". */
    public String addFile(byte[] data, String fileName) {
        String name = nextId() + "/" + (fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, data);
        return "/files/" + name;
    }

    // ---- users and sessions

    public JsonObject user(String id) {
        return id == null ? null : users.get(id);
    }

    public JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    public String newSession(String userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        return sid;
    }

    /** The user as UserBasicInfo JSON: without the password, with the sid if given. */
    public JsonObject userInfo(JsonObject user, String sid) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        if (sid != null) {
            info.addProperty("sid", sid);
        }
        return info;
    }

    public String issueValidateCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        validateCodes.put(mobile, code);
        System.out.println("[stub] validate code for " + mobile + ": " + code);
        return code;
    }

    /** True (and the code is used up) if it is the last code sent to this mobile. */
    public boolean takeValidateCode(String mobile, String code) {
        return code != null && code.equals(validateCodes.get(mobile)) && validateCodes.remove(mobile) != null;
    }

    // ---- areas

    public JsonObject org(long id) {
        for (JsonObject o : orgs) {
            if (o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    public JsonObject orgByNo(String departmentNo) {
        for (JsonObject o : orgs) {
            if (departmentNo.equals(str(o, "departmentNo"))) {
                return o;
            }
        }
        return null;
    }

    /** Children of an org (parentId 0 = the cities), as Organization JSON. */
    public JsonArray children(long parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orgs) {
            if (o.get("parentId").getAsLong() == parentId) {
                list.add(orgJson(o));
            }
        }
        return list;
    }

    public JsonObject orgJson(JsonObject o) {
        JsonObject j = new JsonObject();
        for (String k : new String[] {"id", "orgName", "departmentNo", "seq", "orgLevel", "parentId"}) {
            j.add(k, o.get(k));
        }
        return j;
    }

    private static final String[][] AREA_FIELDS = {
        {"cityOrgId", "cityOrgName", "cityDepartmentNo"},
        {"orgId", "orgName", "departmentNo"},
        {"streetOrgId", "streetOrgName", "streetdepartmentNo"}};

    /**
     * Puts the user in the area with this departmentNo (a city, district or street) and its parents,
     * the way the app reads them: city*, then org and departmentNo = district, street* = street.
     * An empty departmentNo clears the area.
     */
    public void setUserArea(JsonObject user, String departmentNo) {
        JsonObject o = departmentNo.isEmpty() ? null : orgByNo(departmentNo);
        if (!departmentNo.isEmpty() && o == null) {
            throw new Reply.Fail("AREA", "unknown departmentNo " + departmentNo);
        }
        for (String[] f : AREA_FIELDS) {
            user.addProperty(f[0], 0);
            user.addProperty(f[1], "");
            user.addProperty(f[2], "");
        }
        for (; o != null; o = org(o.get("parentId").getAsLong())) {
            String[] f = AREA_FIELDS[o.get("orgLevel").getAsInt() - 1];
            user.add(f[0], o.get("id"));
            user.add(f[1], o.get("orgName"));
            user.add(f[2], o.get("departmentNo"));
        }
    }

    /** A member as text, or null if absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A numeric member (number or numeric text) as a whole number, 0 when absent, null or empty. */
    public static long num(JsonObject o, String key) {
        String value = o == null ? null : str(o, key);
        return value == null || value.isEmpty() ? 0 : new BigDecimal(value).longValue();
    }

    /** A deep copy of the row as the app sees it, without the server's own "_" members. */
    public static JsonObject visible(JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.keySet().removeIf(k -> k.startsWith("_"));
        return copy;
    }

    public static List<JsonObject> visible(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows) {
            list.add(visible(row));
        }
        return list;
    }

    /** Rows in table order turned newest first (a new list). */
    public static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }
}
