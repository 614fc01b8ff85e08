/*
 * Endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer) for income and the
 * wallet: the income header, the coin and cash ledgers page by page, the share of the income poster, binding a WeChat
 * payee and applying for a withdrawal. All read and write the ledger (Store.earnings: coins, and cash in cents, with
 * the time in seconds) that the rewards fill; a withdrawal is a negative cash entry.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

class IncomeEndpoints {

    static void register(StubServer server, final Store store) {
        // the income summary: cash left, all cash earned, cash earned yesterday, coins earned today
        server.on("1/account/earn_header.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            long today = startOfToday();
            int remain = 0;
            int total = 0;
            int yesterday = 0;
            int todayCoins = 0;
            for (Store.Earning earning : store.earnings) {
                if (!earning.suid.equals(me.suid)) {
                    continue;
                }
                if ("cash".equals(earning.kind)) {
                    remain += earning.amount;
                    total += Math.max(0, earning.amount);
                    if (earning.amount > 0 && earning.time >= today - 86400 && earning.time < today) {
                        yesterday += earning.amount;
                    }
                } else if (earning.amount > 0 && earning.time >= today) {
                    todayCoins += earning.amount;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("remain_money", yuan(remain));
            result.addProperty("total_money", yuan(total));
            result.addProperty("yesterday_money", yuan(yesterday));
            result.addProperty("today_coin", todayCoins);
            return result;
        });

        // ledger pages: newest first, `count` entries older than create_time (seconds) when it is given
        server.on("1/account/earn_coin_list.json", request -> ledger(store, request, "coin"));
        server.on("1/account/earn_money_list.json", request -> ledger(store, request, "cash"));

        // the user shared the income poster
        server.on("2/activity/shareearnings.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            store.incomeShares.add(me.suid);
            return "ok";
        });

        // bind the WeChat account that the authorization code names as the user's payee
        server.on("1/pay/wx_account_bind.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            if (request.param("access_code").isEmpty()) {
                throw new StubServer.Failure(400, "微信授权失败");
            }
            store.wxPayees.put(me.suid, "wx_" + request.param("access_code"));
            return "ok";
        });

        // withdraw `amount` yuan to the bound WeChat payee (type 11): the cash balance goes down at once
        server.on("1/pay/account_transfer_apply.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            if (!"11".equals(request.param("type"))) {
                throw new StubServer.Failure(400, "不支持的提现方式");
            }
            if (!store.wxPayees.containsKey(me.suid)) {
                throw new StubServer.Failure(403, "请先绑定微信");
            }
            int cents;
            try {
                cents = new BigDecimal(request.param("amount")).movePointRight(2).intValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw new StubServer.Failure(400, "提现金额不正确");
            }
            if (cents <= 0) {
                throw new StubServer.Failure(400, "提现金额不正确");
            }
            int balance = 0;
            for (Store.Earning earning : store.earnings) {
                if (earning.suid.equals(me.suid) && "cash".equals(earning.kind)) {
                    balance += earning.amount;
                }
            }
            if (cents > balance) {
                throw new StubServer.Failure(400, "余额不足");
            }
            Store.Earning withdrawal = new Store.Earning();
            withdrawal.suid = me.suid;
            withdrawal.kind = "cash";
            withdrawal.amount = -cents;
            withdrawal.title = "微信提现";
            withdrawal.time = System.currentTimeMillis() / 1000;
            store.earnings.add(withdrawal);
            JsonObject result = new JsonObject();
            result.addProperty("remain_money", yuan(balance - cents));
            return result;
        });
    }

    private static JsonArray ledger(Store store, StubServer.Request request, String kind) throws StubServer.Failure {
        Store.User me = LoginEndpoints.requireSignedIn(store, request);
        int count = Math.max(1, request.intParam("count", 20));
        long before = request.params.containsKey("create_time") ? Long.parseLong(request.param("create_time")) : Long.MAX_VALUE;
        List<Store.Earning> entries = new ArrayList<>();
        for (Store.Earning earning : store.earnings) {
            if (earning.suid.equals(me.suid) && kind.equals(earning.kind) && earning.time < before) {
                entries.add(earning);
            }
        }
        entries.sort(Comparator.comparingLong((Store.Earning earning) -> earning.time).reversed());
        JsonArray list = new JsonArray();
        for (Store.Earning earning : entries.subList(0, Math.min(count, entries.size()))) {
            JsonObject json = new JsonObject();
            json.addProperty("type", earning.title);
            json.addProperty("create_time", earning.time);
            if ("coin".equals(kind)) {
                json.addProperty("coin_num", earning.amount);
            } else {
                json.addProperty("money", yuan(earning.amount));
                // a withdrawal shows its state (3: applied); income has none (4)
                json.addProperty("status", earning.amount < 0 ? 3 : 4);
                json.addProperty("tips", earning.amount < 0 ? "提现申请已提交" : "");
            }
            list.add(json);
        }
        return list;
    }

    private static float yuan(int cents) {
        return cents / 100f;
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
