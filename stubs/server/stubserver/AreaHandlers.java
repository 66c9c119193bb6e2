// Part of the backend stand-in for tests and runs (not the real server): areas (city/district/street).
package stubserver;

import com.google.gson.JsonObject;

/** areaAcquisitionDubboService: the area tree and the street nearest to a point. */
final class AreaHandlers implements Handlers {
    @Override
    public void register(StubServer s) {
        State st = s.state();
        String area = "areaAcquisitionDubboService";

        s.route(area, "findCityOrganizations", r -> st.children(0));
        s.route(area, "findCountyOrganizationsByCityOrgId", r -> st.children(r.num("cityOrgId", -1)));
        s.route(area, "findStreetOrganizationsByCountyOrgId", r -> st.children(r.num("countyOrgId", -1)));
        s.route(area, "getAreaCapture", r -> nearestStreet(st, r));
        s.route(area, "getRegisterAreaCapture", r -> nearestStreet(st, r));
    }

    /** The street whose seeded point (x = longitude, y = latitude) is nearest to params x, y. */
    private static JsonObject nearestStreet(State st, Req r) {
        double x = r.dbl("x");
        double y = r.dbl("y");
        double cos = Math.cos(Math.toRadians(y));
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject o : st.orgs) {
            if (o.has("x")) {
                double dx = (o.get("x").getAsDouble() - x) * cos;
                double dy = o.get("y").getAsDouble() - y;
                if (dx * dx + dy * dy < bestD) {
                    bestD = dx * dx + dy * dy;
                    best = o;
                }
            }
        }
        if (best == null) {
            throw new Reply.Fail("AREA", "no area here");
        }
        return st.orgJson(best);
    }
}
