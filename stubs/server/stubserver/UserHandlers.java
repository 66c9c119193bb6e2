// Part of the backend stand-in for tests and runs (not the real server): login, sessions, user data.
package stubserver;

import com.google.gson.JsonObject;

/** loginDubboService and userDubboService (login, logout, validate codes, user reads and updates). */
final class UserHandlers implements Handlers {
    private static final String[] EDITABLE = {"headerUrl", "name", "nickName", "gender", "address", "identityCard", "nation"};

    @Override
    public void register(StubServer s) {
        State st = s.state();
        String login = "loginDubboService";
        String user = "userDubboService";

        s.route(login, "loginNew", r -> {
            if (!"POST".equals(r.method)) {
                throw new Reply.Fail("METHOD", "the password is taken from a POST body only");
            }
            JsonObject u = st.userByMobile(r.need("mobile"));
            if (u == null || !r.need("password").equals(State.str(u, "password"))) {
                throw new Reply.Fail("LOGIN", "手机号或密码错误");
            }
            return st.userInfo(u, st.newSession(State.str(u, "id")));
        });
        s.route(login, "loginOut", r -> {
            if (r.sid != null) {
                st.sessions.remove(r.sid);
            }
            return true;
        });
        s.route(login, "getValidateCodeForRegister", r -> {
            if (st.userByMobile(r.need("mobile")) != null) {
                throw new Reply.Fail("MOBILE", "mobile already registered");
            }
            st.issueValidateCode(r.need("mobile"));
            return true;
        });
        s.route(login, "getValidateCodeForReset", r -> {
            st.issueValidateCode(known(st, r.need("mobile")).get("mobile").getAsString());
            return true;
        });

        s.route(user, "getUserById", r -> {
            JsonObject u = st.user(r.need("id"));
            if (u == null) {
                throw new Reply.Fail("NOUSER", "no such user");
            }
            return st.userInfo(u, r.need("id").equals(r.userId) ? r.sid : null);
        });
        s.route(user, "updateUser", r -> {
            JsonObject u = own(st, r);
            String mobile = r.str("mobile");
            if (mobile != null && !mobile.isEmpty()) {
                JsonObject other = st.userByMobile(mobile);
                if (other != null && other != u) {
                    throw new Reply.Fail("MOBILE", "mobile already registered");
                }
                u.addProperty("mobile", mobile);
            }
            if (r.str("departmentNo") != null) {
                st.setUserArea(u, r.str("departmentNo"));
            }
            for (String f : EDITABLE) {
                if (r.str(f) != null) {
                    u.addProperty(f, r.str(f));
                }
            }
            if (r.str("password") != null && !r.str("password").isEmpty()) {
                u.addProperty("password", r.str("password"));
            }
            return true;
        });
        s.route(user, "updateUserMessageSwit", r -> {
            own(st, r).addProperty("messageSwit", (int) r.num("messageSwit", 0));
            return true;
        });
        s.route(user, "resetpassword", r -> {
            JsonObject u = known(st, r.need("mobile"));
            String password = r.need("password");
            if (!st.takeValidateCode(r.need("mobile"), r.need("validateCode"))) {
                throw new Reply.Fail("CODE", "wrong validate code");
            }
            u.addProperty("password", password);
            return st.userInfo(u, st.newSession(State.str(u, "id")));
        });
    }

    /** The registered user with this mobile. */
    private static JsonObject known(State st, String mobile) {
        JsonObject u = st.userByMobile(mobile);
        if (u == null) {
            throw new Reply.Fail("NOUSER", "mobile not registered");
        }
        return u;
    }

    /** The user named by param "id", who must be the logged-in user. */
    private static JsonObject own(State st, Req r) {
        return st.user(r.needSelf("id"));
    }
}
