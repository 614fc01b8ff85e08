/*
 * The Weibo posting endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer): the app
 * posts a status with the Weibo token of the signed-in user, as a text (with annotations, and a place when given) or
 * with a picture's address. The token must be one the server handed out at a Weibo sign-in or bind; each post is kept
 * in Store.weiboPosts.
 */
package stubserver;

import com.google.gson.JsonObject;

class ShareEndpoints {

    static void register(StubServer server, final Store store) {
        StubServer.Endpoint post = request -> {
            String token = request.param("access_token");
            Store.User author = null;
            for (Store.User user : store.users.values()) {
                if (!token.isEmpty() && token.equals(user.weibo_token)) {
                    author = user;
                }
            }
            if (author == null) {
                throw new StubServer.Failure(401, "微博授权已过期，请重新绑定");
            }
            if (request.param("status").isEmpty()) {
                throw new StubServer.Failure(400, "内容不能为空");
            }
            Store.WeiboPost status = new Store.WeiboPost();
            status.id = store.newId("w");
            status.weibo = author.weibo;
            status.text = request.param("status");
            status.pic = request.param("url");
            status.annotations = request.param("annotations");
            status.created_at = System.currentTimeMillis() / 1000;
            store.weiboPosts.add(status);
            JsonObject result = new JsonObject();
            result.addProperty("id", status.id);
            result.addProperty("text", status.text);
            return result;
        };
        server.on("2/statuses/update.json", post);
        server.on("2/statuses/upload_url_text.json", post);
    }
}
