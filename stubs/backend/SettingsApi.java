// Stand-in for the app's backend (stubs/backend): settings and help: feedback, bindings, privacy.
// The version check (/app/system/version) is in StartApi; /account/exist, /reset/apply
// and /reset (password change) are in AccountApi. SMS codes are kept in the store, nothing is sent.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class SettingsApi {
    private SettingsApi() {}

    static void register(Router r) {
        // Feedback needs no login; it is logged with the caller when there is one.
        r.on("/app/system/feedback", q -> {
            String msg = q.str("msg").trim();
            if (msg.isEmpty()) throw new ApiError(400, "请填写反馈内容");
            ObjectNode e = Views.obj();
            e.put("openId", q.myId() == null ? "" : q.myId());
            e.put("msg", msg);
            e.put("contact", q.str("contactInformation"));
            ArrayNode urls = e.putArray("urls");
            for (JsonNode u : q.body.path("urls")) if (!u.asText().isEmpty()) urls.add(u.asText());
            e.put("at", System.currentTimeMillis());
            q.store.feedback.add(e);
            return Views.obj();
        });
        // BindInfoBean of the caller (also read by the sign-up form to prefill the phone).
        r.on("/app/bind/status", q -> {
            Store.User u = q.me();
            ObjectNode o = Views.obj();
            boolean wx = u.wechatUser != null && !u.wechatUser.isEmpty();
            o.put("isMobile", u.mobile == null || u.mobile.isEmpty() ? 0 : 1);
            o.put("isWechat", wx ? 1 : 0);
            o.put("mobile", Views.s(u.mobile));
            o.put("wechat", wx ? Views.s(u.nickName) : "");
            return o;
        });
        // Change of the bound mobile: a code to the old number, a code to the new one, then both.
        r.on("/app/bind/change/apply", q -> {
            Store.User u = q.me();
            mobileType(q);
            String account = q.str("account");
            if (!account.equals(u.mobile)) throw new ApiError(400, "手机号与当前绑定不符");
            q.store.issueCode(account, "bindOld");
            return true;
        });
        r.on("/app/bind/apply", q -> {
            q.me();
            mobileType(q);
            String account = AccountApi.mobile(q.str("account"));
            if (q.store.userByMobile(account) != null) throw new ApiError(409, "该手机号已经被注册");
            q.store.issueCode(account, "bindNew");
            return true;
        });
        r.on("/app/bind/change", q -> {
            Store.User u = q.me();
            mobileType(q);
            String old = q.str("originalAccount"), fresh = AccountApi.mobile(q.str("freshAccount"));
            if (!old.equals(u.mobile)) throw new ApiError(400, "手机号与当前绑定不符");
            if (q.store.userByMobile(fresh) != null) throw new ApiError(409, "该手机号已经被注册");
            if (!q.store.useCode(old, "bindOld", q.str("originalCode"))) throw new ApiError(400, "原手机号验证码错误");
            if (!q.store.useCode(fresh, "bindNew", q.str("freshCode"))) throw new ApiError(400, "新手机号验证码错误");
            u.mobile = fresh;
            return Views.obj();
        });
        r.on("/app/user/privacy/status", q -> privacy(q.me()));
        r.on("/app/user/privacy", q -> {
            Store.User u = q.me();
            u.pointStatus = q.body.path("pointStatus").asBoolean(u.pointStatus);
            u.travelStatus = q.body.path("travelStatus").asBoolean(u.travelStatus);
            u.trackStatus = q.body.path("trackStatus").asBoolean(u.trackStatus);
            return privacy(u);
        });
    }

    private static void mobileType(Req q) throws ApiError {
        if (!"mobile".equals(q.str("type"))) throw new ApiError(400, "不支持的绑定类型");
    }

    /** PrivacySetBean: true = shown to others. */
    private static ObjectNode privacy(Store.User u) {
        ObjectNode o = Views.obj();
        o.put("pointStatus", u.pointStatus);
        o.put("travelStatus", u.travelStatus);
        o.put("trackStatus", u.trackStatus);
        return o;
    }
}
