// Replacement for the API server at api.example, which can't be had here. The app reaches it
// through the JVM's http.proxyHost/http.proxyPort pointed at 127.0.0.1; accounts live in memory.
package api.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApiServer implements HttpHandler {

    private static final String[] COUNTERS = {"total_points", "total_earning", "ads", "likes", "video", "receive", "spend"};

    // settings, with defaults that whoever starts the server can change
    public final JSONObject rates = new JSONObject(Map.of("checkin", 10, "per_like_point", 1,
            "per_video_point", 2, "per_time_spend", 3, "view_ads", 5, "goal_point", 100));
    public final Map<String, JSONObject> accounts = new HashMap<>();
    // each user's last check-in day
    private final Map<String, String> checkins = new HashMap<>();
    private HttpServer server;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/API/index.php", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String action = String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst("^p=", "");
            answer = act(action, new JSONObject(body).optString("fb_id"));
        } catch (JSONException e) {
            answer = answer("201", "Bad request: " + e.getMessage());
        }
        byte[] resp = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, resp.length);
        exchange.getResponseBody().write(resp);
        exchange.close();
    }

    private JSONObject act(String action, String fbId) throws JSONException {
        if (fbId.isEmpty()) {
            return answer("201", "Sign in first: no fb_id");
        }
        JSONObject account = accounts.get(fbId);
        if (account == null) {
            account = new JSONObject();
            for (String counter : COUNTERS) {
                account.put(counter, 0);
            }
            accounts.put(fbId, account);
        }
        switch (action) {
            case "wallet":
                return copy(rates, copy(account, answer("200", "Wallet")));
            case "checkin":
                String today = LocalDate.now().toString();
                if (today.equals(checkins.get(fbId))) {
                    return answer("201", "Already checked in today");
                }
                checkins.put(fbId, today);
                credit(account, rates.getInt("checkin"), "total_points", "total_earning");
                return answer("200", "Checked in: +" + rates.getInt("checkin") + " pts");
            case "view_ads":
                credit(account, rates.getInt("view_ads"), "ads", "total_points", "total_earning");
                return answer("200", "Ad watched: +" + rates.getInt("view_ads") + " pts");
            case "redeem":
                int goal = rates.getInt("goal_point");
                if (account.getInt("total_points") <= goal) {
                    return answer("201", "Earn more than " + goal + " pts to redeem");
                }
                credit(account, -goal, "total_points");
                credit(account, goal, "spend");
                return answer("200", "Redeemed " + goal + " pts");
            default:
                return answer("201", "Unknown action: " + action);
        }
    }

    private static JSONObject answer(String code, String msg) {
        return new JSONObject(Map.of("code", code, "msg", msg));
    }

    private static void credit(JSONObject account, int points, String... counters) throws JSONException {
        for (String counter : counters) {
            account.put(counter, account.getInt(counter) + points);
        }
    }

    private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
        return to;
    }
}
