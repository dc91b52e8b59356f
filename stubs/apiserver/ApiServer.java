/*
 * Stand-in for the app's API server, which can't be had here: a JDK HTTP server on 127.0.0.1 that
 * keeps users, tokens, orders, banners, prices and the config in memory. Facebook's token check is
 * out of reach too: the accounts that Facebook would vouch for are registered with
 * addFacebookAccount. Orders stay unpaid until markOrderPaid. Its main takes the port.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private static final int TOKEN_OUT_TIME = 401;
    private static final int REFUSED = 1001;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Map<String, Object>> facebookAccounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final Object banners = List.of(Map.of("title", "Add a watermark to a video"), Map.of("title", "Remove a watermark"));
    private final Object prices = Map.of("list", List.of(
            Map.of("proid", "vip_month", "protype", 1, "title", "One month", "price", "$2.99"),
            Map.of("proid", "vip_lifetime", "protype", 2, "title", "Lifetime", "price", "$19.99")));

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addFacebookAccount(String accessToken, String facebookUserId, String name) {
        facebookAccounts.put(accessToken, Map.of("fbuserid", facebookUserId, "name", name));
    }

    public void markOrderPaid(String orderId) {
        orders.put(orderId, true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody()), JsonObject.class);
        String token = exchange.getRequestHeaders().getFirst("token");
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> user = token == null || token.isEmpty() ? null : users.get(tokens.getOrDefault(token, ""));
        Object answer;
        if (user == null && token != null && !token.isEmpty() && !path.equals("/user/fblogin")) {
            answer = answer(TOKEN_OUT_TIME, "token out of time", null);
        } else if (path.equals("/conf")) {
            answer = answer(0, null, Map.of("showad", 1));
        } else if (path.equals("/banner/list")) {
            answer = answer(0, null, banners);
        } else if (path.equals("/pay/pricelist")) {
            answer = answer(0, null, prices);
        } else if (path.equals("/user/info")) {
            answer = answer(0, null, user);
        } else if (path.equals("/user/fblogin")) {
            answer = facebookLogin(body);
        } else if (path.equals("/user/logout")) {
            tokens.remove(String.valueOf(token));
            answer = answer(0, null, Map.of("success", true));
        } else if (path.equals("/pay/check")) {
            boolean paid = orders.computeIfAbsent(body.get("orderid").getAsString(), id -> false);
            if (paid && user != null) {
                user.put("isvip", 1);
                user.put("viptime", System.currentTimeMillis() / 1000 + 365 * 24 * 3600);
            }
            answer = answer(0, null, Map.of("pstatus", paid ? 1 : 0));
        } else {
            answer = answer(404, path, null);
        }
        byte[] bytes = gson.toJson(answer).getBytes();
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object facebookLogin(JsonObject body) {
        Map<String, Object> account = facebookAccounts.get(body.get("accesstoken").getAsString());
        String facebookUserId = body.get("fbuserid").getAsString();
        if (account == null || !account.get("fbuserid").equals(facebookUserId)) {
            return answer(REFUSED, "Facebook did not accept the token", null);
        }
        Map<String, Object> user = users.computeIfAbsent(facebookUserId, id -> new ConcurrentHashMap<>(Map.of(
                "nickname", account.get("name"), "isvip", 0, "isdev", 0, "viptime", 0)));
        String token = UUID.randomUUID().toString();
        tokens.put(token, facebookUserId);
        return answer(0, null, Map.of("token", token, "user", user));
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API server stand-in on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }
}
