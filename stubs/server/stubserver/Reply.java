// Part of the backend stand-in for tests and runs (not the real server): the wire format of answers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;

/** {"response":{"success","errCode","errDesc","module"}} and the PageEntity payload. */
public final class Reply {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Reply() {
    }

    /** Thrown by a handler to answer success=false with this code and message. */
    public static final class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public static JsonObject envelope(boolean success, String errCode, String errDesc, Object module) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("errCode", errCode);
        body.addProperty("errDesc", errDesc);
        body.add("module", GSON.toJsonTree(module));
        JsonObject root = new JsonObject();
        root.add("response", body);
        return root;
    }

    public static JsonObject ok(Object module) {
        return envelope(true, null, null, module);
    }

    public static JsonObject fail(String errCode, String errDesc) {
        return envelope(false, errCode, errDesc, null);
    }

    /**
     * One page of items by the request's "page" (from 1) and "rows" params:
     * {"rows":[...],"total":pages,"page":page,"records":count}.
     */
    public static JsonObject page(List<?> all, Req r) {
        int rows = (int) r.num("rows", 10);
        if (rows <= 0) {
            rows = 10;
        }
        int page = (int) Math.max(1, r.num("page", 1));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            slice.add(GSON.toJsonTree(all.get(i)));
        }
        JsonObject p = new JsonObject();
        p.add("rows", slice);
        p.addProperty("total", (all.size() + rows - 1) / rows);
        p.addProperty("page", page);
        p.addProperty("records", all.size());
        return p;
    }
}
