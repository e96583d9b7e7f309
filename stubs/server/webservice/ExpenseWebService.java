/*
 * Stand-in for the app's expense web service, which cannot be had here: a small HTTP server on
 * loopback with an in-memory store. It keeps each linked account (its "Expense" object and its
 * "FamilyExpense" records) under the url it hands out, and receipt images by account url and
 * name, and answers in the format DemoManager reads.
 *   POST /accounts                 body {"Expense":{...},"FamilyExpense":[...]} -> {"response":{"status":"+000","data":{"url":...}}}
 *   PUT  /accounts/{url}           body as above, replaces the account's copy -> the stored copy
 *   GET  /accounts/{url}           -> {"response":{"status":"+000","data":{"Expense":{...,"id":url},"FamilyExpense":[...]}}}
 *   PUT, GET, DELETE /images/{url}/{name}
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ExpenseWebService {
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * Starts on a free loopback port; the app's "service_url" setting is to point at url().
     */
    public ExpenseWebService start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject account(String url) {
        return accounts.get(url);
    }

    public byte[] image(String url, String name) {
        return images.get(url + "/" + name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path[0].equals("images") && path.length == 3) {
                String key = path[1] + "/" + path[2];
                if (method.equals("PUT")) {
                    images.put(key, body);
                } else if (method.equals("DELETE")) {
                    images.remove(key);
                } else if (images.containsKey(key)) {
                    send(exchange, 200, images.get(key));
                    return;
                } else {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                send(exchange, 200, new byte[0]);
            } else if (path[0].equals("accounts") && path.length == 1 && method.equals("POST")) {
                String url = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                accounts.put(url, withId(new JSONObject(new String(body, StandardCharsets.UTF_8)), url));
                answer(exchange, new JSONObject().put("url", url));
            } else if (path[0].equals("accounts") && path.length == 2 && accounts.containsKey(path[1])) {
                if (method.equals("PUT")) {
                    accounts.put(path[1], withId(new JSONObject(new String(body, StandardCharsets.UTF_8)), path[1]));
                }
                answer(exchange, accounts.get(path[1]));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject withId(JSONObject data, String url) throws Exception {
        data.getJSONObject("Expense").put("id", url);
        return data;
    }

    private static void answer(HttpExchange exchange, JSONObject data) throws Exception {
        JSONObject response = new JSONObject().put("response", new JSONObject().put("status", "+000").put("data", data));
        send(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
