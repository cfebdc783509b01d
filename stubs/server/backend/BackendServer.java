/*
 * Stand-in for the restaurant's order server, which can't be had here. It serves, over HTTPS on
 * port 443 of this machine, the calls that the app and its menu page make: settings.php,
 * new_order.php and cart.php, from the stores in store.json beside this file, keeping orders and
 * carts in memory. The runs point the server's names at 127.0.0.1 (jdk.net.hosts.file) and give
 * the JVM the key store made at build time (javax.net.ssl.keyStore and trustStore).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    static JSONObject clients;
    static final Map<String, JSONObject> orders = new HashMap<>();
    static int last_order = 1000, last_line = 0;

    /** Starts the server once per JVM; a second call, or one from another class loader, is a no-op. */
    public static synchronized void start() throws IOException, GeneralSecurityException, JSONException {
        if (clients != null) {
            return;
        }
        clients = new JSONObject(Files.readString(Path.of("stubs/server/backend/store.json"))).getJSONObject("clients");
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/admin/api/", BackendServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path + " " + form);

        JSONObject answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        byte[] bytes = (answer != null ? answer.toString() : "{\"success\":false}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one call, or null when the store, the order or the call is unknown. */
    static synchronized JSONObject answer(String page, Map<String, String> form) throws JSONException {
        JSONObject client = clients.getJSONObject(form.get("client_id"));
        switch (page) {
            case "settings.php": {
                JSONObject settings = new JSONObject(client.toString());
                settings.remove("menu");
                return settings.put("is_open", isOpen(client.getJSONObject("schedule"), LocalDateTime.now()));
            }
            case "new_order.php": {
                int order_id = ++last_order;
                orders.put(String.valueOf(order_id), new JSONObject().put("client_id", form.get("client_id")).put("items", new JSONArray()));
                return new JSONObject().put("success", true).put("order_id", order_id);
            }
            case "cart.php": {
                JSONObject order = orders.get(form.get("order_id"));
                if (order == null || !order.getString("client_id").equals(form.get("client_id"))) {
                    return null;
                }
                JSONArray items = order.getJSONArray("items");
                if (form.get("action").equals("1")) {
                    JSONObject dish = client.getJSONObject("menu").getJSONObject(form.get("item_id"));
                    int qty = Integer.parseInt(form.get("qty"));
                    BigDecimal price = new BigDecimal(dish.getString("price")).multiply(BigDecimal.valueOf(qty));
                    items.put(new JSONObject().put("id", String.valueOf(++last_line)).put("name", dish.getString("name"))
                            .put("qty", String.valueOf(qty)).put("price", price.setScale(2).toPlainString()));
                } else if (form.get("action").equals("2")) {
                    for (int i = 0; i < items.length(); i++) {
                        if (items.getJSONObject(i).getString("id").equals(form.get("id"))) {
                            items.remove(i);
                            break;
                        }
                    }
                } else if (!form.get("action").equals("0")) {
                    return null;
                }
                BigDecimal subtotal = BigDecimal.ZERO.setScale(2);
                for (int i = 0; i < items.length(); i++) {
                    subtotal = subtotal.add(new BigDecimal(items.getJSONObject(i).getString("price")));
                }
                JSONObject cart = new JSONObject().put("items", items).put("subtotal", subtotal.toPlainString());
                return new JSONObject().put("success", true).put("cart", cart);
            }
            default:
                return null;
        }
    }

    /** Open when an enabled shift is open today and the time lies between its start and end. */
    static boolean isOpen(JSONObject schedule, LocalDateTime now) throws JSONException {
        String day = DAYS[now.getDayOfWeek().getValue() - 1];
        String time = String.format("%02d:%02d", now.getHour(), now.getMinute());
        for (String shift : new String[]{"shift1", "shift2"}) {
            JSONObject hours = schedule.getJSONObject(shift);
            JSONObject today = hours.getJSONObject(day);
            if (hours.getString("enabled").equals("1") && today.getString("open").equals("1")
                    && time.compareTo(today.getString("start")) >= 0 && time.compareTo(today.getString("end")) < 0) {
                return true;
            }
        }
        return false;
    }
}
