// Part of the backend stand-in for tests and runs (not the real server): one parsed request.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET: params from the query (percent-decoding only, '+' stays '+'). POST: the JSON body; its
 * top-level string/number members are the params, nested objects are read with obj, arrays with json.
 */
public final class Req {
    public final String method;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final JsonObject body;
    public final byte[] rawBody;
    /** Header "sid" and the user it belongs to (null when not logged in). */
    public final String sid;
    public final String userId;

    Req(String method, String rawQuery, byte[] rawBody, String sid, State state) {
        this.method = method;
        this.rawBody = rawBody;
        this.sid = sid;
        this.userId = sid == null ? null : state.sessions.get(sid);
        JsonObject json = new JsonObject();
        if ("POST".equals(method)) {
            try {
                JsonElement e = JsonParser.parseString(new String(rawBody, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                }
            } catch (RuntimeException badJson) {
                // an unreadable body has no params, so its sign check fails
            }
            for (Map.Entry<String, JsonElement> m : json.entrySet()) {
                JsonElement v = m.getValue();
                if (v.isJsonPrimitive() && (v.getAsJsonPrimitive().isString() || v.getAsJsonPrimitive().isNumber())) {
                    params.put(m.getKey(), v.getAsString());
                }
            }
        } else if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                params.put(percentDecode(k), eq < 0 ? "" : percentDecode(pair.substring(eq + 1)));
            }
        }
        this.body = json;
    }

    /** The param, or null. */
    public String str(String key) {
        return params.get(key);
    }

    /** The param, which must be non-empty. */
    public String need(String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty()) {
            throw new Reply.Fail("PARAM", key + " is required");
        }
        return v;
    }

    public long num(String key, long def) {
        String v = params.get(key);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return (long) dbl(key);
        }
    }

    public double dbl(String key) {
        try {
            return Double.parseDouble(need(key));
        } catch (NumberFormatException e) {
            throw new Reply.Fail("PARAM", key + " is not a number");
        }
    }

    /** A nested JSON member of the POST body (object or array), or null. */
    public JsonElement json(String key) {
        return body.get(key);
    }

    /** The nested object a POST sends as a body param, which must be there. */
    public JsonObject obj(String key) {
        JsonElement e = body.get(key);
        if (e == null || !e.isJsonObject()) {
            throw new Reply.Fail("PARAM", key + " is required");
        }
        return e.getAsJsonObject();
    }

    /** The logged-in user's id; fails with NOLOGIN without a valid sid. */
    public String needUser() {
        if (userId == null) {
            throw new Reply.Fail("NOLOGIN", "not logged in");
        }
        return userId;
    }

    /** The param, which must be the logged-in user's id. */
    public String needSelf(String key) {
        if (!need(key).equals(needUser())) {
            throw new Reply.Fail("FORBIDDEN", "not your account");
        }
        return userId;
    }

    /** %XX becomes the byte XX (UTF-8 text); everything else, '+' included, stays as it is. */
    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = i + 2 < s.length() ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (s.charAt(i) == '%' && hi >= 0 && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                out.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
