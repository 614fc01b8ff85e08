/*
 * The login and account endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer):
 * SMS codes, phone + code and phone + password login, register, reset password, bind and change phone, and sign-in
 * through WeChat, QQ and Weibo. Users are found by phone and by their sign-in service account; the codes sent stay in
 * Store.smsCodes, where a run or a test reads them. The app hashes passwords (md5); they are kept as sent.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;

class LoginEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server, final Store store) {
        // a code to the phone given, or to the caller's own phone; a signed-in user's account changes take 4 digits,
        // sign-in codes 6
        StubServer.Endpoint sendCode = request -> {
            Store.User me = signedIn(store, request);
            String phone = request.param("phone").isEmpty() && me != null ? me.phone : request.param("phone");
            if (!phone.matches("^((\\+86)|(86))?1\\d{10}$")) {
                throw new StubServer.Failure(400, phone.isEmpty() ? "请输入手机号" : "手机号格式不正确");
            }
            StringBuilder code = new StringBuilder();
            for (int i = me != null ? 4 : 6; i > 0; i--) {
                code.append(RANDOM.nextInt(10));
            }
            store.smsCodes.put(phone, code.toString());
            return "验证码已发送";
        };
        server.on("1/user/captcha_sms.json", sendCode);
        server.on("1/sso/captcha_sms.json", sendCode);

        // phone + SMS code: the user of that phone, a new one when none has it
        server.on("1/user/bindphone.json", request -> {
            String phone = request.param("phone");
            useCode(store, phone, request.param("captcha"));
            Store.User user = byPhone(store, phone);
            return loginJson(store, user != null ? user : newUser(store, phone));
        });
        server.on("1/sso/phone.json", request -> {
            Store.User user = byPhone(store, request.param("phone"));
            if (user == null || user.pwd.isEmpty() || !user.pwd.equals(request.param("pwd"))) {
                throw new StubServer.Failure(400, "手机号或密码错误");
            }
            return loginJson(store, user);
        });
        server.on("1/sso/register.json", request -> {
            String phone = request.param("phone");
            if (byPhone(store, phone) != null) {
                throw new StubServer.Failure(400, "该手机号已注册");
            }
            useCode(store, phone, request.param("captcha"));
            Store.User user = newUser(store, phone);
            user.pwd = request.param("pwd");
            return loginJson(store, user);
        });
        server.on("1/sso/findpwd.json", request -> {
            Store.User user = byPhone(store, request.param("phone"));
            if (user == null) {
                throw new StubServer.Failure(404, "该手机号未注册");
            }
            useCode(store, user.phone, request.param("captcha"));
            user.pwd = request.param("pwd");
            return loginJson(store, user);
        });

        // the signed-in user's phone: bind (no old_phone) or change (old_phone is the current one)
        server.on("1/user/changephone.json", request -> {
            Store.User me = requireSignedIn(store, request);
            String phone = request.param("phone");
            if (request.params.containsKey("old_phone") && !request.param("old_phone").equals(me.phone)) {
                throw new StubServer.Failure(400, "原手机号不正确");
            }
            Store.User owner = byPhone(store, phone);
            if (owner != null && owner != me) {
                throw new StubServer.Failure(400, "该手机号已绑定其他账号");
            }
            useCode(store, phone, request.param("captcha"));
            me.phone = phone;
            return "ok";
        });
        server.on("1/user/captcha_verify.json", request -> {
            Store.User me = requireSignedIn(store, request);
            useCode(store, me.phone, request.param("captcha"));
            JsonObject result = new JsonObject();
            result.addProperty("phone", me.phone);
            return result;
        });

        // sign-in services: the app hands over what the service gave it; the grant names the service's account
        server.on("1/user/bindwechat.json", request -> {
            String openid = store.signInGrants.remove("wechat:" + request.param("code"));
            if (openid == null) {
                throw new StubServer.Failure(400, "微信授权失败，请重试");
            }
            Store.User user = byAccount(store, "wechat", openid);
            if (user == null) {
                user = newUser(store, "");
                user.wechat = openid;
            }
            return loginJson(store, user);
        });
        server.on("1/sso/qq.json", request -> {
            String openid = request.param("weibo_id");
            if (openid.isEmpty() || !openid.equals(store.signInGrants.get("qq:" + request.param("weibo_token")))) {
                throw new StubServer.Failure(400, "QQ授权失败，请重试");
            }
            Store.User user = byAccount(store, "qq", openid);
            if (user == null) {
                user = newUser(store, "");
                user.qq = openid;
                // the app sends the nick url-encoded once more
                String nick = decode(request.param("nick"));
                user.nick = nick.isEmpty() ? user.nick : nick;
                user.avatar = request.param("icon");
            }
            return loginJson(store, user);
        });
        // Weibo: login, or bind to the signed-in caller
        server.on("1/sso/weibo.json", request -> {
            String token = request.param("weibo_token");
            String uid = store.signInGrants.get("weibo:" + token);
            if (uid == null) {
                throw new StubServer.Failure(400, "微博授权失败，请重试");
            }
            Store.User me = signedIn(store, request);
            Store.User user = byAccount(store, "weibo", uid);
            if (me != null) {
                if (user != null && user != me) {
                    throw new StubServer.Failure(400, "该微博已绑定其他账号");
                }
                user = me;
            } else if (user == null) {
                user = newUser(store, "");
            }
            user.weibo = uid;
            user.weibo_token = token;
            return me != null ? userJsonWithWeibo(user) : loginJson(store, user);
        });
        server.on("1/user/asyncweibofriends.json", request -> {
            Store.User me = requireSignedIn(store, request);
            if (!request.param("weibo_id").equals(me.weibo)) {
                throw new StubServer.Failure(400, "微博未绑定");
            }
            return "ok";
        });
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The caller when it is a signed-in (not an anonymous device) user. */
    static Store.User signedIn(Store store, StubServer.Request request) {
        Store.User me = store.userByToken(request.header("token"));
        return me != null && !me.device ? me : null;
    }

    /** The signed-in caller; a device user or no user is asked to log in (401). */
    static Store.User requireSignedIn(Store store, StubServer.Request request) throws StubServer.Failure {
        Store.User me = signedIn(store, request);
        if (me == null) {
            throw new StubServer.Failure(401, "请先登录");
        }
        return me;
    }

    /** Checks the code last sent to the phone; a right code is used up. */
    private static void useCode(Store store, String phone, String captcha) throws StubServer.Failure {
        if (captcha.isEmpty() || !captcha.equals(store.smsCodes.get(phone))) {
            throw new StubServer.Failure(400, "验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    private static Store.User byPhone(Store store, String phone) {
        for (Store.User user : store.users.values()) {
            if (!phone.isEmpty() && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private static Store.User byAccount(Store store, String service, String id) {
        for (Store.User user : store.users.values()) {
            String account = "wechat".equals(service) ? user.wechat : "qq".equals(service) ? user.qq : user.weibo;
            if (account.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static Store.User newUser(Store store, String phone) {
        Store.User user = new Store.User();
        user.suid = store.newId("u");
        user.nick = "用户" + user.suid.substring(1);
        user.phone = phone;
        user.created_at = System.currentTimeMillis() / 1000;
        store.users.put(user.suid, user);
        return user;
    }

    /** A login: the user with a new token. */
    private static JsonObject loginJson(Store store, Store.User user) {
        user.token = store.newToken();
        return userJsonWithWeibo(user);
    }

    private static JsonObject userJsonWithWeibo(Store.User user) {
        JsonObject json = Api.userJson(user);
        JsonObject weibo = new JsonObject();
        weibo.addProperty("weiboId", user.weibo);
        weibo.addProperty("weiboToken", user.weibo_token);
        json.add("sinaWeibo", weibo);
        return json;
    }
}
