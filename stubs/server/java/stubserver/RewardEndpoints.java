/*
 * Endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer) for rewards: the treasure
 * chest (one each clock hour), the daily sign-in over a seven-day plan, the new user's seven daily red envelopes and the
 * logged-out user's header envelope. Each reward credits the user's coins and adds an entry to the ledger
 * (Store.earnings, time in seconds). The reward clock is this machine's, moved on by Store.clockShift.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

class RewardEndpoints {

    static final long HOUR = 3600 * 1000L;
    static final int CHEST_COINS = 30;
    /** coins of day 1..7 of a run of consecutive sign-ins */
    static final int[] SIGN_COINS = {10, 20, 30, 40, 50, 60, 100};
    /** coins of the new user's envelope of day 1..7 */
    static final int[] ENVELOPE_COINS = {88, 20, 30, 40, 50, 60, 188};
    /** who the new user's envelopes come from (no image: the app shows its default avatar) */
    static final String SENDER = "红包小助手";

    static void register(StubServer server, final Store store) {
        // whether this hour's chest is still closed, and the server time in seconds that the countdown starts from
        server.on("2/activity/chest_rule.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            long now = now(store);
            JsonObject result = new JsonObject();
            result.addProperty("hasBox", rewardsOf(store, me).chestHour != now / HOUR);
            result.addProperty("time", now / 1000);
            return result;
        });
        server.on("2/activity/chest_fetch.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            Store.Rewards rewards = rewardsOf(store, me);
            long hour = now(store) / HOUR;
            if (rewards.chestHour == hour) {
                throw new StubServer.Failure(400, "宝箱还没到开启时间");
            }
            rewards.chestHour = hour;
            credit(store, me, CHEST_COINS, "开宝箱");
            JsonObject result = new JsonObject();
            result.addProperty("status", true);
            result.addProperty("coin", CHEST_COINS);
            return result;
        });

        // the seven-day plan with the days of the current run signed, and whether today is signed
        server.on("1/signin/oldsigned.json", request -> {
            Store.Rewards rewards = rewardsOf(store, LoginEndpoints.requireSignedIn(store, request));
            long today = today(store);
            int signed = roundDays(rewards.signDays, today);
            JsonArray list = new JsonArray();
            for (int day = 1; day <= SIGN_COINS.length; day++) {
                JsonObject json = new JsonObject();
                json.addProperty("day", day);
                json.addProperty("signed", day <= signed ? 1 : 0);
                json.addProperty("coin_num", SIGN_COINS[day - 1]);
                json.addProperty("coin_img", "");
                list.add(json);
            }
            JsonObject result = new JsonObject();
            result.addProperty("today_is_signed", last(rewards.signDays) == today ? 1 : 0);
            result.add("list", list);
            return result;
        });
        server.on("1/signin/oldsign.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            Store.Rewards rewards = rewardsOf(store, me);
            long today = today(store);
            if (last(rewards.signDays) == today) {
                throw new StubServer.Failure(400, "今天已经签到过了");
            }
            int day = roundDays(rewards.signDays, today) + 1;
            rewards.signDays.add(today);
            credit(store, me, SIGN_COINS[day - 1], "签到第" + day + "天");
            JsonObject result = new JsonObject();
            result.addProperty("tips", "已连续签到" + day + "天");
            result.addProperty("coin_num", SIGN_COINS[day - 1]);
            return result;
        });

        // the new user's envelopes: one a day on seven days, within seven days of binding the account
        server.on("1/signin/newpage.json", request -> {
            Store.Rewards rewards = rewardsOf(store, newUser(store, request));
            boolean claimed = last(rewards.envelopeDays) == today(store);
            JsonObject result = sender();
            result.addProperty("day", rewards.envelopeDays.size() + (claimed ? 0 : 1));
            result.addProperty("sigined", claimed || rewards.envelopeDays.size() >= ENVELOPE_COINS.length ? 1 : 0);
            return result;
        });
        server.on("1/signin/newsign.json", request -> {
            Store.User me = newUser(store, request);
            Store.Rewards rewards = rewardsOf(store, me);
            long today = today(store);
            if (last(rewards.envelopeDays) == today) {
                throw new StubServer.Failure(400, "今天的红包已经领过了");
            }
            if (rewards.envelopeDays.size() >= ENVELOPE_COINS.length) {
                throw new StubServer.Failure(400, "新人红包已经领完了");
            }
            rewards.envelopeDays.add(today);
            int day = rewards.envelopeDays.size();
            credit(store, me, ENVELOPE_COINS[day - 1], "新人红包第" + day + "天");
            JsonObject result = sender();
            result.addProperty("day", day);
            result.addProperty("coin_num", "+" + ENVELOPE_COINS[day - 1]);
            return result;
        });
        // the envelope offered to a logged-out user: who it comes from
        server.on("header.json", request -> sender());
    }

    static long now(Store store) {
        return System.currentTimeMillis() + store.clockShift;
    }

    /** Adds coins to the user and an entry to the ledger. */
    static void credit(Store store, Store.User user, int coins, String title) {
        user.coins += coins;
        Store.Earning earning = new Store.Earning();
        earning.suid = user.suid;
        earning.kind = "coin";
        earning.amount = coins;
        earning.title = title;
        earning.time = now(store) / 1000;
        store.earnings.add(earning);
    }

    private static Store.User newUser(Store store, StubServer.Request request) throws StubServer.Failure {
        Store.User me = LoginEndpoints.requireSignedIn(store, request);
        if (now(store) / 1000 - me.created_at > 7 * 24 * 3600) {
            throw new StubServer.Failure(400, "新人红包活动已结束");
        }
        return me;
    }

    private static Store.Rewards rewardsOf(Store store, Store.User user) {
        Store.Rewards rewards = store.rewards.get(user.suid);
        if (rewards == null) {
            rewards = new Store.Rewards();
            store.rewards.put(user.suid, rewards);
        }
        return rewards;
    }

    private static long today(Store store) {
        return Instant.ofEpochMilli(now(store)).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    private static long last(List<Long> days) {
        return days.isEmpty() ? Long.MIN_VALUE : days.get(days.size() - 1);
    }

    /** The days of the current seven-day round signed: the run of consecutive days up to today (or yesterday, when
     * today is not signed yet); a full round of seven signed before today starts a new round. */
    private static int roundDays(List<Long> days, long today) {
        long end = last(days);
        if (end != today && end != today - 1) {
            return 0;
        }
        int run = 0;
        for (int i = days.size() - 1; i >= 0 && days.get(i) == end - run; i--) {
            run++;
        }
        return end == today ? (run - 1) % 7 + 1 : run % 7;
    }

    private static JsonObject sender() {
        JsonObject json = new JsonObject();
        json.addProperty("name", SENDER);
        json.addProperty("image", "");
        return json;
    }
}
