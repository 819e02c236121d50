// Stand-in for the app's backend (stubs/backend): account endpoints: account check,
// SMS codes (kept in the store, nothing is sent), password reset, login by password or code,
// registration (same /login path), WeChat login, and the user detail. Each login issues a fresh token.
package backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

final class AccountApi {
    private AccountApi() {}

    static void register(Router r) {
        r.onOpen("/account/exist", q -> q.store.userByMobile(q.str("account")) != null);
        r.onOpen("/mobile/code", q -> {
            String mobile = mobile(q.str("mobile"));
            q.store.issueCode(mobile, "login");
            return true;
        });
        r.onOpen("/reset/apply", q -> {
            String account = mobile(q.str("account"));
            if (q.store.userByMobile(account) == null) throw new ApiError(404, "该手机号未注册");
            q.store.issueCode(account, "reset");
            return true;
        });
        r.onOpen("/reset", q -> {
            String account = q.str("account");
            Store.User u = q.store.userByMobile(account);
            if (u == null) throw new ApiError(404, "该手机号未注册");
            String pwd = password(q.str("password"));
            if (!q.store.useCode(account, "reset", q.str("code"))) throw new ApiError(400, "验证码错误");
            u.password = pwd;
            if (q.caller != u) u.token = null; // a logged-in change keeps its own session
            return Views.obj();
        });
        r.onOpen("/login", q -> {
            String account = q.str("account");
            Store.User u = q.store.userByMobile(account);
            if (q.body.has("nickName")) { // registration
                if (u != null) throw new ApiError(409, "该手机号已注册");
                mobile(account);
                String nick = q.str("nickName").trim();
                if (nick.isEmpty()) throw new ApiError(400, "请输入昵称");
                String pwd = password(q.str("password"));
                if (!q.store.useCode(account, "login", q.str("code"))) throw new ApiError(400, "验证码错误");
                u = newUser(q.store, nick);
                u.mobile = account;
                u.password = pwd;
                return session(q.store, u, true);
            } else if (q.body.has("password")) {
                if (u == null) throw new ApiError(404, "账号不存在");
                if (!q.str("password").equals(u.password)) throw new ApiError(400, "账号或密码错误");
            } else {
                if (u == null) throw new ApiError(404, "账号不存在");
                if (!q.store.useCode(account, "login", q.str("code"))) throw new ApiError(400, "验证码错误");
            }
            return session(q.store, u, false);
        });
        // The WeChat stand-in's one-time code "wxcode-n.user" names the WeChat user: that user's account,
        // or a new one for a user not seen before.
        r.onOpen("/login/other", q -> {
            String code = q.str("code");
            if (!"wechat".equals(q.str("type")) || code.isEmpty()) throw new ApiError(400, "登录失败");
            String wx = code.substring(code.indexOf('.') + 1);
            Store.User u = null;
            for (Store.User x : q.store.users.values()) if (wx.equals(x.wechatUser)) u = x;
            boolean fresh = u == null;
            if (fresh) {
                u = newUser(q.store, "微信用户" + wx.substring(Math.max(0, wx.length() - 4)));
                u.wechatUser = wx;
            }
            return session(q.store, u, fresh);
        });
        r.on("/app/user/detail", q -> {
            String id = q.str("openId");
            if (id.isEmpty() && q.caller != null) id = q.caller.openId;
            Store.User u = q.store.users.get(id);
            if (u == null) throw new ApiError(404, "用户不存在");
            return Views.userEx(q.store, u, q.myId());
        });
    }

    static String mobile(String m) throws ApiError {
        if (m == null || !m.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号");
        return m;
    }

    static String password(String p) throws ApiError {
        if (p == null || p.length() < 6) throw new ApiError(400, "密码至少6位");
        return p;
    }

    static Store.User newUser(Store st, String nick) {
        Store.User u = new Store.User();
        u.openId = st.newId("u");
        u.nickName = nick;
        u.avatar = "";
        u.gender = "";
        u.signature = "";
        u.createdAt = System.currentTimeMillis();
        for (String k : Views.DIMS) u.dims.put(k, 5f);
        st.users.put(u.openId, u);
        return u;
    }

    /** Login reply root: {accessToken, openId, fresh}; the token is new at each login. */
    static ObjectNode session(Store st, Store.User u, boolean fresh) {
        u.token = st.newToken();
        ObjectNode o = Views.obj();
        o.put("accessToken", u.token);
        o.put("openId", u.openId);
        o.put("fresh", fresh ? 1 : 0);
        return o;
    }
}
